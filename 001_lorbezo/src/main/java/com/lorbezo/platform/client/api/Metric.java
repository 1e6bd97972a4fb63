/*
 * Holds one named measurement: a timer or gauge with a timestamp string and a double value.
 * Jackson writes and reads only the four annotated fields, under the keys name, type, time and
 * value. The string constants supply ready-made metric names.
 */
package com.lorbezo.platform.client.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.ApiModel;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Metric extends ApiModel {

    /**
     * The first six names share the "hardware_launch_task." prefix. RUN_METRIC and
     * UPLOAD_OUTPUT_FILES do not.
     */
    public static final String LAUNCH_CLUSTER = "hardware_launch_task.launch_cluster";
    public static final String GET_CLUSTER_FROM_POOL = "hardware_launch_task.get_cluster_from_pool";
    public static final String JOBRUNNER_JAR = "hardware_launch_task.jobrunner_jar_upload";
    public static final String CLI_JAR = "hardware_launch_task.cli_jar_upload";
    public static final String SYNC_SERVICE_JAR = "hardware_launch_task.sync_service_upload";
    public static final String IAM_POLICY = "hardware_launch_task.iam_policy_propagation";
    public static final String RUN_METRIC = "jobrunner.run";

    public static final String UPLOAD_OUTPUT_FILES = "upload_output_files";

    @JsonProperty("name")
    private String mName;

    @JsonProperty("type")
    private Type mType;

    @JsonProperty("time")
    private String mTime;

    /**
     * This is a primitive double, so a metric deserialized without a "value" key keeps 0.0.
     */
    @JsonProperty("value")
    private double mValue;

    /**
     * Private constructor for deserialization
     */
    private Metric() {
    }

    /**
     * The timestamp is stored as given, with no parsing or format check.
     */
    public Metric(String name, Type type, String timestamp, double value) {
        mName = name;
        mType = type;
        mTime = timestamp;
        mValue = value;
    }

    /**
     * By default Jackson writes the constant's name, "TIMER" or "GAUGE", as the "type" value.
     */
    public enum Type {
        TIMER, GAUGE;
    }
}
