/*
 * Walks a chain of API pages, holding one page and an iterator over its results at a time. The
 * constructor fetches the first page at once. After that, a page is fetched only when the current
 * results run out. Each page's next URL decides whether more pages remain; a null URL marks the
 * last page. currentPage exposes the page just fetched, which the results wrapper reads right
 * after construction to get the total count.
 */
package com.lorbezo.platform.client;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.client.api.model.ApiPage;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ApiPagingIterator<T extends Entity> implements Iterator<T> {
    private final HttpJobMetadataClient mClient;
    private final JavaType mPageParsingType;
    private final MetadataCredentials mCredentials;
    private Iterator<T> mCurrentResultsIterator;
    private String mNextUrl;
    private ApiPage<T> mCurrentPage;

    public ApiPagingIterator(HttpJobMetadataClient client,
                             String startingUrl,
                             JavaType pageType,
                             MetadataCredentials credentials) {
        this.mClient = client;
        this.mNextUrl = startingUrl;
        this.mCredentials = credentials;
        this.mPageParsingType = pageType;
        fetchNextPage();
    }

    public ApiPage<T> currentPage() {
        return mCurrentPage;
    }

    @Override
    public boolean hasNext() {
        // This loops because a page can come back with no results; empty pages are skipped until
        // one has items or the chain ends.
        while (!mCurrentResultsIterator.hasNext() && mNextUrl != null) {
            fetchNextPage();
        }
        return mCurrentResultsIterator.hasNext();
    }

    @Override
    public T next() {
        // When hasNext was not called first, running out of pages surfaces as the
        // NoSuchElementException that fetchNextPage throws once the next URL is null.
        while (!mCurrentResultsIterator.hasNext()) {
            fetchNextPage();
        }
        return mCurrentResultsIterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void fetchNextPage() {
        if (mNextUrl == null) {
            throw new NoSuchElementException();
        }
        String response = mClient.getFromUrl(mNextUrl, mCredentials);
        mCurrentPage = mClient.mapResponseToClass(response, mPageParsingType);
        // The next URL is taken from the page just parsed, so the page order is set entirely by
        // the server's links.
        mNextUrl = mCurrentPage.getNextUrl();

        mCurrentResultsIterator = mCurrentPage.getResults().iterator();
    }
}
