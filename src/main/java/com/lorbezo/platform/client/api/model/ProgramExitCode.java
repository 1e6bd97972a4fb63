/*
 * Wraps an integer program exit code for JSON, compared and hashed by value.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProgramExitCode extends ApiModel {

  @JsonProperty("programExitCode")
  private int mProgramExitCode;

  private ProgramExitCode() {}

  public ProgramExitCode(int aProgramExitCode) {
    mProgramExitCode = aProgramExitCode;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Uses instanceof rather than a class check, so a subclass holding the same code compares
    // equal.
    if (!(aO instanceof ProgramExitCode)) return false;
    ProgramExitCode that = (ProgramExitCode) aO;
    return mProgramExitCode == that.mProgramExitCode;
  }

  @Override
  public int hashCode() {
    // Returns the code itself; an exit code of 3 hashes to 3.
    return Integer.hashCode(mProgramExitCode);
  }

  @Override
  public String toString() {
    return "ProgramExitCode{ " + mProgramExitCode + " }";
  }
}
