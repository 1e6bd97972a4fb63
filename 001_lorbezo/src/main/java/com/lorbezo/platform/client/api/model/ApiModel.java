package com.lorbezo.platform.client.api.model;

import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.RescaleApiException;

import java.io.IOException;

/**
 * All classes deserialized from JSON that are sent to/from the API should extend this class.
 */
public class ApiModel implements Entity {

    /**
     * Jackson's IOException is rethrown as an unchecked RescaleApiException, so callers declare no
     * checked exception.
     */
    public String toJson() {
        try {
            return Serializer.INSTANCE.writeValueAsString(this);
        } catch (IOException e) {
            // TODO log exceptions
            throw new RescaleApiException("Could not parse class.");
        }
    }
}
