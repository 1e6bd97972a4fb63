/*
 * Pairs a health-check result string with an action string that tells the caller what to do next;
 * both are mapped from the result and action JSON keys. Each should* method compares the action to
 * one constant from the action group.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HealthCheckResult extends ApiModel {
  //Health Check Result Constants
  public static final String HEALTHY = "healthy";
  public static final String UNHEALTHY = "unhealthy";
  public static final String CHK_DISABLED = "chk_disabled";
  public static final String STALL_FLAG_SET = "stall_flag_set";
  public static final String INSTANCE_GROUP_RESTARTED = "instance_group_restarted";
  public static final String INSTANCE_GROUP_RESUMED = "instance_group_resumed";
  public static final String INSTANCE_GROUP_RESUME_FAILED = "instance_group_resume_failed";
  public static final String INSTANCE_GROUP_SUSPENDED = "instance_group_suspended";

  //Health Check Action Constants
  public static final String RETRY = "retry";
  public static final String RESTART_IG = "restart_ig";
  public static final String SHUTDOWN_IG = "shutdown_ig";
  public static final String UNKNOWN = "unknown";
  public static final String REQUEUE_MSG = "requeue_msg";
  public static final String STOP_POLLING = "stop_polling";

  //SSH Result Constants
  public static final String SSH_MASTER_FAIL = "ssh_master_fail";
  public static final String SSH_SLAVE_FAIL = "ssh_slave_fail";
  public static final String SSH_BOTH_FAIL = "ssh_both_fail";
  public static final String SSH_SUCCEED = "ssh_succeed";

  @JsonProperty(value = "result")
  private String mResult;

  @JsonProperty(value = "action")
  private String mAction;

  /**
   * Used by Jackson; both fields then come from the JSON.
   */
  private HealthCheckResult() {
    super();
  }

  /**
   * Takes the action as given, so a string outside the action constants leaves every should*
   * method false.
   */
  public HealthCheckResult(String result, String action) {
    this.mResult = result;
    this.mAction = action;
  }

  /**
   * Defaults the action to UNKNOWN, which matches none of the should* checks, so new
   * HealthCheckResult(HEALTHY).shouldRetry() is false.
   */
  public HealthCheckResult(String result) {
    this.mResult = result;
    this.mAction = UNKNOWN;
  }

  /**
   * Comparison is exact and case-sensitive, so an action of "RETRY" does not count as a retry.
   */
  public boolean shouldRetry() {
    return mAction.equals(RETRY);
  }

  public boolean shouldShutdownIg() {
    return mAction.equals(SHUTDOWN_IG);
  }

  public boolean shouldRestartIg() {
    return mAction.equals(RESTART_IG);
  }

  public boolean shouldRequeueMsg() {
    return mAction.equals(REQUEUE_MSG);
  }

  public boolean shouldStopPolling() {
    return mAction.equals(STOP_POLLING);
  }

  public String getResult() {
    return this.mResult;
  }

  public String getAction() {
    return this.mAction;
  }

  @Override
  public String toString() {
    return "HealthCheckResult{" +
        "mResult=" + mResult +
        ", mAction='" + mAction + "}";
  }
}
