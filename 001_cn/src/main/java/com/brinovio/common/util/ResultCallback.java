/*
 * Callback interface whose single method receives one result as an untyped Object.
 */
package com.brinovio.common.util;

/**
 * Generic callback
 */
public interface ResultCallback {
	void onGetResult(Object data);
}
