/*
 * Holds credentials read from JSON for an account whose compute type is AZURE: subscription,
 * tenant, application id and secret, and a cloud environment name. Equality and hashing tolerate
 * nulls and cover the first four fields, not the environment name. The secret does not appear in
 * full in text output: toString masks it, and the censoring helpers keep only the first three
 * characters and the last one.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExternalAzureAccount extends ExternalProviderAccount
{
	@JsonProperty("subscriptionId")
	@SuppressWarnings("unused")
	private String mSubscriptionId;

	// tenant id aka directory id
	@JsonProperty("tenantId")
	@SuppressWarnings("unused")
	private String mTenantId;

	// registered app. aka client id
	@JsonProperty("applicationId")
	@SuppressWarnings("unused")
	private String mApplicationId;

	// secret key for an app id
	@JsonProperty("applicationSecret")
	@SuppressWarnings("unused")
	private String mApplicationSecret;

	/**
	 * Read from JSON but left out of equals, hashCode and toString.
	 */
	@JsonProperty("cloudEnvironmentName")
	@SuppressWarnings("unused")
	private String mCloudEnvironmentName;

	public String getSubscriptionId() {
		return mSubscriptionId;
	}

	public String getTenantId() {
		return mTenantId;
	}

	public String getApplicationId() {
		return mApplicationId;
	}

	public String getApplicationSecret() {
		return mApplicationSecret;
	}

	public String getCloudEnvironmentName() {
		return mCloudEnvironmentName;
	}

	@Override
	public ComputeType getComputeType() {
		return ComputeType.AZURE;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ExternalAzureAccount that = (ExternalAzureAccount) o;

		// Each check treats two nulls as equal, and a null against a value as different.
		if (mSubscriptionId != null ? !mSubscriptionId.equals(that.mSubscriptionId) : that.mSubscriptionId != null)
			return false;
		if (mTenantId != null ? !mTenantId.equals(that.mTenantId) : that.mTenantId != null) return false;
		if (mApplicationId != null ? !mApplicationId.equals(that.mApplicationId) : that.mApplicationId != null)
			return false;
		if (mApplicationSecret != null ? !mApplicationSecret.equals(that.mApplicationSecret) : that.mApplicationSecret != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over the same four fields that equals compares,
		// counting null as 0, so equal objects keep equal hashes.
		int result = mSubscriptionId != null ? mSubscriptionId.hashCode() : 0;
		result = 31 * result + (mTenantId != null ? mTenantId.hashCode() : 0);
		result = 31 * result + (mApplicationId != null ? mApplicationId.hashCode() : 0);
		result = 31 * result + (mApplicationSecret != null ? mApplicationSecret.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// A non-null secret prints as *** and a null one prints as null, so log text shows only
		// whether it is set.
		return "ExternalAzureAccount{" +
				"mSubscriptionId='" + mSubscriptionId + '\'' +
				", mTenantId='" + mTenantId + '\'' +
				", mApplicationId='" + mApplicationId + '\'' +
				", mApplicationSecret='" + (mApplicationSecret != null ? "***" : null) + '\'' +
				'}';
	}

	/**
	 * Requires a non-null secret. A secret of three characters or fewer gives an error text
	 * instead of a masked value.
	 */
	public String getCensoredSecret() {
		String censoredSecret = "<ERR: Key is probably incorrect, its less than or equal to 3 characters>.";
		if (getApplicationSecret().length() > 3) {
			censoredSecret = getCensoredString(getApplicationSecret());
		}
		return censoredSecret;
	}

	public static String getCensoredString(String value) {
		if (value.length() <= 3) {
			return "<default censored str: ***>";
		}
		StringBuilder sb = new StringBuilder();
		// Keeps indexes 0 to 2 and the last index and stars the rest, so "abcdefg" becomes
		// "abc***g". A four-character "abcd" stays "abcd" because every index is kept.
		for (int i = 0; i < value.length(); i++) {
			if (i < 3 || i + 1 == value.length()) {
				sb.append(value.charAt(i));
			} else {
				sb.append("*");
			}
		}
		return sb.toString();
	}
}
