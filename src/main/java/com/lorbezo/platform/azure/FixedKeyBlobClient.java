package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.StorageCredentialsAccountAndKey;
import com.microsoft.azure.storage.blob.CloudBlobClient;

import java.net.URI;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of BlobClient which uses Azure Storage Account with Pre-Shared Key access
 */
public class FixedKeyBlobClient extends BlobClient
{
	private final String mAccessKey;
	private final String mAccountName;

	/**
	 * @param storageUri The base blob storage URI corresponding to the storage account name and blob storage service
	 *                   (example: https://storage.example/)
	 * @param accountName The name of the Azure storage account.
	 * @param accessKey The Pre-Shared access key for the storage account.
	 */
	@SuppressWarnings("WeakerAccess")
	public FixedKeyBlobClient(String storageUri,
				  String accountName,
				  String accessKey)
	{
		super(new CloudBlobClient(URI.create(StringUtils.stripEnd(storageUri, "/")),
				new StorageCredentialsAccountAndKey(accountName, accessKey)));
		mAccessKey = accessKey;
		mAccountName = accountName;
	}

	/**
	 * @return The Pre-Shared Key used to authenticate with Azure storage
	 */
	@SuppressWarnings("WeakerAccess")
	public String getEncodedAccessKey()
	{
		// Returns the key exactly as passed to the constructor, with no transformation here.
		return mAccessKey;
	}

	/**
	 * @return The name of the Azure Storage account
	 */
	@SuppressWarnings("WeakerAccess")
	public String getStorageAccountName()
	{
		return mAccountName;
	}
}
