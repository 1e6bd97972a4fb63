/*
 * Describes a service exposed on a port and identified by a Name, which Jackson reads and writes
 * as a plain string. Name acts as an open set of values: two well-known names are shared
 * constants. deserialize returns a constant when the string matches it and wraps any other string
 * in a new instance, so unrecognised service names still load. Both classes compare by value, so a
 * wrapped name equals a constant that holds the same string.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public class RemoteService extends ApiModel {

  public static final class Name {

    public static final Name NICE_DCV = new Name("NICE_DCV");
    public static final Name JUPYTER_NOTEBOOK = new Name("JUPYTER_NOTEBOOK");

    private String mSerializedValue;

    private Name() {}

    private Name(String serializedValue) {
      mSerializedValue = serializedValue;
    }

    @JsonValue
    public String getSerializedValue() {
      return mSerializedValue;
    }

    /**
     * For example, "NICE_DCV" returns the NICE_DCV constant and "OTHER" returns a fresh Name. A
     * null string matches neither constant and yields a Name holding null.
     */
    @JsonCreator
    public static Name deserialize(String serializedValue) {
      if (NICE_DCV.mSerializedValue.equals(serializedValue)) {
        return NICE_DCV;
      }
      if (JUPYTER_NOTEBOOK.mSerializedValue.equals(serializedValue)) {
        return JUPYTER_NOTEBOOK;
      }
      return new Name(serializedValue);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) { return true; }
      if (!(o instanceof Name)) { return false; }
      Name name = (Name) o;
      // Compares the strings rather than identity. Callers must use equals, not ==, because
      // deserialize can create new instances.
      return Objects.equals(mSerializedValue, name.mSerializedValue);
    }

    @Override
    public int hashCode() {
      return Objects.hash(mSerializedValue);
    }

    @Override
    public String toString() {
      return "Name{" +
          "mSerializedValue='" + mSerializedValue + '\'' +
          '}';
    }
  }

  @JsonProperty("port")
  private int mPort;

  @JsonProperty("name")
  private Name mName;

  // Required empty constructor by Jackson.
  private RemoteService() {}

  public RemoteService(Name name, int port) {
    mName = name;
    mPort = port;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof RemoteService)) { return false; }
    RemoteService that = (RemoteService) o;
    // A service is equal only when both port and name match; a null name equals only another null
    // name.
    return mPort == that.mPort &&
        Objects.equals(mName, that.mName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mPort, mName);
  }

  @Override
  public String toString() {
    return "RemoteService{" +
        "mPort=" + mPort +
        ", mName=" + mName +
        '}';
  }
}
