/*
 * Sends each storage operation to one of several backends, chosen by the backend type on the file
 * key, upload key or settings it is given. Lookups go through getClient, so an unregistered type
 * fails with IllegalArgumentException before any backend is called. The set of backends is fixed
 * at construction.
 */
package com.lorbezo.platform.transfer.backend;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.requests.GetFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StoreFileRequest;
import com.lorbezo.platform.transfer.backend.requests.StorePartRequest;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.UploadKey;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Leverages multiple {@link StorageBackend}s to support multiple {@link BackendType}s
 */
public class CompositeStorageBackend implements StorageBackend {

	private final ImmutableMap<BackendType, StorageBackend> mClients;

	public CompositeStorageBackend(Map<BackendType, StorageBackend> clients) {
		// Guava's copyOf takes a snapshot, so later changes to the caller's map do not change
		// routing, and it rejects null keys or values.
		this.mClients = ImmutableMap.copyOf(clients);
	}

	/**
	 * The supports check comes first, so an unknown type raises a clear IllegalArgumentException
	 * instead of returning null and failing later with a NullPointerException.
	 */
	private StorageBackend getClient(BackendType backendType) {
		if (!supports(backendType)) {
			throw new IllegalArgumentException("Unsupported backend type: " + backendType);
		}
		return mClients.get(backendType);
	}

	@Override
	public FileMetadata getMetadata(FileKey fileKey) {
		return getClient(fileKey.getBackendType()).getMetadata(fileKey);
	}

	@Override
	public InputStream getContent(GetFileRequest request) {
		// Routing uses the backend type on the request's key. For a request whose key type is not
		// in the map, getClient throws before any stream is opened.
		return getClient(request.getKey().getBackendType()).getContent(request);
	}

	@Override
	public String startMultipartUpload(UploadKey uploadKey, FileMetadata fileMetadata) {
		return getClient(uploadKey.getBackendType()).startMultipartUpload(uploadKey, fileMetadata);
	}

	@Override
	public UploadedPart storePart(StorePartRequest request) {
		return getClient(request.getKey().getBackendType()).storePart(request);
	}

	@Override
	public UploadedPart storeFile(StoreFileRequest request) {
		return getClient(request.getKey().getBackendType()).storeFile(request);
	}

	@Override
	public void abortUpload(FileKey fileKey, String uploadID) {
		getClient(fileKey.getBackendType()).abortUpload(fileKey, uploadID);
	}

	@Override
	public void completeMultipartUpload(String uploadId, FileKey fileKey, List<UploadedPart> uploadedParts) {
		getClient(fileKey.getBackendType()).completeMultipartUpload(uploadId, fileKey, uploadedParts);
	}

	@Override
	public void shutdown() {
		// Every registered backend is shut down. An exception from one backend is swallowed, so
		// the remaining backends still get their shutdown call.
		for (StorageBackend client : mClients.values()) {
			try {
				client.shutdown();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void delete(FileKey fileKey) {
		getClient(fileKey.getBackendType()).delete(fileKey);
	}

	@Override
	public boolean exists(FileKey fileKey) {
		return getClient(fileKey.getBackendType()).exists(fileKey);
	}

	@Override
	public Collection<FileKey> recursivelyListDirectory(FileKey dirKey) {
		return getClient(dirKey.getBackendType()).recursivelyListDirectory(dirKey);
	}

	@Override
	public Collection<FileKey> listDirectory(FileKey dirKey) {
		return getClient(dirKey.getBackendType()).listDirectory(dirKey);
	}

	public boolean supports(BackendType backendType) {
		return mClients.containsKey(backendType);
	}

	@Override
	public boolean supports(StorageSettings storageSettings) {
		return supports(storageSettings.getBackendType());
	}
}
