/*
 * Request body carrying a notebook's hostname and token, serialized as "hostname" and "token". The
 * public constructor requires a non-blank hostname and does not check the token.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public class JupyterNotebookMetadaRequest extends ApiModel {

    @JsonProperty("hostname")
    private String mHostname;

    @JsonProperty("token")
    private String mToken;

    /**
     * Lets Jackson create an instance and fill both fields from JSON without the hostname check.
     */
    @SuppressWarnings("unused")
    private JupyterNotebookMetadaRequest() {
    }

    public String getHostname() {
        return mHostname;
    }

    public String getToken() {
        return mToken;
    }

    public JupyterNotebookMetadaRequest(String hostname, String token) {
        Preconditions.checkArgument(StringUtils.isNotBlank(hostname));
        mHostname = hostname;
        mToken = token;
    }

    /**
     * The token's value is never printed: it shows as *** when set and as null when absent.
     */
    @Override
    public String toString() {
        return "JupyterNotebookMetadaRequest{" +
                "mHostname='" + mHostname + '\'' +
                ", mToken='" + (mToken == null ? null : "***") + '}';
    }

    /**
     * Two requests are equal only when both the hostname and the token match. hashCode combines
     * the same two fields as 31 * hostname hash + token hash, which keeps it consistent with
     * equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JupyterNotebookMetadaRequest that = (JupyterNotebookMetadaRequest) o;

        if (!mHostname.equals(that.mHostname)) return false;
        return mToken.equals(that.mToken);
    }

    @Override
    public int hashCode() {
        int result = mHostname.hashCode();
        result = 31 * result + mToken.hashCode();
        return result;
    }

}
