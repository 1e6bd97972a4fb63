/*
 * Holds two lists of availability zones, a preferred set and an order, which Jackson fills from
 * "preferred" and "order". The private constructor leaves both lists null, so NONE is built in the
 * static block with empty lists. Getters return read-only views over the stored lists.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PreferredZones implements Entity{

    /**
     * NONE is shared by every caller. Its ArrayLists are only ever exposed through unmodifiable
     * views.
     */
    public static final PreferredZones NONE;
    static {
        NONE = new PreferredZones();
        NONE.mOrderedZones = new ArrayList<>();
        NONE.mPreferredZones = new ArrayList<>();
    }

    private PreferredZones(){
    }

    @JsonProperty("preferred")
    private List<AvailabilityZone> mPreferredZones;

    @JsonProperty("order")
    private List<AvailabilityZone> mOrderedZones;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof. The class is final, so the result is
        // the same.
        if (o == null || getClass() != o.getClass()) return false;

        PreferredZones that = (PreferredZones) o;

        if (mPreferredZones != null ? !mPreferredZones.equals(that.mPreferredZones) : that.mPreferredZones != null)
            return false;
        return mOrderedZones != null ? mOrderedZones.equals(that.mOrderedZones) : that.mOrderedZones == null;
    }

    public List<AvailabilityZone> getPreferredZones() {
        // unmodifiableList throws NullPointerException when the field is null, for example when
        // the JSON had no "preferred" key.
        return Collections.unmodifiableList(mPreferredZones);
    }

    public List<AvailabilityZone> getZoneOrder() {
        return Collections.unmodifiableList(mOrderedZones);
    }

    @Override
    public int hashCode() {
        // Null lists hash as 0, which matches equals treating two nulls as equal.
        int result = mPreferredZones != null ? mPreferredZones.hashCode() : 0;
        result = 31 * result + (mOrderedZones != null ? mOrderedZones.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreferredZones{" +
                "mPreferredZones=" + mPreferredZones +
                ", mOrderedZones=" + mOrderedZones +
                '}';
    }
}
