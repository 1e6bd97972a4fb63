/*
 * Carries whether a cluster may grow automatically and by what percent, bound to the autoextend
 * and autoextendPercent JSON fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public class ClusterAutoextend implements Entity {
    @JsonProperty("autoextend")
    private boolean mAutoextend;

    @JsonProperty("autoextendPercent")
    private int mPercent;

    /**
     * Leaves autoextend off and the percent at zero until binding or the other constructor sets
     * them.
     */
    public ClusterAutoextend() {

    }

    public ClusterAutoextend(boolean autoextend, int percent) {
        mAutoextend = autoextend;
        mPercent = percent;
    }

    public boolean canAutoextend() {
        return mAutoextend;
    }

    public int getPercent() {
        return mPercent;
    }
}
