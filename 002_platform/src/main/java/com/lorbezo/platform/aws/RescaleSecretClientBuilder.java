package com.lorbezo.platform.aws;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.secretsmanager.AWSSecretsManager;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClientBuilder;

public class RescaleSecretClientBuilder extends RescaleAWSClientBuilder<RescaleSecretClientBuilder, AWSSecretsManager> {
  @Override
  protected AWSClientBuilderWrapper<AWSSecretsManager> createBuilder() {
    //noinspection unchecked
    return new AWSClientBuilderWrapper<>((AwsClientBuilder) AWSSecretsManagerClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "secretsmanager";
  }
}
