/*
 * Sends authenticated GET, POST, PUT, PATCH and DELETE requests to paths under a base URL through
 * an Apache HttpClient, and maps JSON replies to entity types through the shared Serializer. Each
 * call joins a full URL, lets the credentials decorate the request and a fresh context, and runs
 * it through executeAndLog with a response handler. RescaleApiResponseHandler turns any status of
 * 300 or more into a RescaleApiException carrying flattened ApiErrors. RawBytesResponseHandler
 * instead streams a body straight into a caller's stream. Paged reads return an
 * ApiPaginatedResults, which calls back into getFromUrl and mapResponseToClass for each page.
 */
package com.lorbezo.platform.client;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.api.model.ApiPage;
import com.lorbezo.platform.client.auth.MetadataCredentials;
import com.lorbezo.platform.client.http.HttpClientFactory;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.DeleteRequest;
import com.lorbezo.platform.client.requests.OptionalResultRequest;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.client.requests.UpdateRequest;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.Charsets;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractResponseHandler;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of JobMetadataClient using Rescale's API and Apache's HTTP library
 * for the actual requests.
 */
public class HttpJobMetadataClient implements Closeable, JobMetadataClient {
	private static final Logger LOG = LoggerFactory.getLogger(HttpJobMetadataClient.class);
	/**
	 * Prefix that formatApiUrl joins to each relative path. It stays null when the address given
	 * to the two-argument constructor does not parse and setBaseUrl is not called afterwards.
	 */
	private URL mBaseUrl;
	/**
	 * One client sends every request made by this instance; close shuts down its connection
	 * manager.
	 */
	private HttpClient mHttpClient;

	/**
	 * Takes an HTTP response and either returns the contents as a string or
	 * throws an appropriate RescaleApiException if the request was not successful.
	 */
	private static class RescaleApiResponseHandler implements ResponseHandler<String> {

		@Override
		public String handleResponse(HttpResponse response) throws IOException {
			StatusLine statusLine = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			// The body is read fully as UTF-8 before the status is checked, so it is there both
			// for the error path and as the return value. A response with no entity yields null
			// content.
			String content = (entity == null) ? null : EntityUtils.toString(entity, Charsets.UTF_8);
			// Any status of 300 or more is an error, so a 404 and a 302 that reaches this handler
			// both throw.
			if (statusLine.getStatusCode() >= 300) {
				// The RescaleApiException thrown inside the try is unchecked and not an
				// IOException, so the catch does not see it. Only a body that fails to parse as
				// JSON falls back to the exception carrying the raw text.
				try {
					JsonNode root = Serializer.INSTANCE.readTree(content == null ? "" : content);
					throw new RescaleApiException(
							statusLine.getStatusCode(),
							flattenErrors(root, Collections.<String>emptyList()));
				} catch (IOException e) {
					throw new RescaleApiException(statusLine.getStatusCode(), content);
				}
			}
			return content;
		}

		/**
		 * Walks a JsonNode tree and flattens it into a List of ApiErrors by 
		 * keeping track of the keys it hits and when there's a value, the final
		 * error is returned with the list of keys forming the path.
		 */
		private List<ApiError> flattenErrors(JsonNode node, List<String> currentPath) throws IOException {
			// Worked example: {"walltime_limit":{"limit_hours":["must be an integer."]}} descends
			// through the outer object, the inner object and the array. It yields one ApiError
			// with path [walltime_limit, limit_hours, 0] and the message "must be an integer.". An
			// empty object or array adds no errors, and a scalar at the root gives one error with
			// an empty path.
			List<ApiError> errors = new ArrayList<ApiError>();
			if (node.isValueNode()) {
				// Base case of recursion
				errors.add(new ApiError(currentPath, node.asText()));
			} else if (node.isArray()) {
				// Array positions become segments such as 0 or 1, which ApiError.getSanitizedPath
				// later drops.
				for (int i = 0; i < node.size(); ++i) {
					errors.addAll(flattenErrors(node.get(i), updatePath(currentPath, Integer.toString(i))));
				}
			} else {
				// Fields are visited in the order the parsed tree holds them, and that order sets
				// the order of the resulting errors.
				Iterator<Map.Entry<String, JsonNode>> iter = node.fields();
				while (iter.hasNext()) {
					Map.Entry<String, JsonNode> entry = iter.next();
					errors.addAll(flattenErrors(entry.getValue(), updatePath(currentPath, entry.getKey())));
				}
			}
			return errors;
		}
		
		private List<String> updatePath(List<String> path, String newSegment) {
			// A copy for each child keeps sibling branches from sharing one growing list, so each
			// ApiError holds only its own keys.
			List<String> newPath = new ArrayList<String>(path);
			newPath.add(newSegment);
			return newPath;
		}
	}
	
	/**
	 * Builds on AbstractResponseHandler, which throws an HttpResponseException for a status of 300
	 * or more and otherwise passes a non-null entity to handleEntity.
	 */
	private static class RawBytesResponseHandler extends AbstractResponseHandler<Void> {
		private final OutputStream mOutput;
		
		RawBytesResponseHandler(OutputStream output) {
			mOutput = output;
		}
		
		@Override
		public Void handleResponse(HttpResponse response) {
			try {
				return super.handleResponse(response);
			} catch (IOException e) {
				// A status failure or read failure becomes an unchecked RescaleApiException whose
				// status code stays 0, so isNotFoundError and the other status checks return false
				// for it.
				throw new RescaleApiException(e);
			}
		}

		@Override
		public Void handleEntity(HttpEntity entity) throws IOException {
			// Copies the body bytes into the caller's stream with no decoding.
			entity.writeTo(mOutput);
			return null;
		}
		
	}

	public HttpJobMetadataClient(String baseUrl) {
		this(new HttpClientFactory().create(), baseUrl);
	}

	/**
	 * @param baseUrl will be validated as a true URL; an invalid one is only logged
	 */
	public HttpJobMetadataClient(HttpClient httpClient, String baseUrl) {
		try {
			// The base URL is set before the client is stored; a bad address leaves mBaseUrl unset
			// but the client is still kept.
			setBaseUrl(baseUrl);
		} catch (MalformedURLException e) {
			LOG.error("Invalid endpoint specified");
		}
		mHttpClient = httpClient;
	}

	/**
	 * @param address will be validated as a true URL
	 * @throws MalformedURLException if address is not a valid URL
	 */
	public void setBaseUrl(String address) throws MalformedURLException {
		// Later calls to formatApiUrl use the new value; if the address throws, the previous value
		// is kept.
		mBaseUrl = new URL(address);
	}

	@VisibleForTesting
	public URL getBaseUrl() {
		return mBaseUrl;
	}

	@VisibleForTesting
	public HttpClient getHttpClient() {
		return mHttpClient;
	}
	
	@Override
	public <T extends Entity> T get(ReadRequest.Singleton<T> request, MetadataCredentials credentials) {
		// Sends one GET to the relative path, then parses the body into the response class of the
		// request.
		String response = getFromRescaleApi(request.getPath(), credentials);
		return mapResponseToClass(response, request.getResponseType());
	}
	
	@Override
	public void writeRawGetTo(String path, OutputStream target, MetadataCredentials credentials) {
		// The path is relative to the base URL, like other reads, but the body is neither parsed
		// nor decoded.
		String fullUrl = formatApiUrl(path);
		getFromUrl(fullUrl, credentials, new RawBytesResponseHandler(target));
	}
	
	@Override
	public <T extends Entity> PaginatedResults<T> get(ReadRequest.Many<T> request, MetadataCredentials credentials) {
		// Need to jump through some hoops with Java generics to map subclasses of T
		String startingUrl = formatApiUrl(request.getPath());
		HttpJobMetadataClient client = this;
		// Because of type erasure, the element type has to be supplied at run time: this builds an
		// ApiPage type parameterized by the request's response type, so Jackson creates each
		// result as that type. No HTTP happens here.
		JavaType pageType = Serializer.TYPE_FACTORY.constructParametrizedType(
				ApiPage.class,
				ApiPage.class,
				request.getResponseType());
		return new ApiPaginatedResults<T>(
				client,
				credentials,
				pageType,
				startingUrl);
	} 
	
	@Override
	public <T extends Entity> Collection<T> getUnpaginated(ReadRequest.Many<T> request, MetadataCredentials credentials) {
		// Expects the whole result set as one bare JSON array in a single response and parses it
		// into an ArrayList of the response type; next-page links are not followed.
		String response = getFromRescaleApi(request.getPath(), credentials);
		LOG.debug("response: {}", response);
		JavaType responseType = Serializer.TYPE_FACTORY.constructCollectionType(ArrayList.class, request.getResponseType());
		return mapCollectionResponseToClass(response, responseType);
	}
	
	@Override
	public <T extends Entity> T create(CreateRequest<T> request, MetadataCredentials credentials) {
		String response;
		// A string payload wins when both are set and is sent as application/json. Otherwise the
		// entity is sent with whatever content type it carries.
		if (request.getPayload() != null) {
			response = postToRescaleApi(request.getPath(), request.getPayload(), credentials);
		} else {
			response = postToRescaleApi(request.getPath(), request.getEntity(), credentials);
		}
		return mapOptionalResponse(response, request);
	}

	@Override
	public <T extends Entity> T delete(DeleteRequest<T> request, MetadataCredentials credentials) {
		String response = deleteFromRescaleApi(request.getPath(), credentials);
		return mapOptionalResponse(response, request);
	}
	
	@Override
	public <T extends Entity> T update(UpdateRequest<T> request, MetadataCredentials credentials) {
		String response;
		if (request.getPayload() != null) {
			// Makes the same payload-before-entity choice as create, but sends it with PUT.
			response = putToRescaleApi(request.getPath(), request.getPayload(), credentials);
		} else {
			response = putToRescaleApi(request.getPath(), request.getEntity(), credentials);
		}
		return mapOptionalResponse(response, request);
	}
	
	@Override
	public <T extends Entity> T partialUpdate(UpdateRequest<T> request, MetadataCredentials credentials) {
		String response;
		if (request.getPayload() != null) {
			// Makes the same choice again, but sends it with PATCH so the server applies a partial
			// change.
			response = patchToRescaleApi(request.getPath(), request.getPayload(), credentials);
		} else {
			response = patchToRescaleApi(request.getPath(), request.getEntity(), credentials);
		}
		return mapOptionalResponse(response, request);
	}

	@Override
	public void close() throws IOException {
		// Shuts down the connection manager of the client shared by every request from this
		// instance.
		mHttpClient.getConnectionManager().shutdown();
	}

	private String postToRescaleApi(String endPointUrl, String payload, MetadataCredentials credentials) {
		// createURL parses the joined string again, so a bad combination fails as a
		// RescaleApiException before any request is built.
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPost post = new HttpPost(url.toString());
		// Each request gets its own context, and the credentials receive both the request and that
		// context.
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(post, context);
		post.setEntity(new StringEntity(payload, ContentType.APPLICATION_JSON));
		return executeAndLog(post, context);
	}

	private String postToRescaleApi(String endPointUrl, HttpEntity entity, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPost post = new HttpPost(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(post, context);
		post.setEntity(entity);
		return executeAndLog(post, context);
	}

	private String putToRescaleApi(String endPointUrl, String payload, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPut put = new HttpPut(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(put, context);
		put.setEntity(new StringEntity(payload, ContentType.APPLICATION_JSON));
		return executeAndLog(put, context);
	}

	private String putToRescaleApi(String endPointUrl, HttpEntity entity, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPut put = new HttpPut(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(put, context);
		put.setEntity(entity);
		return executeAndLog(put, context);
	}

	/**
	 * DELETE carries no body, but delete may still parse the reply when the request expects one.
	 */
	private String deleteFromRescaleApi(String endPointUrl, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpDelete delete = new HttpDelete(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(delete, context);
		return executeAndLog(delete, context);
	}

	/**
	 * Relative-path form used by single reads and unpaginated reads.
	 */
	protected String getFromRescaleApi(String path, MetadataCredentials credentials) {
		return getFromUrl(formatApiUrl(path), credentials);
	}
	
	protected String formatApiUrl(String path) {
		// Plain concatenation with no separator added: a base ending in /api and the path /jobs/
		// give a URL ending in /api/jobs/.
		return String.format("%s%s", mBaseUrl.toString(), path);
	}

	protected String getFromUrl(String fullUrl, MetadataCredentials credentials) {
		// Takes an absolute URL with no base prefix, which is how ApiPagingIterator follows the
		// next URL of each page; error statuses throw through RescaleApiResponseHandler.
		return getFromUrl(fullUrl, credentials, new RescaleApiResponseHandler());
	}
	
	protected <T> T getFromUrl(String fullUrl, MetadataCredentials credentials, ResponseHandler<T> responseHandler) {
		URL url = createURL(fullUrl);
		HttpGet get = new HttpGet(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(get, context);
		return executeAndLog(get, context, responseHandler);
	}

	private String patchToRescaleApi(String endPointUrl, String payload, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPatch patch = new HttpPatch(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(patch, context);
		patch.setEntity(new StringEntity(payload, ContentType.APPLICATION_JSON));
		return executeAndLog(patch, context);
	}

	private String patchToRescaleApi(String endPointUrl, HttpEntity entity, MetadataCredentials credentials) {
		URL url = createURL(formatApiUrl(endPointUrl));
		HttpPatch patch = new HttpPatch(url.toString());
		HttpContext context = new BasicHttpContext();
		credentials.setCredentials(patch, context);
		patch.setEntity(entity);
		return executeAndLog(patch, context);
	}
	
	private String executeAndLog(HttpUriRequest request, HttpContext context) {
		return executeAndLog(request, context, new RescaleApiResponseHandler());
	}
	
	/**
	 * Transport failures and IOExceptions raised in a handler are wrapped as an unchecked
	 * RescaleApiException with the cause kept. A RescaleApiException thrown by the handler is not
	 * an IOException, so it reaches the caller as is.
	 */
	private <T> T executeAndLog(HttpUriRequest request, HttpContext context, ResponseHandler<T> responseHandler) {
		try {
			return mHttpClient.execute(request, responseHandler, context);
		} catch (IOException e) {
			throw new RescaleApiException(e);
		}
	}
	
	private URL createURL(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			// A malformed string becomes an unchecked exception that names the URL, so callers
			// need no checked-exception handling.
			throw new RescaleApiException("Invalid URL: " + url, e);
		}
	}
	
	protected <T extends Entity> T mapResponseToClass(String response, Class<T> responseClass) {
		try {
			// Parses the whole body into the given class; any Jackson failure becomes a
			// RescaleApiException with the cause attached.
			return Serializer.INSTANCE.readValue(response, responseClass);
		} catch (IOException e) {
			throw new RescaleApiException("Could not parse response from API", e);
		}
	}
	
	/**
	 * JavaType form for generic targets, used for each ApiPage that the paging iterator fetches.
	 */
	protected <T extends Entity> T mapResponseToClass(String response, JavaType type) {
		try {
			return Serializer.INSTANCE.readValue(response, type);
		} catch (IOException e) {
			throw new RescaleApiException("Could not parse response from API", e);
		}
	}
	
	/**
	 * Same parsing as the JavaType mapper, typed as a collection for the ArrayList type built in
	 * getUnpaginated.
	 */
	protected <T extends Entity> Collection<T> mapCollectionResponseToClass(String response, JavaType type) {
		try {
			return Serializer.INSTANCE.readValue(response, type);
		} catch (IOException e) {
			throw new RescaleApiException("Could not parse response from API", e);
		}
	}
	
	private <T extends Entity> T mapOptionalResponse(String response, OptionalResultRequest<T> request) {
		// When the request expects no result, the body is ignored and null is returned, so callers
		// of create, delete, update and partialUpdate must allow for null.
		if (request.expectsResponse()) {
			return mapResponseToClass(response, request.getResponseType());
		}
		return null;
	}
}
