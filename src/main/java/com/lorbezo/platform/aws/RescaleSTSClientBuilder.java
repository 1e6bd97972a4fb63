/*
 * Builds STS clients on the region-collapsing base, so the region becomes us-east-1 or GovCloud.
 * With FIPS, GovCloud uses the plain sts regional hostname.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;

public class RescaleSTSClientBuilder extends RescaleAWSCertClientBuilder<RescaleSTSClientBuilder, AWSSecurityTokenService> {

  @Override
  protected AWSClientBuilderWrapper<AWSSecurityTokenService> createBuilder() {
    return new AWSClientBuilderWrapper<>(AWSSecurityTokenServiceClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "sts";
  }
}
