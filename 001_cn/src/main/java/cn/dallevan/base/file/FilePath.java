package cn.dallevan.base.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on disk; toString gives its path.
 */
public class FilePath implements FileSource {

    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    @Override
    public boolean exists() {
        return new File(path).exists();
    }

    @Override
    public InputStream toInputStream() {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public OutputStream toOutputStream() {
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return new FileOutputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean delete() {
        return new File(path).delete();
    }

    @Override
    public String toString() {
        return path;
    }
}
