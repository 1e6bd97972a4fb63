/*
 * Receives an analysis catalogue entry from JSON: code, description, versions, license settings,
 * vendor and pricing data, and more. Auto-detection is off, so only the annotated fields are
 * mapped, and Jackson fills them directly after the private constructor runs. Callers read just
 * the code and the per-version details; the other fields are carried as deserialized.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.List;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class AnalysisInfo implements Entity {

    @SuppressWarnings(value = "unused")
    @JsonProperty("code")
    private String mCode;

    @SuppressWarnings(value = "unused")
    @JsonProperty("description")
    private String mDescription;

    @SuppressWarnings(value = "unused")
    @JsonProperty("versions")
    private List<AnalysisVersionInfo> mVersions;

    @SuppressWarnings(value = "unused")
    @JsonProperty("industries")
    private List<Map<String, String>> mIndustries;

    @SuppressWarnings(value = "unused")
    @JsonProperty("supportDesks")
    private List<Map<String, String>> mSupportDesks;

    @SuppressWarnings(value = "unused")
    @JsonProperty("hasRescaleLicense")
    private boolean mHasRescaleLicense;

    @SuppressWarnings(value = "unused")
    @JsonProperty("vendorName")
    private String mVendorName;

    @SuppressWarnings(value = "unused")
    @JsonProperty("pricing")
    private String mPricing;

    @SuppressWarnings(value = "unused")
    @JsonProperty("hasShortTermLicense")
    private boolean mHasShortTermLicense;

    @SuppressWarnings(value = "unused")
    @JsonProperty("licenseSettings")
    private List<AnalysisLicenseSetting> mLicenseSettings;

    @SuppressWarnings(value = "unused")
    @JsonProperty("optimizerType")
    private int mOptimizerType;

    @SuppressWarnings(value = "unused")
    @JsonProperty("resources")
    private List<Map<String, String>> mResources;

    public String getCode() {
        return mCode;
    }

    /**
     * Returns the deserialized list itself, or null when the JSON has no versions entry.
     */
    public List<AnalysisVersionInfo> getVersions() {
        return mVersions;
    }

    /**
     * Private, so instances come only from deserialization.
     */
    private AnalysisInfo() {}
}
