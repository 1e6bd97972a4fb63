/*
 * Holds one core type's properties as read from JSON, such as code, name, price, allowed core
 * counts, display order and several flags. It also derives a total price from the price and the
 * first core count.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class CoreType extends ApiModel {
    @JsonProperty("hasSsd")
    private boolean mHasSsd;
    @JsonProperty("code")
    private String mCode;
    @JsonProperty("compute")
    private String mCompute;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("isDeprecated")
    private boolean mIsDeprecated;
    @JsonProperty("price")
    private BigDecimal mPrice;
    @JsonProperty("remoteVizAllowed")
    private boolean mRemoteVizAllowed;
    @JsonProperty("storage")
    private int mStorage;
    @JsonProperty("lowPriorityPrice")
    private String mLowPriorityPrice;
    @JsonProperty("walltimeRequired")
    private boolean mWalltimeRequired;
    @JsonProperty("displayOrder")
    private int mDisplayOrder;
    @JsonProperty("io")
    private String mIo;
    @JsonProperty("memory")
    private int mMemory;
    @JsonProperty("cores")
    private List<Integer> mCores;
    @JsonProperty("isPrimary")
    private boolean mIsPrimary;
    @JsonProperty("processorInfo")
    private String mProcessorInfo;
    @JsonProperty("storageIo")
    private String mStorageIo;
    @JsonProperty("description")
    private String mDescription;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    /**
     * Unmodifiable view over the list; throws NullPointerException when "cores" was absent.
     */
    public List<Integer> getCores() {
        return Collections.unmodifiableList(mCores);
    }

    /**
     * Multiplies the price by the first core count: price 0.05 with cores [4, 8] gives 0.20. An
     * empty cores list throws IndexOutOfBoundsException and a null price throws
     * NullPointerException.
     */
    public BigDecimal getMinPrice() {
        return mPrice.multiply(new BigDecimal(mCores.get(0)));
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public boolean getIsPrimary() {
        return mIsPrimary;
    }

    public boolean isDeprecated() {
        return mIsDeprecated;
    }
}
