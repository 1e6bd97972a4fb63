/*
 * Maps each compute provider to the string used for it on the wire and to the
 * ExternalProviderAccount subclass that models its account. This lets a serialized type name be
 * turned into the class to deserialize into.
 */
package com.lorbezo.platform.client.api.model;

public enum ComputeType {
    AMAZON("ExternalAwsAccount", ExternalAwsAccount.class),
    AZURE("ExternalAzureAccount", ExternalAzureAccount.class),
    GCE("ExternalGceAccount", ExternalGceAccount.class),
    IBM("ExternalIbmAccount", ExternalIbmAccount.class),
    ORACLE("ExternalOracleAccount", ExternalOracleAccount.class),
    ETIX("ExternalEtixAccount", ExternalEtixAccount.class),
    RCE("ExternalRCEAccount", ExternalRceAccount.class);

    private final String mSerializedValue;
    private final Class<? extends ExternalProviderAccount> mComputeAccountClass;

    ComputeType(String serializedValue, Class<? extends ExternalProviderAccount> computeAccountClass) {
        mSerializedValue = serializedValue;
        mComputeAccountClass = computeAccountClass;
    }

    public String getSerializedValue() {
        return mSerializedValue;
    }

    /**
     * Unknown names throw the same IllegalArgumentException as fromSerializedValue;
     * "ExternalAwsAccount" gives ExternalAwsAccount.class.
     */
    public static Class<? extends ExternalProviderAccount> getComputeAccountClass(String serializedValue) {
        return fromSerializedValue(serializedValue).mComputeAccountClass;
    }

    /**
     * Linear, case-sensitive scan over every constant: "ExternalRCEAccount" resolves to RCE, while
     * "ExternalRceAccount" or null match none and throw IllegalArgumentException.
     */
    public static ComputeType fromSerializedValue(String serializedValue) {
        for (ComputeType computeType : values()) {
            if (computeType.mSerializedValue.equals(serializedValue)) {
                return computeType;
            }
        }

        throw new IllegalArgumentException("Unrecognized compute type: " + serializedValue);
    }
}
