package com.lorbezo.platform.client.api.model.variables;

/**
 * A job variable with the position at which it is displayed.
 */
public class OrderedJobVariable extends JobVariable
{
    public OrderedJobVariable(JobVariable jobVariable, int displayOrder)
    {
        super(jobVariable);
        // Set after the copy, because the copy constructor does not carry the display order.
        mDisplayOrder = displayOrder;
    }
}
