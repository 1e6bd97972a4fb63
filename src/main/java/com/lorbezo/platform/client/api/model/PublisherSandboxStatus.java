/*
 * Records a sandbox status code, an optional reason and the time the status was set, as JSON. Code
 * and Reason are open enums: each keeps shared constants and a map from its JSON string to the
 * constant, and its factory returns the constant for a known string or a new instance otherwise.
 * Callers build a status with the constructor, may chain withReason, and test it with hasStatus
 * and hasReason, which compare by identity.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

public final class PublisherSandboxStatus extends ApiModel {

  @JsonProperty("status")
  private Code mCode;

  @JsonProperty("statusReason")
  private Reason mReason;

  @JsonProperty("statusDate")
  private String mStatusDate;

  private PublisherSandboxStatus() {}

  /**
   * Stamps the date with the current time; a null code throws NullPointerException.
   */
  public PublisherSandboxStatus(Code aCode) {
    Preconditions.checkNotNull(aCode);
    mCode = aCode;
    mStatusDate = StatusDateFormatter.format(Calendar.getInstance());
  }

  /**
   * Mutates and returns this same object rather than a copy, so every holder of the reference sees
   * the new reason.
   */
  public PublisherSandboxStatus withReason(Reason aStatusReason) {
    mReason = aStatusReason;
    return this;
  }

  /**
   * True only for the same instance, so a Code that fromValue built from an unknown string equals
   * no constant.
   */
  public boolean hasStatus(Code aCode) {
    return mCode == aCode;
  }

  /**
   * Passing null returns true while no reason has been set.
   */
  public boolean hasReason(Reason aReason) {
    return mReason == aReason;
  }

  public Code getStatus() {
    return mCode;
  }

  public static final class Code {

    public static final Code INSTALLATION_MOUNTING = new Code("INSTALLATION_MOUNTING");
    public static final Code INSTALLATION_MOUNTED = new Code("INSTALLATION_MOUNTED");
    public static final Code INSTALLATION_EXECUTING = new Code("INSTALLATION_EXECUTING");
    public static final Code INSTALLATION_COMPLETE = new Code("INSTALLATION_COMPLETE");
    public static final Code SNAPSHOT_INITIATED = new Code("SNAPSHOT_INITIATED");
    public static final Code SNAPSHOT_IN_PROGRESS = new Code("SNAPSHOT_IN_PROGRESS");
    public static final Code PACKAGE_COMPLETE = new Code("PACKAGE_COMPLETE");
    public static final Code SANDBOX_TERMINATED = new Code("SANDBOX_TERMINATED");
    public static final Code ERROR = new Code("ERROR");

    private final String mValue;

    private Code(String aValue) {
      mValue = aValue;
    }

    /**
     * Sits after the constants because static initializers run top to bottom; placed above them,
     * it would call getCode on null and class loading would fail.
     */
    private static final ImmutableMap<String, Code> KNOWN_VALUES =
        ImmutableMap.<String, Code>builder()
            .put(INSTALLATION_MOUNTING.getCode(), INSTALLATION_MOUNTING)
            .put(INSTALLATION_MOUNTED.getCode(), INSTALLATION_MOUNTED)
            .put(INSTALLATION_EXECUTING.getCode(), INSTALLATION_EXECUTING)
            .put(INSTALLATION_COMPLETE.getCode(), INSTALLATION_COMPLETE)
            .put(SNAPSHOT_INITIATED.getCode(), SNAPSHOT_INITIATED)
            .put(SNAPSHOT_IN_PROGRESS.getCode(), SNAPSHOT_IN_PROGRESS)
            .put(PACKAGE_COMPLETE.getCode(), PACKAGE_COMPLETE)
            .put(SANDBOX_TERMINATED.getCode(), SANDBOX_TERMINATED)
            .put(ERROR.getCode(), ERROR)
            .build();

    @JsonValue
    public String getCode() {
      return mValue;
    }

    /**
     * Exact, case-sensitive lookup; an unlisted value becomes a new Code that still serializes
     * back to the same string.
     */
    @JsonCreator
    public static Code fromValue(String aValue) {
      Code code = KNOWN_VALUES.get(aValue);
      return (code != null) ? code : new Code(aValue);
    }

    /**
     * Prints the bare value, such as ERROR, so string concatenation shows the JSON form.
     */
    @Override
    public String toString() {
      return mValue;
    }
  }

  /**
   * Reasons are keyed by their full message text, which is also their JSON form.
   */
  public static final class Reason {

    public static final Reason REASON_VOLUME_MOUNTING_FAILED =
        new Reason("Failed to mount the sandbox volume");

    public static final Reason REASON_SNAPSHOT_CREATION_FAILED =
        new Reason("Failed to create the disk snapshot");

    public static final Reason REASON_INSTALLATION_COMMAND_FAILED =
        new Reason("Failed to run installation commands");

    private final String mMessage;

    private Reason(String aMessage) {
      mMessage = aMessage;
    }

    private static final ImmutableMap<String, Reason> KNOWN_VALUES =
        ImmutableMap.<String, Reason>builder()
            .put(REASON_VOLUME_MOUNTING_FAILED.getMessage(), REASON_VOLUME_MOUNTING_FAILED)
            .put(REASON_SNAPSHOT_CREATION_FAILED.getMessage(), REASON_SNAPSHOT_CREATION_FAILED)
            .put(REASON_INSTALLATION_COMMAND_FAILED.getMessage(),
                REASON_INSTALLATION_COMMAND_FAILED)
            .build();

    @JsonValue
    public String getMessage() {
      return mMessage;
    }

    /**
     * Only the exact message text maps to a constant; any change in wording or case gives a new
     * Reason that matches no constant under hasReason.
     */
    @JsonCreator
    public static Reason fromMessage(String aMessage) {
      Reason reason = KNOWN_VALUES.get(aMessage);
      return (reason != null) ? reason : new Reason(aMessage);
    }

    @Override
    public String toString() {
      return mMessage;
    }
  }
}
