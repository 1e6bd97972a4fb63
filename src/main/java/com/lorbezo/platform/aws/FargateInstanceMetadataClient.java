/*
 * Reads the ECS task metadata document over HTTP, starting from a base URL taken from an
 * environment variable or an override. The Builder rejects a null or empty base URL with
 * NonFargateExecutionContextException. The private constructor derives the task URL by appending
 * "/task". fetchTaskMetadata sends a GET to that URL and deserializes the JSON body with Jackson
 * into FargateTaskInstanceMetadata. Any failure during the fetch or parse is rethrown as
 * FetchFargateTaskMetadataException.
 */
package com.lorbezo.platform.aws;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.lorbezo.platform.aws.exception.FetchFargateTaskMetadataException;
import com.lorbezo.platform.aws.exception.NonFargateExecutionContextException;
import com.lorbezo.platform.aws.model.FargateTaskInstanceMetadata;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for fetching the task instance metadata
 * in the current running fargate instance.
 *
 * <p>Usage: <code>FargateInstanceMetadataClient client
 * = new FargateInstanceMetadataClient.Builder().build()
 * client.fetchTaskMetadata();</code>
 *
 */
public final class FargateInstanceMetadataClient {

  private static final Logger
      LOG = LoggerFactory.getLogger(FargateInstanceMetadataClient.class);

  /**
   * Environment variable holding the metadata base URL; it is read once, in the Builder
   * constructor.
   */
  private static final String ECS_CONTAINER_METADATA_URI_V4_KEY
      = "ECS_CONTAINER_METADATA_URI_V4";

  private static final String ECS_TASK_METADATA_PATH = "task";

  /**
   * One default Apache HttpClient per instance, reused by every fetchTaskMetadata call.
   */
  private HttpClient mHttpClient = HttpClients.createDefault();

  private URI mBaseUrl;
  private URI mTaskUrl;

  private static class TaskResponseHandler implements ResponseHandler<FargateTaskInstanceMetadata> {
    /**
     * A Jackson ObjectMapper is thread-safe once configured, so one static instance serves every
     * handler.
     */
    private static ObjectMapper sSerializer = new ObjectMapper();

    @Override
    public FargateTaskInstanceMetadata handleResponse(HttpResponse response)
        throws ClientProtocolException, IOException {
      return sSerializer.readValue(response.getEntity().getContent(),
          FargateTaskInstanceMetadata.class);
    }
  }

  /**
   * Builder class used to create instances of {@link FargateInstanceMetadataClient}.
   */
  public static class Builder {

    private String mEcsContainerMetadataBaseUrl = "";

    public Builder() {
      // Starts from the environment value, which is null when the variable is unset;
      // withEcsContainerMetadataBaseUrl can replace it before build.
      mEcsContainerMetadataBaseUrl
          = System.getenv(ECS_CONTAINER_METADATA_URI_V4_KEY);
    }

    /** Used to override the base url. */
    public Builder withEcsContainerMetadataBaseUrl(String baseUrl) {
      this.mEcsContainerMetadataBaseUrl = baseUrl;
      return this;
    }

    /**
     * Builds the fargate instance metadata client using the provided values.
     * @throws NonFargateExecutionContextException If the execution context incorrect.
     */
    public FargateInstanceMetadataClient build() throws NonFargateExecutionContextException {
      try {
        // Null and empty strings both fail this check; the IllegalStateException is caught and
        // wrapped, so callers only handle the checked exception.
        Preconditions.checkState(!Strings.isNullOrEmpty(mEcsContainerMetadataBaseUrl),
            "It looks like this is being executed in a non fargate context, or the "
                + "Ecs Container Metadata Base Url was specified as null or an empty string.");
      }
      catch (IllegalStateException e) {
        throw new NonFargateExecutionContextException(
            "Current running context is not Fargate due to the ECS Container Metadata Base URL "
                + "being empty or null.", e);
      }
      return new FargateInstanceMetadataClient(mEcsContainerMetadataBaseUrl);
    }
  }

  private FargateInstanceMetadataClient(String ecsContainerMetadataBaseUrl) {
    try {
      this.mBaseUrl = new URI(ecsContainerMetadataBaseUrl);
      this.mTaskUrl = new URI(
          String.format("%s/%s", mBaseUrl, ECS_TASK_METADATA_PATH));
    } catch (URISyntaxException e) {
      LOG.warn("Not running within fargate, and not a local env.");
    }
  }

  /**
   * @return The Fargate task instance metadata.
   * @throws FetchFargateTaskMetadataException when
   * the metadata fails to be fetched or parsed.
   */
  public Optional<FargateTaskInstanceMetadata> fetchTaskMetadata()
      throws FetchFargateTaskMetadataException {
    HttpGet get = new HttpGet(mTaskUrl);
    try {
      // ofNullable turns a null handler result, such as Jackson reading a JSON null body, into an
      // empty Optional.
      return Optional.ofNullable(mHttpClient.execute(get, new TaskResponseHandler()));
    }
    catch (Exception e) {
      // IO, protocol and JSON errors are caught alike, logged, then wrapped into one checked
      // exception.
      LOG.error("Failed to fetch and parse the fargate task instance metadata: ", e);
      throw new FetchFargateTaskMetadataException("Fargate Task Metadata Fetch Failed.", e);
    }
  }
}
