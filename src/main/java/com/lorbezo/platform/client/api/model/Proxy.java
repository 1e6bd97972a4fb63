/*
 * JSON model of a proxy host and port; the fields are protected for subclasses, and the port is
 * held as a string.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Proxy extends ApiModel {

  @JsonProperty("hostname")
  protected String mHost;

  @JsonProperty("port")
  protected String mPort;

}
