package cn.dallevan.base.file;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Something a file's bytes can be read from and, where allowed, written to.
 */
public interface FileSource {
    boolean exists();

    /**
     * Null when it cannot be opened.
     */
    InputStream toInputStream();

    /**
     * Null when it cannot be written.
     */
    OutputStream toOutputStream();

    boolean delete();
}
