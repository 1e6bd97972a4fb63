/*
 * Maps a JSON description of an analysis onto private fields: code, description, vendor, pricing,
 * license flags and optimizer type, plus nested lists of versions, license settings, industries,
 * support desks and resources. Auto-detection is off and there are no setters, so Jackson sets
 * only the annotated fields, and directly. Nothing in the class reads them back.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.List;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class AnalysisInfo implements Entity {

    @SuppressWarnings("unused")
    @JsonProperty("code")
    private String mCode;

    @SuppressWarnings("unused")
    @JsonProperty("description")
    private String mDescription;

    /**
     * Each list element is deserialized as an AnalysisVersionInfo, which picks up only that
     * class's annotated keys.
     */
    @SuppressWarnings("unused")
    @JsonProperty("versions")
    private List<AnalysisVersionInfo> mVersions;

    /**
     * Industries, support desks and resources are kept untyped, as one string-to-string map per
     * JSON object.
     */
    @SuppressWarnings("unused")
    @JsonProperty("industries")
    private List<Map<String, String>> mIndustries;

    @SuppressWarnings("unused")
    @JsonProperty("supportDesks")
    private List<Map<String, String>> mSupportDesks;

    /**
     * The primitive booleans and the int default to false and 0 when their keys are absent.
     */
    @SuppressWarnings("unused")
    @JsonProperty("hasRescaleLicense")
    private boolean mHasRescaleLicense;

    @SuppressWarnings("unused")
    @JsonProperty("vendorName")
    private String mVendorName;

    @SuppressWarnings("unused")
    @JsonProperty("pricing")
    private String mPricing;

    @SuppressWarnings("unused")
    @JsonProperty("hasShortTermLicense")
    private boolean mHasShortTermLicense;

    /**
     * Each entry becomes an AnalysisLicenseSetting, which can turn itself into an environment
     * variable.
     */
    @SuppressWarnings("unused")
    @JsonProperty("licenseSettings")
    private List<AnalysisLicenseSetting> mLicenseSettings;

    @SuppressWarnings("unused")
    @JsonProperty("optimizerType")
    private int mOptimizerType;

    @SuppressWarnings("unused")
    @JsonProperty("resources")
    private List<Map<String,String>> mResources;

    /**
     * Private constructor for deserialization
     */
    @SuppressWarnings("unused")
    private AnalysisInfo() {
    }
}
