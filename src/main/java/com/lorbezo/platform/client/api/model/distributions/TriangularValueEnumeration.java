/*
 * Draws an endless run of random samples from a triangular distribution between lower and upper,
 * peaking at mode. Each reset rebuilds the distribution with the stored seed, so the sequence
 * restarts identically. The bounds reported are the actual lower and upper limits.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.math3.distribution.RealDistribution;
import org.apache.commons.math3.distribution.TriangularDistribution;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class TriangularValueEnumeration extends RandomValueEnumeration {


  @JsonProperty("lower")
  private double mLower;

  @JsonProperty("upper")
  private double mUpper;

  @JsonProperty("mode")
  private double mMode;

  /**
   * Implicitly runs the base no-argument constructor, so a deserialized instance gets a random
   * seed and needs reset before sampling.
   */
  private TriangularValueEnumeration() { /** for deserializer only */ }

  /**
   * Arguments go in the order lower, mode, upper, which is the order TriangularDistribution takes.
   */
  public TriangularValueEnumeration(double lower, double mode, double upper) {
    this(lower, mode, upper, null);
  }

  public TriangularValueEnumeration(double lower, double mode, double upper, Long seed) {
    super(seed);
    mLower = lower;
    mMode = mode;
    mUpper = upper;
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
    TriangularDistribution tdr = new TriangularDistribution(mLower, mMode, mUpper);
    // Seeding from mSeed lets copies made with the same seed replay the same values.
    tdr.reseedRandomGenerator(mSeed);
    return tdr;
  }

  @Override
  public ValueEnumeration getCopy() {
    return new TriangularValueEnumeration(mLower, mMode, mUpper, mSeed);
  }
}
