/*
 * Holds the fields of an instance identity document read from JSON, each mapped by an explicit
 * @JsonProperty key. Auto-detection is off, so only the annotated fields take part in
 * serialization and deserialization. Of these fields, only the account and instance ids are
 * exposed through getters.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class InstanceIdentityDocument extends ApiModel {

    @JsonProperty("marketplaceProductCodes")
    private List<String> mMarketplaceProductCodes;

    @JsonProperty("availabilityZone")
    private String mAvailabilityZone;

    @JsonProperty("privateIp")
    private String mPrivateIp;

    @JsonProperty("version")
    private String mVersion;

    @JsonProperty("instanceId")
    private String mInstanceId;

    @JsonProperty("billingProducts")
    private List<String> mBillingProducts;

    @JsonProperty("instanceType")
    private String mInstanceType;

    @JsonProperty("accountId")
    private String mAccountId;

    @JsonProperty("imageId")
    private String mImageId;

    @JsonProperty("pendingTime")
    private String mPendingTime;

    @JsonProperty("architecture")
    private String mArchitecture;

    @JsonProperty("kernelId")
    private String mKernelId;

    @JsonProperty("ramdiskId")
    private String mRamdiskId;

    @JsonProperty("region")
    private String mRegion;

    /**
     * Still mapped to its key, so the value is read when present even though no getter exposes it.
     */
    @Deprecated
    @JsonProperty("devpayProductCodes")
    private List<String> mDevpayProductCodes;

    public String getAccountId() {
        return mAccountId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

}
