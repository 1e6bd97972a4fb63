/*
 * Extends Enumeration<Double> with rewinding, value bounds, copying and a count estimate, shared
 * by the finite and random enumerations here.
 */
package com.lorbezo.platform.client.api.model.distributions;

import java.util.Enumeration;

public interface ValueEnumeration extends Enumeration<Double> {
  void reset();
  double lowerBound();
  double upperBound();
  ValueEnumeration getCopy();
  int estimateValueCount();
}
