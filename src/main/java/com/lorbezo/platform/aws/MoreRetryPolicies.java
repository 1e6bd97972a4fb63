package com.lorbezo.platform.aws;

import com.amazonaws.retry.PredefinedBackoffStrategies;
import com.amazonaws.retry.PredefinedRetryPolicies;
import com.amazonaws.retry.RetryPolicy;

public final class MoreRetryPolicies {
  // Utility class

  private MoreRetryPolicies() {
  }

  /**
   * Delays are in milliseconds and passed as the base and throttled base of
   * SDKDefaultBackoffStrategy.
   */
  static final int BASE_DELAY = 1000;
  static final int SDK_DEFAULT_BASE_DELAY = 100;
  static final int JITTER_THROTTLED_BASE_DELAY = 4000;
  /**
   * Used with the 100 ms SDK base for other errors and the 60 s cap.
   */
  static final int LONGER_THROTTLED_BASE_DELAY = 1500;

  /** Default maximum backoff time before retrying a request (in milliseconds). */
  static final int SDK_DEFAULT_MAX_BACKOFF = 60 * 1000; // 1 minute

  // Longer backoff policy, used for jitter throttling
  private static final RetryPolicy.BackoffStrategy LONGER_JITTER_BACKOFF
      = new PredefinedBackoffStrategies.SDKDefaultBackoffStrategy(BASE_DELAY, JITTER_THROTTLED_BASE_DELAY,
      200000);

  /**
   * Backoff uses a 1000 ms base, 4000 ms when throttled, capped at 200000 ms (200 s). The final
   * true lets a ClientConfiguration's max error retry replace the 10.
   */
  public static final RetryPolicy CUSTOM_RETRY_POLICY = new RetryPolicy(
      PredefinedRetryPolicies.DEFAULT_RETRY_CONDITION,
      LONGER_JITTER_BACKOFF,
      10,
      true);

  /** Longer backoff, used for throttling limit exceeded requests */
  private static final RetryPolicy.BackoffStrategy LONGER_THROTTLE_BACKOFF
      = new PredefinedBackoffStrategies.SDKDefaultBackoffStrategy(SDK_DEFAULT_BASE_DELAY, LONGER_THROTTLED_BASE_DELAY,
      SDK_DEFAULT_MAX_BACKOFF);

  /**
   * The default retry condition with a longer backoff for throttling exceptions.
   */
  public static final RetryPolicy LONGER_THROTTLE_RETRY_POLICY = new RetryPolicy(
      PredefinedRetryPolicies.DEFAULT_RETRY_CONDITION,
      LONGER_THROTTLE_BACKOFF,
      10,
      true);
}
