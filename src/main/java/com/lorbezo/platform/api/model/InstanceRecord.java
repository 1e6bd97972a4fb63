/*
 * Describes one launched instance: its id and addresses, dyno count, role, SSH port, tenancy,
 * zone, start date and the api name it was launched with. Instances come either from Jackson
 * through the private constructor or from the nested Builder, which copies its staged values into
 * a fresh record. Neither path leaves setters to change a record afterwards. Role and Tenancy
 * serialize as their display strings, and Role parses back from those strings. Equality and
 * hashing cover every field except tenancy.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.Entity;

public final class InstanceRecord implements Entity {

    public static final int DEFAULT_SSH_PORT = 22;

    @JsonProperty("instance")
    private String mInstanceId;
    /**
     * Fields marked NON_NULL are left out of serialized JSON entirely when null, rather than
     * written as null.
     */
    @JsonProperty("publicHostname")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mPublicHostname;
    @JsonProperty("publicIp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mPublicIp;
    @JsonProperty("privateHostname")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mPrivateHostname;
    @JsonProperty("privateIp")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mPrivateIp;
    @JsonProperty("dynos")
    private int mDynos;
    @JsonProperty("role")
    private Role mRole;
    /**
     * Starts at 22, so a record parsed from JSON with no sshPort key keeps the standard port; an
     * explicit null in the JSON still replaces it, hence the boxed type and the null checks in
     * equals and hashCode.
     */
    @JsonProperty("sshPort")
    private Integer mSshPort = DEFAULT_SSH_PORT;
    /**
     * Likewise stays DEFAULT when the JSON has no tenancy key.
     */
    @JsonProperty("tenancy")
    private Tenancy mTenancy = Tenancy.DEFAULT;
    @JsonProperty("availabilityZone")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mAvailabilityZone;
    @JsonProperty("dateStarted")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mDateStarted;
    @JsonProperty("launchedApiName")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mLaunchedApiName;

    private InstanceRecord() {
        // for jackson deserialization
    }

    /**
     * Staging area whose defaults mirror the record's: port 22 and DEFAULT tenancy, with dynos 0
     * and the role and every string null until set. A builder can be reused; each build call
     * produces a separate record, so later with calls don't alter records already built.
     */
    public static class Builder {
        private String mInstanceId;
        private String mPublicHostname;
        private String mPublicIp;
        private String mPrivateHostname;
        private String mPrivateIp;
        private int mDynos;
        private Role mRole;
        private Integer mSshPort = DEFAULT_SSH_PORT;
        private String mAvailabilityZone;
        private String mDateStarted;
        private String mLaunchedApiName;
        private Tenancy mTenancy = Tenancy.DEFAULT;

        public Builder withInstanceId(String instanceId) {
            mInstanceId = instanceId;
            return this;
        }

        public Builder withPublicHostName(String publicHostName) {
            mPublicHostname = publicHostName;
            return this;
        }

        public Builder withPublicIp(String publicIp) {
            mPublicIp = publicIp;
            return this;
        }

        public Builder withPrivateHostName(String privateHostname) {
            mPrivateHostname = privateHostname;
            return this;
        }

        public Builder withPrivateIp(String privateIp) {
            mPrivateIp = privateIp;
            return this;
        }

        public Builder withNumDynos(int dynos) {
            mDynos = dynos;
            return this;
        }

        public Builder withRole(Role role) {
            mRole = role;
            return this;
        }

        /**
         * Takes a primitive, so the builder can never stage a null port; only JSON can produce
         * one.
         */
        public Builder withSshPort(int sshPort) {
            mSshPort = sshPort;
            return this;
        }

        public Builder withAvailabilityZone(String availabilityZone) {
            mAvailabilityZone = availabilityZone;
            return this;
        }

        public Builder withDateStarted(String dateStarted) {
            mDateStarted = dateStarted;
            return this;
        }

        /**
         * Same effect as withDateStarted(null); it clears a date staged earlier on this builder.
         */
        public Builder withNullDateStarted() {
            mDateStarted = null;
            return this;
        }

        public Builder withLaunchedApiName(String launchedApiName) {
            mLaunchedApiName = launchedApiName;
            return this;
        }

        public Builder withTenancy(Tenancy instanceTenancy) {
            mTenancy = instanceTenancy;
            return this;
        }

        /**
         * Field-by-field copy into a record made with the private constructor, which the nested
         * class may call; nothing is validated, so a missing id or role stays null.
         */
        public InstanceRecord build() {
            InstanceRecord instanceRecord = new InstanceRecord();

            instanceRecord.mInstanceId = mInstanceId;
            instanceRecord.mPublicHostname = mPublicHostname;
            instanceRecord.mPublicIp = mPublicIp;
            instanceRecord.mPrivateHostname = mPrivateHostname;
            instanceRecord.mPrivateIp = mPrivateIp;
            instanceRecord.mDynos = mDynos;
            instanceRecord.mRole = mRole;
            instanceRecord.mSshPort = mSshPort;
            instanceRecord.mAvailabilityZone = mAvailabilityZone;
            instanceRecord.mDateStarted = mDateStarted;
            instanceRecord.mLaunchedApiName = mLaunchedApiName;
            instanceRecord.mTenancy = mTenancy;

            return instanceRecord;
        }
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getPublicHostname() {
        return mPublicHostname;
    }

    public String getPublicIp() {
        return mPublicIp;
    }

    public String getPrivateHostname() {
        return mPrivateHostname;
    }

    public String getPrivateIp() {
        return mPrivateIp;
    }

    public int getDynos() {
        return mDynos;
    }

    public Role getRole() {
        return mRole;
    }

    /**
     * Boxed because JSON may carry an explicit null, so callers that unbox it should expect that
     * case.
     */
    public Integer getSshPort() {
        return mSshPort;
    }

    public String getAvailabilityZone() {
        return mAvailabilityZone;
    }

    public String getDateStarted() {
        return mDateStarted;
    }

    public String getLaunchedApiName() {
        return mLaunchedApiName;
    }

    @Override
    public String toString() {
        return "InstanceRecord{" +
                "mInstanceId='" + mInstanceId + '\'' +
                ", mPublicHostname='" + mPublicHostname + '\'' +
                ", mPublicIp='" + mPublicIp + '\'' +
                ", mPrivateHostname='" + mPrivateHostname + '\'' +
                ", mPrivateIp='" + mPrivateIp + '\'' +
                ", mDynos=" + mDynos +
                ", mRole=" + mRole +
                ", mSshPort=" + mSshPort +
                ", mAvailabilityZone='" + mAvailabilityZone + '\'' +
                ", mDateStarted='" + mDateStarted + '\'' +
                ", mLuanchedApiName='" + mLaunchedApiName + '\'' +
                ", mTenancy'" + mTenancy.toString() + '\''+
                '}';
    }

    /**
     * Compares every field except tenancy, so records that differ only in tenancy are equal;
     * strings use null-safe equals and the role is compared by identity, which suffices for enum
     * constants.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstanceRecord)) {
            return false;
        }

        InstanceRecord that = (InstanceRecord)o;

        if (mDynos != that.mDynos) {
            return false;
        }
        if (mAvailabilityZone != null ? !mAvailabilityZone.equals(that.mAvailabilityZone) :
                that.mAvailabilityZone != null) {
            return false;
        }
        if (mDateStarted != null ? !mDateStarted.equals(that.mDateStarted) : that.mDateStarted != null) {
            return false;
        }
        if (mInstanceId != null ? !mInstanceId.equals(that.mInstanceId) : that.mInstanceId != null) {
            return false;
        }
        if (mPrivateHostname != null ? !mPrivateHostname.equals(that.mPrivateHostname)
                : that.mPrivateHostname != null) {
            return false;
        }
        if (mPrivateIp != null ? !mPrivateIp.equals(that.mPrivateIp) : that.mPrivateIp != null) {
            return false;
        }
        if (mPublicHostname != null ? !mPublicHostname.equals(that.mPublicHostname) : that.mPublicHostname != null) {
            return false;
        }
        if (mPublicIp != null ? !mPublicIp.equals(that.mPublicIp) : that.mPublicIp != null) {
            return false;
        }
        if (mRole != that.mRole) {
            return false;
        }
        if (mSshPort != null ? !mSshPort.equals(that.mSshPort) : that.mSshPort != null) {
            return false;
        }
        if (mLaunchedApiName != null ? !mLaunchedApiName.equals(that.mLaunchedApiName)
                : that.mLaunchedApiName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same eleven fields as equals, each multiplied in with 31, so equal records
        // always hash alike.
        int result = mInstanceId != null ? mInstanceId.hashCode() : 0;
        result = 31 * result + (mPublicHostname != null ? mPublicHostname.hashCode() : 0);
        result = 31 * result + (mPublicIp != null ? mPublicIp.hashCode() : 0);
        result = 31 * result + (mPrivateHostname != null ? mPrivateHostname.hashCode() : 0);
        result = 31 * result + (mPrivateIp != null ? mPrivateIp.hashCode() : 0);
        result = 31 * result + mDynos;
        result = 31 * result + (mRole != null ? mRole.hashCode() : 0);
        result = 31 * result + (mSshPort != null ? mSshPort.hashCode() : 0);
        result = 31 * result + (mAvailabilityZone != null ? mAvailabilityZone.hashCode() : 0);
        result = 31 * result + (mDateStarted != null ? mDateStarted.hashCode() : 0);
        result = 31 * result + (mLaunchedApiName != null ? mLaunchedApiName.hashCode() : 0);
        return result;
    }

    /**
     * Each constant carries the display string used as its JSON form in both directions, for
     * example MPI_SLAVE is written and read as "MPI slave".
     */
    public enum Role {
        MPI_MASTER("MPI master"),
        MPI_SLAVE("MPI slave"),
        CUSTOM("Compute node"),
        VISUALIZATION("Visualization node"),
        WORKFLOW("Workflow node"),
        PERSISTENT_LOGIN_INSTANCE("Persistent login instance"),
        INTERACTIVE("Interactive Node"),
        MOUNTABLE_STORAGE("Storage Device"),
        RESCALE_AUTH_PROXY("Rescale Auth Proxy");

        private final String mSerializedValue;

        private Role(String serializedValue) {
            mSerializedValue = serializedValue;
        }

        @JsonValue
        public String getSerializedValue() {
            return mSerializedValue;
        }

        /**
         * Case-sensitive linear scan of all constants: "Compute node" yields CUSTOM, while
         * "compute node" or null matches nothing and raises IllegalArgumentException naming the
         * input.
         */
        @JsonCreator
        public static Role fromSerializedValue(String serializedValue) {
            for (Role role : values()) {
                if (role.mSerializedValue.equals(serializedValue)) {
                    return role;
                }
            }
            throw new IllegalArgumentException("Unknown role: " + serializedValue);
        }
    }

    /**
     * Written to JSON as its lowercase string, "default" or "dedicated", through
     * getSerializedValue.
     */
    public enum Tenancy {
        DEFAULT("default"),
        DEDICATED("dedicated");

        private final String mTenancyType;

        private Tenancy(String tenancyType) {
            mTenancyType = tenancyType;
        }

        @JsonValue
        public String getSerializedValue() {
            return mTenancyType;
        }
    }
}
