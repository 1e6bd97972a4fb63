/*
 * Builds AWS Private CA clients whose region the base builder collapses to us-east-1 or GovCloud,
 * using "acm-pca" for endpoint lookup.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.acmpca.AWSACMPCA;
import com.amazonaws.services.acmpca.AWSACMPCAClientBuilder;

public class RescaleACMPCClientBuilder extends RescaleAWSCertClientBuilder<RescaleACMPCClientBuilder, AWSACMPCA> {

  @Override
  protected AWSClientBuilderWrapper<AWSACMPCA> createBuilder() {
    return new AWSClientBuilderWrapper<>(AWSACMPCAClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "acm-pca";
  }
}
