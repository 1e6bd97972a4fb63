/*
 * Jackson model for tunnel credentials made of a public key, a name and a user. Auto-detection is
 * turned off, so only the three @JsonProperty fields are read or written.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public final class TunnelCredentials extends ApiModel {
    @JsonProperty("publicKey")
    private String mPublicKey;

    @JsonProperty("user")
    private String mUser;

    @JsonProperty("name")
    private String mName;

    /**
     * Private no-argument constructor for Jackson, which fills the fields from JSON.
     */
    private TunnelCredentials() {
    }

    /**
     * mUser stays null here, so only an instance read from JSON carries a user.
     */
    public TunnelCredentials(String publicKey, String name) {
        mPublicKey = publicKey;
        mName = name;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getUser() {
        return mUser;
    }

}
