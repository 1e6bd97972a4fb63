/*
 * Adapts an Azure SDK CloudBlobContainer so that callers never handle the SDK's checked
 * exceptions. Each operation forwards its arguments unchanged to the one wrapped container and
 * rethrows StorageException, URISyntaxException or InvalidKeyException as an AzureException built
 * from the original. Block blob, page blob and directory lookups come back in the package's own
 * BlockBlob, PageBlob and BlobDirectory types, while append blobs, listings, properties and
 * permissions are returned as SDK objects. Metadata and properties live in the wrapped container,
 * so setMetadata must come before uploadMetadata, and downloadAttributes refreshes what
 * getMetadata and getProperties report.
 */
package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.AccessCondition;
import com.microsoft.azure.storage.IPRange;
import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.ResultContinuation;
import com.microsoft.azure.storage.ResultSegment;
import com.microsoft.azure.storage.SharedAccessProtocols;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerProperties;
import com.microsoft.azure.storage.blob.BlobListingDetails;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudAppendBlob;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ContainerListingDetails;
import com.microsoft.azure.storage.blob.ListBlobItem;
import com.microsoft.azure.storage.blob.SharedAccessBlobPolicy;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.EnumSet;
import java.util.HashMap;

public class Container
{
	/**
	 * Every call delegates to this container. It is set once and never null-checked, so a null
	 * constructor argument only shows up as a NullPointerException on the first method call.
	 */
	private final CloudBlobContainer mWrapped;

	public Container(CloudBlobContainer wrapped)
	{
		mWrapped = wrapped;
	}

	/**
	 * Fails with an AzureException when the service rejects the request, for example when a
	 * container of this name already exists; use createIfNotExists to tolerate that case.
	 */
	public void create()
	{
		try
		{
			mWrapped.create();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * The extra arguments pass through as given, and null options or context let the SDK fall back
	 * to the client's defaults.
	 */
	public void create(BlobRequestOptions options, OperationContext opContext)
	{
		try
		{
			mWrapped.create(options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns true only when this call created the container and false when it already existed;
	 * other service errors still surface as AzureException.
	 */
	public boolean createIfNotExists()
	{
		try
		{
			return mWrapped.createIfNotExists();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public boolean createIfNotExists(BlobRequestOptions options,
					 OperationContext opContext)
	{
		try
		{
			return mWrapped.createIfNotExists(options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Unlike deleteIfExists, a missing container is an error here and arrives as an
	 * AzureException.
	 */
	public void delete()
	{
		try
		{
			mWrapped.delete();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void delete(AccessCondition accessCondition,
			   BlobRequestOptions options,
			   OperationContext opContext)
	{
		try
		{
			mWrapped.delete(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns false rather than throwing when the container is already gone.
	 */
	public boolean deleteIfExists()
	{
		try
		{
			return mWrapped.deleteIfExists();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public boolean deleteIfExists(AccessCondition accessCondition,
				      BlobRequestOptions options,
				      OperationContext opContext)
	{
		try
		{
			return mWrapped.deleteIfExists(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Fetches the container's properties and metadata from the service into the wrapped object;
	 * getProperties and getMetadata reflect the service only after a refresh like this.
	 */
	public void downloadAttributes()
	{
		try
		{
			mWrapped.downloadAttributes();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void downloadAttributes(AccessCondition accessCondition,
				       BlobRequestOptions options,
				       OperationContext opContext)
	{
		try
		{
			mWrapped.downloadAttributes(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns the public access level and stored access policies currently set on the container.
	 */
	public BlobContainerPermissions downloadPermissions()
	{
		try
		{
			return mWrapped.downloadPermissions();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public BlobContainerPermissions downloadPermissions(
		AccessCondition accessCondition,
		BlobRequestOptions options,
		OperationContext opContext)
	{
		try
		{
			return mWrapped.downloadPermissions(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Makes a service request; a missing container yields false, while other failures are wrapped
	 * in AzureException.
	 */
	public boolean exists()
	{
		try
		{
			return mWrapped.exists();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public boolean exists(AccessCondition accessCondition,
			      BlobRequestOptions options,
			      OperationContext opContext)
	{
		try
		{
			return mWrapped.exists(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Two checked exceptions are caught separately and both become AzureException;
	 * InvalidKeyException arises when the client's credentials cannot sign the token.
	 */
	public String generateSharedAccessSignature(SharedAccessBlobPolicy policy,
						    String groupPolicyIdentifier)
	{
		try
		{
			return mWrapped.generateSharedAccessSignature(policy, groupPolicyIdentifier);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
		catch (InvalidKeyException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Works like the two-argument form, but also limits the signature to the given client address
	 * range and protocols.
	 */
	public String generateSharedAccessSignature(SharedAccessBlobPolicy policy,
						    String groupPolicyIdentifier,
						    IPRange ipRange,
						    SharedAccessProtocols protocols)
	{
		try
		{
			return mWrapped.generateSharedAccessSignature(policy, groupPolicyIdentifier, ipRange,
					protocols);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
		catch (InvalidKeyException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Builds the reference locally without contacting the service, so the blob need not exist yet;
	 * a name that forms an invalid URI fails with AzureException.
	 */
	public CloudAppendBlob getAppendBlobReference(String blobName)
	{
		try
		{
			return mWrapped.getAppendBlobReference(blobName);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * snapshotID selects a read-only snapshot of the blob rather than its current version.
	 */
	public CloudAppendBlob getAppendBlobReference(String blobName, String snapshotID)
	{
		try
		{
			return mWrapped.getAppendBlobReference(blobName, snapshotID);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Each call returns a new BlockBlob around a fresh SDK reference; nothing is cached, so two
	 * calls for the same name give distinct objects with separate local state.
	 */
	public BlockBlob getBlockBlobReference(String blobName)
	{
		try
		{
			return new BlockBlob(mWrapped.getBlockBlobReference(blobName));
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public BlockBlob getBlockBlobReference(String blobName, String snapshotID)
	{
		try
		{
			return new BlockBlob(mWrapped.getBlockBlobReference(blobName, snapshotID));
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * URISyntaxException is the only exception the SDK declares for this lookup, so it is the only
	 * one converted.
	 */
	public BlobDirectory getDirectoryReference(String directoryName)
	{
		try
		{
			return new BlobDirectory(mWrapped.getDirectoryReference(directoryName));
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Reads locally held metadata only, which is empty or stale until downloadAttributes has run.
	 */
	public HashMap<String, String> getMetadata()
	{
		return mWrapped.getMetadata();
	}

	public String getName()
	{
		return mWrapped.getName();
	}

	public StorageUri getStorageUri()
	{
		return mWrapped.getStorageUri();
	}

	/**
	 * Wraps the SDK page blob in the package's PageBlob type, which exposes it through getBlob.
	 */
	public PageBlob getPageBlobReference(String blobName)
	{
		try
		{
			return new PageBlob(mWrapped.getPageBlobReference(blobName));
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public PageBlob getPageBlobReference(String blobName, String snapshotID)
	{
		try
		{
			return new PageBlob(mWrapped.getPageBlobReference(blobName, snapshotID));
		}
		catch (URISyntaxException e)
		{
			throw new AzureException(e);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Like getMetadata, this returns local state filled by downloadAttributes and by responses to
	 * earlier requests.
	 */
	public BlobContainerProperties getProperties()
	{
		return mWrapped.getProperties();
	}

	public CloudBlobClient getServiceClient()
	{
		return mWrapped.getServiceClient();
	}

	public URI getUri()
	{
		return mWrapped.getUri();
	}

	/**
	 * Nothing is caught here, because the SDK returns a lazy iterable that requests pages as it is
	 * walked, so a failure surfaces during iteration and is not converted to AzureException.
	 */
	public Iterable<ListBlobItem> listBlobs()
	{
		return mWrapped.listBlobs();
	}

	public Iterable<ListBlobItem> listBlobs(String prefix)
	{
		return mWrapped.listBlobs(prefix);
	}

	/**
	 * With useFlatBlobListing false, names sharing a prefix up to the next delimiter come back as
	 * one directory item; with true, every blob is listed. For example, blobs a/x and a/y with no
	 * prefix give one directory a/ in hierarchical mode and two blobs in flat mode.
	 */
	public Iterable<ListBlobItem> listBlobs(String prefix, boolean useFlatBlobListing)
	{
		return mWrapped.listBlobs(prefix, useFlatBlobListing);
	}

	public Iterable<ListBlobItem> listBlobs(String prefix,
						boolean useFlatBlobListing,
						EnumSet<BlobListingDetails> listingDetails,
						BlobRequestOptions options,
						OperationContext opContext)
	{

		return mWrapped
			.listBlobs(prefix, useFlatBlobListing, listingDetails, options, opContext);
	}

	/**
	 * Fetches one page eagerly; pass the continuation token from the returned segment to the
	 * seven-argument overload for the next page, where a null token means no more pages.
	 */
	public ResultSegment<ListBlobItem> listBlobsSegmented()
	{
		try
		{
			return mWrapped.listBlobsSegmented();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public ResultSegment<ListBlobItem> listBlobsSegmented(String prefix)
	{
		try
		{
			return mWrapped.listBlobsSegmented(prefix);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * A null maxResults leaves the page size to the service limit, and a null continuationToken
	 * starts from the first page.
	 */
	public ResultSegment<ListBlobItem> listBlobsSegmented(
		String prefix,
		boolean useFlatBlobListing,
		EnumSet<BlobListingDetails> listingDetails,
		Integer maxResults,
		ResultContinuation continuationToken,
		BlobRequestOptions options,
		OperationContext opContext)
	{
		try
		{
			return mWrapped.listBlobsSegmented(prefix, useFlatBlobListing, listingDetails,
					maxResults, continuationToken, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Lists the containers of the whole storage account through the service client, not the blobs
	 * inside this container.
	 */
	public Iterable<CloudBlobContainer> listContainers()
	{
		return mWrapped.listContainers();
	}

	public Iterable<CloudBlobContainer> listContainers(String prefix)
	{
		return mWrapped.listContainers(prefix);
	}

	public Iterable<CloudBlobContainer> listContainers(String prefix,
							   ContainerListingDetails detailsIncluded,
							   BlobRequestOptions options,
							   OperationContext opContext)
	{
		return mWrapped.listContainers(prefix, detailsIncluded, options, opContext);
	}

	/**
	 * Returns one page of the account's containers, paged with continuation tokens the same way as
	 * listBlobsSegmented.
	 */
	public ResultSegment<CloudBlobContainer> listContainersSegmented()
	{
		try
		{
			return mWrapped.listContainersSegmented();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public ResultSegment<CloudBlobContainer> listContainersSegmented(String prefix)
	{
		try
		{
			return mWrapped.listContainersSegmented(prefix);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public ResultSegment<CloudBlobContainer> listContainersSegmented(String prefix,
									 ContainerListingDetails detailsIncluded,
									 Integer maxResults,
									 ResultContinuation continuationToken,
									 BlobRequestOptions options,
									 OperationContext opContext)
	{
		try
		{
			return mWrapped
				.listContainersSegmented(prefix, detailsIncluded, maxResults,
						continuationToken, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Replaces metadata only in memory; nothing reaches the service until uploadMetadata is
	 * called.
	 */
	public void setMetadata(HashMap<String, String> metadata)
	{
		mWrapped.setMetadata(metadata);
	}

	/**
	 * Sends the locally held metadata, replacing all metadata the container currently has on the
	 * service.
	 */
	public void uploadMetadata()
	{
		try
		{
			mWrapped.uploadMetadata();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void uploadMetadata(AccessCondition accessCondition,
				   BlobRequestOptions options,
				   OperationContext opContext)
	{
		try
		{
			mWrapped.uploadMetadata(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Overwrites the container's access level and stored policies; call downloadPermissions first
	 * and edit the result to change one policy without dropping others.
	 */
	public void uploadPermissions(BlobContainerPermissions permissions)
	{
		try
		{
			mWrapped.uploadPermissions(permissions);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void uploadPermissions(BlobContainerPermissions permissions,
				      AccessCondition accessCondition,
				      BlobRequestOptions options,
				      OperationContext opContext)
	{
		try
		{
			mWrapped.uploadPermissions(permissions, accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns the lease ID the service assigned; later renew, release and change calls need it,
	 * passed inside an AccessCondition.
	 */
	public String acquireLease()
	{
		try
		{
			return mWrapped.acquireLease();
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * leaseTimeInSeconds is 15 to 60 for a fixed lease or -1 for an infinite one, and a null
	 * proposedLeaseId lets the service choose the ID.
	 */
	public String acquireLease(Integer leaseTimeInSeconds,
				   String proposedLeaseId)
	{
		try
		{
			return mWrapped.acquireLease(leaseTimeInSeconds, proposedLeaseId);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public String acquireLease(Integer leaseTimeInSeconds,
				   String proposedLeaseId,
				   AccessCondition accessCondition,
				   BlobRequestOptions options,
				   OperationContext opContext)
	{
		try
		{
			return mWrapped
				.acquireLease(leaseTimeInSeconds, proposedLeaseId, accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * The AccessCondition must carry the lease ID from acquireLease; renewing restarts the lease's
	 * original duration.
	 */
	public void renewLease(AccessCondition accessCondition)
	{
		try
		{
			mWrapped.renewLease(accessCondition);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void renewLease(AccessCondition accessCondition,
			       BlobRequestOptions options,
			       OperationContext opContext)
	{
		try
		{
			mWrapped.renewLease(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Ends the lease at once so another caller can acquire it; the AccessCondition must carry the
	 * current lease ID.
	 */
	public void releaseLease(AccessCondition accessCondition)
	{
		try
		{
			mWrapped.releaseLease(accessCondition);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public void releaseLease(AccessCondition accessCondition,
				 BlobRequestOptions options,
				 OperationContext opContext)
	{
		try
		{
			mWrapped.releaseLease(accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns the seconds left before the lease breaks, so a breakPeriodInSeconds of 10 on a
	 * 60-second lease yields at most 10.
	 */
	public long breakLease(Integer breakPeriodInSeconds)
	{
		try
		{
			return mWrapped.breakLease(breakPeriodInSeconds);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public long breakLease(Integer breakPeriodInSeconds,
			       AccessCondition accessCondition,
			       BlobRequestOptions options,
			       OperationContext opContext)
	{
		try
		{
			return mWrapped.breakLease(breakPeriodInSeconds, accessCondition, options,
					opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	/**
	 * Returns the new lease ID, which replaces the old one for all later lease calls; the
	 * AccessCondition identifies the current lease.
	 */
	public String changeLease(String proposedLeaseId,
				  AccessCondition accessCondition)
	{
		try
		{
			return mWrapped.changeLease(proposedLeaseId, accessCondition);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}

	public String changeLease(String proposedLeaseId,
				  AccessCondition accessCondition,
				  BlobRequestOptions options,
				  OperationContext opContext)
	{
		try
		{
			return mWrapped.changeLease(proposedLeaseId, accessCondition, options, opContext);
		}
		catch (StorageException e)
		{
			throw new AzureException(e);
		}
	}
}
