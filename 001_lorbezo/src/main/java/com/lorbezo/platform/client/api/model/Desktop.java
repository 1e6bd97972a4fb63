/*
 * Request and response body for a desktop: the public constructor sets name, CIDR rule,
 * low-priority flag and a nested config holding the remote visualization code, while the id
 * arrives through deserialization. The JsonAutoDetect settings turn off automatic detection, so
 * only JsonProperty-annotated fields are written or read.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Desktop API model
 */
@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
        getterVisibility= JsonAutoDetect.Visibility.NONE,
        setterVisibility= JsonAutoDetect.Visibility.NONE,
        isGetterVisibility= JsonAutoDetect.Visibility.NONE)
public class Desktop  extends ApiModel {

    /**
     * Serialized as a nested object {"code": ...} under the "remoteVizConfig" key.
     */
    private static final class RemoteVizConfig {

        @JsonProperty("code")
        private String mCode;

        private RemoteVizConfig(){}   // for Jackson

        public RemoteVizConfig( final String code ){
            this.mCode = code;
        }
    }

    @JsonProperty("remoteVizConfig")
    private RemoteVizConfig mRemoteVizConfig;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("cidrRule")
    private String mCidrRule;

    @JsonProperty( "id" )
    private String mId;
    
    @JsonProperty( "isLowPriority" )
    private boolean mIsLowPriority;

    private Desktop(){}   // for Jackson

    public Desktop( final String remoteVizCode, final String name, final String cidrRule, final boolean isLowPriority ){
        // Wraps the plain code in the nested config object that the JSON shape expects.
        this.mRemoteVizConfig = new RemoteVizConfig( remoteVizCode );
        this.mName = name;
        this.mCidrRule = cidrRule;
        this.mIsLowPriority = isLowPriority;
    }

    public String getId() {
        return mId;
    }
}
