/*
 * writeCH copies a ZIP byte for byte up to the EOCD comment-length field, then appends a new
 * length and comment. readCH finds the same field and parses the comment back into a map. Both
 * locate the EOCD through apksig. Because the comment is the last part of the file, replacing it
 * needs no change to any offset.
 */
package cn.dallevan.gpms.sdk.deps;

import com.android.apksig.apk.ApkUtils;
import com.android.apksig.util.DataSources;
import com.android.apksig.zip.ZipFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipException;

/**
 * Channel data in the ZIP comment: the magic 0x4D98, a 2-byte properties length (both
 * little-endian), then the properties text. The channel is the property "c".
 */
public class ZipPackInfoHelper {
    /**
     * Written and compared as a little-endian short.
     */
    private static final short HEADER_MAGIC = 0x4D98;
    /**
     * The comment length sits 20 bytes into the EOCD record, and the comment itself follows it.
     */
    private static final int EOCD_COMMENT_LENGTH_FIELD = 20;

    /**
     * Copies the ZIP src to dst with a comment holding the channel and the extra params; any
     * comment src had is replaced.
     */
    public static void writeCH(String src, String dst, String ch, Map<String, String> params) throws IOException {
        Properties properties = new Properties();
        if (params != null) {
            properties.putAll(params);
        }
        // Set after the params, so a "c" key in params is overridden by ch.
        properties.setProperty("c", ch);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        properties.store(text, null);
        // The comment is 4 header bytes plus the properties text. The 2-byte length holds the text
        // size.
        ByteBuffer comment = ByteBuffer.allocate(4 + text.size()).order(ByteOrder.LITTLE_ENDIAN);
        comment.putShort(HEADER_MAGIC).putShort((short) text.size()).put(text.toByteArray());
        // The EOCD length field is two bytes, so 65535 is the largest comment. The check runs
        // before dst is opened, so no output file is created when it fails.
        if (comment.capacity() > 0xFFFF) {
            throw new IOException("channel data too long for a ZIP comment");
        }

        try (RandomAccessFile in = new RandomAccessFile(src, "r");
             OutputStream out = new FileOutputStream(dst)) {
            // Everything before the comment-length field is copied. The old length and comment are
            // left out, which is how an existing comment gets replaced.
            long commentLengthOffset = findEocdOffset(in) + EOCD_COMMENT_LENGTH_FIELD;
            byte[] buffer = new byte[8192];
            in.seek(0);
            for (long left = commentLengthOffset; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                left -= n;
            }
            // The length is written low byte first. For example, a 300-byte comment gives 0x2C and
            // then 0x01.
            out.write(comment.capacity() & 0xFF);
            out.write(comment.capacity() >> 8);
            out.write(comment.array());
        }
    }

    /**
     * The properties in the ZIP comment, or null when the comment is empty. A comment in another
     * format gives a ZipException.
     */
    public static Map<String, String> readCH(String path) throws IOException {
        byte[] comment;
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            in.seek(findEocdOffset(in) + EOCD_COMMENT_LENGTH_FIELD);
            // RandomAccessFile reads big-endian, so the bytes are swapped. For example, 0x2C 0x01
            // reads as 0x2C01 and becomes 300.
            comment = new byte[Short.toUnsignedInt(Short.reverseBytes(in.readShort()))];
            in.readFully(comment);
        }
        if (comment.length == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(comment).order(ByteOrder.LITTLE_ENDIAN);
        // Rejects a comment that is too short for the header, has another magic, or declares more
        // text than it holds.
        if (comment.length < 4 || buffer.getShort() != HEADER_MAGIC
                || Short.toUnsignedInt(buffer.getShort()) > comment.length - 4) {
            throw new ZipException("the ZIP comment holds no channel data");
        }
        Properties properties = new Properties();
        // Only the declared text length is parsed, so any bytes after it are ignored.
        properties.load(new ByteArrayInputStream(comment, 4, Short.toUnsignedInt(buffer.getShort(2))));
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        return values;
    }

    private static long findEocdOffset(RandomAccessFile zip) throws IOException {
        try {
            // apksig's ZipFormatException becomes a ZipException, which the reader and checker
            // report as a format error.
            return ApkUtils.findZipSections(DataSources.asDataSource(zip)).getZipEndOfCentralDirectoryOffset();
        } catch (ZipFormatException e) {
            throw new ZipException(e.getMessage());
        }
    }
}
