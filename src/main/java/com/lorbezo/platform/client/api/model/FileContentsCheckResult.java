/*
 * Collects the paths whose content matched, stamped with the creation time, for JSON output
 * through its annotated fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class FileContentsCheckResult extends ApiModel {
    @JsonProperty("result")
    private List<String> mResult;

    @JsonProperty("timestamp")
    private long mTimestamp;

    /**
     * Starts with an empty mutable list and the current epoch milliseconds, so a deserialized
     * result keeps this stamp only when the JSON has no timestamp.
     */
    public FileContentsCheckResult() {
        super();
        mResult = Lists.newArrayList();
        mTimestamp = System.currentTimeMillis();
    }

    public void addPathWithMatchingContent(final String path) {
        mResult.add(path);
    }

    /**
     * Appends in the collection's iteration order and keeps duplicates.
     */
    public void addAllPathsWithMatchingContent(final Collection<String> paths) {
        mResult.addAll(paths);
    }

    @VisibleForTesting
    long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns the live list, so changes made by callers alter this result.
     */
    public List<String> getResult() {
        return mResult;
    }
}
