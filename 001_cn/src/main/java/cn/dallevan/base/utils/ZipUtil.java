/*
 * Compresses and decompresses whole byte arrays in memory in gzip format using Okio buffers.
 */
package cn.dallevan.base.utils;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;

import java.io.IOException;

public class ZipUtil {

    public static byte[] gzip(byte[] data) throws IOException {
        Buffer result = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(result));
        sink.write(data);
        // Closing the gzip sink flushes the deflater and writes the gzip trailer; reading the
        // buffer before this would give an incomplete stream.
        sink.close();
        return result.readByteArray();
    }

    public static byte[] gunzip(byte[] sourceBytes) throws IOException {
        Buffer sourceBuffer = new Buffer();
        sourceBuffer.write(sourceBytes);
        Buffer unzip = gunzip(sourceBuffer);
        return unzip.readByteArray();
    }


    private static Buffer gunzip(Buffer gzipped) throws IOException {
        Buffer result = new Buffer();
        GzipSource source = new GzipSource(gzipped);
        // Drains the source until it reports end of stream; a bad gzip header or checksum surfaces
        // as an IOException from read.
        while (source.read(result, Integer.MAX_VALUE) != -1) {
        }
        return result;
    }
    
}
