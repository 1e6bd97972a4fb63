/*
 * Carries one bootstrap script and its scriptOrder number; the class has no setters or constructor
 * arguments, so both values are set through JSON.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InstanceBootstrapScript extends ApiModel {

  @JsonProperty("script")
  private String mScript;

  @JsonProperty("scriptOrder")
  private int mScriptOrder;

  public int getScriptOrder() {
    return this.mScriptOrder;
  }

  public String getScript() {
    return this.mScript;
  }


}
