/*
 * Models an Azure provider account read from JSON: subscription, tenant, application id and
 * application secret, each bound by its JSON name. It reports ComputeType.AZURE and compares and
 * hashes by all four values, including the secret, while its text form leaves the secret out.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The class is not final and declares no constructor, so unlike the AWS model it can be built
 * directly, with every field null, or subclassed.
 */
public class ExternalAzureAccount extends ExternalProviderAccount {
    @JsonProperty("subscriptionId")
    private String mSubscriptionId;

    @JsonProperty("tenantId")
    private String mTenantId;

    @JsonProperty("applicationId")
    private String mApplicationId;

    @JsonProperty("applicationSecret")
    private String mApplicationSecret;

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

    @Override
    public ComputeType getComputeType() {
        return ComputeType.AZURE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain ExternalAzureAccount,
        // which keeps equals symmetric if the class is extended; null is rejected first.
        if (o == null || getClass() != o.getClass()) return false;

        ExternalAzureAccount that = (ExternalAzureAccount) o;

        // Fields compare null-safely, with two nulls counting as equal. The secret counts too, so
        // accounts that differ only in secret are unequal, and the inherited id is ignored.
        if (mSubscriptionId != null ? !mSubscriptionId.equals(that.mSubscriptionId) : that.mSubscriptionId != null)
            return false;
        if (mTenantId != null ? !mTenantId.equals(that.mTenantId) : that.mTenantId != null)
            return false;
        if (mApplicationId != null ? !mApplicationId.equals(that.mApplicationId) : that.mApplicationId != null)
            return false;
        //noinspection RedundantIfStatement
        if (mApplicationSecret != null ? !mApplicationSecret.equals(that.mApplicationSecret) : that.mApplicationSecret != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals over the same four fields, with multiplier 31 and 0 for null, so equal
        // accounts get equal hashes.
        int result = mSubscriptionId != null ? mSubscriptionId.hashCode() : 0;
        result = 31 * result + (mTenantId != null ? mTenantId.hashCode() : 0);
        result = 31 * result + (mApplicationId != null ? mApplicationId.hashCode() : 0);
        result = 31 * result + (mApplicationSecret != null ? mApplicationSecret.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The application secret is masked so it does not end up in logs
        return "ExternalAzureAccount{" +
            "mSubscriptionId='" + mSubscriptionId + '\'' +
            ", mTenantId='" + mTenantId + '\'' +
            ", mApplicationId='" + mApplicationId + '\'' +
            ", mApplicationSecret='****'" +
            '}';
    }
}
