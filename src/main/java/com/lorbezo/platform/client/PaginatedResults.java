package com.lorbezo.platform.client;

/**
 * count() reports the total held by the service, not the size of one page.
 */
public interface PaginatedResults<T> extends Iterable<T> {

	/**
	 * Returns total count of results in service.
	 */
	public int count();

}
