/*
 * Draws an endless run of random samples from a log-normal distribution built from the scale and
 * shape settings. The base class holds the seed and calls createDistribution on each reset. Every
 * reset therefore rebuilds the distribution with the same seed and replays the same sequence.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.RealDistribution;

@JsonAutoDetect(fieldVisibility= JsonAutoDetect.Visibility.NONE,
  getterVisibility=JsonAutoDetect.Visibility.NONE,
  setterVisibility=JsonAutoDetect.Visibility.NONE,
  isGetterVisibility=JsonAutoDetect.Visibility.NONE)
public class LogNormalValueEnumeration extends RandomValueEnumeration {

  @JsonProperty("scale")
  private double mScale;

  @JsonProperty("shape")
  private double mShape;

  /**
   * Implicitly runs the base no-argument constructor, so a deserialized instance gets a random
   * seed and has no distribution until reset is called.
   */
  private LogNormalValueEnumeration() { /** for deserializer only */ }

  public LogNormalValueEnumeration(double scale, double shape) {
    this(scale, shape, null);
  }

  public LogNormalValueEnumeration(double scale, double shape, Long seed) {
    super(seed);
    mScale = scale;
    mShape = shape;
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

  public double getScale() { return mScale; }

  public double getShape() { return mShape; }

  @Override
  protected RealDistribution createDistribution() {
    LogNormalDistribution lndr = new LogNormalDistribution(mScale, mShape);
    // Reseeding with the stored seed makes the samples repeatable, and copies share the seed.
    lndr.reseedRandomGenerator(this.mSeed);
    return lndr;
  }

  @Override
  public ValueEnumeration getCopy() { return new LogNormalValueEnumeration(this.mScale, this.mShape, this.mSeed); }
}
