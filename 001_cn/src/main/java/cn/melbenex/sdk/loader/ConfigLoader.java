package cn.melbenex.sdk.loader;

import cn.melbenex.sdk.source.Source;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one config: by default opens the source, parses it and hands the result on. Subclasses
 * may load otherwise by overriding loadConfig.
 */
public abstract class ConfigLoader {

    /** Told the result of a load; null when nothing could be loaded. */
    public interface Listener {
        void onLoaded(Object result);
    }

    protected final Source source;
    private final Listener listener;

    public ConfigLoader(Source source, Listener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void load() {
        loadConfig();
    }

    protected void loadConfig() {
        Object result = null;
        InputStream is = source.open();
        try {
            if (is != null) {
                result = parse(is);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            onConfigLoaded(result);
        }
    }

    protected abstract Object parse(InputStream is);

    protected void onConfigLoaded(Object result) {
        if (listener != null) {
            listener.onLoaded(result);
        }
    }
}
