/*
 * Wraps one already-built AmazonS3 client and forwards each public instance method to it. Each
 * call reaches the client with the same arguments, and the client's result or exception comes back
 * as is. An instance comes either from the constructor with an existing client or from builder().
 * The Builder starts from AmazonS3ClientBuilder.standard() and turns the built client into a
 * wrapper through constructFromBuilderResult. The only state is the final delegate reference, so
 * settings applied through setEndpoint, setRegion or setS3ClientOptions change that shared client
 * for every later call. shutdown ends its use for every holder.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.HttpMethod;
import com.amazonaws.SdkClientException;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.S3ResponseMetadata;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.BucketAccelerateConfiguration;
import com.amazonaws.services.s3.model.BucketCrossOriginConfiguration;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.amazonaws.services.s3.model.BucketLoggingConfiguration;
import com.amazonaws.services.s3.model.BucketNotificationConfiguration;
import com.amazonaws.services.s3.model.BucketPolicy;
import com.amazonaws.services.s3.model.BucketReplicationConfiguration;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.BucketWebsiteConfiguration;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.CopyObjectResult;
import com.amazonaws.services.s3.model.CopyPartRequest;
import com.amazonaws.services.s3.model.CopyPartResult;
import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.DeleteBucketAnalyticsConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketAnalyticsConfigurationResult;
import com.amazonaws.services.s3.model.DeleteBucketCrossOriginConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketEncryptionRequest;
import com.amazonaws.services.s3.model.DeleteBucketEncryptionResult;
import com.amazonaws.services.s3.model.DeleteBucketInventoryConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketInventoryConfigurationResult;
import com.amazonaws.services.s3.model.DeleteBucketLifecycleConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketMetricsConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketMetricsConfigurationResult;
import com.amazonaws.services.s3.model.DeleteBucketPolicyRequest;
import com.amazonaws.services.s3.model.DeleteBucketReplicationConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketRequest;
import com.amazonaws.services.s3.model.DeleteBucketTaggingConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteBucketWebsiteConfigurationRequest;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectTaggingRequest;
import com.amazonaws.services.s3.model.DeleteObjectTaggingResult;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.DeleteObjectsResult;
import com.amazonaws.services.s3.model.DeleteVersionRequest;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.GetBucketAccelerateConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketAclRequest;
import com.amazonaws.services.s3.model.GetBucketAnalyticsConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketAnalyticsConfigurationResult;
import com.amazonaws.services.s3.model.GetBucketCrossOriginConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketEncryptionRequest;
import com.amazonaws.services.s3.model.GetBucketEncryptionResult;
import com.amazonaws.services.s3.model.GetBucketInventoryConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketInventoryConfigurationResult;
import com.amazonaws.services.s3.model.GetBucketLifecycleConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketLocationRequest;
import com.amazonaws.services.s3.model.GetBucketLoggingConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketMetricsConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketMetricsConfigurationResult;
import com.amazonaws.services.s3.model.GetBucketNotificationConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketPolicyRequest;
import com.amazonaws.services.s3.model.GetBucketReplicationConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketTaggingConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketVersioningConfigurationRequest;
import com.amazonaws.services.s3.model.GetBucketWebsiteConfigurationRequest;
import com.amazonaws.services.s3.model.GetObjectAclRequest;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.GetObjectTaggingRequest;
import com.amazonaws.services.s3.model.GetObjectTaggingResult;
import com.amazonaws.services.s3.model.HeadBucketRequest;
import com.amazonaws.services.s3.model.HeadBucketResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListBucketAnalyticsConfigurationsRequest;
import com.amazonaws.services.s3.model.ListBucketAnalyticsConfigurationsResult;
import com.amazonaws.services.s3.model.ListBucketInventoryConfigurationsRequest;
import com.amazonaws.services.s3.model.ListBucketInventoryConfigurationsResult;
import com.amazonaws.services.s3.model.ListBucketMetricsConfigurationsRequest;
import com.amazonaws.services.s3.model.ListBucketMetricsConfigurationsResult;
import com.amazonaws.services.s3.model.ListMultipartUploadsRequest;
import com.amazonaws.services.s3.model.ListNextBatchOfObjectsRequest;
import com.amazonaws.services.s3.model.ListNextBatchOfVersionsRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ListPartsRequest;
import com.amazonaws.services.s3.model.ListVersionsRequest;
import com.amazonaws.services.s3.model.MultipartUploadListing;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartListing;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.RestoreObjectRequest;
import com.amazonaws.services.s3.model.RestoreObjectResult;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SetBucketAccelerateConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketAclRequest;
import com.amazonaws.services.s3.model.SetBucketAnalyticsConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketAnalyticsConfigurationResult;
import com.amazonaws.services.s3.model.SetBucketCrossOriginConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketEncryptionRequest;
import com.amazonaws.services.s3.model.SetBucketEncryptionResult;
import com.amazonaws.services.s3.model.SetBucketInventoryConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketInventoryConfigurationResult;
import com.amazonaws.services.s3.model.SetBucketLifecycleConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketLoggingConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketMetricsConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketMetricsConfigurationResult;
import com.amazonaws.services.s3.model.SetBucketNotificationConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketPolicyRequest;
import com.amazonaws.services.s3.model.SetBucketReplicationConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketTaggingConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;
import com.amazonaws.services.s3.model.SetBucketWebsiteConfigurationRequest;
import com.amazonaws.services.s3.model.SetObjectAclRequest;
import com.amazonaws.services.s3.model.SetObjectTaggingRequest;
import com.amazonaws.services.s3.model.SetObjectTaggingResult;
import com.amazonaws.services.s3.model.StorageClass;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.amazonaws.services.s3.model.VersionListing;
import com.amazonaws.services.s3.model.analytics.AnalyticsConfiguration;
import com.amazonaws.services.s3.model.inventory.InventoryConfiguration;
import com.amazonaws.services.s3.model.metrics.MetricsConfiguration;
import com.amazonaws.services.s3.waiters.AmazonS3Waiters;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

/**
 * This class decorates the {@link AmazonS3} interface with one that is FIPS compatible.
 */
public class FipsCompatibleAmazonS3
{
	/**
	 * The single wrapped client, read by every forwarding method and never replaced. It is final
	 * and checked for null once in the constructor, so the methods below can call it without
	 * further checks. It is held by reference, not copied, so any other code holding the same
	 * client sees the same configuration changes and the same shutdown.
	 */
	private final AmazonS3 mDelegate;
	/**
	 * A public static final String initialised from a literal is a compile-time constant, so Java
	 * inlines its value into the code of callers that read it. Changing the value therefore means
	 * recompiling those callers as well as this class.
	 */
	public static final String ENDPOINT_PREFIX = "s3";

	/**
	 * Binds the generic builder wrapper to S3. The constructor hands the wrapper a standard
	 * AmazonS3ClientBuilder together with the target class, and the override below turns whatever
	 * that builder produced into a FipsCompatibleAmazonS3. The class is private and static, so
	 * code outside this file gets an instance only through builder().
	 */
	private static final class Builder
		extends AWSClientBuilderWrapper<FipsCompatibleAmazonS3>
	{
		/**
		 * Each construction calls AmazonS3ClientBuilder.standard() again, so two Builder instances
		 * each start from their own fresh SDK builder and share no settings.
		 */
		protected Builder()
		{
			// standard() yields a builder that relies on the SDK's default credential and region
			// lookup unless the caller sets them explicitly before building.
			super(AmazonS3ClientBuilder.standard(), FipsCompatibleAmazonS3.class);
		}

		/**
		 * build the real {@link AmazonS3} object and plug it into our {@link FipsCompatibleAmazonS3} instance.
		 *
		 * @param builderResult the constructed AmazonS3ClientBuilder.build() object
		 * @return the new FipsCompatibleAmazonS3 instance, holding the proxied calls to the AmazonS3 instance
		 */
		@Override
		protected FipsCompatibleAmazonS3 constructFromBuilderResult(Object builderResult)
		{
			// The cast assumes the builder produced an AmazonS3. Any other type fails here with
			// ClassCastException, and a null result fails in the constructor with
			// NullPointerException, so no wrapper around a bad client is ever returned.
			return new FipsCompatibleAmazonS3((AmazonS3) builderResult);
		}
	}

	/**
	 * open function for access to the internal builder
	 *
	 * @return the internal builder
	 */
	public static Builder builder()
	{
		// Creates a new Builder on every call rather than handing out a shared one, so settings
		// made for one client cannot leak into the next.
		return new Builder();
	}

	/**
	 * Accepts a client built elsewhere. Objects.requireNonNull throws NullPointerException at once
	 * for null, so a missing client shows up at construction rather than at the first S3 call. The
	 * wrapper takes the client as it is configured at that moment.
	 */
	public FipsCompatibleAmazonS3(AmazonS3 delegate)
	{
		mDelegate = Objects.requireNonNull(delegate);
	}

	/**
	 * Changes the endpoint of the shared client, which affects every later request from this
	 * wrapper and from any other holder of that client. Calls already running and calls made
	 * afterwards can therefore go to different endpoints if this is called while the client is in
	 * use.
	 */
	public void setEndpoint(String endpoint)
	{
		mDelegate.setEndpoint(endpoint);
	}

	/**
	 * The throws clause names the unchecked IllegalArgumentException that the client may raise for
	 * a region it cannot use. This takes com.amazonaws.regions.Region, a different type from the
	 * S3 model Region that getRegion returns.
	 */
	public void setRegion(Region region) throws IllegalArgumentException
	{
		mDelegate.setRegion(region);
	}

	/**
	 * S3ClientOptions carries client-wide switches such as path-style access. Like the endpoint
	 * and region setters, it changes the shared client, not this wrapper alone.
	 */
	public void setS3ClientOptions(S3ClientOptions clientOptions)
	{
		mDelegate.setS3ClientOptions(clientOptions);
	}

	@Deprecated
	public void changeObjectStorageClass(String bucketName, String key, StorageClass newStorageClass)
		throws SdkClientException, AmazonServiceException
	{
		mDelegate.changeObjectStorageClass(bucketName, key, newStorageClass);
	}

	/**
	 * Also deprecated and forwarded unchanged. Like every throws clause in this class,
	 * SdkClientException and AmazonServiceException are unchecked, so the clause documents the
	 * failures rather than forcing callers to catch them.
	 */
	@Deprecated
	public void setObjectRedirectLocation(String bucketName, String key, String newRedirectLocation)
		throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectRedirectLocation(bucketName, key, newRedirectLocation);
	}

	/**
	 * Returns one page of keys only; S3 caps a page at 1000 keys. When the returned listing
	 * reports isTruncated, pass it to listNextBatchOfObjects and repeat until a listing is not
	 * truncated. Otherwise keys past the first page are silently skipped. A service error such as
	 * an unknown bucket arrives as AmazonServiceException, and a local or network failure arrives
	 * as SdkClientException.
	 */
	public ObjectListing listObjects(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjects(bucketName);
	}

	/**
	 * The prefix is matched against the start of each key. For example, "logs/" matches
	 * "logs/a.txt" and "logs/2/b.txt" but not "old/logs/a.txt". Paging works as in the
	 * single-argument form.
	 */
	public ObjectListing listObjects(String bucketName, String prefix) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjects(bucketName, prefix);
	}

	/**
	 * The request form also sets delimiter, marker and maxKeys. With delimiter "/", keys that
	 * share a path segment after the prefix are rolled up into the listing's common prefixes
	 * instead of being returned one by one.
	 */
	public ObjectListing listObjects(ListObjectsRequest listObjectsRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjects(listObjectsRequest);
	}

	/**
	 * The V2 listing pages with continuation tokens instead of markers, and this class has no
	 * next-batch helper for it. To fetch further pages, copy the result's next continuation token
	 * into a ListObjectsV2Request and call the request form again.
	 */
	public ListObjectsV2Result listObjectsV2(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjectsV2(bucketName);
	}

	/**
	 * Same prefix rule as listObjects. For example, prefix "a/" returns "a/x" but not "b/a/x".
	 * Paging is by continuation token as above.
	 */
	public ListObjectsV2Result listObjectsV2(String bucketName, String prefix) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjectsV2(bucketName, prefix);
	}

	/**
	 * The request form carries the continuation token, so a loop over the pages calls this method
	 * repeatedly with the token from each previous result.
	 */
	public ListObjectsV2Result listObjectsV2(ListObjectsV2Request listObjectsV2Request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listObjectsV2(listObjectsV2Request);
	}

	/**
	 * Order matters: the argument must be the listing from the previous call for the same bucket.
	 * A caller loops until a returned listing is no longer truncated.
	 */
	public ObjectListing listNextBatchOfObjects(ObjectListing previousObjectListing) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listNextBatchOfObjects(previousObjectListing);
	}

	/**
	 * The request form wraps the previous listing, and the same ordering rule applies.
	 */
	public ObjectListing listNextBatchOfObjects(ListNextBatchOfObjectsRequest listNextBatchOfObjectsRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listNextBatchOfObjects(listNextBatchOfObjectsRequest);
	}

	/**
	 * Lists object versions and delete markers under the prefix, one page at a time. Later pages
	 * come from listNextBatchOfVersions.
	 */
	public VersionListing listVersions(String bucketName, String prefix) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listVersions(bucketName, prefix);
	}

	/**
	 * Continues a version listing from the page passed in. A loop stops once the returned listing
	 * is not truncated.
	 */
	public VersionListing listNextBatchOfVersions(VersionListing previousVersionListing) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listNextBatchOfVersions(previousVersionListing);
	}

	/**
	 * Request-wrapped form of the continuation above, with the same dependency on the previous
	 * page.
	 */
	public VersionListing listNextBatchOfVersions(ListNextBatchOfVersionsRequest listNextBatchOfVersionsRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listNextBatchOfVersions(listNextBatchOfVersionsRequest);
	}

	/**
	 * keyMarker and versionIdMarker together resume after one specific version of one key, so both
	 * come from the same earlier page. maxResults is a boxed Integer, so null can be passed
	 * through.
	 */
	public VersionListing listVersions(String bucketName, String prefix, String keyMarker, String versionIdMarker, String delimiter, Integer maxResults) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listVersions(bucketName, prefix, keyMarker, versionIdMarker, delimiter, maxResults);
	}

	/**
	 * The request form carries the same markers, prefix, delimiter and limit as the six-argument
	 * overload.
	 */
	public VersionListing listVersions(ListVersionsRequest listVersionsRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listVersions(listVersionsRequest);
	}

	/**
	 * Deprecated existence check forwarded unchanged. Each call asks the service again, because
	 * neither this wrapper nor the field caches the answer.
	 */
	@Deprecated
	public boolean doesBucketExist(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.doesBucketExist(bucketName);
	}

	/**
	 * Each call sends a request to the service; the answer is not cached here. A bucket can appear
	 * or vanish between this check and a later call, so callers still need to handle errors from
	 * that later call.
	 */
	public boolean doesBucketExistV2(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.doesBucketExistV2(bucketName);
	}

	/**
	 * Unlike the boolean checks, a HEAD on a missing or inaccessible bucket surfaces as an
	 * AmazonServiceException carrying the HTTP status, such as 404 or 403, rather than as a return
	 * value.
	 */
	public HeadBucketResult headBucket(HeadBucketRequest headBucketRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.headBucket(headBucketRequest);
	}

	/**
	 * Asks the service which region holds the bucket and returns that region as a string.
	 */
	public String getBucketLocation(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketLocation(bucketName);
	}

	/**
	 * Request form of the location lookup, with the same string result.
	 */
	public String getBucketLocation(GetBucketLocationRequest getBucketLocationRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketLocation(getBucketLocationRequest);
	}

	/**
	 * The request form can carry a region and an ACL. Bucket names are global across S3, so a name
	 * that already exists anywhere fails with AmazonServiceException.
	 */
	public Bucket createBucket(CreateBucketRequest createBucketRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.createBucket(createBucketRequest);
	}

	/**
	 * Creates a bucket with the given name and default settings. The same global-name collision
	 * rule applies.
	 */
	public Bucket createBucket(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.createBucket(bucketName);
	}

	/**
	 * Deprecated overload taking the S3 model Region enum, forwarded unchanged.
	 */
	@Deprecated
	public Bucket createBucket(String bucketName, com.amazonaws.services.s3.model.Region region) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.createBucket(bucketName, region);
	}

	/**
	 * Deprecated overload taking the region as a string, forwarded unchanged.
	 */
	@Deprecated
	public Bucket createBucket(String bucketName, String region) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.createBucket(bucketName, region);
	}

	/**
	 * Reads the ACL of the key's current version.
	 */
	public AccessControlList getObjectAcl(String bucketName, String key) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObjectAcl(bucketName, key);
	}

	/**
	 * Reads the ACL of one specific version of the key.
	 */
	public AccessControlList getObjectAcl(String bucketName, String key, String versionId) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObjectAcl(bucketName, key, versionId);
	}

	/**
	 * Request form covering both cases: it reads the current version unless the request names a
	 * version.
	 */
	public AccessControlList getObjectAcl(GetObjectAclRequest getObjectAclRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObjectAcl(getObjectAclRequest);
	}

	/**
	 * Writing an ACL replaces the object's whole ACL rather than merging grants. To add one grant,
	 * read the ACL, change it, and write all of it back.
	 */
	public void setObjectAcl(String bucketName, String key, AccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectAcl(bucketName, key, acl);
	}

	/**
	 * A canned ACL is a predefined grant set applied in place of the existing one.
	 */
	public void setObjectAcl(String bucketName, String key, CannedAccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectAcl(bucketName, key, acl);
	}

	/**
	 * Same full replacement, applied to one version of the object.
	 */
	public void setObjectAcl(String bucketName, String key, String versionId, AccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectAcl(bucketName, key, versionId, acl);
	}

	/**
	 * Canned-ACL form for one version.
	 */
	public void setObjectAcl(String bucketName, String key, String versionId, CannedAccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectAcl(bucketName, key, versionId, acl);
	}

	/**
	 * Request form, with the same replacement rule.
	 */
	public void setObjectAcl(SetObjectAclRequest setObjectAclRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setObjectAcl(setObjectAclRequest);
	}

	/**
	 * Reads the bucket's ACL, not the ACL of any object in it.
	 */
	public AccessControlList getBucketAcl(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketAcl(bucketName);
	}

	/**
	 * Replaces the bucket's whole ACL, as with objects.
	 */
	public void setBucketAcl(SetBucketAclRequest setBucketAclRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketAcl(setBucketAclRequest);
	}

	/**
	 * Request form of the bucket ACL read.
	 */
	public AccessControlList getBucketAcl(GetBucketAclRequest getBucketAclRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketAcl(getBucketAclRequest);
	}

	/**
	 * Replaces the bucket's ACL with the grants in acl.
	 */
	public void setBucketAcl(String bucketName, AccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketAcl(bucketName, acl);
	}

	/**
	 * Replaces the bucket's ACL with a canned grant set.
	 */
	public void setBucketAcl(String bucketName, CannedAccessControlList acl) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketAcl(bucketName, acl);
	}

	/**
	 * Fetches headers only, with no object body. A missing key comes back as
	 * AmazonServiceException with status 404.
	 */
	public ObjectMetadata getObjectMetadata(String bucketName, String key) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObjectMetadata(bucketName, key);
	}

	/**
	 * The request form can target a version, and the same 404 rule applies.
	 */
	public ObjectMetadata getObjectMetadata(GetObjectMetadataRequest getObjectMetadataRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObjectMetadata(getObjectMetadataRequest);
	}

	/**
	 * The returned S3Object holds an open content stream. The caller must close it, or the HTTP
	 * connection stays taken from the client's pool, and later calls can stall once the pool runs
	 * out.
	 */
	public S3Object getObject(String bucketName, String key) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObject(bucketName, key);
	}

	/**
	 * The request form adds byte ranges, versions and conditions. When its ETag or date
	 * constraints are not met, the SDK returns null instead of an object, so callers using
	 * constraints must check for null.
	 */
	public S3Object getObject(GetObjectRequest getObjectRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObject(getObjectRequest);
	}

	/**
	 * Streams the body into destinationFile and returns only the metadata, so there is no stream
	 * for the caller to close.
	 */
	public ObjectMetadata getObject(GetObjectRequest getObjectRequest, File destinationFile) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getObject(getObjectRequest, destinationFile);
	}

	/**
	 * Reads the whole object into memory as one String. This suits small objects; a large object
	 * costs as much heap as its size.
	 */
	public String getObjectAsString(String bucketName, String key) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getObjectAsString(bucketName, key);
	}

	/**
	 * Returns the tag set stored on one object.
	 */
	public GetObjectTaggingResult getObjectTagging(GetObjectTaggingRequest getObjectTaggingRequest)
	{
		return mDelegate.getObjectTagging(getObjectTaggingRequest);
	}

	/**
	 * Writes the object's tag set as a whole; tags not included in the request do not remain.
	 */
	public SetObjectTaggingResult setObjectTagging(SetObjectTaggingRequest setObjectTaggingRequest)
	{
		return mDelegate.setObjectTagging(setObjectTaggingRequest);
	}

	/**
	 * Removes all tags from the object.
	 */
	public DeleteObjectTaggingResult deleteObjectTagging(DeleteObjectTaggingRequest deleteObjectTaggingRequest)
	{
		return mDelegate.deleteObjectTagging(deleteObjectTaggingRequest);
	}

	/**
	 * S3 only deletes an empty bucket. While any object, or any version in a versioned bucket,
	 * remains, this fails with AmazonServiceException.
	 */
	public void deleteBucket(DeleteBucketRequest deleteBucketRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucket(deleteBucketRequest);
	}

	/**
	 * Same empty-bucket rule as the request form.
	 */
	public void deleteBucket(String bucketName) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucket(bucketName);
	}

	/**
	 * The request form can supply a file or a stream, metadata, an ACL and a storage class.
	 */
	public PutObjectResult putObject(PutObjectRequest putObjectRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.putObject(putObjectRequest);
	}

	/**
	 * The content length comes from the file's size, so the upload can stream straight from disk.
	 */
	public PutObjectResult putObject(String bucketName, String key, File file) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.putObject(bucketName, key, file);
	}

	/**
	 * If metadata has no content length, the SDK buffers the stream in memory to measure it.
	 * Setting the length avoids that memory cost for large inputs.
	 */
	public PutObjectResult putObject(String bucketName, String key, InputStream input, ObjectMetadata metadata) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.putObject(bucketName, key, input, metadata);
	}

	/**
	 * The string is encoded as UTF-8 and stored with a text content type.
	 */
	public PutObjectResult putObject(String bucketName, String key, String content) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.putObject(bucketName, key, content);
	}

	/**
	 * A server-side copy, so the object's bytes do not pass through this process. A single copy
	 * call is limited to 5 GB; larger objects need a multipart upload built from copyPart calls.
	 */
	public CopyObjectResult copyObject(String sourceBucketName, String sourceKey, String destinationBucketName, String destinationKey) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.copyObject(sourceBucketName, sourceKey, destinationBucketName, destinationKey);
	}

	/**
	 * The request form adds metadata, ACL and version choices for the copy.
	 */
	public CopyObjectResult copyObject(CopyObjectRequest copyObjectRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.copyObject(copyObjectRequest);
	}

	/**
	 * Copies a byte range of an existing object into an open multipart upload. It needs the
	 * uploadId returned by initiateMultipartUpload, and its ETag belongs in the completion list.
	 */
	public CopyPartResult copyPart(CopyPartRequest copyPartRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.copyPart(copyPartRequest);
	}

	/**
	 * S3 answers a delete of a key that does not exist with success, so this does not show whether
	 * anything was removed. In a versioned bucket it adds a delete marker instead of erasing data.
	 */
	public void deleteObject(String bucketName, String key) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteObject(bucketName, key);
	}

	/**
	 * Request form of the single-key delete, with the same behaviour for missing keys.
	 */
	public void deleteObject(DeleteObjectRequest deleteObjectRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteObject(deleteObjectRequest);
	}

	/**
	 * One request removes up to 1000 keys. If some keys fail while others succeed, the SDK throws
	 * MultiObjectDeleteException, which reports both lists.
	 */
	public DeleteObjectsResult deleteObjects(DeleteObjectsRequest deleteObjectsRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.deleteObjects(deleteObjectsRequest);
	}

	/**
	 * Removes one specific version permanently. Other versions of the key remain untouched.
	 */
	public void deleteVersion(String bucketName, String key, String versionId) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteVersion(bucketName, key, versionId);
	}

	/**
	 * Request form of the version delete.
	 */
	public void deleteVersion(DeleteVersionRequest deleteVersionRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteVersion(deleteVersionRequest);
	}

	/**
	 * Reads where the bucket's access logs are delivered, if anywhere.
	 */
	public BucketLoggingConfiguration getBucketLoggingConfiguration(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketLoggingConfiguration(bucketName);
	}

	/**
	 * Request form of the logging read.
	 */
	public BucketLoggingConfiguration getBucketLoggingConfiguration(GetBucketLoggingConfigurationRequest getBucketLoggingConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketLoggingConfiguration(getBucketLoggingConfigurationRequest);
	}

	/**
	 * Sets or clears access logging for the bucket.
	 */
	public void setBucketLoggingConfiguration(SetBucketLoggingConfigurationRequest setBucketLoggingConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketLoggingConfiguration(setBucketLoggingConfigurationRequest);
	}

	/**
	 * Reports the bucket's versioning state. Once versioning has been enabled, a bucket can only
	 * move to suspended, never back to off.
	 */
	public BucketVersioningConfiguration getBucketVersioningConfiguration(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketVersioningConfiguration(bucketName);
	}

	/**
	 * Request form of the versioning read.
	 */
	public BucketVersioningConfiguration getBucketVersioningConfiguration(GetBucketVersioningConfigurationRequest getBucketVersioningConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketVersioningConfiguration(getBucketVersioningConfigurationRequest);
	}

	/**
	 * Changes the versioning state, subject to the same one-way rule.
	 */
	public void setBucketVersioningConfiguration(SetBucketVersioningConfigurationRequest setBucketVersioningConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketVersioningConfiguration(setBucketVersioningConfigurationRequest);
	}

	/**
	 * The methods from here that declare no throws clause still propagate the same unchecked SDK
	 * exceptions from the delegate.
	 */
	public BucketLifecycleConfiguration getBucketLifecycleConfiguration(String bucketName)
	{
		return mDelegate.getBucketLifecycleConfiguration(bucketName);
	}

	/**
	 * Request form of the lifecycle read.
	 */
	public BucketLifecycleConfiguration getBucketLifecycleConfiguration(GetBucketLifecycleConfigurationRequest getBucketLifecycleConfigurationRequest)
	{
		return mDelegate.getBucketLifecycleConfiguration(getBucketLifecycleConfigurationRequest);
	}

	/**
	 * Writing lifecycle rules replaces the whole rule set, so rules left out of the configuration
	 * are dropped.
	 */
	public void setBucketLifecycleConfiguration(String bucketName, BucketLifecycleConfiguration bucketLifecycleConfiguration)
	{
		mDelegate.setBucketLifecycleConfiguration(bucketName, bucketLifecycleConfiguration);
	}

	/**
	 * Request form, with the same full replacement.
	 */
	public void setBucketLifecycleConfiguration(SetBucketLifecycleConfigurationRequest setBucketLifecycleConfigurationRequest)
	{
		mDelegate.setBucketLifecycleConfiguration(setBucketLifecycleConfigurationRequest);
	}

	/**
	 * Removes all lifecycle rules from the bucket.
	 */
	public void deleteBucketLifecycleConfiguration(String bucketName)
	{
		mDelegate.deleteBucketLifecycleConfiguration(bucketName);
	}

	/**
	 * Request form of the lifecycle delete.
	 */
	public void deleteBucketLifecycleConfiguration(DeleteBucketLifecycleConfigurationRequest deleteBucketLifecycleConfigurationRequest)
	{
		mDelegate.deleteBucketLifecycleConfiguration(deleteBucketLifecycleConfigurationRequest);
	}

	/**
	 * Reads the bucket's CORS rules.
	 */
	public BucketCrossOriginConfiguration getBucketCrossOriginConfiguration(String bucketName)
	{
		return mDelegate.getBucketCrossOriginConfiguration(bucketName);
	}

	/**
	 * Request form of the CORS read.
	 */
	public BucketCrossOriginConfiguration getBucketCrossOriginConfiguration(GetBucketCrossOriginConfigurationRequest getBucketCrossOriginConfigurationRequest)
	{
		return mDelegate.getBucketCrossOriginConfiguration(getBucketCrossOriginConfigurationRequest);
	}

	/**
	 * Replaces all CORS rules on the bucket.
	 */
	public void setBucketCrossOriginConfiguration(String bucketName, BucketCrossOriginConfiguration bucketCrossOriginConfiguration)
	{
		mDelegate.setBucketCrossOriginConfiguration(bucketName, bucketCrossOriginConfiguration);
	}

	/**
	 * Request form of the CORS write.
	 */
	public void setBucketCrossOriginConfiguration(SetBucketCrossOriginConfigurationRequest setBucketCrossOriginConfigurationRequest)
	{
		mDelegate.setBucketCrossOriginConfiguration(setBucketCrossOriginConfigurationRequest);
	}

	/**
	 * Removes all CORS rules from the bucket.
	 */
	public void deleteBucketCrossOriginConfiguration(String bucketName)
	{
		mDelegate.deleteBucketCrossOriginConfiguration(bucketName);
	}

	/**
	 * Request form of the CORS delete.
	 */
	public void deleteBucketCrossOriginConfiguration(DeleteBucketCrossOriginConfigurationRequest deleteBucketCrossOriginConfigurationRequest)
	{
		mDelegate.deleteBucketCrossOriginConfiguration(deleteBucketCrossOriginConfigurationRequest);
	}

	/**
	 * Reads the bucket's tag sets.
	 */
	public BucketTaggingConfiguration getBucketTaggingConfiguration(String bucketName)
	{
		return mDelegate.getBucketTaggingConfiguration(bucketName);
	}

	/**
	 * Request form of the tagging read.
	 */
	public BucketTaggingConfiguration getBucketTaggingConfiguration(GetBucketTaggingConfigurationRequest getBucketTaggingConfigurationRequest)
	{
		return mDelegate.getBucketTaggingConfiguration(getBucketTaggingConfigurationRequest);
	}

	/**
	 * Replaces all of the bucket's tags; there is no per-tag update.
	 */
	public void setBucketTaggingConfiguration(String bucketName, BucketTaggingConfiguration bucketTaggingConfiguration)
	{
		mDelegate.setBucketTaggingConfiguration(bucketName, bucketTaggingConfiguration);
	}

	/**
	 * Request form of the tagging write.
	 */
	public void setBucketTaggingConfiguration(SetBucketTaggingConfigurationRequest setBucketTaggingConfigurationRequest)
	{
		mDelegate.setBucketTaggingConfiguration(setBucketTaggingConfigurationRequest);
	}

	/**
	 * Removes all tags from the bucket.
	 */
	public void deleteBucketTaggingConfiguration(String bucketName)
	{
		mDelegate.deleteBucketTaggingConfiguration(bucketName);
	}

	/**
	 * Request form of the tagging delete.
	 */
	public void deleteBucketTaggingConfiguration(DeleteBucketTaggingConfigurationRequest deleteBucketTaggingConfigurationRequest)
	{
		mDelegate.deleteBucketTaggingConfiguration(deleteBucketTaggingConfigurationRequest);
	}

	/**
	 * Reads which events the bucket reports and where it sends them.
	 */
	public BucketNotificationConfiguration getBucketNotificationConfiguration(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketNotificationConfiguration(bucketName);
	}

	/**
	 * Request form of the notification read.
	 */
	public BucketNotificationConfiguration getBucketNotificationConfiguration(GetBucketNotificationConfigurationRequest getBucketNotificationConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketNotificationConfiguration(getBucketNotificationConfigurationRequest);
	}

	/**
	 * Replaces the whole notification configuration.
	 */
	public void setBucketNotificationConfiguration(SetBucketNotificationConfigurationRequest setBucketNotificationConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketNotificationConfiguration(setBucketNotificationConfigurationRequest);
	}

	/**
	 * Same full replacement, with the bucket named directly.
	 */
	public void setBucketNotificationConfiguration(String bucketName, BucketNotificationConfiguration bucketNotificationConfiguration) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketNotificationConfiguration(bucketName, bucketNotificationConfiguration);
	}

	/**
	 * Reads the bucket's static website settings.
	 */
	public BucketWebsiteConfiguration getBucketWebsiteConfiguration(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketWebsiteConfiguration(bucketName);
	}

	/**
	 * Request form of the website read.
	 */
	public BucketWebsiteConfiguration getBucketWebsiteConfiguration(GetBucketWebsiteConfigurationRequest getBucketWebsiteConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketWebsiteConfiguration(getBucketWebsiteConfigurationRequest);
	}

	/**
	 * Replaces the website settings, such as index and error documents.
	 */
	public void setBucketWebsiteConfiguration(String bucketName, BucketWebsiteConfiguration configuration) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketWebsiteConfiguration(bucketName, configuration);
	}

	/**
	 * Request form of the website write.
	 */
	public void setBucketWebsiteConfiguration(SetBucketWebsiteConfigurationRequest setBucketWebsiteConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketWebsiteConfiguration(setBucketWebsiteConfigurationRequest);
	}

	/**
	 * Turns off website hosting for the bucket.
	 */
	public void deleteBucketWebsiteConfiguration(String bucketName) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucketWebsiteConfiguration(bucketName);
	}

	/**
	 * Request form of the website delete.
	 */
	public void deleteBucketWebsiteConfiguration(DeleteBucketWebsiteConfigurationRequest deleteBucketWebsiteConfigurationRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucketWebsiteConfiguration(deleteBucketWebsiteConfigurationRequest);
	}

	/**
	 * Reads the bucket policy document.
	 */
	public BucketPolicy getBucketPolicy(String bucketName) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketPolicy(bucketName);
	}

	/**
	 * Request form of the policy read.
	 */
	public BucketPolicy getBucketPolicy(GetBucketPolicyRequest getBucketPolicyRequest) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.getBucketPolicy(getBucketPolicyRequest);
	}

	/**
	 * policyText is the full JSON policy document, and it replaces any existing policy rather than
	 * merging with it.
	 */
	public void setBucketPolicy(String bucketName, String policyText) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketPolicy(bucketName, policyText);
	}

	/**
	 * Request form of the policy write.
	 */
	public void setBucketPolicy(SetBucketPolicyRequest setBucketPolicyRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.setBucketPolicy(setBucketPolicyRequest);
	}

	/**
	 * Removes the bucket's policy.
	 */
	public void deleteBucketPolicy(String bucketName) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucketPolicy(bucketName);
	}

	/**
	 * Request form of the policy delete.
	 */
	public void deleteBucketPolicy(DeleteBucketPolicyRequest deleteBucketPolicyRequest) throws SdkClientException, AmazonServiceException
	{
		mDelegate.deleteBucketPolicy(deleteBucketPolicyRequest);
	}

	/**
	 * Computed locally from the client's credentials and endpoint, so no request is sent here. The
	 * URL works only until expiration and only while the signing credentials remain valid. This
	 * form signs for GET.
	 */
	public URL generatePresignedUrl(String bucketName, String key, Date expiration) throws SdkClientException
	{
		return mDelegate.generatePresignedUrl(bucketName, key, expiration);
	}

	/**
	 * method selects the HTTP verb the URL is signed for. For example, a URL signed for PUT lets a
	 * holder upload to that key but not read it.
	 */
	public URL generatePresignedUrl(String bucketName, String key, Date expiration, HttpMethod method) throws SdkClientException
	{
		return mDelegate.generatePresignedUrl(bucketName, key, expiration, method);
	}

	/**
	 * The request form can also sign extra parameters, such as response headers or a version id.
	 */
	public URL generatePresignedUrl(GeneratePresignedUrlRequest generatePresignedUrlRequest) throws SdkClientException
	{
		return mDelegate.generatePresignedUrl(generatePresignedUrlRequest);
	}

	/**
	 * Starts a multipart upload and returns the uploadId that every later part, listing,
	 * completion or abort call needs. The order is initiate, then upload parts, then complete with
	 * all part ETags, or abort. Parts are numbered 1 to 10000, and all but the last must be at
	 * least 5 MiB. For example, 12 MiB split at 5 MiB gives parts of 5, 5 and 2 MiB.
	 */
	public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.initiateMultipartUpload(request);
	}

	/**
	 * Each result carries the part's ETag and part number. These must be collected, because
	 * completion needs every part's pair.
	 */
	public UploadPartResult uploadPart(UploadPartRequest request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.uploadPart(request);
	}

	/**
	 * Lists the parts the service already holds for one uploadId, for example to resume an
	 * interrupted upload.
	 */
	public PartListing listParts(ListPartsRequest request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listParts(request);
	}

	/**
	 * Discards the upload and its stored parts. An upload that is never completed or aborted keeps
	 * its parts stored in the bucket.
	 */
	public void abortMultipartUpload(AbortMultipartUploadRequest request) throws SdkClientException, AmazonServiceException
	{
		mDelegate.abortMultipartUpload(request);
	}

	/**
	 * Assembles the listed parts into the final object. The part list must match the uploaded part
	 * numbers and ETags, in ascending order.
	 */
	public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.completeMultipartUpload(request);
	}

	/**
	 * Lists multipart uploads still in progress in a bucket, which is how leftover uploads can be
	 * found and then aborted.
	 */
	public MultipartUploadListing listMultipartUploads(ListMultipartUploadsRequest request) throws SdkClientException, AmazonServiceException
	{
		return mDelegate.listMultipartUploads(request);
	}

	/**
	 * Looks up metadata, such as the request id, for a request object previously sent through the
	 * delegate. The same request instance must be passed. The cache is the delegate's, so entries
	 * can be gone by the time this is called, and the result can then be null.
	 */
	public S3ResponseMetadata getCachedResponseMetadata(AmazonWebServiceRequest request)
	{
		return mDelegate.getCachedResponseMetadata(request);
	}

	/**
	 * Deprecated restore of an archived object, forwarded unchanged.
	 */
	@Deprecated
	public void restoreObject(RestoreObjectRequest request) throws AmazonServiceException
	{
		mDelegate.restoreObject(request);
	}

	/**
	 * Same restore request, but returns a result object instead of nothing.
	 */
	public RestoreObjectResult restoreObjectV2(RestoreObjectRequest request) throws AmazonServiceException
	{
		return mDelegate.restoreObjectV2(request);
	}

	/**
	 * expirationInDays sets how long the restored copy stays readable. For example, 7 keeps it
	 * available for a week before only the archived copy remains.
	 */
	@Deprecated
	public void restoreObject(String bucketName, String key, int expirationInDays) throws AmazonServiceException
	{
		mDelegate.restoreObject(bucketName, key, expirationInDays);
	}

	/**
	 * After this, requests to the bucket must state that the requester pays for them.
	 */
	public void enableRequesterPays(String bucketName) throws AmazonServiceException, SdkClientException
	{
		mDelegate.enableRequesterPays(bucketName);
	}

	/**
	 * Returns request charges to the bucket owner.
	 */
	public void disableRequesterPays(String bucketName) throws AmazonServiceException, SdkClientException
	{
		mDelegate.disableRequesterPays(bucketName);
	}

	/**
	 * Reports the bucket's current requester-pays setting.
	 */
	public boolean isRequesterPaysEnabled(String bucketName) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.isRequesterPaysEnabled(bucketName);
	}

	/**
	 * Replication requires versioning to be enabled on the bucket. The configuration replaces any
	 * existing replication rules.
	 */
	public void setBucketReplicationConfiguration(String bucketName, BucketReplicationConfiguration configuration) throws AmazonServiceException, SdkClientException
	{
		mDelegate.setBucketReplicationConfiguration(bucketName, configuration);
	}

	/**
	 * Request form, with the same versioning requirement.
	 */
	public void setBucketReplicationConfiguration(SetBucketReplicationConfigurationRequest setBucketReplicationConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		mDelegate.setBucketReplicationConfiguration(setBucketReplicationConfigurationRequest);
	}

	/**
	 * Reads the bucket's replication rules.
	 */
	public BucketReplicationConfiguration getBucketReplicationConfiguration(String bucketName) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketReplicationConfiguration(bucketName);
	}

	/**
	 * Request form of the replication read.
	 */
	public BucketReplicationConfiguration getBucketReplicationConfiguration(GetBucketReplicationConfigurationRequest getBucketReplicationConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketReplicationConfiguration(getBucketReplicationConfigurationRequest);
	}

	/**
	 * Removes the bucket's replication rules.
	 */
	public void deleteBucketReplicationConfiguration(String bucketName) throws AmazonServiceException, SdkClientException
	{
		mDelegate.deleteBucketReplicationConfiguration(bucketName);
	}

	/**
	 * Request form of the replication delete.
	 */
	public void deleteBucketReplicationConfiguration(DeleteBucketReplicationConfigurationRequest request) throws AmazonServiceException, SdkClientException
	{
		mDelegate.deleteBucketReplicationConfiguration(request);
	}

	/**
	 * The SDK turns a 404 into false. Any other failure, such as a 403, is rethrown rather than
	 * reported as false.
	 */
	public boolean doesObjectExist(String bucketName, String objectName) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.doesObjectExist(bucketName, objectName);
	}

	/**
	 * Reads whether transfer acceleration is on for the bucket.
	 */
	public BucketAccelerateConfiguration getBucketAccelerateConfiguration(String bucketName)
		throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketAccelerateConfiguration(bucketName);
	}

	/**
	 * Request form of the accelerate read.
	 */
	public BucketAccelerateConfiguration getBucketAccelerateConfiguration(GetBucketAccelerateConfigurationRequest getBucketAccelerateConfigurationRequest)
		throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketAccelerateConfiguration(getBucketAccelerateConfigurationRequest);
	}

	/**
	 * Turns transfer acceleration on or off for the bucket.
	 */
	public void setBucketAccelerateConfiguration(String bucketName, BucketAccelerateConfiguration accelerateConfiguration)
		throws AmazonServiceException, SdkClientException
	{
		mDelegate.setBucketAccelerateConfiguration(bucketName, accelerateConfiguration);
	}

	/**
	 * Request form of the accelerate write.
	 */
	public void setBucketAccelerateConfiguration(SetBucketAccelerateConfigurationRequest setBucketAccelerateConfigurationRequest)
		throws AmazonServiceException, SdkClientException
	{
		mDelegate.setBucketAccelerateConfiguration(setBucketAccelerateConfigurationRequest);
	}

	/**
	 * id selects one of possibly several metrics configurations on the bucket, so removing one
	 * leaves the others in place.
	 */
	public DeleteBucketMetricsConfigurationResult deleteBucketMetricsConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketMetricsConfiguration(bucketName, id);
	}

	/**
	 * Request form of the metrics delete.
	 */
	public DeleteBucketMetricsConfigurationResult deleteBucketMetricsConfiguration(DeleteBucketMetricsConfigurationRequest deleteBucketMetricsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketMetricsConfiguration(deleteBucketMetricsConfigurationRequest);
	}

	/**
	 * Reads the metrics configuration with the given id.
	 */
	public GetBucketMetricsConfigurationResult getBucketMetricsConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketMetricsConfiguration(bucketName, id);
	}

	/**
	 * Request form of the metrics read.
	 */
	public GetBucketMetricsConfigurationResult getBucketMetricsConfiguration(GetBucketMetricsConfigurationRequest getBucketMetricsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketMetricsConfiguration(getBucketMetricsConfigurationRequest);
	}

	/**
	 * Writing a configuration whose id already exists replaces that one configuration only.
	 */
	public SetBucketMetricsConfigurationResult setBucketMetricsConfiguration(String bucketName, MetricsConfiguration metricsConfiguration) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketMetricsConfiguration(bucketName, metricsConfiguration);
	}

	/**
	 * Request form of the metrics write.
	 */
	public SetBucketMetricsConfigurationResult setBucketMetricsConfiguration(SetBucketMetricsConfigurationRequest setBucketMetricsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketMetricsConfiguration(setBucketMetricsConfigurationRequest);
	}

	/**
	 * Results come in pages; a caller passes the continuation token from one result into the next
	 * request.
	 */
	public ListBucketMetricsConfigurationsResult listBucketMetricsConfigurations(ListBucketMetricsConfigurationsRequest listBucketMetricsConfigurationsRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.listBucketMetricsConfigurations(listBucketMetricsConfigurationsRequest);
	}

	/**
	 * Analytics configurations are also kept per id, so this deletes only the named one.
	 */
	public DeleteBucketAnalyticsConfigurationResult deleteBucketAnalyticsConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketAnalyticsConfiguration(bucketName, id);
	}

	/**
	 * Request form of the analytics delete.
	 */
	public DeleteBucketAnalyticsConfigurationResult deleteBucketAnalyticsConfiguration(DeleteBucketAnalyticsConfigurationRequest deleteBucketAnalyticsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketAnalyticsConfiguration(deleteBucketAnalyticsConfigurationRequest);
	}

	/**
	 * Reads the analytics configuration with the given id.
	 */
	public GetBucketAnalyticsConfigurationResult getBucketAnalyticsConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketAnalyticsConfiguration(bucketName, id);
	}

	/**
	 * Request form of the analytics read.
	 */
	public GetBucketAnalyticsConfigurationResult getBucketAnalyticsConfiguration(GetBucketAnalyticsConfigurationRequest getBucketAnalyticsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketAnalyticsConfiguration(getBucketAnalyticsConfigurationRequest);
	}

	/**
	 * Writes or replaces the analytics configuration with that configuration's id.
	 */
	public SetBucketAnalyticsConfigurationResult setBucketAnalyticsConfiguration(String bucketName, AnalyticsConfiguration analyticsConfiguration) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketAnalyticsConfiguration(bucketName, analyticsConfiguration);
	}

	/**
	 * Request form of the analytics write.
	 */
	public SetBucketAnalyticsConfigurationResult setBucketAnalyticsConfiguration(SetBucketAnalyticsConfigurationRequest setBucketAnalyticsConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketAnalyticsConfiguration(setBucketAnalyticsConfigurationRequest);
	}

	/**
	 * Pages by continuation token, like the metrics listing.
	 */
	public ListBucketAnalyticsConfigurationsResult listBucketAnalyticsConfigurations(ListBucketAnalyticsConfigurationsRequest listBucketAnalyticsConfigurationsRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.listBucketAnalyticsConfigurations(listBucketAnalyticsConfigurationsRequest);
	}

	/**
	 * Inventory configurations are also kept per id, so this deletes only the named one.
	 */
	public DeleteBucketInventoryConfigurationResult deleteBucketInventoryConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketInventoryConfiguration(bucketName, id);
	}

	/**
	 * Request form of the inventory delete.
	 */
	public DeleteBucketInventoryConfigurationResult deleteBucketInventoryConfiguration(DeleteBucketInventoryConfigurationRequest deleteBucketInventoryConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketInventoryConfiguration(deleteBucketInventoryConfigurationRequest);
	}

	/**
	 * Reads the inventory configuration with the given id.
	 */
	public GetBucketInventoryConfigurationResult getBucketInventoryConfiguration(String bucketName, String id) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketInventoryConfiguration(bucketName, id);
	}

	/**
	 * Request form of the inventory read.
	 */
	public GetBucketInventoryConfigurationResult getBucketInventoryConfiguration(GetBucketInventoryConfigurationRequest getBucketInventoryConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketInventoryConfiguration(getBucketInventoryConfigurationRequest);
	}

	/**
	 * Writes or replaces the inventory configuration with that configuration's id.
	 */
	public SetBucketInventoryConfigurationResult setBucketInventoryConfiguration(String bucketName, InventoryConfiguration inventoryConfiguration) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketInventoryConfiguration(bucketName, inventoryConfiguration);
	}

	/**
	 * Request form of the inventory write.
	 */
	public SetBucketInventoryConfigurationResult setBucketInventoryConfiguration(SetBucketInventoryConfigurationRequest setBucketInventoryConfigurationRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketInventoryConfiguration(setBucketInventoryConfigurationRequest);
	}

	/**
	 * Pages by continuation token, like the other configuration listings.
	 */
	public ListBucketInventoryConfigurationsResult listBucketInventoryConfigurations(ListBucketInventoryConfigurationsRequest listBucketInventoryConfigurationsRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.listBucketInventoryConfigurations(listBucketInventoryConfigurationsRequest);
	}

	/**
	 * Removes the bucket's default encryption setting. Objects already stored keep whatever
	 * encryption they were written with.
	 */
	public DeleteBucketEncryptionResult deleteBucketEncryption(String bucketName) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketEncryption(bucketName);
	}

	/**
	 * Request form of the encryption delete.
	 */
	public DeleteBucketEncryptionResult deleteBucketEncryption(DeleteBucketEncryptionRequest request) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.deleteBucketEncryption(request);
	}

	/**
	 * Reads the default encryption applied to new objects in the bucket.
	 */
	public GetBucketEncryptionResult getBucketEncryption(String bucketName) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketEncryption(bucketName);
	}

	/**
	 * Request form of the encryption read.
	 */
	public GetBucketEncryptionResult getBucketEncryption(GetBucketEncryptionRequest request) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.getBucketEncryption(request);
	}

	/**
	 * Sets default encryption for objects written to the bucket from then on.
	 */
	public SetBucketEncryptionResult setBucketEncryption(SetBucketEncryptionRequest setBucketEncryptionRequest) throws AmazonServiceException, SdkClientException
	{
		return mDelegate.setBucketEncryption(setBucketEncryptionRequest);
	}

	/**
	 * Releases the delegate's resources, such as its connection pool. Because the client is shared
	 * by reference, this also ends its use for any other holder, so call it only after the last
	 * request.
	 */
	public void shutdown()
	{
		mDelegate.shutdown();
	}

	/**
	 * Returns the S3 model Region enum, not the com.amazonaws.regions.Region type that setRegion
	 * accepts.
	 */
	public com.amazonaws.services.s3.model.Region getRegion()
	{
		return mDelegate.getRegion();
	}

	/**
	 * Returns the configured region as a plain string.
	 */
	public String getRegionName()
	{
		return mDelegate.getRegionName();
	}

	/**
	 * Builds the object's URL locally, with no signature and no request. The URL only grants
	 * access to objects that are publicly readable; others need generatePresignedUrl.
	 */
	public URL getUrl(String bucketName, String key)
	{
		return mDelegate.getUrl(bucketName, key);
	}

	/**
	 * Returns the delegate's polling helpers, for example waiting until a bucket or object exists
	 * after creating it.
	 */
	public AmazonS3Waiters waiters()
	{
		return mDelegate.waiters();
	}
}
