/*
 * Read-only view of SSH connection entries received as JSON, each with a user, host, working
 * directory and port. Auto-detection is off, so only fields marked @JsonProperty are bound.
 * Instances come only from deserialization, since both classes have private constructors and no
 * setters.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Collections;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ConnectionDetails extends ApiModel {
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE)
    public static final class SshConnection {
        @JsonProperty("user")
        private String mUser;
        /**
         * The JSON "host" value is stored in this field.
         */
        @JsonProperty("host")
        private String mEnduserPreferredHost;
        @JsonProperty("workingDirectory")
        private String mWorkingDirectory;
        /**
         * A primitive, so an entry without "port" reads as 0.
         */
        @JsonProperty("port")
        private int mPort;

        private SshConnection() { }

        public String getUser() { return mUser; }

        public String getEnduserPreferredHost() { return mEnduserPreferredHost; }

        public String getWorkingDirectory() { return mWorkingDirectory; }

        public int getPort() {
            return mPort;
        }
    }

    @JsonProperty("connectionDetails")
    private Collection<SshConnection> mConnectionDetails;

    private ConnectionDetails() { }

    /**
     * Returns an unmodifiable view over the deserialized collection; if "connectionDetails" was
     * absent the field is null and Collections.unmodifiableCollection throws NullPointerException.
     */
    public Collection<SshConnection> getConnections() {
        return Collections.unmodifiableCollection(mConnectionDetails);
    }
}
