/*
 * String names for the SDK's own events, each starting with sdk. The three role events share the
 * sdk.role prefix, which EventBody.create uses to fall back to cached account info.
 */
package cn.melbenex.sdk.export;

/**
 * sdk core event keys.
 */
public class EventKeys {
    // role logs
    public static final String EVENT_ROLE_CREATE    = "sdk.role.create";
    public static final String EVENT_ROLE_LEVEL_UP  = "sdk.role.level.up";
    public static final String EVENT_ROLE_ON_LINE   = "sdk.role.online";
    public static final String EVENT_SDK_START_UP   = "sdk.startup";
    public static final String EVENT_SDK_HEART_BEAT = "sdk.heartbeat";
    public static final String EVENT_SDK_LIST       = "sdk.list";
    public static final String EVENT_SDK_ERROR_STAT = "sdk.error.statinfo";
    public static final String EVENT_SDK_LOG_STAT   = "sdk.log.statinfo";
    public static final String EVENT_USER_CREATE = "sdk.user.create";
    public static final String EVENT_USER_ONLINE = "sdk.user.online";
}
