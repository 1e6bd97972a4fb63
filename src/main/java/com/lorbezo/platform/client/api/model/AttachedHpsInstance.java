/*
 * Read-only deserialized record naming a cluster and its two hostnames, plus an action that
 * callers can query only through shouldPruneNfsExportsTable; instances come only from JSON
 * binding, since the sole constructor is private.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attached HPS instance with its hostnames and the action it should perform.
 */
public final class AttachedHpsInstance extends ApiModel {

    public enum Action {
        PRUNE_NFS_EXPORTS, NOOP
    }

    @JsonProperty("clusterId")
    private String mClusterId;

    @JsonProperty("action")
    private Action mAction = Action.NOOP;

    @JsonProperty("publicHostname")
    private String mPublicHostname;

    @JsonProperty("privateHostname")
    private String mPrivateHostname;

    /**
     * Private and with no setters, so the fields are filled only by reflective binding of the
     * annotated fields.
     */
    private AttachedHpsInstance() {

    }

    public String getClusterId() {
        return mClusterId;
    }

    public boolean shouldPruneNfsExportsTable() {
        return mAction == Action.PRUNE_NFS_EXPORTS;
    }

    public String getPublicHostname() {
        return mPublicHostname;
    }

    public String getPrivateHostname() {
        return mPrivateHostname;
    }

    @Override
    public String toString() {
        return "AttachedHpsInstance{" +
                "mClusterId='" + mClusterId + '\'' +
                ", mAction=" + mAction +
                ", mPublicHostname='" + mPublicHostname + '\'' +
                ", mPrivateHostname='" + mPrivateHostname + '\'' +
                '}';
    }

}
