/*
 * Builds KMS clients from the SDK's standard builder, with "kms" as the name the base builder uses
 * for endpoint and FIPS lookups.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.kms.AWSKMS;
import com.amazonaws.services.kms.AWSKMSClientBuilder;

public class RescaleKMSClientBuilder extends RescaleAWSClientBuilder<RescaleKMSClientBuilder, AWSKMS> {

  @Override
  protected AWSClientBuilderWrapper<AWSKMS> createBuilder() {
    return new AWSClientBuilderWrapper<>(AWSKMSClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "kms";
  }
}
