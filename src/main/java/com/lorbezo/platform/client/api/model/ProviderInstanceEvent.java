package com.lorbezo.platform.client.api.model;

/**
 * An event of the cloud provider about an instance, e.g. its preemption.
 */
public abstract class ProviderInstanceEvent extends ApiModel {
}
