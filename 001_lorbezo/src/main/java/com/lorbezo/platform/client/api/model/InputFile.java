/*
 * References a saved remote file and says whether it should be decompressed, which defaults to
 * yes. Instances come from an id, or from copying any SavedRemoteObject through a JSON round trip.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Serializer;

import java.io.IOException;

public class InputFile extends SavedRemoteObject {
    @JsonProperty("decompress")
    private boolean mDecompress = true; // compressed file by default

    /**
     * Private no-arg constructor for reflective creation, as in fromRemoteObject; the field
     * initializer still sets decompress to true.
     */
    private InputFile() {
    }

    public InputFile(String id) {
        super(id);
    }

    public InputFile(String id, boolean decompress) {
        this(id);
        mDecompress = decompress;
    }

    public boolean shouldDecompress() {
        return mDecompress;
    }

    /**
     * The copy keeps whatever the remote object writes under matching JSON names. If no decompress
     * property is written, the default of true stays. An IOException becomes an
     * IllegalStateException, so callers see no checked exception.
     */
    public static InputFile fromRemoteObject(SavedRemoteObject remoteObject) {
        try {
            // Copies the remote object by a serialization round trip
            return Serializer.INSTANCE.readValue(Serializer.INSTANCE.writeValueAsString(remoteObject), InputFile.class);
        } catch (IOException e) {
            // This should never happen
            throw new IllegalStateException(e);
        }
    }
}
