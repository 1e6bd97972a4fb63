/*
 * Adapts the presigned-URL transfer logic inherited from PresignedUrlBackend to GCS. The
 * constructor forwards its collaborators unchanged, adding the iv metadata header name.
 * getBackendType reports GCS.
 */
package com.lorbezo.platform.transfer.backend.gcs;

import com.google.common.annotations.VisibleForTesting;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.backend.PresignedUrlBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import org.apache.http.client.HttpClient;

/**
 * Google Cloud presigned url backend. Uses {@link PresignedUrlBackend}.
 */
public class GcsBackend extends PresignedUrlBackend {

	/**
	 * This is the header name handed to the superclass. It is package-visible so tests can compare
	 * against it.
	 */
	@VisibleForTesting
	static final String IV_HEADER_NAME = "x-goog-meta-iv";

	/**
	 * The constructor is package-private, so only code in this package, such as GcsBackendFactory,
	 * can create instances.
	 */
	GcsBackend(StorageSettingsId storageSettingsId, HttpClient httpClient, AuthenticatedMetadataClient rescaleApiClient, NotifyingStreamFactory notifyingStreamFactory) {
		super(storageSettingsId, httpClient, rescaleApiClient, notifyingStreamFactory, IV_HEADER_NAME);
	}

	@Override
	protected BackendType getBackendType() {
		return BackendType.GCS;
	}
}
