/*
 * Builds the payload for skipping the upload of dirty files. It is either given a job ID, cluster
 * ID and relative paths directly, or derived from absolute paths under a mount point. Derivation
 * asks DirtyFilesSkipUploadHandler for a job ID and job-relative path first, and only when no job
 * ID is found, for a cluster ID and cluster-relative path. Paths that yield neither are logged and
 * left out, so the payload can hold fewer paths than the input.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.util.DirtyFilesSkipUploadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirtyFilesSkipUploadOp extends ApiModel {
    private static final Logger LOG = LoggerFactory.getLogger(DirtyFilesSkipUploadOp.class);

    @JsonProperty("jobId")
    protected String mJobId;
    @JsonProperty("clusterId")
    protected String mClusterId;
    @JsonProperty("relativePaths")
    protected List<String> mRelativePaths;

    protected DirtyFilesSkipUploadOp() { }

    /**
     * Runs parse straight away; parse decides which IDs and paths get filled.
     */
    public DirtyFilesSkipUploadOp(String mountPoint, List<String> absolutePaths) {
        parse(mountPoint, absolutePaths);
    }

    /**
     * Only relativePaths is required; jobId and clusterId may be null.
     */
    public DirtyFilesSkipUploadOp(String jobId, String clusterId, List<String> relativePaths) {
        this.mJobId = jobId;
        this.mClusterId = clusterId;
        this.mRelativePaths = Objects.requireNonNull(relativePaths);
    }

    public String getJobId() { return mJobId; }

    public String getClusterId() { return mClusterId; }

    public List<String> getRelativePaths() { return mRelativePaths; }

    @Override
    public String toString() {
        return "DirtyFilesSkipUploadOp{" +
                "mJobId='" + mJobId + "'" +
                "mClusterId='" + mClusterId + "'" +
                "mRelativePaths='" + mRelativePaths + "'" +
                "}";
    }

    private void parse(String mountPoint, List<String> absolutePaths) {
        LOG.debug("Sending webhook request to web to skip upload for absolute paths {}", absolutePaths);
        // For a null or empty list it logs and returns before assigning anything, so both IDs and
        // mRelativePaths stay null.
        if (absolutePaths == null || absolutePaths.isEmpty()) {
            String errorMsg = "List of paths passed into DirtyFilesSkipUploadOp is null or empty. Nothing is parsed.";
            LOG.error(errorMsg);
            return;
        }

        List<String> relativePaths = new ArrayList<>();
        // Each successful path overwrites the ID of its kind, so with paths from two jobs mJobId
        // holds the later one while both relative paths are kept. A mix of job and cluster paths
        // can set both IDs.
        for (String absolutePath : absolutePaths) {
            // Null or blank entries are skipped without affecting the other paths.
            if (absolutePath == null || absolutePath.trim().isEmpty()) {
                LOG.error("Path passed into DirtyFilesSkipUploadOp is null. Skipping parsing of ID and relative " +
                        "path for this path. This path will not skip upload.");
                continue;
            }

            Optional<String> jobId = DirtyFilesSkipUploadHandler.validateAndParseJobId(mountPoint, absolutePath);
            if (jobId.isPresent()) {
                this.mJobId = jobId.get();
                Optional<String> jobRelativePath =
                        DirtyFilesSkipUploadHandler.parseJobRelativePath(absolutePath, this.mJobId);
                // mJobId has already been set at this point, so a job ID with no parseable
                // relative path still changes the ID but adds no path.
                if (jobRelativePath.isEmpty()) {
                    LOG.error("Job relative path cannot be parsed for path {} and parsed job ID {}. We are not " +
                            "parsing this path to skip upload.", absolutePath, jobId.get());
                    continue;
                }

                relativePaths.add(jobRelativePath.get());
                LOG.debug("Detected job {} relative path {} from absolute path {}", this.mJobId, jobRelativePath.get(),
                        absolutePath);
            } else {
                // Only reached when no job ID was found for this path.
                Optional<String> clusterId = DirtyFilesSkipUploadHandler.validateAndParseClusterId(absolutePath);
                if (clusterId.isPresent()) {
                    this.mClusterId = clusterId.get();
                    Optional<String> clusterRelativePath =
                            DirtyFilesSkipUploadHandler.parseClusterRelativePath(absolutePath, this.mClusterId);
                    if (clusterRelativePath.isEmpty()) {
                        LOG.error("Cluster relative path cannot be parsed for path {} and parsed cluster ID {}. " +
                                "We are not parsing this path to skip upload.", absolutePath, clusterId.get());
                        continue;
                    }

                    relativePaths.add(clusterRelativePath.get());
                    LOG.debug("Detected cluster {} relative path {} from absolute path {}",
                            this.mClusterId, clusterRelativePath.get(), absolutePath);
                } else {
                    String errorMsg = "Cannot parse path " + absolutePath + " passed into DirtyFilesSkipUploadOp. " +
                            "This path will not skip upload.";
                    LOG.error(errorMsg);
                }
            }
        }

        // Assigned even when every path was skipped, giving an empty list rather than null.
        this.mRelativePaths = relativePaths;
        LOG.debug("Webhook request to skip upload - absolute paths {} payload parsed {}", absolutePaths, this);
    }
}
