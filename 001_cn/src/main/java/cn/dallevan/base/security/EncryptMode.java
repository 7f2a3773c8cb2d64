package cn.dallevan.base.security;

/**
 * How a request body is encrypted: RA as it is, GZ_RA gzipped first.
 */
public enum EncryptMode {
    RA,
    GZ_RA
}
