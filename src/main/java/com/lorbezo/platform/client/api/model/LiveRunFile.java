/*
 * A file of a running job, giving its path and the URL of its resource. Auto-detection is off, so
 * only fields marked @JsonProperty are mapped.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.RescaleApiException;

import java.net.MalformedURLException;
import java.net.URL;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE
        , getterVisibility = JsonAutoDetect.Visibility.NONE
        , setterVisibility = JsonAutoDetect.Visibility.NONE
        , isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class LiveRunFile extends ApiModel {

    @JsonProperty("path")
    private String mPath;

    @JsonProperty("resource")
    private String mResourceUrl;

    public String getFilePath() {
        return mPath;
    }

    /**
     * Parses the stored string on every call. A malformed value surfaces as an unchecked API
     * exception that wraps the MalformedURLException.
     */
    public URL getResourceUrl() {
        try {
            return new URL(mResourceUrl);
        } catch (MalformedURLException e) {
            throw new RescaleApiException(e);
        }
    }

    /**
     * Example: a resource URL whose path is /files/1 and which also has a host and a query string
     * gives "/files/1", without the host or the query.
     */
    public String getResourcePath() {
        return getResourceUrl().getPath();
    }

}
