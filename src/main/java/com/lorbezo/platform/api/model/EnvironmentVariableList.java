/*
 * Keeps an ordered, mutable list of EnvironmentVariable entries. It maps the list to and from a
 * JSON object whose field names are variable names and whose values are the original values.
 * Entries can be appended, prepended or replaced by name, and toList exposes a read-only view of
 * the same backing list. On read, the Deserializer builds each entry through the
 * EnvironmentVariable constructor, so effective PATH-style values are derived again.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lorbezo.platform.Entity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered collection of environment variables.
 *
 * Note that in the serialized form, the keys are the env var names, and the values are
 * the env var values.
 */
@JsonSerialize(using = EnvironmentVariableList.Serializer.class)
@JsonDeserialize(using = EnvironmentVariableList.Deserializer.class)
public class EnvironmentVariableList implements Entity
{
    /**
     * Duplicate names are allowed; only addOrReplace looks entries up by name.
     */
    private final List<EnvironmentVariable> mEnvironmentVariables;

    public EnvironmentVariableList()
    {
        mEnvironmentVariables = new ArrayList<>();
    }

    public EnvironmentVariableList(Collection<EnvironmentVariable> environmentVariables)
    {
        this();
        // Copies the element references into this object's own ArrayList, so later changes to the
        // source collection, including another list passed to the copy constructor, do not affect
        // this one.
        mEnvironmentVariables.addAll(environmentVariables);
    }

    public EnvironmentVariableList(EnvironmentVariable ... environmentVariables)
    {
        this(Arrays.asList(environmentVariables));
    }

    public EnvironmentVariableList(EnvironmentVariableList other)
    {
        this(other.mEnvironmentVariables);
    }

    public void addAll(Collection<? extends EnvironmentVariable> c) {
        mEnvironmentVariables.addAll(c);
    }

    public void add(EnvironmentVariable environmentVariable) {
        this.mEnvironmentVariables.add(environmentVariable);
    }

    public void prepend(EnvironmentVariable environmentVariable) {
        // Inserting at index 0 shifts every existing entry one place right, so the cost grows with
        // the list size.
        this.mEnvironmentVariables.add(0, environmentVariable);
    }

    /**
     * Replaces only the first entry with a matching name and keeps its position: with [A=1, B=2,
     * A=3], addOrReplace("A", "9") gives [A=9, B=2, A=3]. With no match the pair is appended at
     * the end.
     */
    public void addOrReplace(String variable, String value) {
        for (int i = 0; i < mEnvironmentVariables.size(); i++) {
            if (mEnvironmentVariables.get(i).getKey().equals(variable)) {
                mEnvironmentVariables.set(i, new EnvironmentVariable(variable, value));
                return;
            }
        }
        add(variable, value);
    }

    public void add(String variable, String value) {
        add(new EnvironmentVariable(variable, value));
    }

    public List<EnvironmentVariable> toList()
    {
        // The view shows later additions to this list but throws UnsupportedOperationException on
        // any change made through it.
        return Collections.unmodifiableList(mEnvironmentVariables);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o){ return true; }
        if (!(o instanceof EnvironmentVariableList)){ return false; }

        EnvironmentVariableList that = (EnvironmentVariableList)o;

        // List equality depends on order, so [A, B] and [B, A] are not equal.
        if (!mEnvironmentVariables.equals(that.mEnvironmentVariables))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return mEnvironmentVariables.hashCode();
    }

    @Override
    public String toString()
    {
        return Arrays.toString(mEnvironmentVariables.toArray());
    }

    /**
     * Custom EnvironmentVariableList serializer that writes the list as a JSON
     * object ("{}") of names to original values rather than as an array ("[]").
     */
    public static class Serializer extends JsonSerializer<EnvironmentVariableList>
    {
        @Override
        public void serialize(EnvironmentVariableList value, JsonGenerator jgen, SerializerProvider provider)
                throws IOException
        {
            jgen.writeStartObject();
            for (EnvironmentVariable environmentVariable : value.mEnvironmentVariables)
            {
                // Writes the original value, so a PATH built from "/opt/bin" is written as "PATH":
                // "/opt/bin" and gets its prefix back only when it is read again.
                jgen.writeStringField(environmentVariable.getKey(), environmentVariable.getOriginalValue());
            }
            jgen.writeEndObject();
        }
    }

    public static class Deserializer extends JsonDeserializer<EnvironmentVariableList>
    {
        @Override
        public EnvironmentVariableList deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
        {
            Collection<EnvironmentVariable> environmentVariables = new ArrayList<>();

            JsonNode node = jp.readValueAsTree();
            // Entries are created in the order fieldNames returns them. A value that is not a JSON
            // string yields null from textValue.
            Iterator<String> it = node.fieldNames();
            while (it.hasNext()) {
                String fieldName = it.next();
                environmentVariables.add(new EnvironmentVariable(fieldName, node.get(fieldName).textValue()));
            }

            return new EnvironmentVariableList(environmentVariables);
        }
    }
}
