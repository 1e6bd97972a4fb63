/*
 * Records a provider instance event with its account, action, detail type, time, provider and
 * affected resources. Only fields marked JsonProperty are read or written, because auto-detection
 * of fields, getters and setters is turned off.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class SpotTermination extends ProviderInstanceEvent {

    @JsonProperty("account")
    private String mAccount;

    @JsonProperty("instanceAction")
    private String mInstanceAction;

    @JsonProperty("detailType")
    private String mDetailType;

    @JsonProperty("time")
    private String mTime;

    @JsonProperty("provider")
    private String mProvider;

    @JsonProperty("resources")
    private List<String> mResources;

    /**
     * Used for deserialization. mProvider stays null unless the JSON carries a provider value.
     */
    public SpotTermination() {
    }


    public SpotTermination(String account, String instanceAction, String detailType, String time, List<String> resources) {
        this.mAccount = account;
        this.mInstanceAction = instanceAction;
        this.mDetailType = detailType;
        this.mTime = time;
        // The provider is fixed to "aws" for every event built through this constructor and is not
        // a parameter.
        this.mProvider = "aws";
        this.mResources = resources;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpotTermination)) return false;

        SpotTermination that = (SpotTermination) o;

        // Identity rests on account, action and detail type alone, and hashCode uses the same
        // three fields. Two events that differ only in time, provider or resources are therefore
        // equal.
        return Objects.equals(this.mAccount, that.mAccount) &&
                Objects.equals(this.mInstanceAction, that.mInstanceAction) &&
                Objects.equals(this.mDetailType, that.mDetailType);

    }

    @Override
    public int hashCode() {
        return Objects.hash(mAccount, mInstanceAction, mDetailType);
    }

    @Override
    public String toString() {
        return "SpotTermination{" +
                "mAccount='" + mAccount + '\'' +
                ", mInstanceAction='" + mInstanceAction + '\'' +
                ", mDetailType='" + mDetailType + '\'' +
                '}';
    }

    public String getProvider() {
        return mProvider;
    }
}
