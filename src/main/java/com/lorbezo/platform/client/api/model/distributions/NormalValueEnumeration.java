/*
 * Draws an endless run of random samples from a normal distribution with the given mean and
 * standard deviation. Each reset rebuilds the distribution seeded with the stored seed, so the
 * sample sequence restarts identically.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.RealDistribution;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class NormalValueEnumeration extends RandomValueEnumeration {


  @JsonProperty("mean")
  private double mMean;

  @JsonProperty("stddev")
  private double mStdDev;

  /**
   * Implicitly runs the base no-argument constructor, so a deserialized instance receives a random
   * seed and needs reset before sampling.
   */
  private NormalValueEnumeration() { /** for deserializer only */ }

  public NormalValueEnumeration(double mean, double standardDeviation) {
    this(mean, standardDeviation, null);
  }

  public NormalValueEnumeration(double mean, double standardDeviation, Long seed) {
    super(seed);
    mMean = mean;
    mStdDev = standardDeviation;
    reset();
  }

  @Override
  public double lowerBound() {
    return Double.NEGATIVE_INFINITY;
  }

  @Override
  public double upperBound() {
    return Double.POSITIVE_INFINITY;
  }

  @Override
  protected RealDistribution createDistribution() {
    NormalDistribution ndr = new NormalDistribution(mMean, mStdDev);
    // Because the generator is reseeded with the stored seed, a copy from getCopy produces the
    // same samples as this instance after a reset.
    ndr.reseedRandomGenerator(mSeed);
    return ndr;
  }

  @Override
  public ValueEnumeration getCopy() {
    return new NormalValueEnumeration(mMean, mStdDev, mSeed);
  }
}
