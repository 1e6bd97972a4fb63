/*
 * Holds a developer analysis's id, code, name, description, interactive flag and thumbnail path.
 * These are filled through chained with-methods that change this instance and return it. For
 * sending, toMultipartHttpEntity builds a multipart form from the fields, while JSON mapping
 * covers only the @JsonProperty fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class DeveloperAnalysis extends ApiModel {
    @JsonProperty("id")
    private String mId;
    @JsonProperty("code")
    private String mCode;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("description")
    private String mDescription;
    /**
     * Boxed so that null can mean "not set", in which case the multipart form leaves it out.
     */
    @JsonProperty("isInteractive")
    private Boolean mIsInteractive;
    @JsonProperty("pngThumbnail")
    private String mPngThumbnail;

    public DeveloperAnalysis withId(String id) {
        this.mId = id;
        return this;
    }

    public DeveloperAnalysis withCode(String code) {
        this.mCode = code;
        return this;
    }

    public DeveloperAnalysis withName(String name) {
        this.mName = name;
        return this;
    }

    public DeveloperAnalysis withDescription(String description) {
        this.mDescription = description;
        return this;
    }

    public DeveloperAnalysis withIsInteractive(Boolean isInteractive) {
        this.mIsInteractive = isInteractive;
        return this;
    }

    public DeveloperAnalysis withPngThumbnail(String pngThumbnail) {
        this.mPngThumbnail = pngThumbnail;
        return this;
    }

    public String getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        // Returns only the code; a null code makes the StringBuilder constructor throw
        // NullPointerException.
        StringBuilder builder = new StringBuilder(mCode);
        return builder.toString();
    }

    public HttpEntity toMultipartHttpEntity() {
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

        // Name and code are always added as text parts. Description and isInteractive are added
        // only when non-null, with the flag sent as "true" or "false".
        multipartEntity.addTextBody("name", mName);
        multipartEntity.addTextBody("code", mCode);
        if (mDescription != null) {
            multipartEntity.addTextBody("description", mDescription);
        }
        if (mIsInteractive != null) {
            multipartEntity.addTextBody("isInteractive", String.valueOf(mIsInteractive));
        }

        // A null or blank path sends no thumbnail. Otherwise the path is treated as a local file
        // and attached as "uploaded_thumbnail" with type image/png and the file's own name, so
        // "/tmp/icon.png" is sent as "icon.png".
        if (mPngThumbnail != null && !mPngThumbnail.isBlank()) {
            File file = new File(mPngThumbnail);
            multipartEntity.addBinaryBody(
                    "uploaded_thumbnail",
                    file,
                    ContentType.create("image/png"),
                    file.getName()
            );
        }

        return multipartEntity.build();
    }
}
