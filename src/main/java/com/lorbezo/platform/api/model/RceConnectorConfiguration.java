/*
 * A mutable JSON record of a connector's external id, URL, public key and encoded private key.
 * Jackson reads and writes only the four annotated fields. The no-argument constructor creates an
 * empty instance, and the setters or the full constructor fill it. Equality and hash cover all
 * four fields, nulls included. toString is not overridden, so Object's default text is used and no
 * key material appears in it.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.lorbezo.platform.Entity;

@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)
public class RceConnectorConfiguration implements Entity {

	@JsonProperty("externalId")
	private String mExternalId;
	@JsonProperty("url")
	private String mUrl;
	@JsonProperty("publicKey")
	private String mPublicKey;
	@JsonProperty("encodedPrivateKey")
	private String mEncodedPrivateKey;

	public RceConnectorConfiguration() {}

	/**
	 * All four arguments are strings in field order. Swapping two of them still compiles, so
	 * callers must keep this order.
	 */
	public RceConnectorConfiguration(String externalId, String url, String publicKey, String encodedPrivateKey) {
		mExternalId = externalId;
		mUrl = url;
		mPublicKey = publicKey;
		mEncodedPrivateKey = encodedPrivateKey;
	}

	public String getExternalId() {
		return mExternalId;
	}

	public void setExternalId(String externalId) {
		mExternalId = externalId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getPublicKey() {
		return mPublicKey;
	}

	public void setPublicKey(String publicKey) {
		mPublicKey = publicKey;
	}

	public String getEncodedPrivateKey() {
		return mEncodedPrivateKey;
	}

	public void setEncodedPrivateKey(String encodedPrivateKey) {
		mEncodedPrivateKey = encodedPrivateKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RceConnectorConfiguration)) {
			return false;
		}
		RceConnectorConfiguration that = (RceConnectorConfiguration) o;
		// Every field must match. Guava's Objects.equal treats two nulls as equal, so an empty
		// instance equals another empty instance.
		return Objects.equal(mExternalId, that.mExternalId) &&
				Objects.equal(mUrl, that.mUrl) &&
				Objects.equal(mPublicKey, that.mPublicKey) &&
				Objects.equal(mEncodedPrivateKey, that.mEncodedPrivateKey);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, keeping the two consistent.
		return Objects.hashCode(mExternalId, mUrl, mPublicKey, mEncodedPrivateKey);
	}
}
