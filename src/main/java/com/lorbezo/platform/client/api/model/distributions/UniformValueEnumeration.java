/*
 * Draws an endless run of random samples spread evenly between lower and upper. Each reset
 * rebuilds the distribution with the stored seed, so the sequence restarts identically. The
 * configured lower and upper also serve as the reported bounds.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.math3.distribution.RealDistribution;
import org.apache.commons.math3.distribution.UniformRealDistribution;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class UniformValueEnumeration extends RandomValueEnumeration {


  @JsonProperty("lower")
  private double mLower;

  @JsonProperty("upper")
  private double mUpper;

  /**
   * Implicitly runs the base no-argument constructor, so a deserialized instance gets a random
   * seed and needs reset before sampling.
   */
  private UniformValueEnumeration() { /** for deserializer only */ }

  public UniformValueEnumeration(double lowerBound, double upperBound) {
    this(lowerBound, upperBound, null);
  }

  public UniformValueEnumeration(double lowerBound, double upperBound, Long seed) {
    super(seed);
    mLower = lowerBound;
    mUpper = upperBound;
    reset();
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
  protected RealDistribution createDistribution() {
    UniformRealDistribution urd = new UniformRealDistribution(mLower, mUpper);
    // Reseeding with mSeed ties the sample sequence to the seed, so a copy replays the same
    // values.
    urd.reseedRandomGenerator(mSeed);
    return urd;
  }

  @Override
  public ValueEnumeration getCopy() {
    return new UniformValueEnumeration(mLower, mUpper, mSeed);
  }
}
