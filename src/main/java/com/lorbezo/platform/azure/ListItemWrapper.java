package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URI;
import java.net.URISyntaxException;

/** Wraps another instance of ListBlobItem, but also lets the receiver know if the object is actually a directory. */
public class ListItemWrapper implements ListBlobItem
{
	/**
	 * Every ListBlobItem call is delegated to this item unchanged.
	 */
	private final ListBlobItem mItem;
	private final boolean mIsDirectory;

	public ListItemWrapper(ListBlobItem item, boolean isDirectory)
	{
		mItem = item;
		// The directory flag is whatever the creator passed. It is never derived from, or checked
		// against, the wrapped item.
		mIsDirectory = isDirectory;
	}

	@Override
	public CloudBlobContainer getContainer() throws URISyntaxException, StorageException
	{
		return mItem.getContainer();
	}

	@Override
	public CloudBlobDirectory getParent() throws URISyntaxException, StorageException
	{
		return mItem.getParent();
	}

	@Override
	public URI getUri()
	{
		return mItem.getUri();
	}

	@Override
	public StorageUri getStorageUri()
	{
		return mItem.getStorageUri();
	}

	/** Returns true if this item represents a directory. */
	public boolean isDirectory()
	{
		return mIsDirectory;
	}
}
