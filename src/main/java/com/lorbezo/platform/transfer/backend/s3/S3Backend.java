/*
 * Stores, reads, lists and deletes S3 objects for one storage settings id. Each FileKey's
 * container name is used as the bucket and its path as the object key. Uploads go either through
 * storeFile as one put, or through startMultipartUpload, then storePart for each part, then
 * completeMultipartUpload or abortUpload, with the caller passing the upload id between them.
 * Every upload and download stream is wrapped by the notifying stream factory so progress
 * listeners see the bytes. The IV travels as user metadata: toObjectMetadata writes it and
 * getMetadata reads it back.
 */
package com.lorbezo.platform.transfer.backend.s3;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.TransferException;
import com.lorbezo.platform.transfer.backend.FileMetadata;
import com.lorbezo.platform.transfer.backend.ServiceStorageBackend;
import com.lorbezo.platform.transfer.backend.UploadedPart;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class S3Backend extends ServiceStorageBackend {

    /**
     * User-metadata name under which toObjectMetadata stores the encryption IV and getMetadata
     * reads it back.
     */
    private static final String IV_KEY = "iv";

    private final AmazonS3 mS3;
    private final NotifyingStreamFactory mNotifyingStreamFactory;
    /**
     * True when the client was built with chunked encoding off; only then does allowReread set a
     * read limit on upload requests.
     */
    private final boolean mRereadRequestBodies;

    /**
     * @param rereadRequestBodies whether the client hashes request bodies before sending them (chunked
     *                            encoding disabled), so that upload streams must be re-readable
     */
    public S3Backend(final AmazonS3 s3,
                     final NotifyingStreamFactory notifyingStreamFactory,
                     final boolean rereadRequestBodies,
                     final StorageSettingsId id) {
        super(id);
        mS3 = s3;
        mNotifyingStreamFactory = notifyingStreamFactory;
        mRereadRequestBodies = rereadRequestBodies;
    }

    @Override
    protected BackendType getBackendType() {
        return BackendType.S3;
    }

    @Override
    public FileMetadata getMetadata(final FileKey key) {
        checkSupport(key);
        // The IV comes from the user metadata written by toObjectMetadata; the SDK gives null for
        // an object stored without one.
        final ObjectMetadata metadata = mS3.getObjectMetadata(key.getContainerName(), key.getPath());
        return new FileMetadata()
                .withLastModified(metadata.getLastModified())
                .withMimetype(metadata.getContentType())
                .withMd5Hash(metadata.getContentMD5())
                .withContentLength(metadata.getContentLength())
                .withIV(metadata.getUserMetaDataOf(IV_KEY));
    }

    @Override
    public InputStream getContent(final GetFileRequest request) {
        checkSupport(request.getKey());
        request.validate();

        final GetObjectRequest getRequest = new GetObjectRequest(request.getKey().getContainerName(), request.getKey().getPath());
        if (request.hasRange()) {
            // Without a range the whole object is fetched.
            getRequest.setRange(request.getStart(), request.getEnd());
        }
        // The caller owns the returned stream and must close it to release the S3 connection;
        // reads through it are reported to the request's listener.
        return mNotifyingStreamFactory.wrap(mS3.getObject(getRequest).getObjectContent(), request.getListener());
    }

    @Override
    public String startMultipartUpload(final UploadKey key, final FileMetadata fileMetadata) {
        checkSupport(key);
        // The returned upload id must be passed unchanged to storePart, completeMultipartUpload
        // and abortUpload. The content type and IV are fixed here at initiation, since S3 parts
        // carry no object metadata of their own.
        return mS3.initiateMultipartUpload(new InitiateMultipartUploadRequest(
                key.getContainerName(), key.getPath(), toObjectMetadata(fileMetadata))).getUploadId();
    }

    @Override
    public UploadedPart storePart(final StorePartRequest request) {
        checkSupport(request.getKey());
        InputStream inputStream = null;
        try {
            // The SDK reads this wrapper rather than the raw stream, so listeners see bytes as
            // they are sent.
            inputStream = mNotifyingStreamFactory.wrap(request.getInputStream(), request.getProgressListener());
            final UploadPartRequest partRequest = new UploadPartRequest()
                    .withBucketName(request.getKey().getContainerName())
                    .withKey(request.getKey().getPath())
                    .withUploadId(request.getMultipartUploadId())
                    .withPartNumber(request.getPartNumber())
                    .withPartSize(request.getPartSize())
                    .withMD5Digest(request.getMd5Hash())
                    .withLastPart(request.isLastPart())
                    .withInputStream(inputStream);
            // The read limit is sized from the declared part size; for example, a 64 MiB part gets
            // a limit of 67108865 bytes.
            allowReread(partRequest, request.getPartSize());
            // The ETag S3 returns becomes the part id that completeMultipartUpload later sends
            // back with the part number.
            return new UploadedPart(request.getPartNumber(), mS3.uploadPart(partRequest).getETag());
        } catch (IOException e) {
            throw new TransferException(e);
        } finally {
            // Both the wrapper and the request's own stream are closed, whether the upload
            // succeeded or threw.
            IOUtils.closeQuietly(inputStream);
            request.closeInputStream();
        }
    }

    @Override
    public UploadedPart storeFile(final StoreFileRequest request) {
        checkSupport(request.getKey());
        InputStream inputStream = null;
        try {
            final ObjectMetadata metadata = toObjectMetadata(request.getMetadata());
            // toObjectMetadata sets only the content type and IV, so the length and MD5 for the
            // single put are added here.
            metadata.setContentLength(request.getMetadata().getContentLength());
            metadata.setContentMD5(request.getMetadata().getMd5Hash());
            inputStream = mNotifyingStreamFactory.wrap(request.getInputStream(), request.getProgressListener());
            final PutObjectRequest putRequest = new PutObjectRequest(
                    request.getKey().getContainerName(), request.getKey().getPath(), inputStream, metadata);
            allowReread(putRequest, request.getMetadata().getContentLength());
            // A single put is reported as part 1 with the object's ETag, the same shape a
            // multipart part has.
            return new UploadedPart(1, mS3.putObject(putRequest).getETag());
        } catch (IOException e) {
            throw new TransferException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            request.closeInputStream();
        }
    }

    @Override
    public void abortUpload(final FileKey fileKey, final String uploadID) {
        checkSupport(fileKey);
        // A null upload id means no multipart upload was started, so no request is sent.
        if (uploadID != null) {
            mS3.abortMultipartUpload(new AbortMultipartUploadRequest(fileKey.getContainerName(), fileKey.getPath(), uploadID));
        }
    }

    @Override
    public void completeMultipartUpload(final String uploadId,
                                        final FileKey key,
                                        final List<UploadedPart> uploadedParts) {
        checkSupport(key);
        // Part numbers and ETags are copied in the order the caller gives them.
        final List<PartETag> partETags = new ArrayList<>(uploadedParts.size());
        for (final UploadedPart uploadedPart : uploadedParts) {
            partETags.add(new PartETag(uploadedPart.getPartNumber(), uploadedPart.getId()));
        }
        mS3.completeMultipartUpload(new CompleteMultipartUploadRequest(
                key.getContainerName(), key.getPath(), uploadId, partETags));
    }

    @Override
    public void shutdown() {
        // The stream factory is shut down before the client.
        mNotifyingStreamFactory.shutdown();
        mS3.shutdown();
    }

    @Override
    public void delete(final FileKey key) {
        checkSupport(key);
        mS3.deleteObject(key.getContainerName(), key.getPath());
    }

    @Override
    public boolean exists(final FileKey key) {
        checkSupport(key);
        return mS3.doesObjectExist(key.getContainerName(), key.getPath());
    }

    @Override
    public Collection<FileKey> recursivelyListDirectory(final FileKey directoryKey) {
        checkSupport(directoryKey);
        // A null delimiter makes S3 list every key under the prefix, at any depth.
        return list(directoryKey, null);
    }

    @Override
    public Collection<FileKey> listDirectory(final FileKey directoryKey) {
        checkSupport(directoryKey);
        // With the delimiter, keys below the next level collapse into common prefixes, so each
        // subdirectory appears once.
        return list(directoryKey, KEY_DELIMITER);
    }

    private Collection<FileKey> list(final FileKey directoryKey, final String delimiter) {
        final String path = directoryKey.getPath();
        // A path without the trailing delimiter gets one, so that listing path "docs" does not
        // also return keys of a sibling such as "docs2". An empty path stays empty and lists from
        // the bucket root.
        final ListObjectsV2Request listRequest = new ListObjectsV2Request()
                .withBucketName(directoryKey.getContainerName())
                .withPrefix(path.isEmpty() || path.endsWith(KEY_DELIMITER) ? path : path + KEY_DELIMITER)
                .withDelimiter(delimiter);

        final Collection<FileKey> results = new ArrayList<>();
        ListObjectsV2Result listing;
        // Pages are fetched until S3 reports the listing is no longer truncated; each page's
        // continuation token goes on the same request object for the next call.
        do {
            listing = mS3.listObjectsV2(listRequest);
            // Common prefixes are filled only when a delimiter is set; within each page they are
            // added before the objects.
            for (final String prefix : listing.getCommonPrefixes()) {
                results.add(directoryKey.withPath(prefix));
            }
            for (final S3ObjectSummary summary : listing.getObjectSummaries()) {
                results.add(directoryKey.withPath(summary.getKey()));
            }
            listRequest.setContinuationToken(listing.getNextContinuationToken());
        } while (listing.isTruncated());
        return results;
    }

    private ObjectMetadata toObjectMetadata(final FileMetadata fileMetadata) {
        final ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(fileMetadata.getMimeType());
        // Stored under IV_KEY so that getMetadata can return it.
        metadata.addUserMetadata(IV_KEY, fileMetadata.getIV());
        return metadata;
    }

    private void allowReread(final AmazonWebServiceRequest request, final long length) {
        if (mRereadRequestBodies) {
            // The SDK marks the stream with this limit so it can reset and re-read the body after
            // hashing it. One byte beyond the length lets the read reach end of stream without
            // passing the mark. Lengths at or above Integer.MAX_VALUE are capped; for example, a 3
            // GiB file gets 2147483647.
            request.getRequestClientOptions().setReadLimit((int) Math.min(Integer.MAX_VALUE, length + 1));
        }
    }
}
