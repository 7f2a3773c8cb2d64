/*
 * Defines an enum whose only constants are Native and Reflection.
 */
package com.brinovio.common.util.annotation;

public enum InvokeType
{
    Native,
    Reflection,
}
