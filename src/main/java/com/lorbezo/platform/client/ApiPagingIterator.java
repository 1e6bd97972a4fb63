package com.lorbezo.platform.client;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.client.api.model.ApiPage;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that *fetches pages lazily*.  HTTP is done to fetch the next page
 * when the iterator needs new results to give out, e.g. on construction and in
 * the middle of iteration.
 * <p>
 * Furthermore, HTTP fetches are *only done* when iteration needs to actually
 * continue, so not at the last page.
 */
class ApiPagingIterator<T extends Entity> implements Iterator<T> {
	private Iterator<T> mCurrentResultsIterator;
	private String mNextUrl;
	private ApiPage<T> mCurrentPage;
	private final HttpJobMetadataClient mClient;
	private final JavaType mPageParsingType;
	private final MetadataCredentials mCredentials;
	
	ApiPagingIterator(HttpJobMetadataClient client,
			final String startingUrl,
			JavaType pageType,
			MetadataCredentials credentials) {
		mClient = client;
		mNextUrl = startingUrl;
		mCredentials = credentials;
		mPageParsingType = pageType;
		// The first page is fetched eagerly, so construction already makes an HTTP call. A null
		// startingUrl throws NoSuchElementException here.
		fetchNextPage();
	}

	/**
	 * This is the most recently fetched page. After hasNext has loaded the following page, it can
	 * be ahead of the items already returned.
	 */
	public ApiPage<T> currentPage() {
		return mCurrentPage;
	}
	
	@Override
	public boolean hasNext() {
		// Loops rather than fetching once, so empty pages are skipped. It stops when the API gives
		// no next URL.
		while (!mCurrentResultsIterator.hasNext() && mNextUrl != null) {
			fetchNextPage();
		}
		return mCurrentResultsIterator.hasNext();
	}

	@Override
	public T next() {
		// Skips empty pages the same way hasNext does.
		while (!mCurrentResultsIterator.hasNext()) {
			fetchNextPage(); // Throws NoSuchElementException when no pages remain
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
		mNextUrl = mCurrentPage.getNextUrl();
		mCurrentResultsIterator = mCurrentPage.getResults().iterator();
	}
}
