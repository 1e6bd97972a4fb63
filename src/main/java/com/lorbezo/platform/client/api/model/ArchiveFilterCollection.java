/*
 * Holds a set of glob selectors and tests archive paths against them, converting each selector to
 * a regular expression on every match call. Instances cannot be changed once built through
 * fromSelectors. The nested Serializer and Deserializer give the JSON form as an array of objects,
 * each with a single selector field. equals treats two collections as equal when they hold the
 * same selectors in any order.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * A set of glob selectors used to match archive paths.
 */
@JsonSerialize(using = ArchiveFilterCollection.Serializer.class)
@JsonDeserialize(using = ArchiveFilterCollection.Deserializer.class)
public final class ArchiveFilterCollection {

    /**
     * A collection with no selectors
     */
    public static final ArchiveFilterCollection EMPTY = ArchiveFilterCollection.fromSelectors();

    /**
     * Duplicates collapse in the HashSet, so fromSelectors("a", "a") holds one selector.
     */
    private final Set<String> mSelectors;

    public static ArchiveFilterCollection fromSelectors(final String... selectors) {
        return fromSelectors(Arrays.asList(selectors));
    }

    public static ArchiveFilterCollection fromSelectors(final Collection<String> selectors) {
        return new ArchiveFilterCollection(selectors);
    }

    private ArchiveFilterCollection(final Collection<String> selectors) {
        this.mSelectors = new HashSet<>(selectors);
    }

    public boolean isEmpty() {
        return mSelectors.isEmpty();
    }

    public boolean matches(final String path) {
        for (final String selector : mSelectors) {
            // String.matches requires the whole path to match; a path matching any one selector
            // returns true, and an empty set matches nothing.
            if (path.matches(globToRegex(selector))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ArchiveFilterCollection)) {
            return false;
        }

        final ArchiveFilterCollection that = (ArchiveFilterCollection) o;

        // Equal sizes plus every selector being found in the other set means the two sets hold
        // exactly the same selectors.
        if (this.mSelectors.size() != that.mSelectors.size()) {
            return false;
        }

        for (final String selector : mSelectors) {
            if (!that.mSelectors.contains(selector)) {
                return false;
            }
        }

        return true;
    }

    private String globToRegex(final String selector) {
        return selector.replace("**", ".*")
                .replaceAll("(?<!\\.)\\*",
                        Matcher.quoteReplacement("[^" + File.separator.replace("\\", "\\\\") + "]*"));
    }

    @Override
    public int hashCode() {
        int result = mSelectors.size();
        for (final String selector : mSelectors) {
            result = 31 * result + selector.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ArchiveFilterCollection");
        sb.append("{mSelectors=").append(Arrays.toString(mSelectors.toArray()));
        sb.append('}');
        return sb.toString();
    }

    public static class Serializer extends JsonSerializer<ArchiveFilterCollection> {

        @Override
        public void serialize(final ArchiveFilterCollection value,
                              final JsonGenerator jgen,
                              final SerializerProvider provider) throws IOException {
            jgen.writeStartArray();
            // Each selector becomes {"selector": value} inside one JSON array.
            for (final String selector : value.mSelectors) {
                jgen.writeStartObject();
                jgen.writeStringField("selector", selector);
                jgen.writeEndObject();
            }
            jgen.writeEndArray();
        }
    }

    public static class Deserializer extends JsonDeserializer<ArchiveFilterCollection> {

        @Override
        public ArchiveFilterCollection deserialize(final JsonParser jp, final DeserializationContext ctxt)
                throws IOException {
            final List<String> selectors = new ArrayList<>();
            // Expects the parser on the array start; each nextToken reaches an object start,
            // readValueAsTree consumes that object, and the loop stops at the closing bracket.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                final JsonNode node = jp.readValueAsTree();
                selectors.add(node.get("selector").textValue());
            }

            return ArchiveFilterCollection.fromSelectors(selectors);
        }
    }
}
