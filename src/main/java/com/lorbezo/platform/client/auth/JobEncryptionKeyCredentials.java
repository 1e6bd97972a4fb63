/*
 * Builds the header value "Job-Token <key>" through the getAuthValue hook of
 * AuthHeaderCredentials, and makes two instances equal, with equal hash codes, exactly when their
 * keys are equal or both null.
 */
package com.lorbezo.platform.client.auth;

public class JobEncryptionKeyCredentials extends AuthHeaderCredentials {
	private final String mJobEncryptionKey;

	public JobEncryptionKeyCredentials(String jobEncryptionKey) {
		mJobEncryptionKey = jobEncryptionKey;
	}

	@Override
	protected String getAuthValue() {
		// String.format renders a null key as the text "null", giving "Job-Token null".
		return String.format("Job-Token %s", mJobEncryptionKey);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof JobEncryptionKeyCredentials){
            JobEncryptionKeyCredentials that = (JobEncryptionKeyCredentials) o;

            if (mJobEncryptionKey != null ? !mJobEncryptionKey.equals(that.mJobEncryptionKey) : that.mJobEncryptionKey != null)
                return false;
            return true;
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        return mJobEncryptionKey != null ? mJobEncryptionKey.hashCode() : 0;
    }
}
