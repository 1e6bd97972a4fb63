/*
 * Steps through a fixed list of doubles in the given order, recording the smallest and largest as
 * bounds. The constructor copies the input and calls reset, which starts a fresh iterator over the
 * copy. hasMoreElements and nextElement then walk that iterator until reset is called again.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class DiscreteValueEnumeration implements ValueEnumeration {

  @JsonProperty("values")
  private List<Double> mValues;

  @JsonProperty("minValue")
  private double mMinValue;

  @JsonProperty("maxValue")
  private double mMaxValue;

  /**
   * Not serialized; after deserialization it stays null until reset runs, as the factory does.
   */
  private Iterator<Double> mIter;

  private DiscreteValueEnumeration() { /** for deserializer only */ }

  public DiscreteValueEnumeration(Collection<Double> values) {

    // Rejecting empty input means the bounds never keep their infinite starting values.
    if (values == null || values.isEmpty()) {
      throw new IllegalArgumentException("values must contain at least 1 item.");
    }

    mMinValue = Double.POSITIVE_INFINITY;
    mMaxValue = Double.NEGATIVE_INFINITY;
    mValues = new ArrayList<>();

    for (double v : values) {
      if (v < mMinValue) {
        mMinValue = v;
      }
      if (v > mMaxValue) {
        mMaxValue = v;
      }
      mValues.add(v);
    }

    reset();
  }

  @Override
  public boolean hasMoreElements() {
    return mIter.hasNext();
  }

  @Override
  public Double nextElement() {
    return mIter.next();
  }

  @Override
  public void reset() {
    mIter = mValues.iterator();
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
    // The copy starts its own iterator at the first value, whatever this one's position.
    return new DiscreteValueEnumeration(mValues);
  }

  @Override
  public int estimateValueCount() {
    return mValues.size();
  }
}
