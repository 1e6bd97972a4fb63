/*
 * Wraps a Process so it can be used in try-with-resources: every Process method is forwarded to
 * the wrapped instance, and close() only releases the three pipe streams.
 */
package com.lorbezo.platform.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseableProcess extends Process implements Closeable
{

	private static final Logger LOG = LoggerFactory.getLogger(CloseableProcess.class);
	/**
	 * Every call is forwarded here; it is set once in the constructor and not null-checked, so a
	 * null argument fails on first use.
	 */
	private Process mProcess;

	public CloseableProcess(Process process)
	{
		mProcess = process;
	}

	@Override
	public void destroy()
	{
		mProcess.destroy();
	}

	@Override
	public Process destroyForcibly()
	{
		return mProcess.destroyForcibly();
	}

	@Override
	public int exitValue()
	{
		return mProcess.exitValue();
	}

	@Override
	public InputStream getErrorStream()
	{
		return mProcess.getErrorStream();
	}

	@Override
	public InputStream getInputStream()
	{
		return mProcess.getInputStream();
	}

	@Override
	public OutputStream getOutputStream()
	{
		return mProcess.getOutputStream();
	}

	@Override
	public int waitFor () throws InterruptedException
	{
		return mProcess.waitFor();
	}

	@Override
	public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException
	{
		return mProcess.waitFor(timeout, unit);
	}

	@Override
	public boolean isAlive()
	{
		return mProcess.isAlive ();
	}

	@Override
	public void close() throws IOException
	{
		// Each stream is closed quietly so one failed close does not stop the others; the process
		// is neither destroyed nor waited for, so it may still be running after close().
		IOUtils.closeQuietly(mProcess.getInputStream());
		IOUtils.closeQuietly(mProcess.getOutputStream());
		IOUtils.closeQuietly(mProcess.getErrorStream());
	}
}
