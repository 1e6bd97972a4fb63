/*
 * Builds EC2 clients from the SDK's standard builder. With FIPS in GovCloud, FipsEndpointTable
 * gives "ec2" its plain regional hostname.
 */
package com.lorbezo.platform.aws;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2ClientBuilder;

public class RescaleEC2ClientBuilder extends RescaleAWSClientBuilder<RescaleEC2ClientBuilder, AmazonEC2> {

  @Override
  protected AWSClientBuilderWrapper<AmazonEC2> createBuilder() {
    return new AWSClientBuilderWrapper<>(AmazonEC2ClientBuilder.standard());
  }

  @Override
  protected String getServiceName() {
    return "ec2";
  }
}
