/*
 * Models one time-series measurement that Jackson writes and reads as a JSON object with the keys
 * name, type, time and value, since auto-detection is switched off and only the fields marked with
 * @JsonProperty take part. The string constants supply metric names, and Type separates timers
 * from gauges.
 */
package com.lorbezo.platform.client.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.ApiModel;

/**
 * Represents collected metrics for time-series based graphs.
 *
 */
@JsonAutoDetect(
        fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility=JsonAutoDetect.Visibility.NONE,
        setterVisibility=JsonAutoDetect.Visibility.NONE,
        isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class Metric extends ApiModel {

    /**
     * Metric names usable as the name argument; the first six share the hardware_launch_task
     * prefix.
     */
    public static final String LAUNCH_CLUSTER = "hardware_launch_task.launch_cluster";
    public static final String GET_CLUSTER_FROM_POOL = "hardware_launch_task.get_cluster_from_pool";
    public static final String JOBRUNNER_JAR = "hardware_launch_task.jobrunner_jar_upload";
    public static final String SYNC_SERVICE_JAR = "hardware_launch_task.sync_service_upload";
    public static final String IAM_POLICY = "hardware_launch_task.iam_policy_propagation";
    public static final String SERVICE_TLS_SETUP = "hardware_launch_task.service_tls_setup";
    public static final String RUN_METRIC = "jobrunner.run";
    public static final String UPLOAD_OUTPUT_FILES = "upload_output_files";

    /**
     * Type of the metric: a gauge or a timer.
     */
    public enum Type {
        TIMER, GAUGE
    }

    @JsonProperty("name")
    private String mName;
    @JsonProperty("type")
    private Type mType;

    /**
     * Designates the time at which the metric was collected.
     */
    @JsonProperty("time")
    private String mTime;

    /**
     * The value of the metric
     */
    @JsonProperty("value")
    private double mValue;

    /**
     * Left for Jackson, which can call a private no-argument constructor and then fill the
     * annotated fields.
     */
    private Metric() {
    }

    /**
     * Stores the arguments as given; time is kept as an unparsed string.
     */
    public Metric(final String name, final Type type, final String time, final double value) {
        mName = name;
        mType = type;
        mTime = time;
        mValue = value;
    }

    /**
     * Quotes every field, the numeric value too, so a value of 1.5 prints as mValue='1.5'.
     */
    @Override
    public String toString() {
        return "Metric{" +
                "mName='" + mName + '\'' +
                ", mType='" + mType + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }

}
