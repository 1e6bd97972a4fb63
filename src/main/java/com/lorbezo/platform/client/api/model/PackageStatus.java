/*
 * Holds a package status code and the time it was set, as JSON. The nested Code class works as an
 * open enum: known strings resolve to shared constants and others to new instances, so JSON with a
 * status this class does not list still reads without error.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

public class PackageStatus extends ApiModel {

  @JsonProperty("status")
  private Code mCode;

  @JsonProperty("statusDate")
  private String mStatusDate;

  private PackageStatus() {}

  /**
   * Stamps the status date with the current time through StatusDateFormatter; a null code throws
   * NullPointerException.
   */
  public PackageStatus(Code aCode) {
    Preconditions.checkNotNull(aCode);
    mCode = aCode;
    mStatusDate = StatusDateFormatter.format(Calendar.getInstance());
  }

  /**
   * Compares by identity, which works for constants and for fromValue results from known strings;
   * an unknown string yields a fresh instance that equals no constant.
   */
  public boolean hasStatus(Code aCode) {
    return mCode == aCode;
  }

  public static final class Code {
    public static final Code QUEUED = new Code("QUEUED");
    public static final Code CREATING_SNAPSHOT = new Code("CREATING_SNAPSHOT");
    public static final Code SNAPSHOT_IN_PROGRESS = new Code("SNAPSHOT_IN_PROGRESS");
    public static final Code CREATED = new Code("CREATED");
    public static final Code FAILED = new Code("FAILED");
    public static final Code STOPPING = new Code("STOPPING");
    public static final Code STOPPED = new Code("STOPPED");

    private final String mValue;

    private Code(String aValue) {
      mValue = aValue;
    }

    /**
     * Must stay below the constants: static fields initialize in text order, so placing this map
     * above them would call getCode on null and fail class loading.
     */
    private static final ImmutableMap<String, Code> KNOWN_VALUES =
        ImmutableMap.<String, Code>builder()
        .put(QUEUED.getCode(), QUEUED)
        .put(CREATING_SNAPSHOT.getCode(), CREATING_SNAPSHOT)
        .put(SNAPSHOT_IN_PROGRESS.getCode(), SNAPSHOT_IN_PROGRESS)
        .put(CREATED.getCode(), CREATED)
        .put(FAILED.getCode(), FAILED)
        .put(STOPPING.getCode(), STOPPING)
        .put(STOPPED.getCode(), STOPPED)
        .build();

    @JsonValue
    public String getCode() {
      return mValue;
    }

    /**
     * Lookup is exact and case-sensitive, so "queued" is not QUEUED and becomes a new Code.
     */
    @JsonCreator
    public static Code fromValue(String aValue) {
      Code code = KNOWN_VALUES.get(aValue);
      return (code != null) ? code : new Code(aValue);
    }
  }
}
