/*
 * Finds a ZIP end-of-central-directory record by searching backwards from the end of a file for
 * its four-byte signature, then returns the comment stored after it. readComment owns the
 * RandomAccessFile and closes it on every path, while findComment searches and reads the two-byte
 * comment length through ZipShort. ZipLong and ZipShort convert between numbers and little-endian
 * byte arrays, the byte order ZIP uses.
 */
package cn.dallevan.base.utils.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * Reads the comment stored in the end-of-central-directory record of a ZIP file.
 */
public class ZipComment {

    protected static final ZipLong EOCD_SIGNATURE = new ZipLong(0x06054B50L);

    /**
     * A record with an empty comment is 22 bytes long, so the search starts at file length minus
     * 22, the latest position where the signature can begin.
     */
    private static final long EOCD_MIN_LENGTH = 22;

    /**
     * Offset of the two-byte comment length field from the start of the record.
     */
    private static final long COMMENT_LENGTH_OFFSET = 20;

    public static byte[] readComment(String zipPath) throws IOException {
        RandomAccessFile archive = null;
        try {
            archive = new RandomAccessFile(zipPath, "r");
            return findComment(archive);
        } finally {
            if (archive != null) {
                archive.close();
            }
        }
    }


    // Scans backwards from the end of the file for the EOCD signature
    private static byte[] findComment(RandomAccessFile archive) throws IOException {
        long off = archive.length() - EOCD_MIN_LENGTH;
        archive.seek(off);
        byte[] sig = EOCD_SIGNATURE.toBytes();
        int curr = archive.read();
        boolean found = false;
        while (curr != -1) {
            if (curr == sig[0]) {
                curr = archive.read();
                if (curr == sig[1]) {
                    curr = archive.read();
                    if (curr == sig[2]) {
                        curr = archive.read();
                        if (curr == sig[3]) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            // On a mismatch at any of the four positions, off steps back one byte and the pointer
            // is reset there, so a partial match never causes a candidate position to be skipped.
            off--;
            archive.seek(off);
            curr = archive.read();
        }

        if (!found) {
            throw new ZipException("archive is not a ZIP archive");
        }
        // off still points at the first signature byte, so adding 20 lands on the comment length
        // field.
        archive.seek(off + COMMENT_LENGTH_OFFSET);
        byte[] byteArray = new byte[2];

        archive.readFully(byteArray);
        ZipShort zipShort = new ZipShort(byteArray);

        int commentLength = zipShort.getValue();

        // An empty comment is returned as null rather than an empty array;
        // ZipPackInfoHelper.readProperty relies on that to return null.
        if (commentLength == 0) {
            byteArray = null;
        } else {
            byteArray = new byte[commentLength];
            archive.read(byteArray);
        }
        return byteArray;
    }

    public static final class ZipLong implements Cloneable {
        private long value;

        public ZipLong(byte[] bytes) {
            this(bytes, 0);
        }

        public ZipLong(byte[] bytes, int offset) {
            // Assembles four bytes little-endian, lowest byte first; masking the top byte with
            // 0xFF000000L keeps the long positive when that byte is 0x80 or more. Example: {0x44,
            // 0x33, 0x22, 0x11} gives 0x11223344.
            value = (bytes[offset + 3] << 24) & 0xFF000000L;
            value += (bytes[offset + 2] << 16) & 0xFF0000;
            value += (bytes[offset + 1] << 8) & 0xFF00;
            value += (bytes[offset] & 0xFF);
        }

        public ZipLong(long value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o != null &&
                    o instanceof ZipLong &&
                    value == ((ZipLong) o).getValue();
        }

        /**
         * Inverse of the byte constructor: 0x11223344 becomes {0x44, 0x33, 0x22, 0x11}.
         */
        public byte[] toBytes() {
            byte[] result = new byte[4];
            result[0] = (byte) ((value & 0xFF));
            result[1] = (byte) ((value & 0xFF00) >> 8);
            result[2] = (byte) ((value & 0xFF0000) >> 16);
            result[3] = (byte) ((value & 0xFF000000L) >> 24);
            return result;
        }

        public long getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return (int) value;
        }
    }

    public static final class ZipShort implements Cloneable {
        private int value;

        public ZipShort(byte[] bytes) {
            this(bytes, 0);
        }

        /**
         * Reads two bytes little-endian, so {0x34, 0x12} gives 0x1234; results range from 0 to
         * 65535.
         */
        public ZipShort(byte[] bytes, int offset) {
            value = (bytes[offset + 1] << 8) & 0xFF00;
            value += (bytes[offset] & 0xFF);
        }

        public ZipShort(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o != null &&
                    o instanceof ZipShort &&
                    value == ((ZipShort) o).getValue();
        }

        public byte[] toBytes() {
            byte[] result = new byte[2];
            result[0] = (byte) (value & 0xFF);
            result[1] = (byte) ((value & 0xFF00) >> 8);
            return result;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return value;
        }
    }
}
