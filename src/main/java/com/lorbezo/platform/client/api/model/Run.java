/*
 * Models one run in a job's run tree: its type, display order, parent link, start and completion
 * dates, output totals, variable values, an optional active session and optional job identifiers.
 * Jackson fills it through the private constructor and the annotated fields. Code that creates
 * runs uses Builder, which sets only type, IDs, display order and variables. The state checks
 * derive from the fields: completed means a completion date exists, in progress means started but
 * not completed, and root means there is no parent ID.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.lorbezo.platform.client.api.model.variables.VariableValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class Run extends ApiModel {

  public enum Type {
    OPTIMIZATION(1),
    ITERATION(2),
    CASE(3),
    HTC(4);

    private final int mCode;

    Type(int code) {
      mCode = code;
    }

    @JsonValue
    public int getCode() {
      return mCode;
    }

    @JsonCreator
    public static Type fromCode(int code) {
      // Checks every constant; for example, 4 gives HTC. Any code outside 1 to 4 throws
      // IllegalArgumentException, so Jackson rejects the document.
      for (Type t : EnumSet.allOf(Type.class)) {
        if (t.mCode == code) {
          return t;
        }
      }
      throw new IllegalArgumentException("Unknown run type code " + code);
    }
  }

  @JsonProperty("dateStarted")
  private String mDateStarted;

  @JsonProperty("dateCompleted")
  private String mDateCompleted;

  @JsonProperty("outputFileSize")
  private long mOutputFileSize;

  @JsonProperty("outputFileCount")
  private int mOutputFileCount;

  @JsonProperty("type")
  private Type mType;

  @JsonProperty("id")
  private String mExternalId;

  @JsonProperty("displayOrder")
  private int mDisplayOrder;

  @JsonProperty("isOptimal")
  private boolean mIsOptimal;

  @JsonProperty("parent")
  private String mParentExternalId;

  /**
   * Starts as an empty list, so a run whose JSON lacks the key holds an empty collection rather
   * than null.
   */
  @JsonProperty("variables")
  private Collection<VariableValue> mVariables = new ArrayList<>();

  @JsonProperty("activeSession")
  private ActiveSession mActiveSession;

  /**
   * NON_NULL leaves this key, the API key and the success flag out of the output while they are
   * null.
   */
  @JsonProperty("jobId")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String mEncodedJobId;

  @JsonProperty("jobApiKey")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String mJobApiKey;

  /**
   * A Boolean, so null means no outcome is reported. isSuccessful returns it as is, so callers
   * must check for null before unboxing.
   */
  @JsonProperty("successful")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private Boolean mRunSuccessful;

  // Required empty constructor by Jackson.
  private Run() {}

  /**
   * Builder for a run.
   */
  public static class Builder {

    private Type mType;
    private String mParentExternalId;
    private String mExternalId;
    private int mDisplayOrder;
    private Collection<VariableValue> mVariables = new ArrayList<>();

    public Builder withParentExternalId(String parentExternalId) {
      mParentExternalId = parentExternalId;
      return this;
    }

    public Builder withType(Type type) {
      mType = type;
      return this;
    }

    public Builder withExternalId(String externalId) {
      mExternalId = externalId;
      return this;
    }

    public Builder withDisplayOrder(int displayOrder) {
      mDisplayOrder = displayOrder;
      return this;
    }

    public Builder withVariables(Collection<VariableValue> variables) {
      // Copies the given collection, so later changes to the caller's collection do not reach the
      // builder. A null argument throws NullPointerException.
      mVariables = new ArrayList<>(variables);
      return this;
    }

    /**
     * Fields the builder does not set, such as the dates, output totals and active session, stay
     * null, zero or false on the built run.
     */
    public Run build() {
      Run run = new Run();
      run.mParentExternalId = mParentExternalId;
      run.mExternalId = mExternalId;
      run.mType = mType;
      run.mDisplayOrder = mDisplayOrder;
      // The run receives the builder's own list, so two runs built from one builder share the same
      // variables collection.
      run.mVariables = mVariables;
      return run;
    }

  }

  public boolean isCompleted() {
    return mDateCompleted != null;
  }

  public boolean isInProgress() {
    // A run that has started with no completion date gives true; a run never started gives false,
    // and so does a completed run.
    return mDateStarted != null && mDateCompleted == null;
  }

  public String getDateCompleted() {
    return mDateCompleted;
  }

  public Type getType() {
    return mType;
  }

  public String getExternalId() {
    return mExternalId;
  }

  public int getDisplayOrder() {
    return mDisplayOrder;
  }

  public boolean isRoot() {
    return mParentExternalId == null;
  }

  public ActiveSession getActiveSession() {
    return mActiveSession;
  }

  public String getParentExternalId() {
    return mParentExternalId;
  }

  public String getEncodedJobId() {
    return mEncodedJobId;
  }

  public String getJobApiKey() {
    return mJobApiKey;
  }

  public Boolean isSuccessful() {
    return mRunSuccessful;
  }

  public boolean hasActiveSession() {
    return mActiveSession != null;
  }

}
