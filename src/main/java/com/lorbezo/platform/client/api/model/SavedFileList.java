/*
 * List of saved file ids read from JSON, with value equality over that collection. The private
 * constructor leaves creation to deserialization.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Collections;

public final class SavedFileList extends ApiModel {
    @JsonProperty("files")
    private Collection<String> mFileIds;

    private SavedFileList() {
    }

    public Collection<String> getFileIds() {
        // A missing files property yields an empty list, and otherwise a read-only view. Callers
        // can iterate without null checks but cannot add ids.
        return mFileIds == null ? Collections.emptyList() : Collections.unmodifiableCollection(mFileIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavedFileList)) return false;

        SavedFileList that = (SavedFileList) o;

        // Compares the collections null-safely, so two lists that both lack files are equal.
        return !(mFileIds != null ? !mFileIds.equals(that.mFileIds) : that.mFileIds != null);
    }

    @Override
    public int hashCode() {
        return mFileIds != null ? mFileIds.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SavedFileList{" +
                "mFileIds=" + mFileIds +
                '}';
    }
}
