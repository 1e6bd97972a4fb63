/*
 * Models one named license setting of an analysis and turns it into an environment variable for a
 * job. A value either refers to a stored license file written as <S3:/licenses/...> or is plain
 * text that may contain the license server placeholder. toEnvironmentVariable and getS3Key both
 * parse the stored-file form with the same anchored regex. Both throw IllegalStateException when a
 * value counted as stored does not fit that regex.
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
        getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class AnalysisLicenseSetting implements Entity {

    /**
     * Text in a plain value that toEnvironmentVariable replaces with the given license host.
     */
    public static final String LICENSE_PROXY_PLACEHOLDER = "<rescale-license-server>";

    private static final String S3 = "S3";
    /**
     * Group 1 is the key after "S3:/" and group 2 is its last path segment, so
     * "<S3:/licenses/x/a.lic>" gives "licenses/x/a.lic" and "a.lic".
     */
    private static final String S3_LICENSE_FILE_REGEX = "^<S3:/(licenses/.+/([^/]+))>$";

    @JsonProperty(value = "name")
    private String mName;

    @JsonProperty(value = "value")
    private String mValue;

    @SuppressWarnings(value = "unused")
    @JsonProperty(value = "writeToFile")
    private boolean mWriteToFile;

    private AnalysisLicenseSetting() {
    }

    public AnalysisLicenseSetting(final String name, final String value, boolean writeToFile) {
        mName = name;
        mValue = value;
        mWriteToFile = writeToFile;
    }

    /**
     * Convert this {@link com.lorbezo.platform.client.api.model.AnalysisLicenseSetting} instance to an
     * {@link EnvironmentVariable}
     *
     * @param licenseProxy a license hostname
     * @return an {@link com.lorbezo.platform.api.model.EnvironmentVariable} instance
     */
    public EnvironmentVariable toEnvironmentVariable(final String licenseProxy) {
        if (isS3License()) {
            // create an envvar to refer to the actual location of the license file.
            // this is the name of the s3 file (e.g.: <name>/Base_v1.0a1.lic --> Base_v1.0a1.lic)
            Pattern pattern = Pattern.compile(S3_LICENSE_FILE_REGEX);
            Matcher matcher = pattern.matcher(mValue);
            // The pattern is anchored at both ends, so find succeeds only when the whole value has
            // the stored-file form.
            if (matcher.find()) {
                return new EnvironmentVariable(mName.toUpperCase(), matcher.group(2));
            } else {
                throw new IllegalStateException(mValue + " didn't match expected format: " + S3_LICENSE_FILE_REGEX);
            }
        } else {
            // The name is uppercased and every occurrence of the placeholder is replaced, so name
            // "lic" with value "1055@" followed by the placeholder and host "h1" yields
            // LIC=1055@h1.
            return new EnvironmentVariable(mName.toUpperCase(), mValue.replace(LICENSE_PROXY_PLACEHOLDER, licenseProxy));
        }
    }

    /**
     * Is this an S3 license?
     */
    public boolean isS3License() {
        // Any value containing the text S3 anywhere counts as stored, and both parsing methods
        // branch on this test.
        return mValue.contains(S3);
    }

    /**
     * Get the S3 key that contains the license file
     */
    public String getS3Key() {
        if (!isS3License()) {
            throw new IllegalStateException("Not an s3 license");
        }
        // get the path to the s3 file (e.g.: <S3:/licenses/abc-flow-v1/Base_v1.0a1.lic> -> licenses/abc-flow-v1/Base_v1.0a1.lic)
        Pattern pattern = Pattern.compile(S3_LICENSE_FILE_REGEX);
        Matcher matcher = pattern.matcher(mValue);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            throw new IllegalStateException(mValue + " didn't match expected format: " + S3_LICENSE_FILE_REGEX);
        }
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

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AnalysisLicenseSetting)) {
            return false;
        }

        final AnalysisLicenseSetting that = (AnalysisLicenseSetting) o;

        // Compares the same three fields that hashCode combines, which keeps the two consistent.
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
