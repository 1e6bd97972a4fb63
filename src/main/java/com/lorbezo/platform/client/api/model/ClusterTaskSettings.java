/*
 * Abstract base for task settings; JSON picks each subtype by name from a "type" property.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
public abstract class ClusterTaskSettings extends ApiModel
{

}
