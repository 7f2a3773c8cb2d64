package cn.melbenex.sdk.source;

import java.io.InputStream;

/**
 * Where a config loader reads from.
 */
public interface Source {
    /** A new stream on the data, or null when there is none. */
    InputStream open();
}
