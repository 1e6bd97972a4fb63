/*
 * Holds the attributes of an image as parsed from JSON: region, id, OS name and version, admin
 * user, a numeric type code, provider, several connection and display flags, and an optional
 * ImagePlan. Jackson creates instances through the private constructor and fills only the
 * annotated fields. Callers then read them through getters and two derived OS checks. Equality and
 * hashing depend only on the pair of id and provider.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class Image implements Entity {
    @JsonProperty("region")
    private String mRegion;
    @JsonProperty("imageId")
    private String mId;
    @JsonProperty("osName")
    private String mOsName;
    @JsonProperty("osVersion")
    private String mOsVersion;
    @JsonProperty("adminUser")
    private String mAdminUser;
    @JsonProperty("useRsh")
    private boolean mUseRsh;
    @JsonProperty("type")
    private int mType;
    @JsonProperty("provider")
    private String mProvider;
    @JsonProperty("hasNiceDcvInstalled")
    private boolean mHasNiceDcvInstalled;
    @JsonProperty("supportsNiceDcvConsoleSession")
    private boolean mSupportsNiceDcvConsoleSession;
    @JsonProperty("plan")
    private ImagePlan mPlan;

    /**
     * Named type codes; nothing in this class checks mType against them, so a parsed value outside
     * this set is kept as it is.
     */
    public static final int PVM = 1,
                            HVM = 2,
                            GPU = 5,
                            BARE_METAL = 6;

    /**
     * Private, so Jackson is the only source of instances, and with no setters the parsed values
     * stay as read.
     */
    private Image() {
        // for jackson deserialization
    }

    public int getType() {
        return mType;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getId() {
        return mId;
    }

    public String getOsName() {
        return mOsName;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getAdminUser() {
        return mAdminUser;
    }

    public boolean useRsh() {
        return mUseRsh;
    }

    /**
     * Both checks must pass, for example osName "windows" with osVersion "2019" gives true, "2016"
     * gives false, and a null version gives false.
     */
    public boolean isWindows2019() {
        return isWindows() && StringUtils.contains(mOsVersion, "19");
    }

    public boolean isWindows() {
        // StringUtils.contains returns false on a null name and is case-sensitive, so "Windows"
        // alone does not match.
        return StringUtils.contains(mOsName, "windows");
    }

    public String getProvider() {
        return mProvider;
    }

    public boolean hasNiceDcv() {
        return mHasNiceDcvInstalled;
    }

    public boolean supportsNiceDcvConsoleSession() {
        return mSupportsNiceDcvConsoleSession;
    }

    public ImagePlan getPlan() {
        return mPlan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }

        Image image = (Image)o;

        // Region, OS and every other field are ignored here, so two images with the same id and
        // provider are equal even if they differ elsewhere.
        if (mId != null ? !mId.equals(image.mId) : image.mId != null) {
            return false;
        }
        if (mProvider != null ? !mProvider.equals(image.mProvider) : image.mProvider != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with null counting as 0, so equal
        // images hash alike.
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
