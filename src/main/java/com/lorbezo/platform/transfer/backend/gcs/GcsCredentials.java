/*
 * Supplies the credentials type for GCS backends. It is a single-value enum whose FACTORY returns
 * EMPTY for every storage settings, so no per-storage credentials are carried.
 */
package com.lorbezo.platform.transfer.backend.gcs;

import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;

public enum GcsCredentials {

	EMPTY;

	public static final CredentialsFactory<GcsCredentials> FACTORY = new CredentialsFactory<GcsCredentials>() {
		@Override
		public GcsCredentials createCredentials(StorageSettings storage) {
			return EMPTY;
		}
	};

}
