package cn.melbenex.sdk.source;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * An asset of the app; a leading '/' in the name is dropped, as AssetManager takes none.
 */
public class AssetSource implements Source {

    private final Context context;
    private final String name;

    public AssetSource(Context context, String name) {
        this.context = context;
        this.name = name.startsWith("/") ? name.substring(1) : name;
    }

    @Override
    public InputStream open() {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }
}
