package com.lorbezo.platform.aws;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;

public class RescaleSTSClientBuilder extends RescaleAWSCertClientBuilder<RescaleSTSClientBuilder, AWSSecurityTokenService> {

  @Override
  protected AWSClientBuilderWrapper<AWSSecurityTokenService> createBuilder() {
    //noinspection unchecked
    return new AWSClientBuilderWrapper<>((AwsClientBuilder) AWSSecurityTokenServiceClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "sts";
  }
}
