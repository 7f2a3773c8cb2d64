package com.dallevan.annotation;

/**
 * Selects how calls are dispatched: through JNI or through Java reflection.
 */
public enum InvokeType {
	Native,//启动jni方式
	Reflection;//启动反射方式
}
