/*
 * Opens a file at a fixed path as a config source. Each open returns a new stream, or null when
 * the file cannot be opened, in which case ConfigLoader reports a null result.
 */
package cn.melbenex.sdk.source;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSource implements Source {

    private final String path;

    public FileSource(String path) {
        this.path = path;
    }

    @Override
    public InputStream open() {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
