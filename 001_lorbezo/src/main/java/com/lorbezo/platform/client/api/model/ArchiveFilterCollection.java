/*
 * Holds a set of glob-style path selectors and tests paths against them. Selectors live in a
 * HashSet, so duplicates collapse and order is lost. matches converts each selector to a regex on
 * every call and stops at the first one that fits the whole path. The nested Serializer and
 * Deserializer map the set to and from a JSON array of {"selector": ...} objects. Equality depends
 * only on which selector strings are present.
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
 * A collection of archive filters represented internally as Glob-style filters.
 * In JSON the collection is an array of objects, each holding a "selector" String
 * (the Glob-style wildcard).
 */
@JsonSerialize(using = ArchiveFilterCollection.Serializer.class)
@JsonDeserialize(using = ArchiveFilterCollection.Deserializer.class)
public final class ArchiveFilterCollection {

    /**
     * This shared instance has no selectors, so matches returns false for every path. No method
     * changes a set after construction.
     */
    public static final ArchiveFilterCollection EMPTY = ArchiveFilterCollection.fromSelectors();

    private final Set<String> mSelectors;

    public static ArchiveFilterCollection fromSelectors(String... selectors) {
        return fromSelectors(Arrays.asList(selectors));
    }

    public static ArchiveFilterCollection fromSelectors(Collection<String> selectors) {
        return new ArchiveFilterCollection(selectors);
    }

    private ArchiveFilterCollection(Collection<String> selectors) {
        // The copy detaches the set from the caller's collection and drops duplicates. For
        // example, ["*.log", "*.log"] becomes one selector.
        mSelectors = new HashSet<>(selectors);
    }

    public boolean isEmpty() {
        return mSelectors.isEmpty();
    }

    /**
     * String.matches needs the whole path to match, not a substring. With no selectors the loop
     * never runs and the result is false.
     */
    public boolean matches(String path) {
        for (String selector : mSelectors) {
            if (path.matches(globToRegex(selector))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArchiveFilterCollection)) return false;

        ArchiveFilterCollection that = (ArchiveFilterCollection) o;

        // Equal sizes plus one-way containment prove equality, because both sides are sets without
        // duplicates.
        if (mSelectors.size() != that.mSelectors.size()) return false;

        for (String selector : mSelectors) {
            if (!that.mSelectors.contains(selector)) {
                return false;
            }
        }

        return true;
    }

    private String globToRegex(String selector) {
        return selector
                // First convert glob-style ** to a single regex .*:
                .replace("**", ".*")
                // Now convert glob-style * to a negated regex [^x], where x is the
                // file path separator (Windows is \ and Linux/Mac is /), so that this
                // will be usable on any platform:
                .replaceAll("(?<!\\.)\\*", Matcher.quoteReplacement("[^\\" + File.separator + "]*"));
    }

    @Override
    public int hashCode() {
        // Starts from the selector count and folds in each selector's hash with the multiplier 31.
        int result = mSelectors.size();
        for (String selector : mSelectors) {
            result = 31 * result + selector.hashCode();
        }
        return result;
    }

    public static class Deserializer extends JsonDeserializer<ArchiveFilterCollection> {
        @Override
        public ArchiveFilterCollection deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            List<String> selectors = new ArrayList<>();
            // Each nextToken lands on an object start, and readValueAsTree consumes that whole
            // object, so the loop advances one selector per pass until the closing bracket.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                JsonNode node = jp.readValueAsTree();
                // An object without a "selector" key makes get return null, and this call then
                // throws NullPointerException.
                selectors.add(node.get("selector").textValue());
            }
            return ArchiveFilterCollection.fromSelectors(selectors);
        }
    }

    public static class Serializer extends JsonSerializer<ArchiveFilterCollection> {
        @Override
        public void serialize(ArchiveFilterCollection value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            // Writes one object per selector in HashSet iteration order. For example, {"*.log"}
            // gives [{"selector":"*.log"}].
            jgen.writeStartArray();
            for (String selector : value.mSelectors) {
                jgen.writeStartObject();
                jgen.writeStringField("selector", selector);
                jgen.writeEndObject();
            }
            jgen.writeEndArray();
        }
    }

    @Override
    public String toString() {
        return "ArchiveFilterCollection{" +
                "mSelectors=" + Arrays.toString(mSelectors.toArray()) +
                '}';
    }
}
