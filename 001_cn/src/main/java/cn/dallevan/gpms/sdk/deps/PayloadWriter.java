/*
 * Reads the existing signing block through ApkSignatureSchemeV2Verifier, adds or replaces one
 * pair, and writes a rebuilt block in place. It then rewrites the central directory and EOCD after
 * the block and truncates the file.
 */
package cn.dallevan.gpms.sdk.deps;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.IOException;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts an ID-value pair into the APK Signing Block. The v2 signature does not cover that block, so
 * it stays valid; the central directory moves and its offset in the EOCD record is updated.
 */
public class PayloadWriter {
    private static final byte[] APK_SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_CENTRAL_DIR_OFFSET_FIELD = 16;

    public static void put(File apkFile, int id, String value) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            ApkSignatureSchemeV2Verifier.SignatureInfo info = ApkSignatureSchemeV2Verifier.findSignature(apk);
            if (info == null) {
                throw new IOException("no APK Signing Block in " + apkFile);
            }
            // Keeps the pairs in file order. An id that is already present has its value replaced
            // in place, and a new id goes last.
            Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>(info.getApkSignatureSchemeV2Block());
            idValues.put(id, ByteBuffer.wrap(value.getBytes(StandardCharsets.UTF_8)));

            long centralDirOffset = info.getCentralDirOffset();
            // The tail holds the central directory and the EOCD record. They are copied before the
            // block is rewritten, because a larger block overwrites them.
            byte[] tail = new byte[(int) (apk.length() - centralDirOffset)];
            apk.seek(centralDirOffset);
            apk.readFully(tail);

            apk.seek(info.getApkSigningBlockOffset());
            apk.write(buildSigningBlock(idValues));
            long newCentralDirOffset = apk.getFilePointer();
            // The field's index inside the tail is the EOCD offset minus the central directory
            // offset, plus 16. For example, a central directory at 1000 and an EOCD at 1500 put
            // the field at tail index 516.
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN).putInt(
                    (int) (info.getEocdOffset() - centralDirOffset) + EOCD_CENTRAL_DIR_OFFSET_FIELD,
                    (int) newCentralDirOffset);
            apk.write(tail);
            // Trims leftover bytes when the new block is shorter than the old one.
            apk.setLength(apk.getFilePointer());
        }
    }

    private static byte[] buildSigningBlock(Map<Integer, ByteBuffer> idValues) {
        int pairsSize = 0;
        for (ByteBuffer value : idValues.values()) {
            // Each pair takes an 8-byte length, a 4-byte id and the value. For example, one
            // 10-byte value gives 22, so blockSize is 22 + 8 + 16 = 46 and the buffer is 54 bytes.
            pairsSize += 8 + 4 + value.remaining();
        }
        // The size fields count the block without the leading size field itself.
        long blockSize = pairsSize + 8 + APK_SIG_BLOCK_MAGIC.length;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, ByteBuffer> pair : idValues.entrySet()) {
            // duplicate gives a separate position, so copying the value does not move the position
            // of the buffer kept in the map.
            ByteBuffer value = pair.getValue().duplicate();
            block.putLong(4 + value.remaining());
            block.putInt(pair.getKey());
            block.put(value);
        }
        block.putLong(blockSize);
        block.put(APK_SIG_BLOCK_MAGIC);
        return block.array();
    }
}
