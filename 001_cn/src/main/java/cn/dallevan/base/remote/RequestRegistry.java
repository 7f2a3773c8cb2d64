/*
 * Maps request names to RemoteRequest classes and creates a new request object on demand. register
 * scans the public fields of a config class for RemoteRequestKey and uses each field's value as
 * the name. createRequest instantiates the mapped class with its no-arg constructor and returns
 * null when the name is unknown or construction fails.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程请求模块注册接口
 *
 */
public class RequestRegistry {
    private static RequestRegistry instance = new RequestRegistry();
    
    private Map<String, Class<? extends RemoteRequest>> requestClasses;

    public RequestRegistry() {
        requestClasses = new HashMap<>();
    }

    public static RequestRegistry getInstance() {
        return instance;
    }

    /**
     * Each annotated field's value must be a String, or the cast throws. A later field with the
     * same name replaces the earlier mapping.
     */
    public RequestRegistry register(Class<?> configClass) {
        Field[] keys = configClass.getFields();
        for (Field key : keys) {
            if (key.isAnnotationPresent(RemoteRequestKey.class)) {
                String requestName = (String) ReflectionUtils.getFieldValue(configClass, key);
                Class<? extends RemoteRequest> reqClass = key.getAnnotation(RemoteRequestKey.class).clasz();
                putRequestClass(requestName, reqClass);
            }
        }
        return this;
    }

    public RemoteRequest createRequest(String objName) {

        Class<? extends RemoteRequest> reqClass = requestClasses.get(objName);
        RemoteRequest request = null;
        if (reqClass == null) {
            request = null;
        } else {
            try {
                // Creates a new object on every call. Any exception is printed, and null is
                // returned.
                request = reqClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    private void putRequestClass(String name, Class<? extends RemoteRequest> reqClass) {
        requestClasses.put(name, reqClass);
    }
}
