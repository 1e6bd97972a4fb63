package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Jackson also picks this class when the JSON has no computeType property, because it is the
 * parent's default subtype.
 */
public final class ExternalAwsAccount extends ExternalProviderAccount
{
	// this actually gets used, just through reflection and annotations
	@JsonProperty("vpcId")
	@SuppressWarnings("unused")
	private String mVpcId;

	// this actually gets used, just through reflection and annotations
	@JsonProperty("awsExternalId")
	@SuppressWarnings("unused")
	private String mAwsExternalId;

	// this actually gets used, just through reflection and annotations
	@JsonProperty("roleArn")
	@SuppressWarnings("unused")
	private String mRoleArn;

	// this actually gets used, just through reflection and annotations
	@JsonProperty("awsAccountId")
	@SuppressWarnings("unused")
	private String mAccountId;

	// this actually gets used, just through reflection and annotations
	@Deprecated
	@JsonProperty("instanceRoleArn")
	@SuppressWarnings("unused")
	private String mInstanceRoleArn;

	// for jackson deserialization
	@SuppressWarnings("unused")
	private ExternalAwsAccount() {
		super();
	}

	public String getAwsExternalId() {
		return mAwsExternalId;
	}

	public String getRoleArn() {
		return mRoleArn;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getVpcId() {
		return mVpcId;
	}

	@Deprecated
	public String getInstanceRoleArn() {
		return mInstanceRoleArn;
	}

	/**
	 * This is a fixed value; on reading, the JSON type name picks the subclass, not this method.
	 */
	@Override
	public ComputeType getComputeType() {
		return ComputeType.AMAZON;
	}

	@Override
	public String toString() {
		return "ExternalAwsAccount{" +
				"mVpcId='" + mVpcId + '\'' +
				", mAwsExternalId='" + mAwsExternalId + '\'' +
				", mRoleArn='" + mRoleArn + '\'' +
				", mAccountId='" + mAccountId + '\'' +
				", mInstanceRoleArn='" + mInstanceRoleArn + '\'' +
				'}';
	}

	/**
	 * The first four fields are compared with equals and must be non-null here; only
	 * instanceRoleArn may be null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ExternalAwsAccount that = (ExternalAwsAccount) o;
		return	mVpcId.equals(that.mVpcId) &&
				mAwsExternalId.equals(that.mAwsExternalId) &&
				mRoleArn.equals(that.mRoleArn) &&
				mAccountId.equals(that.mAccountId) &&
				Objects.equals(mInstanceRoleArn, that.mInstanceRoleArn);
	}

	/**
	 * Hashes the same five fields that equals compares, so equal accounts get equal hashes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mVpcId, mAwsExternalId, mRoleArn, mAccountId, mInstanceRoleArn);
	}
}
