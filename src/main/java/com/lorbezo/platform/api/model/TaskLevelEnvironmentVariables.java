/*
 * Builds the two environment variables that give a task its job id and run id; the task id is
 * stored under the run-id name. Arrays.asList gives a fixed-size list, so add or remove throws
 * UnsupportedOperationException.
 */
package com.lorbezo.platform.api.model;

import java.util.Arrays;
import java.util.List;

public final class TaskLevelEnvironmentVariables {

    private TaskLevelEnvironmentVariables() {
    }

    public static List<EnvironmentVariable> create(String jobId, String taskId) {
        return Arrays.asList(
                new EnvironmentVariable("RESCALE_JOB_ID", jobId),
                new EnvironmentVariable("RESCALE_RUN_ID", taskId)
        );
    }
}
