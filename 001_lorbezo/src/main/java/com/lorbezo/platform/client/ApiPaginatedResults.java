/*
 * Holds a starting URL, credentials and a Jackson page type so that a paging iterator can be
 * rebuilt on demand. Each call to count or iterator builds a fresh iterator from the first page,
 * and each such call sends a new request for that page.
 */
package com.lorbezo.platform.client;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Iterator;

/**
 * Lazily iterated paginated results. The next page is only fetched when the current page is exhausted.
 */
class ApiPaginatedResults<T extends Entity> implements PaginatedResults<T> {
    private final HttpJobMetadataClient mClient;
    private final MetadataCredentials mCredentials;
    private final JavaType mType;
    private final String mStartingUrl;

    public ApiPaginatedResults(HttpJobMetadataClient client,
                               MetadataCredentials credentials,
                               JavaType type,
                               String startingUrl) {
        this.mClient = client;
        this.mCredentials = credentials;
        this.mType = type;
        this.mStartingUrl = startingUrl;
    }

    @Override
    public int count() {
        // The total comes from the first page's reported count rather than from walking the
        // results, so it costs one request and no further paging.
        return createIterator().currentPage().getCount();
    }

    @Override
    public Iterator<T> iterator() {
        return createIterator();
    }

    private ApiPagingIterator<T> createIterator() {
        return new ApiPagingIterator<>(mClient, mStartingUrl, mType, mCredentials);
    }
}
