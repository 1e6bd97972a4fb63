/*
 * Holds one SDK page blob and hands it to the Blob base class through getBlob.
 */
package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.blob.CloudPageBlob;

public class PageBlob extends Blob
{
	private final CloudPageBlob mBlob;

	public PageBlob(CloudPageBlob blob)
	{
		mBlob = blob;
	}

	@Override
	protected CloudPageBlob getBlob()
	{
		return mBlob;
	}
}
