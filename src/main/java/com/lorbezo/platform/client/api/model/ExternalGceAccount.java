/*
 * Holds a project id, a client id and email, and a private key with its id, for compute type GCE,
 * and exposes them through the GceCredentials getters. Equality and hashing cover all five fields,
 * and equals needs every field on this object to be non-null. toString masks only the private key.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class ExternalGceAccount extends ExternalProviderAccount implements GceCredentials
{
	@JsonProperty("projectId")
	@SuppressWarnings("unused")
	private String mProjectId;

	@JsonProperty("clientId")
	@SuppressWarnings("unused")
	private String mClientId;

	@JsonProperty("clientEmail")
	@SuppressWarnings("unused")
	private String mClientEmail;

	@JsonProperty("privateKeyId")
	@SuppressWarnings("unused")
	private String mPrivateKeyId;

	@JsonProperty("privateKey")
	@SuppressWarnings("unused")
	private String mPrivateKey;

	// for jackson deserialization
	@SuppressWarnings("unused")
	private ExternalGceAccount() {
		super();
	}

	/**
	 * Arguments go straight into the fields, and equals later dereferences each one, so pass
	 * non-null values.
	 */
	public ExternalGceAccount(String projectId, String clientId, String clientEmail, String privateKeyId, String privateKey) {
		super();

		mProjectId = projectId;
		mClientId = clientId;
		mClientEmail = clientEmail;
		// The key id comes before the key in the parameter list, which is the reverse of the order
		// of these two assignments.
		mPrivateKey = privateKey;
		mPrivateKeyId = privateKeyId;
	}

	@Override
	public String getProjectId() {
		return mProjectId;
	}

	public String getClientId() {
		return mClientId;
	}

	@Override
	public String getClientEmail() {
		return mClientEmail;
	}

	@Override
	public String getPrivateKey() {
		return mPrivateKey;
	}

	@Override
	public String getPrivateKeyId() {
		return mPrivateKeyId;
	}

	@Override
	public ComputeType getComputeType() {
		return ComputeType.GCE;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ExternalGceAccount that = (ExternalGceAccount) o;
		return mProjectId.equals(that.mProjectId) &&
				mClientId.equals(that.mClientId) &&
				mClientEmail.equals(that.mClientEmail) &&
				mPrivateKeyId.equals(that.mPrivateKeyId) &&
				mPrivateKey.equals(that.mPrivateKey);
	}

	/**
	 * Hashes the same five fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mProjectId, mClientId, mClientEmail, mPrivateKeyId, mPrivateKey);
	}

	/**
	 * The private key prints as *** whether it is set or null, while the key id and the other
	 * fields print in full.
	 */
	@Override
	public String toString() {
		return "ExternalGceAccount{" +
				"mProjectId='" + mProjectId + '\'' +
				", mClientId='" + mClientId + '\'' +
				", mClientEmail='" + mClientEmail + '\'' +
				", mPrivateKeyId='" + mPrivateKeyId + '\'' +
				", mPrivateKey='***'" +
				'}';
	}
}
