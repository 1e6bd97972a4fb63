/*
 * Yields minValue, minValue plus increment, and so on, up to the last step that stays within
 * maxValue. reset checks the range and increment and computes the index of the last step.
 * nextElement reads the value at the current step before advancing, and throws once the steps run
 * out.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.NoSuchElementException;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class FixedRangeValueEnumeration implements ValueEnumeration {

  @JsonProperty("minvalue")
  private double mMinValue;

  @JsonProperty("maxvalue")
  private double mMaxValue;

  @JsonProperty("increment")
  private double mIncrement;

  /**
   * Index of the next value to return.
   */
  private int mStep;

  private int mMaxStep;

  private FixedRangeValueEnumeration() { /** for deserializer only */ }

  public FixedRangeValueEnumeration(double minValue, double maxValue, double increment) {
    mMinValue = minValue;
    mMaxValue = maxValue;
    mIncrement = increment;
    reset();
  }

  @Override
  public boolean hasMoreElements() {
    // Steps 0 through mMaxStep inclusive are valid, hence the +1.
    return mStep < mMaxStep + 1;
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
    if (mMinValue > mMaxValue) {
      throw new IllegalArgumentException(String.format("Min value must be less than max value. Min: %f, Max: %f", mMinValue, mMaxValue));
    }
    if (mIncrement <= 0) {
      throw new IllegalArgumentException(String.format("Increment must be positive. Was: %f", mIncrement));
    }
    // Example: min 0, max 1, increment 0.3 gives floor(3.33) = 3, so four values are produced: 0,
    // 0.3, 0.6 and about 0.9. The last value can fall short of maxValue.
    mMaxStep = (int) Math.floor((mMaxValue - mMinValue) / mIncrement);
  }

  private double currentValue() {
    // Derived from the step index rather than by repeated addition, so rounding error does not
    // build up across steps.
    return mMinValue + mStep * mIncrement;
  }

  @Override
  public double lowerBound() {
    return mMinValue;
  }

  @Override
  public double upperBound() {
    return mMaxValue;
  }

  @Override
  public ValueEnumeration getCopy() {
    return new FixedRangeValueEnumeration(mMinValue, mMaxValue, mIncrement);
  }

  @Override
  public int estimateValueCount() {
    return mMaxStep + 1;
  }
}
