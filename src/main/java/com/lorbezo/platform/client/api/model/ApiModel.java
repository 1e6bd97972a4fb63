package com.lorbezo.platform.client.api.model;

import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.RescaleApiException;

import java.io.IOException;

public class ApiModel implements Entity {

    /**
     * @param fieldValue    the raw string
     * @param length        the maximum length of the returned string
     * @return the truncated string
     */
    public static final String truncateField(final String fieldValue, final int length) {
        // Never pads. ("abcdef", 3) gives "abc" and ("ab", 3) gives "ab". A null value or a
        // negative length throws.
        return fieldValue.substring(0, Math.min(fieldValue.length(), length));
    }

    /**
     * Serialize this ApiModel Entity to a JSON string using {@link Serializer#INSTANCE}
     *
     * @return a JSON string
     */
    public String toJson() {
        try {
            // Serializer.INSTANCE only sees @JsonProperty fields on subclasses that turn
            // auto-detection off.
            return Serializer.INSTANCE.writeValueAsString(this);
        } catch (IOException e) {
            // Wraps the checked IOException in an unchecked exception, so callers need no throws
            // clause.
            throw new RescaleApiException("Could not parse class.");
        }
    }
}
