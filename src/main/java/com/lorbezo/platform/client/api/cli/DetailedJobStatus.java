/*
 * Carries a job's last status, its connection details and per-instance load readings as a CLI
 * result, which CliResult.parseResult can read from a line of CLI output. Fields are set only
 * through the public constructor or by Jackson and have no getters.
 */
package com.lorbezo.platform.client.api.cli;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorbezo.platform.client.api.model.ConnectionDetails;
import com.lorbezo.platform.client.api.model.JobStatus;

import java.util.List;

/**
 * Represents extended information about the status of a job
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class DetailedJobStatus extends CliResult {

    /**
     * The most recent status the job was in
     */
    @JsonProperty("lastStatus")
    private JobStatus mLastStatus;

    @JsonProperty("connectionDetails")
    private ConnectionDetails mConnectionDetails;

    /**
     * Kept as raw Jackson ObjectNode trees, so any JSON object shape passes through without a
     * fixed model.
     */
    @JsonProperty("loadMeasurements")
    private List<ObjectNode> mInstanceLoads;

    private DetailedJobStatus() {
    }

    public DetailedJobStatus(final JobStatus status, final ConnectionDetails details,
                             final List<ObjectNode> instanceLoads) {
        mLastStatus = status;
        mConnectionDetails = details;
        mInstanceLoads = instanceLoads;
    }
}
