package com.lorbezo.platform;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * The JSON mapper shared by the API models, the transfer models and the CLI output.
 * Only members annotated with {@code @JsonProperty}, {@code @JsonValue} or
 * {@code @JsonCreator} are (de)serialized; unknown properties are ignored.
 */
public final class Serializer {

    /**
     * Visibility NONE for every accessor means only annotated members are mapped. Unknown
     * properties in the input are ignored, and an object with no mapped members is written as {}
     * instead of raising an error.
     */
    public static final ObjectMapper INSTANCE = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /**
     * Shared so that generic types such as lists of entities are built against the same mapper.
     */
    public static final TypeFactory TYPE_FACTORY = INSTANCE.getTypeFactory();

    private Serializer() {
    }
}
