/*
 * Holds a job record that Jackson maps to and from JSON. Only the fields marked @JsonProperty take
 * part, because every automatic detection mode is switched off, so getters such as getAccessInfo
 * or isDesktop never appear in the output. The with... methods return this so calls can be chained
 * while a job is built in code. Getters smooth over absent JSON values: collection getters return
 * read-only views or empty lists, auto-terminate falls back to true, and the HTC settings come
 * wrapped in Optional. Analysis codes and template presence are derived by walking the saved
 * analyses.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Job extends ApiModel {

    @JsonProperty("name")
    protected String mName;

    @JsonProperty("expectedRuns")
    private Integer mExpectedRuns;

    @JsonProperty("isTemplateDryRun")
    private boolean mIsTemplateDryRun;

    @JsonProperty("id")
    protected String mId;

    @JsonProperty("apiKey")
    private String mApiKey;

    /**
     * Starts as the shared EMPTY collection, so a job built in code, or read from JSON without
     * this key, still holds a non-null value.
     */
    @JsonProperty("archiveFilters")
    private ArchiveFilterCollection mArchiveFilterCollection = ArchiveFilterCollection.EMPTY;

    /**
     * NON_NULL on this field and the options below drops the key from the output when the value is
     * null, so the receiver sees it as absent rather than as null.
     */
    @JsonProperty("cidrRule")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected String mCidrRule;

    @JsonProperty("publicKey")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected String mPublicKey;

    @JsonProperty("sshPort")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected Integer mSshPort;

    @JsonProperty("autoTerminateCluster")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected Boolean mAutoTerminateCluster;

    @JsonProperty("startJobOnHour")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected Boolean mStartJobOnHour;

    @JsonProperty("isLowPriority")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected Boolean mIsLowPriority;

    @JsonProperty("billingPriorityValue")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected String mPriority;

    @JsonProperty("ownerId")
    protected String mOwnerId;

    @JsonProperty("jobUsername")
    protected String mJobUsername;

    @JsonProperty("ownerCompanyCode")
    protected String mOwnerCompanyCode;

    @JsonProperty("paramFile")
    protected RemoteObject mParamFile;

    @JsonProperty("caseFile")
    protected RemoteObject mCaseFile;

    @JsonProperty("monteCarloIterations")
    protected Integer mMonteCarloIterations;

    @JsonProperty("includeNominalRun")
    protected boolean mIncludeNominalRun;

    @JsonProperty("projectId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected String mProjectId;

    @JsonProperty("jobanalyses")
    private Collection<SavedJobAnalysis> mJobAnalyses;

    @JsonProperty("analysisNames")
    private Collection<String> mAnalysisNames;

    @JsonProperty("resourceFilters")
    private List<ResourceFilter> mResourceFilters;

    @JsonProperty("isLargeDoe")
    private boolean mIsLargeDoe;

    @JsonProperty("isInteractive")
    private boolean mIsInteractive;

    @JsonProperty("htcSettings")
    private String mHtcSettings;

    @JsonProperty("dateInserted")
    private String mDateInserted;

    public Job withName(String name) {
        mName = name;
        return this;
    }

    public String getName() {
        return mName;
    }

    /**
     * True only when a count was set and the job is not a template dry run; a dry run with a count
     * of 5 still returns false.
     */
    public boolean hasExpectedRuns() {
        return !mIsTemplateDryRun && mExpectedRuns != null;
    }

    /**
     * Unboxes the stored Integer, so calling it when no count was set throws NullPointerException;
     * check hasExpectedRuns first.
     */
    public int getExpectedRuns() {
        return mExpectedRuns;
    }

    public boolean isTemplateDryRun() {
        return mIsTemplateDryRun;
    }

    public Job withExpectedRuns(int numExpectedRuns) {
        mExpectedRuns = numExpectedRuns;
        return this;
    }

    public String getId() {
        return mId;
    }

    /**
     * Builds a new JobAccessInfo from the id and API key on every call, so two calls give equal
     * objects that are not identical.
     */
    public JobAccessInfo getAccessInfo() {
        return new JobAccessInfo(mId, mApiKey);
    }

    public Job withArchiveFilters(ArchiveFilterCollection archiveFilterCollection) {
        mArchiveFilterCollection = archiveFilterCollection;
        return this;
    }

    public ArchiveFilterCollection getArchiveFilters() {
        return mArchiveFilterCollection;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public boolean getAutoTerminateCluster() {
        // note: default is true if missing
        return mAutoTerminateCluster != null ? mAutoTerminateCluster : true;
    }

    public String getCidrRule() {
        return mCidrRule;
    }

    public Boolean getStartJobOnHour() {
        return mStartJobOnHour;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getOwnerUsername() {
        return mJobUsername;
    }

    public String getOwnerCompanyCode() {
        return mOwnerCompanyCode;
    }

    public RemoteObject getParamFile() {
        return mParamFile;
    }

    public RemoteObject getCaseFile() {
        return mCaseFile;
    }

    public Integer getMonteCarloIterations() {
        return mMonteCarloIterations;
    }

    public boolean includeNominalRun() {
        return mIncludeNominalRun;
    }

    public boolean isLargeDoe() {
        return mIsLargeDoe;
    }

    public boolean isInteractive() {
        return mIsInteractive;
    }

    public Integer getSshPort() {
        return mSshPort;
    }

    public Optional<String> getHtcSettings() {
        return Optional.ofNullable(mHtcSettings);
    }

    /**
     * Returns a read-only view over the stored collection, so later changes to the field show
     * through, or an empty list when the JSON had no analyses.
     */
    public Collection<SavedJobAnalysis> getJobAnalyses() {
        return mJobAnalyses != null ? Collections.unmodifiableCollection(mJobAnalyses) : Collections.<SavedJobAnalysis>emptyList();
    }

    public Collection<String> getAnalysisNames() {
        return mAnalysisNames != null ? Collections.unmodifiableCollection(mAnalysisNames) : Collections.<String>emptyList();
    }

    public String getApiKey() {
        return mApiKey;
    }

    /**
     * Fixed at false in this class, and never serialized.
     */
    public boolean isDesktop() {
        return false;
    }

    /**
     * Collects one code per saved analysis into a fresh mutable list, in iteration order and with
     * duplicates kept; with no analyses the result is empty.
     */
    public Collection<String> getAnalysisCodes() {
        Collection<String> analysisCodes = new ArrayList<String>();
        for (SavedJobAnalysis jobAnalysis : getJobAnalyses()) {
            analysisCodes.add(jobAnalysis.getAnalysisCode());
        }
        return analysisCodes;
    }

    public List<ResourceFilter> getResourceFilters() {
        return mResourceFilters != null ? Collections.unmodifiableList(mResourceFilters) : Collections.<ResourceFilter>emptyList();
    }

    /**
     * Stops at the first analysis that has templates; false when there are no analyses at all.
     */
    public boolean hasAnyTemplates() {
        for (SavedJobAnalysis jobAnalysis : getJobAnalyses()) {
            if (jobAnalysis.hasTemplates()) {
                return true;
            }
        }
        return false;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getDateInserted() {
        return mDateInserted;
    }

}
