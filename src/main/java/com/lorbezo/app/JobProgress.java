/*
 * Submits one job and lets another thread stop it. Every method locks the same instance, so a stop
 * and a submit cannot interleave. If stop runs first, submit throws before it sends anything. If
 * submit runs first, stop sends a stop request for the recorded id. Once setFinished has run, stop
 * only sets the flag.
 */
package com.lorbezo.app;

import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.requests.CreateRequest;

/**
 * Submits a job and stops it on request (from a signal handler thread) while it is unfinished.
 */
public class JobProgress {
	private final AuthenticatedMetadataClient mClient;
	private String mJobId;
	private boolean mStopped;
	private boolean mFinished;

	public JobProgress(AuthenticatedMetadataClient client) {
		mClient = client;
	}

	public synchronized void throwIfStopped() throws InterruptedException {
		if (mStopped) {
			throw new InterruptedException("Stopped on request");
		}
	}

	/**
	 * The check and the create call happen under one lock, so a stop that lands between them
	 * cannot leave a job submitted but never stopped.
	 */
	public synchronized void submit(String jobId) throws InterruptedException {
		throwIfStopped();
		mClient.create(CreateRequest.toSubmitJob(jobId));
		mJobId = jobId;
	}

	/**
	 * The flag is set even when no job exists yet, so a later submit or throwIfStopped call throws
	 * InterruptedException.
	 */
	public synchronized void stop() {
		mStopped = true;
		if (mJobId != null && !mFinished) {
			mClient.create(CreateRequest.toStopJob(mJobId));
		}
	}

	public synchronized void setFinished() {
		mFinished = true;
	}
}
