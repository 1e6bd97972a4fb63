/*
 * Holds temporary AWS keys read from JSON and turns them into SDK credentials.
 */
package com.lorbezo.platform.transfer.creds.aws;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.transfer.creds.model.TemporaryCredentialData;

public class TemporaryAwsCredentialData extends TemporaryCredentialData {

    @JsonProperty("accessKeyId")
    private String mAccessKeyId;

    @JsonProperty("secretAccessKey")
    private String mSecretAccessKey;

    @JsonProperty("sessionToken")
    private String mSessionToken;

    public AWSCredentials toAwsCredentials() {
        // Without a session token the key pair is used alone; with one, session credentials carry
        // all three values so that requests include the token.
        if (mSessionToken == null) {
            return new BasicAWSCredentials(mAccessKeyId, mSecretAccessKey);
        }
        return new BasicSessionCredentials(mAccessKeyId, mSecretAccessKey, mSessionToken);
    }
}
