package com.lorbezo.platform.client.util;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for handling dirty files routines. Namely how to validate and parse
 * local relative path from the absolute path of modified files.
 */
public final class DirtyFilesSkipUploadHandler {

    private static final Logger LOG = LoggerFactory.getLogger(DirtyFilesSkipUploadHandler.class);
    private static final String CLUSTERS_MATCH = "clusters";
    /**
     * Matches "/compute12/work/" and "/compute12-r3/work/"; its first match ends the cluster id
     * and starts the cluster relative path.
     */
    private static final String COMPUTEWORK_MATCH = "/compute[0-9]+(?:\\-r[0-9]+)?/work/";
    private static final String JOB_MATCH = "jobs";
    private static final String RUN_MATCH = "run";

    private DirtyFilesSkipUploadHandler() {
    }

    /**
     * Validate and parse the job id from the given job's local path.
     *
     * @param absolutePath the job file's absolute path.
     * @return the validated job Id.
     */
    public static Optional<String> validateAndParseJobId(String absolutePath) {
        // An empty mount point means the id is searched after the first "/jobs".
        return validateAndParseJobId("", absolutePath);
    }

    /**
     * Validate and parse the job id from the given job's file absolute path.
     *
     * @param mountPoint   the jobs mount point. Empty if the jobs mount point
     *                     does not explicitly exist.
     * @param absolutePath the job file's absolute path.
     * @return the validated job Id.
     */
    public static Optional<String> validateAndParseJobId(String mountPoint, String absolutePath) {
        // Example: "/data/jobs/abc/run/out.txt" has "/jobs" at 5, so the id starts at 5+5+1=11,
        // and "run" at 15, so it ends at 14, giving "abc".
        String mountPointJobMatch = mountPoint + "/" + JOB_MATCH;
        int jobsStartIndex = absolutePath.indexOf(mountPointJobMatch) + mountPointJobMatch.length() + 1;
        // Uses the first "run" anywhere in the path and stops at the separator just before it.
        int jobsEndIndex = absolutePath.indexOf(RUN_MATCH) - 1;
        if (jobsStartIndex > 0 && jobsEndIndex > 0 && jobsStartIndex < jobsEndIndex) {
            return getAndValidateId(absolutePath, jobsStartIndex, jobsEndIndex);
        }

        return Optional.empty();
    }

    /**
     * Validate and parse the cluster id from the given cluster's local path.
     *
     * @param absolutePath the cluster's file path in local system.
     * @return the validated cluster Id.
     */
    public static Optional<String> validateAndParseClusterId(String absolutePath) {
        // Example: "/mnt/clusters/xyz/compute12-r3/work/a.txt" gives a start of 5+8+1=14 and an
        // end of 17 (the pattern match start), so the id is "xyz".
        int clustersStartIndex = absolutePath.indexOf(CLUSTERS_MATCH) + CLUSTERS_MATCH.length() + 1;
        Pattern computeWorkMatchPattern = Pattern.compile(COMPUTEWORK_MATCH);
        Matcher matcher = computeWorkMatchPattern.matcher(absolutePath);
        if (!matcher.find()) {
            String errorMsg = "Cannot parse clusterId from " + absolutePath;
            LOG.warn(errorMsg);
            return Optional.empty();
        }
        int clustersEndIndex = matcher.start();
        // Requires a non-empty span; an empty or inverted span yields an empty result without
        // logging.
        if (clustersStartIndex > 0 && clustersEndIndex > 0 && clustersStartIndex < clustersEndIndex) {
            return getAndValidateId(absolutePath, clustersStartIndex, clustersEndIndex);
        }
        return Optional.empty();
    }

    /**
     * Parse the job relative path of the job file.
     *
     * @param absolutePath the absolutePath of the job file.
     * @param jobId        the id of the job.
     * @return the job relative path of the file in remote job directory.
     */
    public static Optional<String> parseJobRelativePath(String absolutePath, String jobId) {
        // Skips "run" plus one separator. In "/data/jobs/abc/run/1/out/a.txt" the suffix is
        // "1/out/a.txt".
        int pathStartIndex = absolutePath.indexOf(RUN_MATCH) + RUN_MATCH.length() + 1;
        String pathSuffix = absolutePath.substring(pathStartIndex);
        int relativePathStartIndex = pathSuffix.indexOf("/");
        // The segment after "run/" must be non-empty and followed by "/"; with "1/out/a.txt" the
        // slash is at 1, so the relative path is "out/a.txt".
        if (relativePathStartIndex < 1) {
            String errorMsg = "Cannot parse relative job path from " + absolutePath + " for job " + jobId;
            LOG.error(errorMsg);
            return Optional.empty();
        }
        return getAndValidateRelativePath(pathSuffix, relativePathStartIndex + 1, jobId);
    }

    /**
     * Parse the cluster relative path of the cluster file.
     *
     * @param absolutePath the absolutePath of cluster file.
     * @param clusterId    the id of the cluster.
     * @return the cluster relative path of the file in remote cluster
     * directory.
     */
    public static Optional<String> parseClusterRelativePath(String absolutePath, String clusterId) {
        Pattern computeWorkMatchPattern = Pattern.compile(COMPUTEWORK_MATCH);
        Matcher matcher = computeWorkMatchPattern.matcher(absolutePath);
        if (!matcher.find()) {
            String errorMsg = "Cannot parse relative cluster path from " + absolutePath + " for cluster " + clusterId;
            LOG.error(errorMsg);
            return Optional.empty();
        }
        // Everything after "/work/" is the relative path, e.g. "a.txt".
        return getAndValidateRelativePath(absolutePath, matcher.end(), clusterId);
    }

    private static Optional<String> getAndValidateId(String path, int startIndex, int endIndex) {
        String id = path.substring(startIndex, endIndex);
        // Only letters are accepted, so ids with digits, dashes or separators are rejected.
        if (!id.chars().allMatch(Character::isLetter)) {
            LOG.error("Cannot parse ID " + id + " for path " + path);
            return Optional.empty();
        }
        return Optional.of(id);
    }

    private static Optional<String> getAndValidateRelativePath(String path, int startIndex, String id) {
        String relativePath = path.substring(startIndex);
        // Rejects an empty remainder and one starting with "/", which comes from a doubled
        // separator.
        if (relativePath.length() < 1 || relativePath.startsWith("/")) {
            String errorMsg = "Relative cluster path parsed " + relativePath + " for cluster " +
                    id + " and path " + path + " is invalid";
            LOG.error(errorMsg);
            return Optional.empty();
        }
        return Optional.of(relativePath);
    }
}
