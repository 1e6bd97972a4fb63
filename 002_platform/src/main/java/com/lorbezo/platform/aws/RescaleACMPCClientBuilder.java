package com.lorbezo.platform.aws;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.acmpca.AWSACMPCA;
import com.amazonaws.services.acmpca.AWSACMPCAClientBuilder;

public class RescaleACMPCClientBuilder extends RescaleAWSCertClientBuilder<RescaleACMPCClientBuilder, AWSACMPCA> {

  @Override
  protected AWSClientBuilderWrapper<AWSACMPCA> createBuilder() {
    //noinspection unchecked
    return new AWSClientBuilderWrapper<>((AwsClientBuilder) AWSACMPCAClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "acm-pca";
  }
}
