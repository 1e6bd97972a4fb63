package com.lorbezo.platform.aws;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

public class RescaleSQSClientBuilder extends RescaleAWSClientBuilder<RescaleSQSClientBuilder, AmazonSQS> {

  @Override
  protected AWSClientBuilderWrapper<AmazonSQS> createBuilder() {
    //noinspection unchecked
    return new AWSClientBuilderWrapper<>((AwsClientBuilder) AmazonSQSClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "sqs";
  }
}
