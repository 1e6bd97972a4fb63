/*
 * A named, typed job variable with an optional value generator and an optional allowed range and
 * resolution. setValues and setAllowedRange both pass through validateRange, so whichever is set
 * second is checked against the first. Nested Jackson classes write these fields as flat JSON and
 * read them back. On reading, the generator is rebuilt through ValueEnumerationFactory and the
 * variable is marked as saved. equals and hashCode cover the name, type, display order, bounds and
 * resolution.
 */
package com.lorbezo.platform.client.api.model.variables;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lorbezo.platform.client.api.model.ApiModel;
import com.lorbezo.platform.client.api.model.distributions.RandomValueEnumeration;
import com.lorbezo.platform.client.api.model.distributions.ValueEnumeration;
import com.lorbezo.platform.client.api.model.distributions.ValueEnumerationFactory;

import java.io.IOException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonSerialize(using = JobVariable.Serializer.class)
@JsonDeserialize(using = JobVariable.Deserializer.class)
public class JobVariable extends ApiModel
{

    @Deprecated private Integer mId;
    private String mName;
    private VariableType mType;
    /**
     * A null value means no display preference. Within this class only the deserializer assigns
     * it, and the copy constructor does not carry it over.
     */
    protected Integer mDisplayOrder;
    private ValueEnumeration mValueGenerator;
    private Double mMinAllowed;
    private Double mMaxAllowed;
    private Integer mResolution;
    /**
     * False for variables built in code; the deserializer sets it to true, and the copy
     * constructor carries the source's flag.
     */
    private boolean mIsSaved = false;

    @Deprecated
    public JobVariable(Integer id, String name, VariableType type)
    {
        this(name, type);
        mId = id;
    }

    public JobVariable(String name, VariableType type)
    {
        if (name == null)
            throw new IllegalArgumentException("no name specified");
        if (type == null)
            throw new IllegalArgumentException("no type specified");

        mName = name;
        mType = type;
    }

    public JobVariable(JobVariable jv)
    {
        mId = jv.getId();
        mName = jv.getName();
        mType = jv.getType();
        // The copied generator goes through setValues while this instance's bounds are still null,
        // so this call never rejects it. The source's bounds are copied on the following lines.
        if (jv.mValueGenerator != null)
        {
            ValueEnumeration ve = jv.mValueGenerator;
            setValues(ve.getCopy());
        }
        mMinAllowed = jv.mMinAllowed;
        mMaxAllowed = jv.mMaxAllowed;
        mResolution = jv.mResolution;
        mIsSaved = jv.mIsSaved;
    }

    /**
     * Replaces the settings for generating values for this field
     *
     * @throws IllegalArgumentException if the generator generates any value outside the allowed
     * range
     */
    public void setValues(ValueEnumeration values)
    {
        // Validation happens before the assignment, so a rejected generator leaves the previous
        // one in place. Passing null clears the generator.
        validateRange(values, mMinAllowed, mMaxAllowed);
        mValueGenerator = values;
    }

    /**
     * Adds a restriction to the range of values to generate. if {@code minValue} or {@code
     * maxValue} are null, no bound in that direction is added
     *
     * @throws IllegalArgumentException if the current enumerator can generate values out of the
     * input range
     */
    public void setAllowedRange(Double minValue, Double maxValue)
    {
        // For example, (5.0, 1.0) is rejected, while (null, 1.0) sets only an upper bound.
        if (minValue != null && maxValue != null && minValue > maxValue)
            throw new IllegalArgumentException("The min allowed value must be less than the max");

        // The current generator is checked against the new bounds before they are stored, so on
        // failure the old bounds remain.
        validateRange(mValueGenerator, minValue, maxValue);

        mMinAllowed = minValue;
        mMaxAllowed = maxValue;
    }

    /**
     * Set the resolution to use when generating values.
     */
    public void setResolution(int resolution)
    {
        // Until this is called the resolution stays null, and getNonNullResolution reports 0.
        mResolution = resolution;
    }

    public OrderedJobVariable withDisplayOrder(int displayOrder)
    {
        return new OrderedJobVariable(this, displayOrder);
    }

    @Deprecated
    public Integer getId()
    {
        return mId;
    }

    @Deprecated
    public void setId(int newId)
    {
        // The check unboxes mId and compares numerically. For example, with id 3, setId(3) is
        // accepted and setId(4) throws. An unset id can be assigned once.
        if ((mId != null) && (mId != newId))
        {
            throw new IllegalStateException("Cannot modify the ID for a JobVariable instance.");
        }
        mId = newId;
    }

    public String getName()
    {
        return mName;
    }

    public VariableType getType()
    {
        return mType;
    }

    public Double getMinAllowed()
    {
        return mMinAllowed;
    }

    public Double getMaxAllowed()
    {
        return mMaxAllowed;
    }

    public JobVariableEnumeration createEnumeration()
    {
        // Each call wraps a fresh copy, so separate enumerations never share generator state.
        // Without a generator, the enumeration wraps null.
        if (mValueGenerator != null)
            return new JobVariableEnumeration(mValueGenerator.getCopy());
        else
            return new JobVariableEnumeration(null);
    }

    public int getNonNullResolution()
    {
        return mResolution != null ? mResolution : 0;
    }

    /**
     * @return the order in which to display variable, or {@code null} if no preference
     */
    public Integer getDisplayOrder()
    {
        return mDisplayOrder;
    }

    @Override
    public String toString()
    {
        return String.format("%s (%s)", mName, mType);
    }

    public boolean isInfinite()
    {
        // Only a RandomValueEnumeration counts as infinite; any other generator, or none, does
        // not.
        return mValueGenerator instanceof RandomValueEnumeration;
    }

    /**
     * Ensures that the specified generator will only produce values within the specified range.
     *
     * @throws IllegalArgumentException if the range is unacceptable
     */
    private void validateRange(ValueEnumeration values, Double lowerBound, Double upperBound)
    {
        // A null generator passes any bounds. A null bound skips the check in that direction.
        if (values != null)
        {
            // Equal bounds pass. For example, an allowed minimum of 0 against a generator lower
            // bound of -1 throws, because 0 > -1.
            if (lowerBound != null && lowerBound > values.lowerBound())
            {
                throw new IllegalArgumentException(
                    String.format("Possible to produce value smaller than %f", lowerBound));
            }
            if (upperBound != null && upperBound < values.upperBound())
            {
                throw new IllegalArgumentException(
                    String.format("Possible to produce value greater than %f", upperBound));
            }
        }
    }

    /**
     * Indicates whether this variable is unsaved locally.
     */
    public boolean isUnsaved()
    {
        return !mIsSaved;
    }

    public int estimateValueCount()
    {
        // Returns 0 when there is no generator; otherwise it defers to the generator's own
        // estimate.
        return mValueGenerator != null ? mValueGenerator.estimateValueCount() : 0;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (!(other instanceof JobVariable))
            return false;

        JobVariable that = (JobVariable) other;
        // The id, generator and saved flag are left out, so two variables that differ only in
        // those are equal. hashCode uses the same six fields to stay consistent.
        return new EqualsBuilder()
            .append(mName, that.mName)
            .append(mType, that.mType)
            .append(mDisplayOrder, that.mDisplayOrder)
            .append(mMinAllowed, that.mMinAllowed)
            .append(mMaxAllowed, that.mMaxAllowed)
            .append(mResolution, that.mResolution).isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder()
            .append(mName)
            .append(mType)
            .append(mDisplayOrder)
            .append(mMinAllowed)
            .append(mMaxAllowed)
            .append(mResolution)
            .toHashCode();
    }

    public static class Serializer extends JsonSerializer<JobVariable>
    {
        @Override
        public void serialize(JobVariable value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException
        {
            // Name and variable type are always written. Bounds, resolution and display order are
            // written only when non-null, which the deserializer treats the same as absent.
            jgen.writeStartObject();
            jgen.writeStringField("name", value.mName);
            jgen.writeStringField("variableType", value.mType.getId());
            if (value.mMinAllowed != null)
                jgen.writeNumberField("minAllowedValue", value.mMinAllowed);
            if (value.mMaxAllowed != null)
                jgen.writeNumberField("maxAllowedValue", value.mMaxAllowed);
            if (value.mResolution != null)
                jgen.writeNumberField("resolution", value.mResolution);
            if (value.mDisplayOrder != null)
                jgen.writeNumberField("displayOrder", value.mDisplayOrder);
            if (value.mValueGenerator != null)
            {
                // The generator's type name and its settings object are written as a pair,
                // matching the two keys the deserializer reads back into ValueEnumerationFactory.
                jgen.writeStringField("valueGeneratorType",
                    ValueEnumerationFactory.getType(value.mValueGenerator));
                jgen.writeObjectField("valueGeneratorSettings", value.mValueGenerator);
            }
            jgen.writeEndObject();
        }
    }

    public static class Deserializer extends JsonDeserializer<JobVariable>
    {
        @Override
        public JobVariable deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
        {
            JsonNode node = jp.readValueAsTree();

            // Name and variableType are read without a presence check. The constructor rejects a
            // null value for either.
            String name = node.get("name").textValue();
            VariableType type = VariableType.fromId(node.get("variableType").textValue());

            JobVariable variable = new JobVariable(name, type);

            if (hasNonNull(node, "displayOrder"))
                variable.mDisplayOrder = node.get("displayOrder").intValue();
            // The generator is installed before the range. setAllowedRange then validates it
            // against the bounds, so a stored generator that exceeds its stored range is rejected.
            if (hasNonEmptyString(node, "valueGeneratorType"))
            {
                if (!hasNonNull(node, "valueGeneratorSettings"))
                {
                    throw new IllegalArgumentException(
                        "No value generator settings: " + node.toString());

                }
                // The settings subtree is turned back into JSON text with toString, and the
                // factory then parses it into the named generator class.
                ValueEnumeration valueGenerator = ValueEnumerationFactory.createEnumeration(
                        node.get("valueGeneratorType").textValue(),
                        node.get("valueGeneratorSettings").toString());
                variable.setValues(valueGenerator);
            }
            // Bounds are accepted only as a pair. A lone min or max is an error, and neither
            // leaves the range open.
            if (hasNonNull(node, "minAllowedValue") && hasNonNull(node, "maxAllowedValue"))
            {
                variable.setAllowedRange(
                        parseDouble(node.get("minAllowedValue")),
                        parseDouble(node.get("maxAllowedValue")));
            }
            else if (hasNonNull(node, "minAllowedValue") || hasNonNull(node, "maxAllowedValue"))
            {
                throw new IllegalArgumentException("Min without max or vice versa: " + node.toString());
            }
            // The resolution is assigned directly, bypassing setResolution, because the field is
            // nullable and this keeps the JSON's value as read.
            if (hasNonNull(node, "resolution"))
                variable.mResolution = node.get("resolution").intValue();

            // This marks the variable as loaded, so isUnsaved returns false for anything read from
            // JSON.
            variable.mIsSaved = true;
            return variable;
        }

        private boolean hasNonEmptyString(JsonNode node, String key)
        {
            // An empty type string is treated like a missing one, so no generator is installed.
            return hasNonNull(node, key) && !node.get(key).textValue().isEmpty();
        }

        private boolean hasNonNull(JsonNode node, String key)
        {
            // A key counts only if it is present and not JSON null.
            return node.has(key) && !node.get(key).isNull();
        }

        private double parseDouble(JsonNode node)
        {
            // Accepts either a JSON number or a numeric string. For example, both 2.5 and "2.5"
            // give 2.5.
            return node.textValue() != null ? Double.parseDouble(node.textValue()) : node.doubleValue();
        }
    }
}
