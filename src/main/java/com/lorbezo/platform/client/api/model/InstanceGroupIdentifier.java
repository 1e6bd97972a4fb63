package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identifies an instance group by its full name plus the names it was restarted and resumed from.
 * The suffix parsing below reads counts out of mName, so the name suffixes and these two fields
 * must agree.
 */
public class InstanceGroupIdentifier extends ApiModel {
    private static final Logger LOG = LoggerFactory.getLogger(InstanceGroupIdentifier.class);

    @JsonProperty("name")
    protected String mName;

    @JsonProperty("restartedFrom")
    protected String mRestartedFrom;

    @JsonProperty("resumedFrom")
    private String mResumedFrom;

    /**
     * Leaves every field null until the JSON properties fill them in.
     */
    protected InstanceGroupIdentifier(){}

    /**
     * Throws IllegalArgumentException when the name is null, empty or whitespace only. The restart
     * and resume sources start out null.
     */
    public InstanceGroupIdentifier(String originalName) {
        Preconditions.checkArgument(StringUtils.isNotBlank(originalName));
        mName = originalName;
    }

    protected InstanceGroupIdentifier(InstanceGroupIdentifier identifier) {
        mName = identifier.getName();
        mRestartedFrom = identifier.getRestartedFrom();
        mResumedFrom = identifier.getResumedFrom();
    }

    public String getName() {
        return mName;
    }

    public String getRestartedFrom() {
        return mRestartedFrom;
    }

    /**
     * Below is the lifecycle of InstanceGroupIdentifier for failed IGs:
     *          Job -> InstanceGroup(name:"1234")
     * If we restart a Job with a failed IG:
     *          Job -> InstanceGroup("1234-r1", restartedFrom: "1234")
     * If we restart this new Job to create another InstanceGroup:
     *          Job -> InstanceGroup("1234-r2", restartedFrom: "1234-r1")
     * The code below formalizes this behavior.
     */
    public InstanceGroupIdentifier restarted() {
        // The new group gets no resume source, so the resume count is dropped on restart.
        InstanceGroupIdentifier identifier = new InstanceGroupIdentifier(constructRestartedInstanceGroupName());
        identifier.mRestartedFrom = mName;
        return identifier;
    }

    /**
     * The code below allows the construction of the appropriate
     * Instance Group name for restarts.
     *
     * Note that when the group had never been restarted before, the
     * restart count starts at 1 (any resume suffix is dropped).
     *
     * Otherwise, the count continues from the previous restart.
     * If the name cannot be parsed, "-r1" is appended to the current name.
     */
    private String constructRestartedInstanceGroupName() {
        // Example: "1234" gives "1234-r1", and "1234-s2" with a resume source also gives
        // "1234-r1".
        if (hasNeverBeenRestarted()) {
            if (mResumedFrom != null) {
                return mName.substring(0, mName.lastIndexOf(RESUME_SUBSTRING)) + RESTART_SUBSTRING + 1;
            }
            return mName + RESTART_SUBSTRING + 1;
        } else {
            // Any parse failure falls back to appending "-r1" instead of propagating. Example:
            // "1234-rx" throws NumberFormatException and yields "1234-rx-r1".
            try {
                return (isNameUsingOldRestartFormat() ?
                                            constructRestartedGroupNameFromOldFormat() :
                                                constructRestartedGroupNameFromNewFormat());
            } catch (Exception e) {
                LOG.error("Error parsing while attempting to restart: " +
                                mName + " . Using default instead.");
                return mName + RESTART_SUBSTRING + 1;
            }
        }
    }

    /**
     * Private helper method to back up the restarted factory method above.
     * Ensures separation of concerns for suffix construction and construction of Instance Group name
     *
     * @param baseName of the instance group
     * @param numberOfRestarts should be greater than or equal to 0 representing the number of times restarted
     * @return Instance Group name pertaining to a specific baseName and number of restarts
     *         or null if numberOfRestarts is negative
     */
    private static String constructRestartedInstanceGroupName(String baseName, int numberOfRestarts) {
        // A count of 0 yields baseName alone. Example: ("1234", 0) gives "1234", and ("1234", 2)
        // gives "1234-r2".
        if (numberOfRestarts < 0) {
            return null;
        }
        return baseName + (numberOfRestarts > 0 ? RESTART_SUBSTRING + numberOfRestarts : "");
    }

    private boolean hasNeverBeenRestarted() {
        return mRestartedFrom == null;
    }

    /**
     * In this format each restart adds a bare "-r" with no number, as in "1234-r-r".
     */
    private boolean isNameUsingOldRestartFormat() {
        return mName.endsWith(RESTART_SUBSTRING);
    }

    private static final String RESUME_SUBSTRING = "-s";
    private static final String RESTART_SUBSTRING = "-r";

    private String constructRestartedGroupNameFromOldFormat() {
        LOG.debug("Job with old restart flag format is being restarted");
        int numberOfRestarts = 0;
        int index;
        // Strips trailing "-r" pairs and counts them. The bound stops once the remaining prefix is
        // no longer than "-r" itself. Example: "1234-r-r" counts 2, leaves "1234" and yields
        // "1234-r3".
        for (index = mName.length(); index > RESTART_SUBSTRING.length() &&
                RESTART_SUBSTRING.equals(mName.substring(index - RESTART_SUBSTRING.length(), index)); index -= RESTART_SUBSTRING.length()) {
            numberOfRestarts += 1;
        }
        String nameWithoutRestartFlags = mName.substring(0, index);
        return constructRestartedInstanceGroupName(nameWithoutRestartFlags, numberOfRestarts + 1);
    }

    private String constructRestartedGroupNameFromNewFormat() {
        // Uses the last "-r", so a base name containing "-r" keeps it. Example: "1234-s2-r3" with
        // a resume source reads 3, cuts to "1234-s2", then to "1234", and returns "1234-r4".
        int indexOfFlag = mName.lastIndexOf(RESTART_SUBSTRING);
        int numberOfRestarts = Integer.parseInt(mName.substring(indexOfFlag + RESTART_SUBSTRING.length()));
        String nameWithoutRestartFlags = mName.substring(0, indexOfFlag);

        // Handle a scenario where the group has been resumed as well
        if (mResumedFrom != null) {
            // Removes the resume count from the instance group name scheme.
            int resumeIndex = nameWithoutRestartFlags.lastIndexOf(RESUME_SUBSTRING);
            nameWithoutRestartFlags = nameWithoutRestartFlags.substring(0, resumeIndex);
        }

        return constructRestartedInstanceGroupName(nameWithoutRestartFlags, numberOfRestarts + 1);
    }

    /**
     * Compares names only. The other identifier's own history plays no part.
     */
    public boolean isRestartedFrom(InstanceGroupIdentifier instanceGroupIdentifier) {
        return mRestartedFrom != null && mRestartedFrom.equals(instanceGroupIdentifier.getName());
    }

    public String getResumedFrom() {
        return mResumedFrom;
    }

    /**
     * Used to track which IGs belong to the same cluster created via different versions of the same job.
     * An appropriate IG name should be appended to the baseName, indicating how many times a given IG has been
     * resumed and/or restarted.
     * IG naming scheme:
     * InstanceGroupName ::= baseName + (-s[numOfResumes])? + (-r[numOfRestarts])?
     *       e.g. 1234w56 | 1234w56-s4 | 1234w56-r2 | 1234w56-s10-r1
     *
     * Note that names with an "-s0" scheme do not exist; since each job that is resumed instantiates a new group,
     * the count will start at 1.
     *
     * @return base name of the instance group, without included resume or restart tags
     */
    @VisibleForTesting
    String getBaseName() {
        // Decides from the source fields, not from the name text. A name ending in "-s3" with no
        // resume source is returned whole.
        if (mResumedFrom != null) {
            return mName.substring(0, mName.lastIndexOf(RESUME_SUBSTRING));
        } else if (!hasNeverBeenRestarted()) {
            return mName.substring(0, mName.lastIndexOf(RESTART_SUBSTRING));
        } else {
            return mName;
        }
    }

    /**
     * Returns 0 unless a resume source is set. Example: "1234-s2-r1" reads the digits between the
     * last "-s" and the last "-r", giving 2.
     */
    public int getResumeCount() {
        if (mResumedFrom == null) {
            return 0;
        } else if (hasNeverBeenRestarted()){
            return Integer.parseInt(mName.substring(mName.lastIndexOf(RESUME_SUBSTRING) + RESUME_SUBSTRING.length()));
        } else {
            return Integer.parseInt(mName.substring(mName.lastIndexOf(RESUME_SUBSTRING) + RESUME_SUBSTRING.length(),
                                                    mName.lastIndexOf(RESTART_SUBSTRING)));
        }
    }

    /**
     * Keeps the restart source and restart suffix. Example: "1234-r2" gives "1234-s1-r2", and
     * resuming that gives "1234-s2-r2".
     */
    public InstanceGroupIdentifier resumed() {
        InstanceGroupIdentifier identifier = new InstanceGroupIdentifier(constructResumedInstanceGroupName());
        identifier.mRestartedFrom = mRestartedFrom;
        identifier.mResumedFrom = mName;
        return identifier;
    }

    private String constructResumedInstanceGroupName() {
        String restartSuffix = "";
        if (!hasNeverBeenRestarted()) {
            restartSuffix = mName.substring(mName.lastIndexOf(RESTART_SUBSTRING));
        }
        return constructResumedInstanceGroupName(getBaseName(), getResumeCount() + 1, restartSuffix);
    }

    /**
     * A private helper method which builds the appropriate resumed instance group name using the passed parameters.
     * @param baseName the base instance group name
     * @param resumeCount the number of times that we've resumed from the base instance
     * @param restartSuffix the restart suffix to be appended to the resumed instance group. this prop is not required.
     *                      if it is omitted, we assume that the instance group wasn't restarted.
     * @return appropriate instance group name pertaining to a specific base name
     */
    private static String constructResumedInstanceGroupName(String baseName, int resumeCount, String restartSuffix) {
        return constructResumedInstanceGroupName(baseName, resumeCount, Optional.of(restartSuffix));
    }


    private static String constructResumedInstanceGroupName(String baseName, int resumeCount, Optional<String> restartSuffix) {
        if (resumeCount < 0) {
            return null;
        }
        return baseName + (resumeCount > 0 ? RESUME_SUBSTRING + resumeCount : "") + restartSuffix.orElse("");
    }

    /**
     * For most use cases, we won't want to (or won't have to) manually construct an instance group. The server
     * will likely send the fully qualified instance group name (e.g. 1234w56-s7-r2) and we want to unpack that. So,
     * we can pass the instance group name returned by the server and deconstruct it into the component instance group
     * identifiers guarded by type safety.
     *
     * Use this method to create an InstanceGroupIdentifier from a string using the naming scheme defined above.
     * @param fullName: the <b>full</b> name of the instance group (e.g. 1234w56-s2-r1, 1234w56-s1, 1234w56)
     * @return the instance group identifier implied by the full name
     * @throws PatternSyntaxException if the regex pattern syntax is invalid; indicates a developer error
     * @throws IllegalStateException if the match attempt could not find a match
     * @throws NumberFormatException if String representing suffix is not an int
     */
    public static InstanceGroupIdentifier fromFullName(String fullName) {
        // The reluctant first group lets the optional groups take the trailing "-s<n>" and
        // "-r<n>", and matches() requires the whole string to fit. Example: "1234w56-s2-r1" splits
        // into "1234w56", "-s2" and "-r1".
        String regex = String.format("(.*?)(%s\\d+)?(%s\\d+)?", RESUME_SUBSTRING, RESTART_SUBSTRING);
        Matcher m = Pattern.compile(regex).matcher(fullName);

        // If there's no match, the group lookups below throw IllegalStateException
        m.matches();

        String baseName = m.group(1);
        Optional<String> resumeSuffix = Optional.ofNullable(m.group(2));
        Optional<String> restartSuffix = Optional.ofNullable(m.group(3));

        /** Infer the number of resumes/restarts for the given instance group, if it exists.
         * Note that if it ends up constructing a negative count for either restart/resume, the
         * below methods return null for the corresponding field.
         */
        int resumeCount = resumeSuffix.map(s -> Integer.parseInt(s.substring(RESUME_SUBSTRING.length()))).orElse(0);
        // A missing suffix counts as 0, so its derived source below goes negative and becomes
        // null.
        int restartCount = restartSuffix.map(s -> Integer.parseInt(s.substring(RESTART_SUBSTRING.length()))).orElse(0);

        // The full name is kept verbatim and must not be blank. Example: for "1234w56-s2-r1",
        // restartedFrom is "1234w56" and resumedFrom is "1234w56-s1-r1". The resume source keeps
        // the restart suffix, but the restart source has no resume suffix.
        InstanceGroupIdentifier identifier = new InstanceGroupIdentifier(fullName);
        // 1234-r1 was restarted from 1234 (count as 0)
        identifier.mRestartedFrom = constructRestartedInstanceGroupName(baseName, restartCount - 1);
        identifier.mResumedFrom = constructResumedInstanceGroupName(baseName, resumeCount - 1, restartSuffix);
        return identifier;
    }


    /** Computes the original name of the instance group, i.e. the name without any resume tag;
     * the restart suffix, if present, is kept.
     */
    public String getOriginalName() {
        // Example: "1234-s2-r1" gives "1234-r1".
        String restartSuffix = "";
        if (!hasNeverBeenRestarted()) {
            restartSuffix = mName.substring(mName.lastIndexOf(RESTART_SUBSTRING));
        }

        return getBaseName() + restartSuffix;
    }

    /**
     * Equality and hashCode use the same three fields, keeping them consistent in hashed
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstanceGroupIdentifier)) return false;
        InstanceGroupIdentifier that = (InstanceGroupIdentifier) o;
        if (!mName.equals(that.mName)) return false;
        if (!Objects.equals(mRestartedFrom, that.mRestartedFrom)) return false;
        return Objects.equals(mResumedFrom, that.mResumedFrom);
    }

    @Override
    public int hashCode() {
        int result = mName.hashCode();
        result = 31 * result + (mRestartedFrom != null ? mRestartedFrom.hashCode() : 0);
        result = 31 * result + (mResumedFrom != null ? mResumedFrom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InstanceGroupIdentifier{" +
                "mName='" + mName + '\'' +
                ",mRestartedFrom='" + mRestartedFrom + '\'' +
                ",mResumedFrom='" + mResumedFrom + '\'' +
                '}';
    }
}
