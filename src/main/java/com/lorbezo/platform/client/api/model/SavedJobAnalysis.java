/*
 * Stored analysis step of a job, read from JSON with auto-detection off so only annotated fields
 * are bound: order, hardware settings, analysis version id and code, analysis type, and a
 * run-forever flag. Fields absent from the JSON keep their initial values, so a missing
 * analysisType reads as COMPUTE and a missing shouldRunForever as false. equals and hashCode add
 * this class's fields on top of the parent's checks.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.api.model.HardwareSettings;

@JsonAutoDetect(
        fieldVisibility = Visibility.NONE,
        setterVisibility = Visibility.NONE,
        getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE)
public final class SavedJobAnalysis extends JobAnalysis {
    @JsonProperty("order")
    private int mOrder;

    @JsonProperty("hardware")
    private HardwareSettings mHardware;

    @JsonProperty("analysisVersionId")
    private String mAnalysisVersionId;

    @JsonProperty("analysisCode")
    private String mAnalysisCode;

    @JsonProperty("analysisType")
    private AnalysisType mAnalysisType = AnalysisType.COMPUTE;

    @JsonProperty("shouldRunForever")
    private boolean mShouldRunForever = false;

    private SavedJobAnalysis() {
    }

    public HardwareSettings getHardware() {
        return mHardware;
    }

    public String getHardwareId() {
        // Needs hardware present, because the id is read through it. getHardware returns null
        // instead when hardware is absent.
        return mHardware.getId();
    }

    public String getAnalysisVersionId() {
        return mAnalysisVersionId;
    }

    @Override
    public String getAnalysisCode() {
        return mAnalysisCode;
    }

    public AnalysisType getAnalysisType() {
        return mAnalysisType;
    }

    public boolean shouldRunForever() {
        return mShouldRunForever;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavedJobAnalysis)) return false;
        // The parent's fields must match first, then order, hardware, version id, code and type.
        if (!super.equals(o)) return false;

        SavedJobAnalysis that = (SavedJobAnalysis) o;

        if (mOrder != that.mOrder) return false;
        if (mHardware != null ? !mHardware.equals(that.mHardware) : that.mHardware != null) return false;
        if (mAnalysisVersionId != null ? !mAnalysisVersionId.equals(that.mAnalysisVersionId) : that.mAnalysisVersionId != null)
            return false;
        if (mAnalysisCode != null ? !mAnalysisCode.equals(that.mAnalysisCode) : that.mAnalysisCode != null)
            return false;
        // shouldRunForever is not compared, so two analyses that differ only in that flag are
        // equal.
        return mAnalysisType == that.mAnalysisType;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals into the parent's hash with the usual 31 multiplier, so
        // equal objects get equal hashes.
        int result = super.hashCode();
        result = 31 * result + mOrder;
        result = 31 * result + (mHardware != null ? mHardware.hashCode() : 0);
        result = 31 * result + (mAnalysisVersionId != null ? mAnalysisVersionId.hashCode() : 0);
        result = 31 * result + (mAnalysisCode != null ? mAnalysisCode.hashCode() : 0);
        result = 31 * result + (mAnalysisType != null ? mAnalysisType.hashCode() : 0);
        return result;
    }
}
