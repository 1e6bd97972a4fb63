/*
 * Holds what is needed to page through a listing and hands each caller a fresh ApiPagingIterator
 * that starts at the starting URL. As a result, every iteration and every count call begins again
 * with its own HTTP fetch of the first page.
 */
package com.lorbezo.platform.client;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.client.auth.MetadataCredentials;

import java.util.Iterator;

/**
 * A PaginatedResults that fetches Pages through an HttpJobMetadataClient.  Similar to
 * a datastore cursor.
 */
class ApiPaginatedResults<T extends Entity> implements PaginatedResults<T> {
	private final HttpJobMetadataClient mClient;
	private final MetadataCredentials mCredentials;
	private final JavaType mType;
	private final String mStartingUrl;
	
	ApiPaginatedResults(HttpJobMetadataClient client,
			MetadataCredentials credentials,
			JavaType type,
			final String startingUrl) {
		mClient = client;
		mCredentials = credentials;
		mType = type;
		mStartingUrl = startingUrl;
	}

	@Override
	public int count() {
		// The total comes from the count reported on the first page, not from walking every page.
		return createIterator().currentPage().getCount();
	}

	@Override
	public Iterator<T> iterator() {
		return createIterator();
	}
	
	private ApiPagingIterator<T> createIterator() {
		return new ApiPagingIterator<T>(mClient, mStartingUrl, mType, mCredentials);
	}
}
