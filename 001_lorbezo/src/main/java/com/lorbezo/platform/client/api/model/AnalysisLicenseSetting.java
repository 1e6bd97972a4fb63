/*
 * Keeps one license setting as a name, a value and a write-to-file flag, and converts it into an
 * environment variable whose name is upper-cased. A value containing "S3" is treated as a
 * bracketed reference to a stored license file. For such a value, toEnvironmentVariable yields
 * only the file name and getS3Key yields the full key. In any other value, the proxy placeholder
 * is replaced by the caller's proxy address. Equality and hashing use all three fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class AnalysisLicenseSetting implements Entity {

    /**
     * toEnvironmentVariable replaces every occurrence of this literal text in a value that is not
     * an S3 reference.
     */
    public static final String LICENSE_PROXY_PLACEHOLDER = "<rescale-license-server>";

    private static final String S3 = "S3";
    // S3 license files are stored under this key prefix:
    private static final String S3_LICENSE_FILE_REGEX = "^<S3:/(licenses/.+/([^/]+))>$";

    @JsonProperty("name")
    private String mName;

    @JsonProperty("value")
    private String mValue;

    @JsonProperty("writeToFile")
    private boolean mWriteToFile;

    /**
     * Private constructor for deserialization
     */
    @SuppressWarnings("unused")
    private AnalysisLicenseSetting() {
    }

    public AnalysisLicenseSetting(String name, String value, boolean writeToFile) {
        mName = name;
        mValue = value;
        mWriteToFile = writeToFile;
    }

    /**
     * Respect the type of license setting when converting to an environment variable.
     */
    public EnvironmentVariable toEnvironmentVariable(String licenseProxy) {
        if (isS3License()) {
            Pattern pattern = Pattern.compile(S3_LICENSE_FILE_REGEX);
            Matcher matcher = pattern.matcher(mValue);
            // A value that contains "S3" but is not in the bracketed form throws here. It does not
            // fall back to placeholder substitution.
            if (matcher.find())
                return new EnvironmentVariable(mName.toUpperCase(), matcher.group(2));
            else
                throw new IllegalStateException(mValue + " didn't match expected format: " + S3_LICENSE_FILE_REGEX);
        } else {
            return new EnvironmentVariable(mName.toUpperCase(), mValue.replace(LICENSE_PROXY_PLACEHOLDER, licenseProxy));
        }
    }

    /**
     * Any value with uppercase "S3" anywhere in it counts, not only the bracketed form. Lowercase
     * "s3" does not count.
     */
    public boolean isS3License() {
        return mValue.contains(S3);
    }

    /**
     * Throws IllegalStateException when the value has no "S3" or does not match the bracketed
     * form. Otherwise it returns group 1, the full key under "licenses/".
     */
    public String getS3Key() {
        if (!isS3License()) {
            throw new IllegalStateException("Not an s3 license");
        }
        Pattern pattern = Pattern.compile(S3_LICENSE_FILE_REGEX);
        Matcher matcher = pattern.matcher(mValue);
        if (matcher.find())
            return matcher.group(1);
        else
            throw new IllegalStateException(mValue + " didn't match expected format: " + S3_LICENSE_FILE_REGEX);
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public boolean shouldWriteToFile() {
        return mWriteToFile;
    }

    /**
     * Compares the same three fields that hashCode combines, so equal settings hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnalysisLicenseSetting)) return false;

        AnalysisLicenseSetting that = (AnalysisLicenseSetting) o;

        return new EqualsBuilder()
                .append(mWriteToFile, that.mWriteToFile)
                .append(mName, that.mName)
                .append(mValue, that.mValue)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mName)
                .append(mValue)
                .append(mWriteToFile)
                .toHashCode();
    }
}
