/*
 * Contract for a permit release that can render itself as a JSON string.
 */
package com.lorbezo.platform.client.api.model;

public interface WorkPermitRelease {

    String toJson();
}
