package com.lorbezo.platform.aws;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;

import java.util.Objects;

/**
 * Wrapper around an {@link AwsClientBuilder} that allows the builder to return a subclass from
 * the builder methods. This allows RescaleAWSClientBuilder to return wrapped client instances.
 *
 * @param <T> The type of client this wrapper builds
 */
public class AWSClientBuilderWrapper<T> {

  /**
   * Typed with wildcards so the protected constructor can hold a builder whose built type is not
   * T. Each with-method reassigns it to keep the builder the SDK call returns.
   */
  private AwsClientBuilder<?, ?> mDelegate;

  public AWSClientBuilderWrapper(AwsClientBuilder<?, T> delegate) {
    mDelegate = Objects.requireNonNull(delegate);
  }

  /**
   * For delegates whose build result is not a T; a subclass then overrides
   * constructFromBuilderResult to produce the T.
   */
  protected AWSClientBuilderWrapper(AwsClientBuilder<?, ?> delegate, Class<T> clazz) {
    mDelegate = Objects.requireNonNull(delegate);
  }

  public AWSClientBuilderWrapper<T> withEndpointConfiguration(AwsClientBuilder.EndpointConfiguration endpoint) {
    mDelegate = mDelegate.withEndpointConfiguration(endpoint);
    return this;
  }

  public AWSClientBuilderWrapper<T> withClientConfiguration(ClientConfiguration clientConfiguration) {
    mDelegate = mDelegate.withClientConfiguration(clientConfiguration);
    return this;
  }

  public AWSClientBuilderWrapper<T> withCredentials(AWSCredentialsProvider credentials) {
    mDelegate = mDelegate.withCredentials(credentials);
    return this;
  }

  /**
   * With the default unchecked cast, a wrong result type fails only where the caller uses the T.
   */
  public T build() {
    return constructFromBuilderResult(mDelegate.build());
  }

  /**
   * Take the result from the built delegate client and construct an instance of
   * T. The default implementation just casts the result to T. Subclasses can override
   * this behavior.
   *
   * @param builderResult The result from the delegate builder's build()
   * @return An instance of type T
   */
  protected T constructFromBuilderResult(Object builderResult) {
    //noinspection unchecked
    return (T) builderResult;
  }
}
