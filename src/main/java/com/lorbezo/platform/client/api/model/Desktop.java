/*
 * Model for a desktop request and response. The public constructor fills the remote visualization
 * code, name, CIDR rule and low-priority flag for sending, while the id is only filled from JSON.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Desktop extends ApiModel {
    /**
     * Nests the code so it serializes as "remoteVizConfig": {"code": ...}.
     */
    private static final class RemoteVizConfig {
        @JsonProperty("code")
        private String mCode;

        private RemoteVizConfig() {
        }

        RemoteVizConfig(String code) {
            mCode = code;
        }
    }

    @JsonProperty("remoteVizConfig")
    private RemoteVizConfig mRemoteVizConfig;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("cidrRule")
    private String mCidrRule;

    @JsonProperty("id")
    private String mId;
    @JsonProperty("isLowPriority")
    private boolean mIsLowPriority;

    private Desktop() {
    }

    /**
     * Leaves mId unset, so getId returns null on an instance built here.
     */
    public Desktop(String remoteVizCode, String name, String cidr, boolean lowPriority) {
        mRemoteVizConfig = new RemoteVizConfig(remoteVizCode);
        mName = name;
        mCidrRule = cidr;
        mIsLowPriority = lowPriority;
    }

    public String getId() {
        return mId;
    }
}
