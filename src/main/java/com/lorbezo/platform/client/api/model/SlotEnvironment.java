/*
 * Describes where one slot on a node works. From a base directory and a slot number it derives the
 * working directory and its shared and tmp subdirectories, and it exports them with the slot
 * number as environment variables. The public constructor builds an instance directly;
 * fromWorkingDirectory parses an existing work directory back into base dir and slot number, then
 * calls that constructor. Only baseDir, workDir and slotId carry JSON annotations. An instance
 * made by the private constructor therefore has no relative work dir, and
 * getWorkDirWithAlternateBase falls back to the working directory's name.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class SlotEnvironment extends ApiModel {
    private static final String WORK_DIR_BASE_NAME = "work";
    /**
     * Matches "work" followed by zero or more digits. Group 1 holds the digits and is empty for
     * plain work.
     */
    private static final Pattern WORK_DIR_PATTERN = Pattern.compile(WORK_DIR_BASE_NAME+"(\\d*)");

    @JsonProperty("baseDir")
    private String mAbsoluteBaseDir;

    // absolute working directory
    @JsonProperty("workDir")
    private String mWorkingDir;

    // assigned slot id
    @JsonProperty("slotId")
    private SlotId mSlotId;

    // instance group name
    private String mInstanceGroupName;
    private String mRelativeWorkDir;
    private String mUserHomeDir;

    private static final String DEFAULT_PREFERRED_SYSTEM_TEMP_ROOT = "/enc";
    private static final String DEFAULT_WIN2019_PREFERRED_SYSTEM_TEMP_ROOT = "C:\\ProgramData";

    private SlotEnvironment() {

    }

    public SlotEnvironment(InstanceGroupIdentifier instanceGroupIdentifier,
            String absoluteBaseDir,
            String userHomeDir,
            int slotNumber) {
        // Negative slot numbers throw IllegalArgumentException; 0 is allowed and gets the bare
        // work directory.
        Preconditions.checkArgument(slotNumber >= 0);
        this.mAbsoluteBaseDir = absoluteBaseDir;
        this.mSlotId = new SlotId(instanceGroupIdentifier, slotNumber);

        // Note: mWorkingDir uses FilenameUtils which does "normalize" slashes anyway
        mRelativeWorkDir = "work";
        // Slot 0 uses work, and any other slot appends its number, e.g. slot 3 gives work3.
        if (mSlotId.getSlotNumberOnNode() != 0) {
            mRelativeWorkDir += mSlotId.getSlotNumberOnNode();
        }
        this.mUserHomeDir = userHomeDir;
        // The second argument picks Unix separators unless the base contains a backslash, e.g.
        // base /data with slot 2 gives /data/work2, while a base with backslashes keeps Windows
        // separators. The base must not be null, because contains is called on it.
        this.mWorkingDir = FilenameUtils.normalize(FilenameUtils.concat(mAbsoluteBaseDir, mRelativeWorkDir), !mAbsoluteBaseDir.contains("\\"));
        this.mInstanceGroupName = instanceGroupIdentifier.getName();
    }

    public static SlotEnvironment fromWorkingDirectory(InstanceGroupIdentifier instanceGroupIdentifier, String directory, String userHomeDirectory) {
        // A relative path is resolved against the process's current directory before it is split
        // into base and last component.
        String absolutePath = new File(directory).getAbsolutePath();
        String workDirName = FilenameUtils.getName(absolutePath);
        String baseDir = FilenameUtils.getFullPathNoEndSeparator(absolutePath);

        Matcher m = WORK_DIR_PATTERN.matcher(workDirName);
        // The whole last component must match, so work5 passes while workX or mywork fails.
        if (!m.matches()) {
            throw new IllegalArgumentException("An invalid working directory was specified " + directory);
        }
        String rawSlotId = m.group(1);
        try {
            // An empty digit group means slot 0. Digits too large for int throw
            // NumberFormatException, which is turned into IllegalArgumentException below. E.g.
            // /data/work12 yields base /data and slot 12.
            int slotNumber = StringUtils.isEmpty(rawSlotId) ? 0 : Integer.parseInt(rawSlotId);
            return new SlotEnvironment(instanceGroupIdentifier, baseDir, userHomeDirectory, slotNumber);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The work directory did not have a valid slot number: " + directory);
        }
    }

    /**
     * The order is fixed: slot number, then working directory, then shared directory.
     */
    public ImmutableList<EnvironmentVariable> getEnvironmentVariables() {
        return ImmutableList.of(
                new EnvironmentVariable("RESCALE_SLOT_ID", Integer.toString(mSlotId.getSlotNumberOnNode())),
                new EnvironmentVariable("RESCALE_WORKING_DIR", getWorkingDirectory()),
                new EnvironmentVariable("RESCALE_SHARED_DIR", getSharedDirectory())
        );
    }

    public String getWorkingDirectory() {
        return mWorkingDir;
    }

    public String getSharedDirectory() {
        // The shared and tmp directories sit directly under the working directory, e.g.
        // /data/work2/shared.
        return FilenameUtils.concat(getWorkingDirectory(), "shared");
    }

    public String getTempDirectory() {
        return FilenameUtils.concat(getWorkingDirectory(), "tmp");
    }

    public SlotId getSlotId() {
        return mSlotId;
    }

    public String getInstanceGroupName() {
        return mInstanceGroupName;
    }

    /**
     * @return the work dir with an alternate base directory
     */
    public String getWorkDirWithAlternateBase(String baseDir) {
        // Uses the stored relative name when the constructor set it, and otherwise the working
        // directory's last component. The result is always joined with a forward slash, e.g. base
        // /scratch gives /scratch/work2.
        String relativeWorkDir = mRelativeWorkDir != null ? mRelativeWorkDir : FilenameUtils.getName(mWorkingDir);
        return String.format("%s/%s", baseDir, relativeWorkDir);
    }

    public String getUserHomeDir() {
        return mUserHomeDir;
    }

    /**
     * @return the preferred prefix to use when creating a System Temporary Directory on the remote instance.
     */
    public String getPreferredSystemTempDirRoot() {
        // Defaults to the non-PowerShell root.
        return getPreferredSystemTempDirRoot(false);
    }

    public String getPreferredSystemTempDirRoot(boolean forWindowsPowershell) {
        // The result depends only on the flag, not on any slot state.
        return forWindowsPowershell ? DEFAULT_WIN2019_PREFERRED_SYSTEM_TEMP_ROOT :
                DEFAULT_PREFERRED_SYSTEM_TEMP_ROOT;
    }

    @Override
    public String toString() {
        return "SlotEnvironment{" +
                "mAbsoluteBaseDir='" + mAbsoluteBaseDir + '\'' +
                ", mWorkingDir='" + mWorkingDir + '\'' +
                ", mSlotId='" + mSlotId + '\'' +
                '}';
    }
}
