/*
 * Configures GCS transfers. It sets default upload and download part sizes, accepts the GCS
 * backend factory, wraps that factory as the only backend, and refuses to validate without it.
 */
package com.lorbezo.platform.transfer.backend.gcs;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.SimplePartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;

public class GcsTransferSettings extends TransferManagerSettings<GcsTransferSettings> {

	/**
	 * The minimum and maximum part size are both 100 MiB (100 * 1024 * 1024 = 104,857,600 bytes),
	 * so upload parts have a fixed size. The number of parts has no cap.
	 */
	public GcsTransferSettings() {
		// set default part settings
		mUploadPartSettings = new SimplePartSettings()
				.withMinPartSize(100L * 1024 * 1024)
				.withNoMaxNumParts()
				.withMaxPartSize(100L * 1024 * 1024);
		// Download parts may range from 50 MiB (52,428,800 bytes) up to 100 MiB, again with no cap
		// on the number of parts.
		mDownloadPartSettings = new SimplePartSettings()
				.withMinPartSize(50L * 1024 * 1024)
				.withNoMaxNumParts()
				.withMaxPartSize(100L * 1024 * 1024);
	}

	public GcsTransferSettings withStorageBackendFactory(GcsBackendFactory storageBackendFactory) {
		mStorageBackendFactory = storageBackendFactory;
		return this;
	}

	@Override
	protected StorageBackend doCreateBackendClient() {
		// The single factory is wrapped in a map keyed by GCS. Guava's ImmutableMap.of throws
		// NullPointerException on a null value, so a factory that was never set fails here too.
		return new DynamicStorageBackend(ImmutableMap.of(BackendType.GCS, mStorageBackendFactory));
	}

	@Override
	protected void doValidate() {
		// Only the factory is required, because both part settings already have defaults from the
		// constructor.
		if (mStorageBackendFactory == null) {
			throw new IllegalStateException("Must supply a storage backend factory.");
		}
	}
}
