package cn.dallevan.gpms.sdk.deps.check;

import com.android.apksig.ApkVerifier;
import com.android.apksig.apk.ApkFormatException;
import com.android.apksig.apk.ApkSigningBlockNotFoundException;
import com.android.apksig.apk.ApkUtils;
import com.android.apksig.util.DataSource;
import com.android.apksig.util.DataSources;
import com.android.apksig.zip.ZipFormatException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Finds the APK Signing Block (APK Signature Scheme v2) and its ID-value pairs, and verifies the
 * v2 signature, both through apksig.
 */
public class ApkSignatureSchemeV2Verifier {
    public static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;
    /**
     * The platform version from which Android checks the v2 signature.
     */
    private static final int V2_PLATFORM_VERSION = 24;

    /**
     * The signing block of the APK, or null when it has none. A file that is not a ZIP archive
     * gives a ZipException.
     */
    public static SignatureInfo findSignature(RandomAccessFile apk) throws IOException {
        DataSource source = DataSources.asDataSource(apk);
        ApkUtils.ZipSections sections;
        ApkUtils.ApkSigningBlock block;
        try {
            sections = ApkUtils.findZipSections(source);
            block = ApkUtils.findApkSigningBlock(source, sections);
        } catch (ZipFormatException e) {
            throw new ZipException(e.getMessage());
        } catch (ApkSigningBlockNotFoundException e) {
            return null;
        }
        DataSource contents = block.getContents();
        ByteBuffer buffer = contents.getByteBuffer(0, (int) contents.size()).order(ByteOrder.LITTLE_ENDIAN);
        // Layout: uint64 size, ID-value pairs (uint64 length, uint32 id, value), uint64 size, magic.
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int pairsEnd = buffer.capacity() - 24;
        buffer.position(8);
        while (buffer.position() < pairsEnd) {
            long length = buffer.getLong();
            if (length < 4 || length > pairsEnd - buffer.position()) {
                throw new ZipException("malformed APK Signing Block pair");
            }
            int id = buffer.getInt();
            ByteBuffer value = buffer.slice();
            value.limit((int) length - 4);
            idValues.put(id, value);
            buffer.position(buffer.position() + (int) length - 4);
        }
        return new SignatureInfo(idValues, block.getStartOffset(),
                sections.getZipCentralDirectoryOffset(), sections.getZipEndOfCentralDirectoryOffset());
    }

    /**
     * True when the APK carries a v2 signature that verifies.
     */
    public static boolean verify(File apk) throws IOException {
        try {
            ApkVerifier.Result result = new ApkVerifier.Builder(apk)
                    .setMinCheckedPlatformVersion(V2_PLATFORM_VERSION)
                    .setMaxCheckedPlatformVersion(V2_PLATFORM_VERSION)
                    .build().verify();
            return result.isVerifiedUsingV2Scheme();
        } catch (ApkFormatException e) {
            return false;
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static class SignatureInfo {
        private final Map<Integer, ByteBuffer> idValues;
        private final long apkSigningBlockOffset;
        private final long centralDirOffset;
        private final long eocdOffset;

        SignatureInfo(Map<Integer, ByteBuffer> idValues, long apkSigningBlockOffset, long centralDirOffset, long eocdOffset) {
            this.idValues = idValues;
            this.apkSigningBlockOffset = apkSigningBlockOffset;
            this.centralDirOffset = centralDirOffset;
            this.eocdOffset = eocdOffset;
        }

        /**
         * The v2 signature scheme block, or null when the signing block holds none.
         */
        public ByteBuffer getSignatureBlock() {
            return idValues.get(APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
        }

        /**
         * Every ID-value pair of the signing block, in file order.
         */
        public Map<Integer, ByteBuffer> getApkSignatureSchemeV2Block() {
            return idValues;
        }

        public long getApkSigningBlockOffset() {
            return apkSigningBlockOffset;
        }

        public long getCentralDirOffset() {
            return centralDirOffset;
        }

        public long getEocdOffset() {
            return eocdOffset;
        }
    }
}
