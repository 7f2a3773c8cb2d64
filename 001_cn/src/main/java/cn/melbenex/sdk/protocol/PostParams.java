package cn.melbenex.sdk.protocol;

import java.util.LinkedHashMap;

/**
 * The "data" object of a request, written with plain Gson.
 */
public class PostParams extends LinkedHashMap<String, Object> {
}
