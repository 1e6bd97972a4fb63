/*
 * A Jackson-bound record of a cluster id, message id, authorized slot, requested slot and a
 * work-completed flag. Callers read it to learn whether the requested slot matches the authorized
 * one and whether all work is done. The equals, hashCode and toString methods each cover all five
 * fields.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WorkPermit extends ApiModel
{
    @JsonProperty("clusterId")
    private String mClusterId;

    @JsonProperty("messageId")
    private String mMessageId;

    @JsonProperty("authorizedSlot")
    private String mAuthorizedSlot;

    @JsonProperty("requestedSlot")
    private String mRequestedSlot;

    @JsonProperty("isWorkCompleted")
    private boolean mIsWorkCompleted;

    private WorkPermit()
    {
        // For Jackson.
    }

    /**
     * Determines if the requested slot is the authorized slot.
     */
    public boolean isAuthorizedToRequestedSlot()
    {
        // Compares the strings by value, so a null requested slot yields false. The authorized
        // slot must be present in the JSON for this call to return.
        return mAuthorizedSlot.equals(mRequestedSlot);
    }

    /**
     * Gets the flag that determines if all work is completed.
     */
    public boolean isWorkCompleted()
    {
        return mIsWorkCompleted;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof WorkPermit))
        {
            return false;
        }

        WorkPermit that = (WorkPermit) o;

        // The cheap boolean check runs first. Each string field is then compared with equals
        // called on this instance's value, so all four strings are expected to be non-null.
        if (mIsWorkCompleted != that.mIsWorkCompleted)
        {
            return false;
        }
        if (!mAuthorizedSlot.equals(that.mAuthorizedSlot))
        {
            return false;
        }
        if (!mClusterId.equals(that.mClusterId))
        {
            return false;
        }
        if (!mMessageId.equals(that.mMessageId))
        {
            return false;
        }
        if (!mRequestedSlot.equals(that.mRequestedSlot))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same five fields that equals compares, so equal permits hash alike. Each step
        // multiplies by 31 and adds the next field's hash, and the boolean adds 1 for true and 0
        // for false.
        int result = mClusterId.hashCode();
        result = 31 * result + mMessageId.hashCode();
        result = 31 * result + mAuthorizedSlot.hashCode();
        result = 31 * result + mRequestedSlot.hashCode();
        result = 31 * result + (mIsWorkCompleted ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
                .append("WorkPermit{")
                .append("mClusterId='")
                .append(mClusterId)
                .append('\'')
                .append(", mMessageId='")
                .append(mMessageId)
                .append('\'')
                .append(", mAuthorizedSlot='")
                .append(mAuthorizedSlot)
                .append('\'')
                .append(", mRequestedSlot='")
                .append(mRequestedSlot)
                .append('\'')
                .append(", mIsWorkCompleted='")
                .append(mIsWorkCompleted)
                .append('\'')
                .append('}')
                .toString();
    }
}
