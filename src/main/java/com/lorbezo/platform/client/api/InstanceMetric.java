package com.lorbezo.platform.client.api;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A metric collected for a specific instance, identified by its private hostname.
 *
 */
public class InstanceMetric extends Metric {

    @JsonProperty("privateHostname")
    private String mPrivateHostname;

    public InstanceMetric(final String name, final Type type, final String time, final double value, final String instanceHost) {
        super(name, type, time, value);
        mPrivateHostname = instanceHost;
    }
}
