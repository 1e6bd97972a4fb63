/*
 * Base for infinite random enumerations. It fixes a seed at construction, rebuilds the subclass's
 * distribution on every reset, and answers nextElement by sampling that distribution.
 */
package com.lorbezo.platform.client.api.model.distributions;

import java.util.Random;

import org.apache.commons.math3.distribution.RealDistribution;

public abstract class RandomValueEnumeration implements ValueEnumeration {

  private RealDistribution mDistribution;

  /**
   * Shared by all instances to pick a seed when none is given.
   */
  protected final static Random RANDOM = new Random();

  protected final long mSeed;

  public RandomValueEnumeration() {
    this(null);
  }

  public RandomValueEnumeration(Long seed) {
    mSeed = (seed == null ? RandomValueEnumeration.nextSeed() : seed);
  }

  protected static long nextSeed() {
    return RANDOM.nextLong();
  }

  @Override
  public final boolean hasMoreElements() {
    return true;
  }

  @Override
  public final Double nextElement() {
    // mDistribution is null until reset has run; subclass constructors and the factory both call
    // reset before use.
    return mDistribution.sample();
  }

  @Override
  public final void reset() {
    mDistribution = createDistribution();
  }

  protected abstract RealDistribution createDistribution();

  @Override
  public int estimateValueCount() {
    throw new UnsupportedOperationException("Random enumerations are infinte in length");
  }
}
