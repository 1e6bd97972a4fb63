/*
 * A name, type and numeric value, plus the text used to display that value. Jackson sees only the
 * four annotated fields, because every form of auto-detection is turned off. Instances are built
 * from a JobVariable and a number, from a name, type and number, or with tryParse. tryParse keeps
 * the raw text as the display value even when it is not numeric. Equality and hashing cover all
 * four fields.
 */
package com.lorbezo.platform.client.api.model.variables;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.ApiModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonAutoDetect(
fieldVisibility = JsonAutoDetect.Visibility.NONE,
getterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class VariableValue extends ApiModel
{
    @JsonProperty("name")
    private String mName;

    @JsonProperty("type")
    private VariableType mType;

    @JsonProperty("value")
    private Double mValue;

    @JsonProperty("displayValue")
    private String mDisplayValue;

    /**
     * Used only by Jackson to create an empty instance before filling the annotated fields.
     */
    private VariableValue()
    {
        // For Jackson.
    }

    public VariableValue(JobVariable jobVariable, Double value)
    {
        this(jobVariable.getName(), jobVariable.getType(), value);
    }

    public VariableValue(String name, VariableType type, Double value)
    {
        mName = name;
        mType = type;
        mValue = value;

        // The display text is derived with String.valueOf, so 3.0 shows as "3.0". A null value
        // leaves the display text null.
        if (value != null)
        {
            mDisplayValue = String.valueOf(value);
        }
    }

    public static VariableValue tryParse(String name, VariableType type, String stringValue)
    {
        Double numberValue = null;
        
        try
        {
            // For example, "12" parses to 12.0, while "abc" fails and leaves the value null.
            numberValue = Double.parseDouble(stringValue);
        }
        catch (NumberFormatException ex)
        {
            // Do not modify the number value.
        }

        VariableValue variable = new VariableValue(name, type, numberValue);
        // This replaces the constructor's derived text with the caller's string. So "12" keeps
        // displaying as "12" rather than "12.0", and "abc" is still shown although the value is
        // null.
        variable.mDisplayValue = stringValue;
        return variable;
    }

    public String getName()
    {
        return mName;
    }

    public VariableType getType()
    {
        return mType;
    }

    public Double getValue()
    {
        return mValue;
    }

    public String getDisplayValue()
    {
        return mDisplayValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof VariableValue))
            return false;

        VariableValue that = (VariableValue) o;

        // The display text takes part in equality. So two instances with value 12.0 but displays
        // "12" and "12.0" are not equal.
        return new EqualsBuilder()
            .append(mName, that.mName)
            .append(mValue, that.mValue)
            .append(mDisplayValue, that.mDisplayValue)
            .append(mType, that.mType)
            .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder()
            .append(mName)
            .append(mValue)
            .append(mDisplayValue)
            .append(mType)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("name", mName)
            .append("type", mType)
            .append("value", mValue)
            .append("displayValue", mDisplayValue)
            .toString();
    }
}
