/*
 * Reads the Azure scheduled events document and picks out a preemption event. Automatic detection
 * is off, so Jackson binds only the two fields marked @JsonProperty. getPreemptEvent scans the
 * events in document order.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The scheduled events document of the Azure instance metadata service.
 */
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class AzureScheduledEvents extends ApiModel {

    @JsonProperty("DocumentIncarnation")
    private int mDocumentIncarnation;

    /**
     * Starts as an empty list, so a document without an Events key makes getPreemptEvent return an
     * empty Optional.
     */
    @JsonProperty("Events")
    private List<AzureScheduledEvent> mEvents = Collections.emptyList();

    private AzureScheduledEvents() {
    }

    public Optional<AzureScheduledEvent> getPreemptEvent() {
        // Returns the first event whose isPreempted is true, or an empty Optional when none is.
        return mEvents.stream().filter(AzureScheduledEvent::isPreempted).findFirst();
    }
}
