/*
 * A remote object that also carries the id the platform gave it, and only the annotated id field
 * is bound in this class. Equality requires the same class, super.equals to hold and equal ids.
 * The hash mixes the inherited hash with the id.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A {@link RemoteObject} registered on the platform, known by its id.
 */
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class SavedRemoteObject extends RemoteObject {

    @JsonProperty("id")
    private String mId;

    /**
     * Protected, so Jackson and subclasses can create an instance without an id.
     */
    protected SavedRemoteObject() {
    }

    public SavedRemoteObject(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SavedRemoteObject that = (SavedRemoteObject) o;
        return Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mId);
    }
}
