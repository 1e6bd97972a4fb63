/*
 * Binds one MetadataCredentials to a JobMetadataClient so callers can read, create, update and
 * delete entities without passing credentials on each call. Every method forwards its request and
 * the stored credentials unchanged to the wrapped client and returns that client's result. Lazy
 * paging, null results and thrown errors therefore all come from the wrapped implementation.
 */
package com.lorbezo.platform.client;

import com.lorbezo.platform.Entity;
import com.lorbezo.platform.client.auth.MetadataCredentials;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.DeleteRequest;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.client.requests.UpdateRequest;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Objects;

/**
 * Thin wrapper for a JobMetadataClient implementation and MetadataCredentials.
 * This is meant to be consumed by classes which *only* access the Rescale Platform API.
 */
public class AuthenticatedMetadataClient {
	private final JobMetadataClient mClient;
	private final MetadataCredentials mCredentials;
	
	public AuthenticatedMetadataClient(JobMetadataClient client, MetadataCredentials credentials) {
		// A null client or null credentials fail here with a NullPointerException rather than on
		// the first request.
		mClient = Objects.requireNonNull(client);
		mCredentials = Objects.requireNonNull(credentials);
	}
	
	public <T extends Entity> T get(ReadRequest.Singleton<T> request) {
		return mClient.get(request, mCredentials);
	}
	
	/**
	 * With HttpJobMetadataClient underneath, no request is sent until count or iteration is called
	 * on the returned results.
	 */
	public <T extends Entity> PaginatedResults<T> get(ReadRequest.Many<T> request) {
		return mClient.get(request, mCredentials);
	}
	
	/**
	 * Streams the raw response body at the path into target without parsing it.
	 */
	public void writeRawGetTo(String path, OutputStream target) {
		mClient.writeRawGetTo(path, target, mCredentials);
	}
	
	public <T extends Entity> Collection<T> getUnpaginated(ReadRequest.Many<T> request) {
		return mClient.getUnpaginated(request, mCredentials);
	}
	
	public <T extends Entity> T create(CreateRequest<T> request) {
		return mClient.create(request, mCredentials);
	}
	
	public <T extends Entity> T delete(DeleteRequest<T> request) {
		return mClient.delete(request, mCredentials);
	}
	
	public <T extends Entity> T update(UpdateRequest<T> request) {
		return mClient.update(request, mCredentials);
	}
	
	/**
	 * Takes the same request type as update, but HttpJobMetadataClient sends it with PATCH instead
	 * of PUT.
	 */
	public <T extends Entity> T partialUpdate(UpdateRequest<T> request) {
		return mClient.partialUpdate(request, mCredentials);
	}
}
