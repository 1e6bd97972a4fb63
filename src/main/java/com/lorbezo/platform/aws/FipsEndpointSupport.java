/*
 * Decides whether a FIPS endpoint exists for a service in a region. IAM always counts as
 * supported, and every other service is supported only in a fixed set of US commercial and
 * GovCloud regions.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.regions.Regions;
import com.google.common.collect.ImmutableSet;

/**
 * Specifies which AWS service support FIPS endpoints in which regions.
 */
public class FipsEndpointSupport {

  public static final FipsEndpointSupport INSTANCE = new FipsEndpointSupport();

  private static final String IAM = "iam";

  private static final ImmutableSet<String> DEFAULT_FIPS_SUPPORTED_REGIONS =
      ImmutableSet.of(
          Regions.US_WEST_1.getName(),
          Regions.US_WEST_2.getName(),
          Regions.US_EAST_1.getName(),
          Regions.US_EAST_2.getName(),
          Regions.GovCloud.getName(),
          Regions.US_GOV_EAST_1.getName()
      );

  /**
   * Protected so we can unit test this class.
   */
  protected FipsEndpointSupport() {
  }

  public boolean isSupported(String serviceName, String regionName) {
    // Example: isSupported("kms", "eu-west-1") is false, while isSupported("iam", "eu-west-1") is
    // true.
    if (IAM.equals(serviceName)) {
      return true;
    }

    return DEFAULT_FIPS_SUPPORTED_REGIONS.contains(regionName);
  }
}
