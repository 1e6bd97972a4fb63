/*
 * Describes a check read from JSON: an id, a file path, a pattern, and an optional period and
 * delay. It is bound only through annotated fields, because auto-detection is off and there are no
 * setters.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class FileContentsCheck extends ApiModel {
    @JsonProperty("id")
    private String mId;

    @JsonProperty("path")
    private String mPath;

    @JsonProperty("pattern")
    private String mPattern;

    @JsonProperty("period")
    private Integer mPeriodMin;

    @JsonProperty("delay")
    private Integer mDelayMin;

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public String getPattern() {
        return mPattern;
    }

    /**
     * A period or delay missing from the JSON leaves the Integer null, which comes back as an
     * empty Optional rather than zero.
     */
    public Optional<Integer> getPeriodMin() {
        return Optional.ofNullable(mPeriodMin);
    }

    public Optional<Integer> getDelayMin() {
        return Optional.ofNullable(mDelayMin);
    }
}
