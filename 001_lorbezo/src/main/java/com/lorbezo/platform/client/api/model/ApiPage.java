/*
 * Holds one page of a paged listing: its results of type T, a total count and the URL of the next
 * page. The constructors copy the given list into a new ArrayList, so later changes to the
 * caller's list leave the page unchanged. getResults hands out that internal list itself.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.List;

public class ApiPage<T> implements Entity {

    @SuppressWarnings("unused")
    @JsonProperty("next")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mNextUrl;

    @SuppressWarnings("unused")
    @JsonProperty("count")
    private int mCount;

    @SuppressWarnings("unused")
    @JsonProperty("results")
    private List<T> mResults;

    /**
     * Private constructor for deserialization
     */
    @SuppressWarnings("unused")
    private ApiPage() {
    }

    @SuppressWarnings("WeakerAccess")
    public ApiPage(List<T> page, int totalCount) {
        // A null next URL marks a page with nothing after it.
        this(page, totalCount, null);
    }

    public ApiPage(List<T> page, int totalCount, String nextUrl) {
        mResults = new ArrayList<>(page);
        mCount = totalCount;
        mNextUrl = nextUrl;
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public int getCount() {
        return mCount;
    }

    public List<T> getResults() {
        return mResults;
    }
}
