/*
 * A completed-status payload for a run. It adds to TaskCompletedStatus a fixed isRun flag, the
 * run's display order and type, and optionally the optimized variable values. The constructor
 * takes the run ID first but passes the parent ID first to the parent constructor, followed by the
 * run ID and the success flag.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.client.api.model.variables.VariableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Status reporting that a run has completed.
 * See also: {@linkplain TaskCompletedStatus}.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class RunCompletedStatus extends TaskCompletedStatus {

  /**
   * A constant true, so every payload from this class carries isRun set to true.
   */
  @JsonProperty("isRun")
  private final boolean mIsRun = true;

  @JsonProperty("displayOrder")
  private int mDisplayOrder;

  @JsonProperty("runType")
  private Run.Type mType;

  /**
   * Left out of the JSON while null, that is, until setOptimizedVariables is called.
   */
  @JsonProperty("optimizedVariables")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private List<VariableValue> mOptimizedVariables;


  // Required empty constructor by Jackson.
  private RunCompletedStatus() {}

  public RunCompletedStatus(String externalId, String parentExternalId,
                            int displayOrder, Run.Type type, boolean successful) {
    super(parentExternalId, externalId, successful);
    mDisplayOrder = displayOrder;
    mType = type;
  }

  public void setOptimizedVariables(List<VariableValue> variables) {
    // Stores a copy, so later edits to the caller's list are not seen. A null argument throws
    // NullPointerException.
    mOptimizedVariables = new ArrayList<>(variables);
  }

  public List<VariableValue> getOptimizedVariables() {
    // Returns an empty list when the variables were never set; otherwise returns a read-only view
    // of the stored copy.
    return mOptimizedVariables == null ? Collections.<VariableValue>emptyList()
        : Collections.unmodifiableList(mOptimizedVariables);
  }
}
