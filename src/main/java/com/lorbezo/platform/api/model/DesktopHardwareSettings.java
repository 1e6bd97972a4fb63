/*
 * Hardware settings that add a desktop config code, read from the "remoteVizConfigCode" JSON key;
 * the private constructor leaves creation to deserialization.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class DesktopHardwareSettings extends HardwareSettings {

    @JsonProperty("remoteVizConfigCode")
    private String mDesktopConfigCode;

    private DesktopHardwareSettings() {
    }

    public String getDesktopConfigCode() {
        return mDesktopConfigCode;
    }


}
