/*
 * Measures wall-clock intervals with two shared timestamps. begin sets both of them. elapse
 * reports the time since the last checkpoint and elapseSinceBegin the time since begin, and both
 * move the checkpoint to now. The log methods print these values under one tag.
 */
package com.brinovio.common.util;

import android.util.Log;

public class PerformanceUtil {

	private static long beginning;
	private static long current;
	private static final String TAG = "performance";

	public static long begin() {
		beginning = System.currentTimeMillis();
		current = beginning;

		return beginning;
	}

	public static long elapse() {
		long elapse;
		long curr = System.currentTimeMillis();
		elapse = curr - current;
		current = curr;

		return elapse;
	}

	public static long elapseSinceBegin() {
		long elapsed;
		long curr = System.currentTimeMillis();
		elapsed = curr - beginning;
		current = curr;

		return elapsed;
	}

	public static void logElapse(String info) {
		Log.e(TAG,  info + " elapse: " + elapse());
	}

	public static void logElapseSinceBegin(String info) {
		Log.e(TAG,  info + " elapse since begin: " + elapseSinceBegin());
	}
}
