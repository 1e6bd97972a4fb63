/*
 * Turns any collection into one JSON array string with the shared Serializer. A Jackson processing
 * error is wrapped in an unchecked API exception, so callers need not handle a checked one.
 */
package com.lorbezo.platform.client.api.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.RescaleApiException;

import java.util.Collection;

/**
 * Writes a collection of models as one JSON array.
 */
public final class CollectionSerializer {

    private CollectionSerializer() {
    }

    public static String serialize(Collection<?> items) {
        try {
            return Serializer.INSTANCE.writeValueAsString(items);
        } catch (JsonProcessingException e) {
            throw new RescaleApiException("Could not serialize collection.", e);
        }
    }
}
