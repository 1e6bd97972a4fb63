/*
 * Holds an action and its time string from the JSON action and time keys, with a check for the
 * terminate action.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(
    fieldVisibility = Visibility.NONE,
    getterVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE
)
public final class InstanceAction extends ApiModel {

  private static final String TERMINATE = "terminate";

  @JsonProperty("action")
  private String mAction;

  @JsonProperty("time")
  private String mTime;

  public String getAction() {
    return this.mAction;
  }

  public String getTime() {
    return this.mTime;
  }

  /**
   * True only when the action is exactly "terminate"; the time stays an unparsed string.
   */
  public Boolean isSpotTerminated() {
    return this.mAction.equals(TERMINATE);
  }
}
