/*
 * Describes a core type offering whose fields Jackson fills from JSON, plus fluent with-methods
 * that each set one field and return this. Only some fields have accessors, and getMinPrice
 * combines the price with the first entry of the cores list.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CoreType API model
 *
 * Represents a core type as returned by the API.
 */
public class CoreType extends ApiModel {
    @JsonProperty("hasSsd")
    private boolean mHasSsd;

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("compute")
    private String mCompute;

    @JsonProperty("lowPriorityPrice")
    private String mLowPriorityPrice;

    @JsonProperty("remoteVizAllowed")
    private boolean mRemoteVizAllowed;

    @JsonProperty("description")
    private String mDescription;

    @JsonProperty("isDeprecated")
    private boolean mIsDeprecated;

    /**
     * BigDecimal keeps price arithmetic exact, which getMinPrice relies on.
     */
    @JsonProperty("price")
    private BigDecimal mPrice;

    @JsonProperty("displayOrder")
    private int mDisplayOrder;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("walltimeRequired")
    private boolean mWalltimeRequired;

    /**
     * Holds core counts; stays null until set by JSON or withCores.
     */
    @JsonProperty("cores")
    private List<Integer> mCores;

    @JsonProperty("io")
    private String mIo;

    @JsonProperty("processorInfo")
    private String mProcessorInfo;

    @JsonProperty("isPrimary")
    private boolean mIsPrimary;

    @JsonProperty("storageIo")
    private String mStorageIo;

    @JsonProperty("memory")
    private int mMemory;

    @JsonProperty("storage")
    private int mStorage;

    public CoreType withCode(final String code) {
        mCode = code;
        return this;
    }

    public String getCode() {
        return mCode;
    }

    public CoreType withName(final String name) {
        mName = name;
        return this;
    }

    public String getName() {
        return mName;
    }

    public CoreType withPrice(final BigDecimal price) {
        mPrice = price;
        return this;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public List<Integer> getCores() {
        // A read-only view of the internal list; throws a NullPointerException while mCores is
        // null.
        return Collections.unmodifiableList(mCores);
    }

    public CoreType withCores(final List<Integer> cores) {
        // Copies the argument, so later changes to the caller's list do not leak in; a null
        // argument throws.
        mCores = new ArrayList<>(cores);
        return this;
    }

    public BigDecimal getMinPrice() {
        // Multiplies the price by the first core count: price 0.10 with cores [4, 8] gives 0.40.
        // An empty list throws IndexOutOfBoundsException and a null price throws
        // NullPointerException.
        return mPrice.multiply(new BigDecimal(mCores.get(0)));
    }

    public CoreType withIsPrimary(final boolean isPrimary) {
        mIsPrimary = isPrimary;
        return this;
    }

    public boolean getIsPrimary() {
        return mIsPrimary;
    }

    public CoreType withIsDeprecated(final boolean isDeprecated) {
        mIsDeprecated = isDeprecated;
        return this;
    }

    public boolean isDeprecated() {
        return mIsDeprecated;
    }

}
