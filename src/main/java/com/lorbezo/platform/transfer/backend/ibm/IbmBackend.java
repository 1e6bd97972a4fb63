/*
 * Adapts the presigned-URL transfer logic inherited from PresignedUrlBackend to IBM. The
 * constructor forwards its collaborators unchanged, adding the iv metadata header name.
 * getBackendType reports IBM.
 */
package com.lorbezo.platform.transfer.backend.ibm;

import com.google.common.annotations.VisibleForTesting;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.transfer.NotifyingStreamFactory;
import com.lorbezo.platform.transfer.backend.PresignedUrlBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import org.apache.http.client.HttpClient;

/**
 * IBM Cloud presigned url backend. Uses {@link PresignedUrlBackend}.
 */
public class IbmBackend extends PresignedUrlBackend {

	/**
	 * This is passed to the superclass as the iv header. It uses the x-amz-meta prefix, not the
	 * x-goog-meta prefix that GcsBackend uses.
	 */
	@VisibleForTesting
	static final String IV_HEADER_NAME = "x-amz-meta-iv";

	/**
	 * The constructor is package-private, so only code in this package, such as IbmBackendFactory,
	 * can create instances.
	 */
	IbmBackend(StorageSettingsId storageSettingsId, HttpClient httpClient, AuthenticatedMetadataClient rescaleApiClient, NotifyingStreamFactory notifyingStreamFactory) {
		super(storageSettingsId, httpClient, rescaleApiClient, notifyingStreamFactory, IV_HEADER_NAME);
	}

	@Override
	protected BackendType getBackendType() {
		return BackendType.IBM;
	}
}
