/*
 * Generic model of a permit that authorises work on a cluster for one entity, tied to a cluster
 * id, a message id and a completed flag. The two nested subclasses differ only in the entity type
 * and JSON key: a SlotId under "authorizedSlot" and a String under "authorizedEntity". Equality,
 * hashing and toString rely on getAuthorizedEntity, so each subclass supplies the entity.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class WorkPermit<T> extends ApiModel {

    @JsonProperty("clusterId")
    private String mClusterId;

    @JsonProperty("messageId")
    private String mMessageId;

    @JsonProperty("isWorkCompleted")
    private boolean mIsWorkCompleted;

    /**
     * Private, so SlotWorkPermit and GenericWorkPermit are the only subclasses.
     */
    private WorkPermit() {

    }

    /**
     * Returns the subclass's entity field. equals, hashCode and toString all go through this
     * method.
     */
    public abstract T getAuthorizedEntity();

    /**
     * The slot version of {@link WorkPermit}.
     */
    public static final class SlotWorkPermit extends WorkPermit<SlotId> {

        @JsonProperty("authorizedSlot")
        private SlotId mAuthorizedSlot;

        private SlotWorkPermit() {

        }

        @Override
        public SlotId getAuthorizedEntity() {
            return mAuthorizedSlot;
        }

    }

    /**
     * The generic version of {@link WorkPermit}.
     */
    public static final class GenericWorkPermit extends WorkPermit<String> {

        @JsonProperty("authorizedEntity")
        private String mAuthorizedEntity;

        private GenericWorkPermit() {

        }

        @Override
        public String getAuthorizedEntity() {
            return mAuthorizedEntity;
        }
    }

    public boolean isWorkCompleted() {
        return mIsWorkCompleted;
    }

    /**
     * Calls equals directly on the entity, the cluster id and the message id. A null value in any
     * of these on this object throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorkPermit)) return false;

        WorkPermit that = (WorkPermit) o;

        if (mIsWorkCompleted != that.mIsWorkCompleted) return false;
        if (!getAuthorizedEntity().equals(that.getAuthorizedEntity())) return false;
        if (!mClusterId.equals(that.mClusterId)) return false;
        return mMessageId.equals(that.mMessageId);

    }

    /**
     * Hashes the cluster id, message id, entity and completed flag in turn with the 31 multiplier.
     * Any of the first three being null throws a NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = mClusterId.hashCode();
        result = 31 * result + mMessageId.hashCode();
        result = 31 * result + getAuthorizedEntity().hashCode();
        result = 31 * result + (mIsWorkCompleted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WorkPermit{" +
                "mClusterId='" + mClusterId + '\'' +
                ", mMessageId='" + mMessageId + '\'' +
                ", mAuthorizedEntity='" + getAuthorizedEntity() + '\'' +
                ", mIsWorkCompleted='" + mIsWorkCompleted + '\'' +
                '}';
    }
}
