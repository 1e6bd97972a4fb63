package com.lorbezo.platform.transfer.utils;

import java.io.File;

/**
 * Gets information on the JVM and host, such as the available memory
 * and storage
 */
public class RuntimeInfo {
	private final File mDir;
	private final Runtime mRuntime;

	public RuntimeInfo(File dir) {
		mDir = dir;
		mRuntime = Runtime.getRuntime();
	}

	// Return total usable space in bytes.
	public long getAvailableStorage() {
		// Both storage methods return 0 if mDir does not name a partition.
		return mDir.getUsableSpace();
	}

	// Get total disk space in designated partition
	public long getTotalAvailableStorage() {
		return mDir.getTotalSpace();
	}

	// Get the current amount of free memory in the JVM
	public long getFreeMemory() {
		return mRuntime.freeMemory();
	}

	// Get the total memory currently held by the JVM
	public long getTotalMemory() {
		return mRuntime.totalMemory();
	}

	// Get the maximum amount of memory the JVM will attempt to use
	public long getMaxMemory() {
		// Runtime reports Long.MAX_VALUE when there is no limit; that case throws instead of
		// returning.
		if (mRuntime.maxMemory() < Long.MAX_VALUE) {
			return mRuntime.maxMemory(); 
		}
		throw new RuntimeException("JVM has no max memory value");
	}
}
