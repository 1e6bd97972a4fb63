package com.lorbezo.platform.aws;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.lorbezo.platform.proxy.ProxyCredentials;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a Rescale wrapper around AWS SDK clients.
 *
 * This class configures proxy settings from {@link ProxyCredentials}, selects FIPS endpoints
 * where supported, and requires the caller to give a region and either a FIPS choice or an
 * explicit endpoint.
 *
 * @param <Service> The AWS service that this builder constructs
 * @param <Builder> The concrete builder subclass
 */
public abstract class RescaleAWSClientBuilder<Builder extends RescaleAWSClientBuilder, Service> {

  private static final Logger
      LOG = LoggerFactory.getLogger(RescaleAWSClientBuilder.class);

  private final FipsEndpointTable mFipsEndpointTable;
  private final FipsEndpointSupport mFipsEndpointSupport;

  /**
   * Null means "not set"; mUseFips is a Boolean so validate can tell unset from false.
   */
  protected Region mRegion = null;
  protected Boolean mUseFips = null;
  protected ProxyCredentials mProxyCredentials = null;
  protected ClientConfiguration mClientConfiguration = null;
  protected AWSCredentialsProvider mCredentials = null;

  /**
   * Explicit endpoint URL; overrides FIPS endpoint selection when set.
   */
  protected String mServiceEndpoint = null;

  protected RescaleAWSClientBuilder() {
    this(FipsEndpointTable.INSTANCE, FipsEndpointSupport.INSTANCE);
  }

  protected RescaleAWSClientBuilder(FipsEndpointTable fipsEndpointTable,
      FipsEndpointSupport fipsEndpointSupport) {
    mFipsEndpointTable = Objects.requireNonNull(fipsEndpointTable);
    mFipsEndpointSupport = Objects.requireNonNull(fipsEndpointSupport);
  }

  /**
   * Called once per build, so each build gets a new wrapper.
   */
  protected abstract AWSClientBuilderWrapper<Service> createBuilder();

  protected abstract String getServiceName();

  /** Sets the region for this client. */
  @SuppressWarnings("unchecked")
  public Builder withRegion(Region region) {
    mRegion = region;
    return asSubclass();
  }

  /** Sets the credentials for this client. */
  public Builder withCredentials(AWSCredentialsProvider credentials) {
    mCredentials = credentials;
    return asSubclass();
  }

  /** Sets the {@link ClientConfiguration} for this client. */
  public Builder withClientConfiguration(ClientConfiguration clientConfiguration) {
    mClientConfiguration = clientConfiguration;
    return asSubclass();
  }

  /** Sets proxy credentials for this client. */
  public Builder withProxyCredentials(ProxyCredentials proxyCredentials) {
    mProxyCredentials = proxyCredentials;
    return asSubclass();
  }

  /** @param useFips if a FIPS endpoint should be used */
  public Builder withUseFips(boolean useFips) {
    mUseFips = useFips;
    return asSubclass();
  }

  /**
   * Specifies the endpoint URL (i.e., {@code https://example.signin.aws.amazon.com/console/}).
   * Overrides the default FIPS behavior.
   */
  public Builder withServiceEndpoint(String serviceEndpoint) {
    mServiceEndpoint = serviceEndpoint;
    return asSubclass();
  }

  /**
   * Builds the client after checking for required settings.
   * @return the built client
   */
  public Service build() {
    // Must run first: getEndpointUrl dereferences mRegion and unboxes mUseFips.
    validate();

    // The endpoint is always set explicitly, with the signing region from getSigningRegionName.
    AWSClientBuilderWrapper<Service> builder = createBuilder()
        .withEndpointConfiguration(getEndpointConfiguration());

    // Null leaves the SDK's default client configuration.
    ClientConfiguration clientConfiguration = getOrCreateClientConfiguration();
    if (clientConfiguration != null) {
      builder = builder.withClientConfiguration(clientConfiguration);
    }

    if (mCredentials != null) {
      builder = builder.withCredentials(mCredentials);
    }

    return builder.build();
  }

  private void validate() {
    if (mRegion == null) {
      throw new IllegalStateException("Region is required");
    }
    // An explicit endpoint alone is enough; mUseFips is then never read.
    if (mUseFips == null && mServiceEndpoint == null) {
      throw new IllegalStateException(
          "Must specify whether to use FIPS or specify an endpoint");
    }
    // Proxy credentials are applied only when building a new configuration, so alongside one they
    // would be silently ignored.
    if (mProxyCredentials != null && mClientConfiguration != null) {
      throw new IllegalStateException(
          "Don't specify both client configuration and proxy credentials");
    }
  }

  /**
   * If we have a client configuration object created, use it. If we have proxy credentials,
   * create one. Otherwise, return null.
   * @return the configuration or null
   */
  private ClientConfiguration getOrCreateClientConfiguration() {
    if (mClientConfiguration != null) {
      return mClientConfiguration;
    }

    if (mProxyCredentials != null) {
      // The proxy is chosen for the resolved endpoint URL; the factory defaults bring a two-minute
      // timeout and the custom retry policy.
      return new ClientConfigurationFactory().createForProxy(getEndpointUrl(), mProxyCredentials);
    }

    return null;
  }

  @SuppressWarnings("unchecked")
  private Builder asSubclass() {
    return (Builder) this;
  }

  private AwsClientBuilder.EndpointConfiguration getEndpointConfiguration() {
    return new AwsClientBuilder.EndpointConfiguration(getEndpointUrl(), getSigningRegionName());
  }

  protected String getSigningRegionName() {
    return mRegion.getName();
  }

  public static boolean isGovCloud(String regionName) {
    // Regions.fromName throws IllegalArgumentException for an unknown region name.
    Region region = Region.getRegion(Regions.fromName(regionName));
    return isGovCloud(region);
  }

  public static boolean isGovCloud(Region region) {
    // GovCloud is recognised by partition, so every us-gov region matches.
    return "aws-us-gov".equals(region.getPartition());
  }

  protected final boolean isGovCloud() {
    // Requires the region to be set.
    return isGovCloud(mRegion);
  }

  private String getEndpointUrl() {
    String endpoint;
    // An explicit endpoint wins even when FIPS is requested.
    if (mServiceEndpoint != null) {
      LOG.debug("Overriding FIPS endpoint for {} with {}",
          getServiceName(), mServiceEndpoint);
      endpoint = mServiceEndpoint;
    }
    else if (mUseFips) {
      if (mFipsEndpointSupport.isSupported(getServiceName(), mRegion.getName())) {
        LOG.debug("Using FIPS endpoint for {} client in {}",
            getServiceName(), mRegion.getName());
        endpoint = mFipsEndpointTable.get(getServiceName(), mRegion.getName());
      }
      else {
        // fips not supported, use standard endpoint
        LOG.debug("FIPS requested for {} but {} does not support it",
            getServiceName(), mRegion.getName());
        // Falls back to the non-FIPS endpoint with only a debug log.
        endpoint = mRegion.getServiceEndpoint(getServiceName());
      }
    }
    else {
      LOG.debug("Using default endpoint for {} client in {}",
          getServiceName(), mRegion.getName());
      endpoint = mRegion.getServiceEndpoint(getServiceName());
    }

    if (!endpoint.contains("://")) {
      // the endpoint is only a hostname, so add https:// or http://
      // depending on whether the region offers https for the service
      String protocol = mRegion.hasHttpsEndpoint(getServiceName()) ? "https://" : "http://";
      endpoint = protocol + endpoint;
    }

    return endpoint;
  }
}
