/*
 * Maps each cluster role to its queue URL and serializes that map under the queues key.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.HardwareSettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JobQueues extends ApiModel {
    @JsonProperty("queues")
    private Map<HardwareSettings.Role, String> mQueueUrls;

    /**
     * Used by Jackson, which fills mQueueUrls; until then the map is null.
     */
    private JobQueues() {

    }

    public JobQueues(HardwareSettings.Role clusterType, String queueUrl) {
        mQueueUrls = new HashMap<>();
        mQueueUrls.put(clusterType, queueUrl);
    }

    /**
     * Copies the caller's map into a HashMap, so later changes to the caller's map do not reach
     * this object.
     */
    public JobQueues(Map<HardwareSettings.Role, String> queueUrls) {
        mQueueUrls = new HashMap<>(queueUrls);
    }

    public String getQueueUrl(HardwareSettings hardwareSettings) {
        throw new UnsupportedOperationException();
    }

    public String getQueueUrl(HardwareSettings.Role clusterType) {
        return mQueueUrls.get(clusterType);
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<String> getAllQueueUrls() {
        return mQueueUrls.values();
    }

    /**
     * Writes the bare map, without the surrounding queues key.
     */
    public String serializeMap() throws JsonProcessingException {
        return Serializer.INSTANCE.writeValueAsString(mQueueUrls);
    }
}
