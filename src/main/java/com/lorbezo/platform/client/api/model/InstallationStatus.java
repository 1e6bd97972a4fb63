package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

public final class InstallationStatus extends ApiModel {

  @JsonProperty("status")
  private Code mCode;

  @JsonProperty("statusDate")
  private String mStatusDate;

  /**
   * Private constructor for Jackson, which fills code and status date from JSON.
   */
  private InstallationStatus() {
    super();
  }

  /**
   * The code must be non-null. The status date is stamped from the current time through
   * StatusDateFormatter.
   */
  public InstallationStatus(Code code) {
    Preconditions.checkNotNull(code);
    this.mCode = code;
    this.mStatusDate = StatusDateFormatter.format(Calendar.getInstance());
  }

  /**
   * Compares by identity. This works for known codes because fromValue returns the shared
   * constant. An unknown code never matches, even against another unknown code with the same text.
   */
  public boolean hasStatus(Code code) {
    return this.mCode == code;
  }

  /**
   * Code is a class with an open set of values, so a status string not listed here still
   * deserializes.
   */
  public static final class Code {
    // The installation has been created but not yet started executing the core installation steps
    public static final Code QUEUED = new Code("QUEUED");

    // The installation core steps have started, but the input files have not yet been mounted
    public static final Code MOUNTING = new Code("MOUNTING");

    // The installation input files have all been mounted, and the core installation steps are
    // currently be executed
    public static final Code EXECUTING = new Code("EXECUTING");

    // The installation core steps have completed, but the input file mounts are still being
    // removed
    public static final Code STOPPING = new Code("STOPPING");

    // The installation core steps have completed successfully
    public static final Code COMPLETED = new Code("COMPLETED");

    // The installation core steps have failed
    public static final Code FAILED = new Code("FAILED");

    public static final Code OVERWRITTEN = new Code("OVERWRITTEN");

    // The installation input files have all been mounted, but the core installation steps have
    // not yet been started
    public static final Code MOUNTED = new Code("MOUNTED");

    // The installation core steps have failed
    public static final Code ERROR = new Code("ERROR");

    private final String mValue;

    private Code(String value) {
      this.mValue = value;
    }

    @JsonValue
    public String getCode() {
      return mValue;
    }

    @JsonCreator
    public static Code fromValue(String val) {
      // A known value maps back to its shared constant, which keeps identity comparison in
      // hasStatus valid.
      Code code = KNOWN_VALUES.get(val);
      if (code != null) {
        return code;
      }
      return new Code(val); // value is unknown
    }

    @Override
    public String toString() {
      return mValue;
    }

    /**
     * Declared after the constants because static fields initialize in source order; placed
     * earlier, the constants would still be null while the map is built.
     */
    private static final ImmutableMap<String, Code> KNOWN_VALUES =
        ImmutableMap.<String, Code>builder()
            .put(QUEUED.getCode(), QUEUED)
            .put(MOUNTING.getCode(), MOUNTING)
            .put(MOUNTED.getCode(), MOUNTED)
            .put(EXECUTING.getCode(), EXECUTING)
            .put(STOPPING.getCode(), STOPPING)
            .put(COMPLETED.getCode(), COMPLETED)
            .put(FAILED.getCode(), FAILED)
            .put(OVERWRITTEN.getCode(), OVERWRITTEN)
            .put(ERROR.getCode(), ERROR)
            .build();
  }
}
