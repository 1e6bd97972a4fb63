package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The model class for a page of results from an API call.
 *
 * @param <T> the type of the element in this results page
 */
public class ApiPage<T> implements Entity {

    /**
     * "next" is left out of the JSON when there is no further page.
     */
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

    private ApiPage() {
    }

    public ApiPage(final List<T> page, final int totalCount) {
        this(page, totalCount, null);
    }

    public ApiPage(final List<T> page, final int totalCount, final String nextUrl) {
        // Copies the list so the page does not depend on the caller's list. fromFullList passes a
        // subList view, which would otherwise share storage.
        mResults = new ArrayList<>(page);
        mNextUrl = nextUrl;
        mCount = totalCount;
    }

    /**
     * Homemade page factory method for wrapping up locally-found entities.
     *
     * @param results         the entire list of results
     * @param pageStartNumber the page start number (1-indexed)
     * @param pageSize        the size of the desired page
     * @return a new {@link com.lorbezo.platform.client.api.model.ApiPage} wrapping up the returned part of the list
     */
    public static <T> ApiPage<T> fromFullList(final List<T> results, final int pageStartNumber, final int pageSize) {
        int totalCount = results.size();
        // Pages are 1-indexed. With 25 results and size 10, page 3 gives items 20 to 24 and page 4
        // gives an empty list. Page 0 or lower gives a negative start, and subList throws.
        int start = Math.min((pageStartNumber - 1) * pageSize, totalCount);
        int end = Math.min(start + pageSize, totalCount);
        final List<T> partiallyComputedPage = results.subList(start, end);
        // Local pages never carry a next URL. The count is the full list size, not the page size.
        return new ApiPage<>(partiallyComputedPage, totalCount);
    }

    /**
     * Get the URL for the next result page.
     * @return a URL string, or null if this is the last page.
     */
    public String getNextUrl() {
        return mNextUrl;
    }

    /**
     * @return the total number of results, across all pages.
     */
    public int getCount() {
        return mCount;
    }

    /**
     * @return the partial list of results on this page
     */
    public List<T> getResults() {
        return mResults;
    }
}
