/*
 * Base builder whose withRegion keeps only the partition of the given region. Any
 * GovCloud-partition region becomes the GovCloud region and all others become us-east-1, which
 * then drives the endpoint and signing-region choice.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

public abstract class RescaleAWSCertClientBuilder<Builder extends RescaleAWSClientBuilder, Service>
    extends RescaleAWSClientBuilder<Builder, Service> {

  @SuppressWarnings("unchecked")
  @Override
  public Builder withRegion(Region region) {
    if (isGovCloud(region)) {
      // GovCloud regions use the GovCloud endpoint
      mRegion = Region.getRegion(Regions.GovCloud);
    }
    else {
      // all commercial regions use us-east-1
      mRegion = Region.getRegion(Regions.US_EAST_1);
    }
    return (Builder) this;
  }
}
