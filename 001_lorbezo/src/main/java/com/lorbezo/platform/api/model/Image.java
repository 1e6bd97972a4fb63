/*
 * Holds a machine image's region, id, OS name, admin user, rsh flag, numeric type and provider.
 * They are set once, either through the public constructor or by Jackson through the private
 * no-arg constructor, which binds only @JsonProperty fields. Two images are equal when id and
 * provider match, whatever their region or other fields.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = Visibility.NONE,
        getterVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE)
public class Image implements Entity {
    @JsonProperty("region")
    private String mRegion;

    @JsonProperty("imageId")
    private String mId;

    @JsonProperty("osName")
    private String mOsName;

    @JsonProperty("adminUser")
    private String mAdminUser;

	@JsonProperty("useRsh")
	private boolean mUseRsh;

	@JsonProperty("type")
    private int mType;

    @JsonProperty("provider")
    private String mProvider;

    /**
     * Named values for the int type field.
     */
    public static final int GPU         = 5;
    public static final int HVM         = 2;
    public static final int PVM         = 1;

    @SuppressWarnings("unused") // for deserialization
    private Image() {}

    public Image(String region, String id, String osName, String adminUser, boolean useRsh, int type, String provider) {
        mRegion = region;
        mId = id;
        mOsName = osName;
        mAdminUser = adminUser;
        mUseRsh = useRsh;
        mType = type;
        mProvider = provider;
    }

    public int getType() { return mType; }

    public String getRegion() {
        return mRegion;
    }

    public String getId() {
        return mId;
    }

    public String getOsName() {
        return mOsName;
    }

    public String getAdminUser() {
        return mAdminUser;
    }

	public boolean useRsh() {
		return mUseRsh;
	}

	public boolean isWindows() {
		// StringUtils.contains returns false for a null OS name. The match is case-sensitive, so
		// "Windows Server" does not count.
		return StringUtils.contains(mOsName, "windows");
	}

    public String getProvider() {
        return mProvider;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;

        Image image = (Image) o;

        // Compares id, then provider, treating two nulls as equal. hashCode combines the same two
        // fields with the 31 multiplier, so the two stay consistent.
        if (mId != null ? !mId.equals(image.mId) : image.mId != null) return false;
		if (mProvider != null ? !mProvider.equals(image.mProvider) : image.mProvider != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mProvider != null ? mProvider.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Image{" +
                "mRegion='" + mRegion + '\'' +
                ", mId='" + mId + '\'' +
                ", mOsName='" + mOsName + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mAdminUser='" + mAdminUser + '\'' +
                ", mUseRsh=" + mUseRsh +
                ", mType=" + mType +
                ", mProvider=" + mProvider +
                '}';
    }
}
