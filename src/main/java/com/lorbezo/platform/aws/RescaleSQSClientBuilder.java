/*
 * Builds SQS clients. When FIPS is chosen, FipsEndpointTable returns the plain regional hostname
 * in GovCloud and the -fips regional hostname elsewhere.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

public class RescaleSQSClientBuilder extends RescaleAWSClientBuilder<RescaleSQSClientBuilder, AmazonSQS> {

  @Override
  protected AWSClientBuilderWrapper<AmazonSQS> createBuilder() {
    return new AWSClientBuilderWrapper<>(AmazonSQSClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "sqs";
  }
}
