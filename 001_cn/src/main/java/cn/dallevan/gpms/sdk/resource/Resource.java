package cn.dallevan.gpms.sdk.resource;

/**
 * Where a channel is kept: v1 in the ZIP comment (v1-signed APKs), v2 in the APK Signing Block.
 */
public enum Resource {
    v1,
    v2
}
