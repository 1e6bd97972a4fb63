/*
 * Configures IBM transfers. It sets upload and download part defaults, takes the IBM backend
 * factory, exposes that factory as the only backend, and requires it during validation.
 */
package com.lorbezo.platform.transfer.backend.ibm;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.transfer.backend.DynamicStorageBackend;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.SimplePartSettings;
import com.lorbezo.platform.transfer.settings.TransferManagerSettings;

public class IbmTransferSettings extends TransferManagerSettings<IbmTransferSettings> {

	/**
	 * Uploads have a 50 MiB (52,428,800 bytes) minimum part size, at most 10000 parts and no
	 * maximum part size. For example, 10000 parts of the minimum size cover 524,288,000,000 bytes.
	 */
	public IbmTransferSettings() {
		// set default part settings
		mUploadPartSettings = new SimplePartSettings()
				.withMinPartSize(50L * 1024 * 1024)
				.withMaxNumParts(10000)
				.withNoMaxPartSize();
		// Downloads use the same limits as uploads.
		mDownloadPartSettings = new SimplePartSettings()
				.withMinPartSize(50L * 1024 * 1024)
				.withMaxNumParts(10000)
				.withNoMaxPartSize();
	}

	public IbmTransferSettings withStorageBackendFactory(IbmBackendFactory storageBackendFactory) {
		mStorageBackendFactory = storageBackendFactory;
		return this;
	}

	@Override
	protected StorageBackend doCreateBackendClient() {
		// Guava's ImmutableMap.of rejects a null value with NullPointerException, so a missing
		// factory also fails here.
		return new DynamicStorageBackend(ImmutableMap.of(BackendType.IBM, mStorageBackendFactory));
	}

	@Override
	protected void doValidate() {
		// The factory is the only required setting, since the constructor sets both part settings.
		if (mStorageBackendFactory == null) {
			throw new IllegalStateException("Must supply a storage backend factory.");
		}
	}
}
