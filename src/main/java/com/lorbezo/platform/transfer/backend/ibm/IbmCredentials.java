/*
 * Credentials type for IBM backends. It is a one-value enum whose FACTORY returns EMPTY whatever
 * storage settings it is given, so no per-storage credentials exist.
 */
package com.lorbezo.platform.transfer.backend.ibm;

import com.lorbezo.platform.transfer.models.CredentialsFactory;
import com.lorbezo.platform.transfer.models.StorageSettings;

public enum IbmCredentials {

	EMPTY;

	public static final CredentialsFactory<IbmCredentials> FACTORY = new CredentialsFactory<IbmCredentials>() {
		@Override
		public IbmCredentials createCredentials(StorageSettings storage) {
			return EMPTY;
		}
	};

}
