/*
 * Models an AWS provider account read from JSON, holding its VPC id, external id, role ARN and
 * account id under the JSON names on each field. It has only getters and a private constructor, so
 * nothing outside the class changes an instance once it is built. It reports ComputeType.AMAZON
 * and compares and hashes by the four fields, so equal accounts behave alike in hash-based
 * collections.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ExternalAwsAccount extends ExternalProviderAccount {
    @JsonProperty("vpcId")
    private String mVpcId;

    @JsonProperty("awsExternalId")
    private String mAwsExternalId;

    @JsonProperty("roleArn")
    private String mRoleArn;

    @JsonProperty("awsAccountId")
    private String mAccountId;

    /**
     * As the only constructor is private, instances are created reflectively, as Jackson does when
     * reading JSON.
     */
    private ExternalAwsAccount() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so instanceof matches only other ExternalAwsAccount objects, and it
        // also rejects null.
        if (!(o instanceof ExternalAwsAccount)) return false;

        ExternalAwsAccount that = (ExternalAwsAccount) o;

        // Each field is compared null-safely, with two nulls counting as equal; the inherited id
        // takes no part.
        if (mAccountId != null ? !mAccountId.equals(that.mAccountId) : that.mAccountId != null) return false;
        if (mAwsExternalId != null ? !mAwsExternalId.equals(that.mAwsExternalId) : that.mAwsExternalId != null)
            return false;
        if (mRoleArn != null ? !mRoleArn.equals(that.mRoleArn) : that.mRoleArn != null) return false;
        //noinspection RedundantIfStatement
        if (mVpcId != null ? !mVpcId.equals(that.mVpcId) : that.mVpcId != null) return false;

        return true;
    }

    @Override
    public ComputeType getComputeType() {
        return ComputeType.AMAZON;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with multiplier 31, a null counting as 0, so an
        // account with every field null hashes to 0.
        int result = mVpcId != null ? mVpcId.hashCode() : 0;
        result = 31 * result + (mAwsExternalId != null ? mAwsExternalId.hashCode() : 0);
        result = 31 * result + (mRoleArn != null ? mRoleArn.hashCode() : 0);
        result = 31 * result + (mAccountId != null ? mAccountId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ExternalAwsAccount{" +
            "mVpcId='" + mVpcId + '\'' +
            ", mAwsExternalId='" + mAwsExternalId + '\'' +
            ", mRoleArn='" + mRoleArn + '\'' +
            ", mAccountId='" + mAccountId + '\'' +
            '}';
    }
}
