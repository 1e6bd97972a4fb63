/*
 * Maps a service and region to a FIPS hostname without a scheme. Rules are checked in order: IAM
 * in GovCloud, then the global IAM and Route 53 names, then GovCloud services that use their plain
 * regional hostname, then the regional -fips pattern.
 */
package com.lorbezo.platform.aws;

/**
 * Computes the AWS FIPS endpoint hostname for a service in a region.
 */
public class FipsEndpointTable {

  public static final FipsEndpointTable INSTANCE = new FipsEndpointTable();

  // service name constants
  private static final String IAM = "iam";
  private static final String EC2 = "ec2";
  private static final String STS = "sts";
  private static final String SQS = "sqs";
  private static final String ROUTE_53 = "route53";
  private static final String ACM = "acm";
  private static final String ACM_PCA = "acm-pca";

  /**
   * Protected so we can unit test this class.
   */
  protected FipsEndpointTable() {
  }

  public String get(String serviceName, String regionName) {
    // This check must come first; otherwise GovCloud IAM would fall into the next rule and get
    // iam-fips.amazonaws.com.
    if (IAM.equals(serviceName) && RescaleAWSClientBuilder.isGovCloud(regionName)) {
      return "iam.us-gov.amazonaws.com";
    }

    if (IAM.equals(serviceName) || ROUTE_53.equals(serviceName)) {
      return String.format("%s-fips.amazonaws.com", serviceName);
    }

    // Example: get("sqs", "us-gov-west-1") gives sqs.us-gov-west-1.amazonaws.com, while get("kms",
    // "us-east-1") gives kms-fips.us-east-1.amazonaws.com.
    if (hasAlternateGovCloudEndpoint(serviceName) && RescaleAWSClientBuilder.isGovCloud(regionName)) {
      return String.format("%s.%s.amazonaws.com", serviceName, regionName);
    }
    return String.format("%s-fips.%s.amazonaws.com", serviceName, regionName);
  }

  private boolean hasAlternateGovCloudEndpoint(String serviceName) {
    //noinspection RedundantIfStatement
    if (EC2.equals(serviceName) || STS.equals(serviceName) || SQS.equals(serviceName)
        || ACM.equals(serviceName) || ACM_PCA.equals(serviceName)) {
      return true;
    }
    return false;
  }
}
