package com.lorbezo.platform.client.api.model.variables;

import com.lorbezo.platform.client.api.model.distributions.ValueEnumeration;

/**
 * The values generated for a job variable; {@code null} when the variable has no generator.
 */
public class JobVariableEnumeration
{
    /**
     * Holds the copy passed in by createEnumeration, so its position is independent of the
     * variable's own generator.
     */
    private final ValueEnumeration mValues;

    public JobVariableEnumeration(ValueEnumeration values)
    {
        mValues = values;
    }
}
