/*
 * Builds S3 clients as FipsCompatibleAmazonS3, taking the wrapper from its builder() method
 * instead of wrapping an SDK builder here.
 */
package com.lorbezo.platform.aws;

public class RescaleS3ClientBuilder extends RescaleAWSClientBuilder<RescaleS3ClientBuilder, FipsCompatibleAmazonS3> {

  @Override
  protected AWSClientBuilderWrapper<FipsCompatibleAmazonS3> createBuilder() {
    return FipsCompatibleAmazonS3.builder();
  }

  @Override
  protected String getServiceName() {
    return "s3";
  }
}
