/*
 * Request body that names the run to stop by its external id, written as the run property. Only
 * annotated fields take part in JSON because auto-detection is switched off.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang.StringUtils;

@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE)
public final class RunStopRequest extends ApiModel {
    @JsonProperty("run")
    private String mRunExternalId;

    private RunStopRequest() {
    }

    public RunStopRequest(String runExternalId) {
        // isBlank rejects null, empty and whitespace-only ids such as "  ", so a built request
        // always names a run.
        if (StringUtils.isBlank(runExternalId)) {
            throw new IllegalArgumentException("empty run external id");
        }
        this.mRunExternalId = runExternalId;
    }

    public String getRunExternalId() {
        return mRunExternalId;
    }
}
