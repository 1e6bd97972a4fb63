/*
 * Builds Secrets Manager clients using the region as given. When FIPS is chosen and supported,
 * "secretsmanager" falls through to the regional -fips hostname pattern.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.secretsmanager.AWSSecretsManager;
import com.amazonaws.services.secretsmanager.AWSSecretsManagerClientBuilder;

public class RescaleSecretClientBuilder extends RescaleAWSClientBuilder<RescaleSecretClientBuilder, AWSSecretsManager> {
  @Override
  protected AWSClientBuilderWrapper<AWSSecretsManager> createBuilder() {
    return new AWSClientBuilderWrapper<>(AWSSecretsManagerClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "secretsmanager";
  }
}
