/*
 * Maps each remote file type to a numeric ID and a display label. Jackson writes a type as its
 * bare ID and reads it back through fromTypeId.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Type of a file object stored remotely.
 */
public enum RemoteObjectType {

  INPUT_FILE(1, "Input File"),
  TEMPLATE_FILE(2, "Template File"),
  PARAM_FILE(3, "Param File"),
  SCRIPT(4, "Script"),
  OUTPUT_FILE(5, "Output File"),
  /**
   * No constant uses ID 6, so fromTypeId(6) throws.
   */
  DES_VAR_FILE(7, "Design Variable File"),
  CASE_FILE(8, "Case File"),
  OPTIMIZER_FILE(9, "Optimizer File"),
  RESULTS_CSV_FILE(10, "Results CSV File"),
  CHECKPOINT_ARCHIVE(11, "Checkpoint Archive"),
  SNAPSHOT_FILE(12, "Snapshot File")
  ;

  private int mId;
  private String mName;

  RemoteObjectType(int value, String name) {
    mId = value;
    mName = name;
  }

  @JsonValue
  public int getId() {
    return mId;
  }

  public String getName() {
    return mName;
  }

  @JsonCreator
  public static RemoteObjectType fromTypeId(int id) {
    // Scans the eleven constants in order; for example, 10 returns RESULTS_CSV_FILE. An ID with no
    // match throws IllegalArgumentException, so Jackson cannot read that value.
    for (RemoteObjectType type : values()) {
      if (type.mId == id) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unknown remote object type " + id);
  }
}
