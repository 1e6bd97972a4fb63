/*
 * Splits the storage operations between an API client and plain HTTP. The API client issues
 * presigned URLs, starts, completes and aborts multipart uploads, deletes files and pages through
 * directory listings. File bytes move by HTTP GET and PUT against the presigned URLs. Download
 * URLs are cached per key and reused until they near expiry, while upload URLs are requested fresh
 * for every part or file. Keys first pass through checkSupport, so keys of another backend type
 * are rejected before any network call.
 */
package com.lorbezo.platform.transfer.backend;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.DeleteRequest;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreRequest;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettingsId;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.ibm.IbmRemoteDirectory;
import com.lorbezo.platform.transfer.models.ibm.IbmRemoteObject;
import com.lorbezo.platform.transfer.models.ibm.MultipartUpload;
import com.lorbezo.platform.transfer.models.ibm.MultipartUploadCompletion;
import com.lorbezo.platform.transfer.models.ibm.MultipartUploadId;
import com.lorbezo.platform.transfer.models.ibm.PresignedUploadParams;
import com.lorbezo.platform.transfer.models.ibm.PresignedUrl;
import com.lorbezo.platform.transfer.models.ibm.PresignedUrlOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public abstract class PresignedUrlBackend extends ServiceStorageBackend {
    private final HttpClient mHttpClient;
    private final AuthenticatedMetadataClient mRescaleApiClient;
    private final NotifyingStreamFactory mNotifyingStreamFactory;
    /**
     * Name of the HTTP header that carries the IV on upload and is read back from download
     * responses.
     */
    private final String mIvHeaderName;

    protected PresignedUrlBackend(StorageSettingsId storageSettingsId, HttpClient httpClient,
                     AuthenticatedMetadataClient rescaleApiClient, NotifyingStreamFactory notifyingStreamFactory,
                     String ivHeaderName) {
        super(storageSettingsId);
        mHttpClient = Objects.requireNonNull(httpClient);
        mRescaleApiClient = Objects.requireNonNull(rescaleApiClient);
        mNotifyingStreamFactory = Objects.requireNonNull(notifyingStreamFactory);
        mIvHeaderName = Objects.requireNonNull(ivHeaderName);
    }

    /**
     * The cache holds at most 1000 download URLs; the builder's size limit evicts entries beyond
     * that, and entries found near expiry are also dropped.
     */
    private final Cache<FileKey, PresignedUrl> mCachedPresignedDownloadUrls = CacheBuilder.newBuilder().maximumSize(1000).build();

    // A cached URL is reused only if it stays valid for at least five more minutes.
    private static Date getExpirationThreshold() {
        Calendar timestamp = Calendar.getInstance();
        timestamp.add(Calendar.MINUTE, 5);
        return timestamp.getTime();
    }

    private String getPresignedDownloadUrl(FileKey key) {
        PresignedUrl cached = mCachedPresignedDownloadUrls.getIfPresent(key);

        if (cached != null) {
            // Example: with an expiry of 12:10 and a current time of 12:06, the threshold is
            // 12:11, which is not before 12:10, so the entry is invalidated and a new URL is
            // requested.
            if (getExpirationThreshold().before(cached.getExpiration())) {
                return cached.getUrl();
            }
            mCachedPresignedDownloadUrls.invalidate(key);
        }

        // This is only reached on a miss or a stale entry, and the fresh URL replaces any cached
        // one.
        PresignedUrl presignedUrl = mRescaleApiClient.create(CreateRequest.forPresignedFileUrl(PresignedUrlOperation.toDownload(key)));
        mCachedPresignedDownloadUrls.put(key, presignedUrl);
        return presignedUrl.getUrl();
    }

    /**
     * Shared by calls that treat any status of 400 or more as failure; exists calls the client
     * directly because it must read a 404 as an answer.
     */
    public HttpResponse executeAndCheck(HttpUriRequest request) {
        HttpResponse response;
        try {
            response = mHttpClient.execute(request);
        } catch (IOException e) {
            throw new RuntimeException(String.format("Error on request to %s Cloud storage service", getBackendType()), e);
        }
        if (response.getStatusLine().getStatusCode() >= 400) {
            // The error body is drained before throwing, so the response's connection can be
            // reused.
            EntityUtils.consumeQuietly(response.getEntity());
            throw new RuntimeException(String.format("Request to %s Cloud storage service returned error status: %s ", getBackendType(), response.getStatusLine().getStatusCode()));
        }
        return response;
    }

    @Override
    public FileMetadata getMetadata(FileKey key) {
        key = checkSupport(key);
        // Metadata comes from the headers of a full GET on the download URL; the body is never
        // read and is drained in finally.
        HttpGet request = new HttpGet(getPresignedDownloadUrl(key));
        HttpEntity entity = null;
        try {
            HttpResponse response = executeAndCheck(request);

            entity = response.getEntity();

            // Content length is whatever the entity reports, and HttpCore gives a negative number
            // when the response carries no length.
            return new FileMetadata()
                    .withContentLength(entity.getContentLength())
                    .withMimetype(entity.getContentType().getValue())
                    .withLastModified(DateUtils.parseDate(response.getFirstHeader("Last-Modified").getValue()))
                    .withIV(response.getFirstHeader(mIvHeaderName).getValue());
        } finally {
            EntityUtils.consumeQuietly(entity);
        }
    }

    @Override
    public InputStream getContent(GetFileRequest request) {
        FileKey key = checkSupport(request.getKey());

        // Uses the same cached download URL as getMetadata and exists.
        String url = getPresignedDownloadUrl(key);
        HttpGet httpGet = new HttpGet(url);
        if (request.hasRange()) {
            httpGet.setHeader(createByteRangeHeader(request));
        }

        InputStream content;
        try {
            // The body is not drained here, because the caller receives the stream and reads it.
            content = executeAndCheck(httpGet).getEntity().getContent();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The stream is wrapped so that progress is reported to the request's listener as the
        // caller reads.
        return mNotifyingStreamFactory.wrap(content, request.getListener());
    }

    private static Header createByteRangeHeader(GetFileRequest request) {
        Preconditions.checkArgument(request.hasRange());
        // HTTP byte ranges are inclusive, so a start of 0 and an end of 99 ask for the first 100
        // bytes.
        String value = String.format("bytes=%d-%d", request.getStart(), request.getEnd());
        return new BasicHeader(HttpHeaders.RANGE, value);
    }

    @Override
    public String startMultipartUpload(UploadKey key, FileMetadata fileMetadata) {
        key = checkSupport(key);
        // Only the IV and MIME type go with the start request; length and MD5 are sent with each
        // part later.
        MultipartUpload req = new MultipartUpload(key, fileMetadata.getIV(), fileMetadata.getMimeType());
        MultipartUploadId response = mRescaleApiClient.create(CreateRequest.forMultipartUpload(req));
        return response.getUploadId();
    }

    private HttpEntity buildEntityForStoreRequest(StoreRequest request) {
        InputStream fileStream = null;
        try {
            fileStream = request.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        InputStream notifyingWrapper = mNotifyingStreamFactory.wrap(fileStream, request.getProgressListener());
        // The declared length comes from the part size for a part or from the metadata length for
        // a whole file. Any other request type gets -1, which InputStreamEntity treats as an
        // unknown length.
        long length = request instanceof StorePartRequest ? ((StorePartRequest) request).getPartSize()
                : request instanceof StoreFileRequest ? ((StoreFileRequest) request).getMetadata().getContentLength() : -1;
        return new InputStreamEntity(notifyingWrapper, length);
    }

    @Override
    public void abortUpload(FileKey fileKey, String uploadID) {
        fileKey = checkSupport(fileKey);
        // The delete request is built from the upload id alone; the file key only passes the
        // backend-type check.
        mRescaleApiClient.delete(DeleteRequest.forMultipartUpload(uploadID));
    }

    @Override
    public void completeMultipartUpload(String uploadId, FileKey key, List<UploadedPart> uploadedParts) {
        key = checkSupport(key);
        // Parts are passed in the caller's order, each reduced to its number and the ETag stored
        // as its id.
        MultipartUploadCompletion completion = new MultipartUploadCompletion(key, adaptPartsAsModel(uploadedParts));
        mRescaleApiClient.create(CreateRequest.toCompleteMultipartUpload(uploadId, completion));
    }

    private static List<com.lorbezo.platform.transfer.models.ibm.UploadedPart> adaptPartsAsModel(List<UploadedPart> parts) {
        ImmutableList.Builder<com.lorbezo.platform.transfer.models.ibm.UploadedPart> models = ImmutableList.builder();
        for (UploadedPart part : parts) {
            models.add(new com.lorbezo.platform.transfer.models.ibm.UploadedPart(part.getPartNumber(), part.getId()));
        }
        return models.build();
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void delete(FileKey key) {
        key = checkSupport(key);
        // Deletion goes through the API client, not through an HTTP call on a presigned URL.
        mRescaleApiClient.create(CreateRequest.toDeleteRemoteFile(key));
    }

    @Override
    public boolean exists(FileKey key) {
        key = checkSupport(key);
        HttpGet request = new HttpGet(getPresignedDownloadUrl(key));
        HttpResponse response;
        try {
            // The request is executed directly rather than through executeAndCheck, so a 404 can
            // be returned as false instead of thrown.
            response = mHttpClient.execute(request);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The body is drained before the status check, so every branch, including the throwing
        // one, has consumed the response.
        EntityUtils.consumeQuietly(response.getEntity());
        switch(response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                return true;
            case HttpStatus.SC_NOT_FOUND:
                return false;
            default:
                // Any status besides 200 and 404, including other 2xx codes, is treated as an
                // error.
                throw new RuntimeException(String.format("Unexpected status code (%d) while reading: %s", response.getStatusLine().getStatusCode(), key) );
        }
    }

    @Override
    public UploadedPart storePart(StorePartRequest request) {
        UploadKey key = checkSupport(request.getKey());

        // A new presigned URL is requested for each part, bound to the upload id, part number,
        // part size and MD5; these URLs are not cached.
        PresignedUrl presignedUrl = mRescaleApiClient.create(CreateRequest.forPresignedFileUrl(PresignedUrlOperation.toUploadPart(key,
                new PresignedUploadParams.PresignedPartUploadParams()
                    .withUploadId(request.getMultipartUploadId())
                    .withPartNumber(request.getPartNumber())
                    .withContentLength(request.getPartSize())
                    .withMd5(request.getMd5Hash())))
        );

        HttpPut httpPut = new HttpPut(presignedUrl.getUrl());
        httpPut.setEntity(buildEntityForStoreRequest(request));
        // The header carries the same MD5 that was passed when requesting the URL, as the digest
        // of the body being sent.
        httpPut.setHeader("Content-MD5", request.getMd5Hash());

        HttpResponse response = executeAndCheck(httpPut);
        EntityUtils.consumeQuietly(response.getEntity());

        // The response ETag becomes the part id that completeMultipartUpload later sends back.
        String etag = response.getFirstHeader("ETag").getValue();
        return new UploadedPart(request.getPartNumber(), etag);
    }

    @Override
    public UploadedPart storeFile(StoreFileRequest request) {
        UploadKey key = checkSupport(request.getKey());
        FileMetadata fileMetadata = request.getMetadata();

        PresignedUrl presignedUrl = mRescaleApiClient.create(CreateRequest.forPresignedFileUrl(PresignedUrlOperation.toUploadFile(key,
                new PresignedUploadParams.PresignedFileUploadParams()
                        .withContentLength(fileMetadata.getContentLength())
                        .withContentType(fileMetadata.getMimeType())
                        .withMd5(fileMetadata.getMd5Hash())
                        .withIv(fileMetadata.getIV())))
        );

        HttpPut httpPut = new HttpPut(presignedUrl.getUrl());
        httpPut.setEntity(buildEntityForStoreRequest(request));
        httpPut.setHeader("Content-MD5", fileMetadata.getMd5Hash());
        // Content type and IV are sent as headers and also given in the URL request parameters, so
        // both carry the same values.
        httpPut.setHeader("Content-Type", fileMetadata.getMimeType());
        httpPut.setHeader(mIvHeaderName, fileMetadata.getIV());

        HttpResponse response = executeAndCheck(httpPut);
        EntityUtils.consumeQuietly(response.getEntity());

        String etag = response.getFirstHeader("ETag").getValue();
        // A whole-file upload is reported as part 1, so callers get the same result type as for a
        // part.
        return new UploadedPart(1, etag);
    }

    @Override
    public Collection<FileKey> recursivelyListDirectory(FileKey directoryKey) {
        return listDirectory(directoryKey, ListDirectoryMode.RECURSIVE);
    }

    @Override
    public Collection<FileKey> listDirectory(FileKey directoryKey) {
        return listDirectory(directoryKey, ListDirectoryMode.FLAT);
    }

    private enum ListDirectoryMode {
        RECURSIVE {
            @Override
            public boolean isIncluded(String directoryPath, String filePath) {
                return true;
            }
        },
        FLAT {
            @Override
            public boolean isIncluded(String directoryPath, String filePath) {
                // directoryPath ends with '/', so for directory data/ the object data/a.txt leaves
                // a.txt and is kept, while data/sub/b.txt leaves sub/b.txt and is skipped.
                String relativePath = filePath.substring(directoryPath.length());
                return relativePath.indexOf('/') < 0;
            }
        };

        public abstract boolean isIncluded(String directoryPath, String filePath);
    }

    private Collection<FileKey> listDirectory(FileKey directoryKey, ListDirectoryMode mode) {
        directoryKey = checkSupport(directoryKey);

        String directoryPath = getDirectoryPath(directoryKey);

        ImmutableList.Builder<FileKey> keyObjects = ImmutableList.builder();
        // The first page is fetched with no token, and each page's next token drives the following
        // request until none is returned.
        Optional<String> continuationToken = Optional.empty();
        do {
            IbmRemoteDirectory listSegment = mRescaleApiClient.create(CreateRequest.toGetRemoteDirectoryList(directoryKey, continuationToken));
            for (IbmRemoteObject remoteObject : listSegment.getObjects()) {
                String objectPath = remoteObject.getPath();
                // This guards the substring in FLAT mode, which assumes every listed path starts
                // with directoryPath.
                if (!objectPath.startsWith(directoryPath)) {
                    throw new RuntimeException("Expected object's file path to be prefixed by root directory");
                }
                if (mode.isIncluded(directoryPath, objectPath)) {
                    // Each result is built from the directory key with the object's full path.
                    keyObjects.add(directoryKey.withPath(objectPath));
                }
            }
            continuationToken = listSegment.getNextContinuationToken();
        } while(continuationToken.isPresent());

        return keyObjects.build();
    }

    private static String getDirectoryPath(FileKey directoryKey) {
        String path = directoryKey.getPath();
        // The path is normalized to a trailing '/', so the prefix check and the FLAT substring
        // both start right after the directory name; data and data/ give the same result.
        return path.endsWith("/") ? path : path + "/";
    }
}
