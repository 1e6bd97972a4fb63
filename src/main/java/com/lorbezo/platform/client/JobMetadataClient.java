/*
 * Declares the entity operations a metadata client offers: single and paged reads, a raw read into
 * a stream, an unpaginated read, and create, delete, full update and partial update. Each call
 * takes its own credentials, so one client can serve several callers; AuthenticatedMetadataClient
 * fixes one set of credentials over it.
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

public interface JobMetadataClient {
	public abstract <T extends Entity> T get(ReadRequest.Singleton<T> request, MetadataCredentials credentials);
	
	public abstract void writeRawGetTo(String path, OutputStream target, MetadataCredentials credentials);
	
	/**
	 * Returns results that can be iterated across pages, while getUnpaginated returns a single
	 * collection from one response.
	 */
	public abstract <T extends Entity> PaginatedResults<T> get(ReadRequest.Many<T> request, MetadataCredentials credentials);
	
	public abstract <T extends Entity> Collection<T> getUnpaginated(ReadRequest.Many<T> request, MetadataCredentials credentials);
	
	public abstract <T extends Entity> T create(CreateRequest<T> request, MetadataCredentials credentials);

	public abstract <T extends Entity> T delete(DeleteRequest<T> request, MetadataCredentials credentials);
	
	public abstract <T extends Entity> T update(UpdateRequest<T> request, MetadataCredentials credentials);
	
	public abstract <T extends Entity> T partialUpdate(UpdateRequest<T> request, MetadataCredentials credentials);
	
}
