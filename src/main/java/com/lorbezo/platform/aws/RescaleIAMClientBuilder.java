/*
 * Builds IAM clients that are signed for one fixed region per partition rather than the configured
 * region.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagement;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClientBuilder;

public class RescaleIAMClientBuilder extends RescaleAWSClientBuilder<RescaleIAMClientBuilder, AmazonIdentityManagement> {

  @Override
  protected AWSClientBuilderWrapper<AmazonIdentityManagement> createBuilder() {
    return new AWSClientBuilderWrapper<>(AmazonIdentityManagementClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "iam";
  }

  @Override
  protected String getSigningRegionName() {
    // GovCloud-partition regions sign with the GovCloud region; every other region, for example
    // eu-west-1, signs with us-east-1.
    if (isGovCloud()) {
      return Regions.GovCloud.getName();
    }
    return Regions.US_EAST_1.getName();
  }
}
