package cn.dallevan.base.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.AppContextHelper;

/**
 * A file among the application's assets: read only.
 */
public class AssetPath implements FileSource {

    private final String path;

    public AssetPath(String path) {
        this.path = path;
    }

    @Override
    public boolean exists() {
        InputStream in = toInputStream();
        StreamUtil.close(in);
        return in != null;
    }

    @Override
    public InputStream toInputStream() {
        try {
            return AppContextHelper.assets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public OutputStream toOutputStream() {
        return null;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public String toString() {
        return path;
    }
}
