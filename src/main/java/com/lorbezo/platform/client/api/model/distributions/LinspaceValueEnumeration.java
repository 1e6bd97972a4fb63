/*
 * Produces a fixed number of evenly spaced samples from lower to upper, with both ends included.
 * reset checks the bounds and derives the spacing from the sample count. nextElement returns the
 * value at the current step and advances, throwing after the last sample.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.NoSuchElementException;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class LinspaceValueEnumeration implements ValueEnumeration {

  @JsonProperty("samples")
  private int mSamples;

  @JsonProperty("lower")
  private double mLower;

  @JsonProperty("upper")
  private double mUpper;

  @JsonProperty("is_relative")
  private boolean mRelative;

  private int mStep;

  private double mIncrement;

  private LinspaceValueEnumeration() { /** for deserializer only */ }

  public LinspaceValueEnumeration(int samples, double lowerBound, double upperBound) {
    mSamples = samples;
    mLower = lowerBound;
    mUpper = upperBound;
    reset();
  }

  @Override
  public boolean hasMoreElements() {
    // mStep counts the samples already returned.
    return mStep < mSamples;
  }

  @Override
  public Double nextElement() {
    double current = currentValue();
    if (hasMoreElements()) {
      mStep++;
      return current;
    }
    throw new NoSuchElementException();
  }

  @Override
  public void reset() {
    mStep = 0;
    if (mLower > mUpper) {
      throw new IllegalArgumentException(String.format("Min value must be less than max value. Min: %f, Max: %f", mLower, mUpper));
    }
    // The spacing is the span divided by samples minus one. For example, lower 0, upper 10 and 5
    // samples give 2.5, so the values are 0, 2.5, 5, 7.5 and 10. Equal bounds with two or more
    // samples give zero spacing, which is rejected below. A single sample with distinct bounds
    // divides by zero and gives an infinite spacing.
    mIncrement = (mUpper - mLower) / (mSamples - 1);
    if (mIncrement <= 0) {
      throw new IllegalArgumentException(String.format("Increment must be positive. Was: %f", mIncrement));
    }
  }

  private double currentValue() {
    // Step 0 returns lower directly. This avoids 0 times an infinite spacing in the single-sample
    // case, which would give NaN.
    return mStep == 0 ? mLower : mLower + mStep * mIncrement;
  }

  @Override
  public double lowerBound() {
    return mLower;
  }

  @Override
  public double upperBound() {
    return mUpper;
  }

  @Override
  public ValueEnumeration getCopy() {
    return new LinspaceValueEnumeration(mSamples, mLower, mUpper);
  }

  @Override
  public int estimateValueCount() {
    return mSamples;
  }
}
