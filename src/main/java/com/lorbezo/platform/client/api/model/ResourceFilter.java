/*
 * Describes one rule for selecting job resources: a filter type, a selector string, whether
 * matches are included, and whether matching is case sensitive. FilterType travels in JSON as its
 * integer code. Instances come from Jackson, from the deprecated int-coded constructor or from
 * generateDefaultResourceFilters, because the typed constructor is private. Equality and hashing
 * use all four fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ResourceFilter extends ApiModel {

  public enum FilterType {
    INPUT_FILES(1),
    TEMPLATE_FILES(2),
    OUTPUT_FILES(3),
    CUSTOM(4);

    private int mCode;

    FilterType(int code) {
      mCode = code;
    }

    @JsonValue
    public int getCode() {
      return mCode;
    }

    @JsonCreator
    public static FilterType fromCode(int code) {
      for (FilterType filterType : values()) {
        if (filterType.mCode == code) {
          return filterType;
        }
      }
      throw new IllegalArgumentException("Unknown filter type code " + code);
    }
  }

  @JsonProperty("type")
  private FilterType mType;

  @JsonProperty("selector")
  private String mSelector;

  @JsonProperty("include")
  private boolean mInclude;

  @JsonProperty("caseSensitive")
  private boolean mCaseSensitive;

    private ResourceFilter() {}

    /**
     * Private, so code outside this class builds filters only through the deprecated int
     * constructor or the default list.
     */
    private ResourceFilter(FilterType type, String selector, boolean include, boolean caseSensitive) {
      mType = type;
      mSelector = selector;
      mInclude = include;
      mCaseSensitive = caseSensitive;
    }

    /**
     * Use {@link #ResourceFilter(FilterType, String, boolean, boolean)}
     */
    @Deprecated
    public ResourceFilter (int typeId, String selector, boolean include, boolean caseSensitive) {
      // The code is converted before anything else, so an unknown code such as 5 throws before any
      // field is set.
      this(FilterType.fromCode(typeId), selector, include, caseSensitive);
    }

    public FilterType getType() {
      return mType;
    }

    public String getSelector() {
        return mSelector;
    }

    public boolean getInclude() {
        return mInclude;
    }

    public boolean getCaseSensitive() {
        return mCaseSensitive;
    }

    /**
     * Generate a set of default resource filters
     *
     * @return default resource filters
     */
    public static List<ResourceFilter> generateDefaultResourceFilters() {
        // Returns three filters for input, template and output files, each including matches and
        // each case-insensitive. The list from Arrays.asList is fixed-size: callers can replace
        // entries but cannot add or remove them.
        return Arrays.asList(
                new ResourceFilter(FilterType.INPUT_FILES, "Input Files", true, false),
                new ResourceFilter(FilterType.TEMPLATE_FILES, "Completed templates", true, false),
                new ResourceFilter(FilterType.OUTPUT_FILES, "Analysis generated files", true, false)
        );
    }

  @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ResourceFilter)) return false;

        ResourceFilter that = ((ResourceFilter) o);

        if (mCaseSensitive != that.mCaseSensitive) return false;
        if (mInclude != that.mInclude) return false;
        // Compares selectors with null handling: two null selectors match, while a null and a
        // non-null selector do not.
        if (mSelector != null ? !mSelector.equals(that.mSelector) : that.mSelector != null)
            return false;
        // Enum constants are singletons, so == is a sufficient comparison for the type.
        if (mType != that.mType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, each step multiplying by 31, so equal
        // filters get equal hashes. A null type or selector contributes 0.
        int result = mType != null ? mType.hashCode() : 0;
        result = 31 * result + (mSelector != null ? mSelector.hashCode() : 0);
        result = 31 * result + (mInclude ? 1 : 0);
        result = 31 * result + (mCaseSensitive ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResourceFilter{" +
                "mType=" + mType +
                ", mSelector='" + mSelector + '\'' +
                ", mInclude=" + mInclude +
                ", mCaseSensitive=" + mCaseSensitive +
                '}';
    }
}
