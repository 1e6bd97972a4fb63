/*
 * An API model that declares no fields or methods of its own.
 */
package com.lorbezo.platform.client.api.model;

public class ClusterKeepAlive extends ApiModel {
}
