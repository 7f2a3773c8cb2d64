/*
 * Pulls a map of string values out of one ID-value entry of the APK Signing Block. The
 * SignatureInfo already held by the ChannelContext is used when present; otherwise the APK is
 * opened read-only and searched for its signing block. Failures come back as Result values instead
 * of exceptions.
 */
package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Constants;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the "key!!=value\n" payload that SigBlockWriter puts into the APK Signing Block. Values
 * are returned as stored; a signing block without the payload gives a success with no values.
 */
public class SigBlockReader implements ChannelReader {
    /**
     * The payload must be stored under this same ID, or the reader finds nothing and returns a
     * success with no values.
     */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;

    @Override
    public Result doRead(String filePath, ChannelContext context) {
        context.getTrace().append("-> read sig block ->");
        Result result = new Result();
        try {
            ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = context.getSignatureInfo();
            if (signatureInfo == null) {
                try (RandomAccessFile apk = new RandomAccessFile(filePath, "r")) {
                    signatureInfo = ApkSignatureSchemeV2Verifier.findSignature(apk);
                }
            }
            if (signatureInfo == null) {
                // Without a signing block the APK is reported as not checked, not as an empty
                // success.
                return Result.notCheck(filePath);
            }
            ByteBuffer payload = signatureInfo.getApkSignatureSchemeV2Block().get(CHANNEL_BLOCK_ID);
            if (payload != null) {
                byte[] bytes = new byte[payload.remaining()];
                // Copying through a duplicate leaves the shared buffer's position alone, so the
                // same block can be read again later.
                payload.duplicate().get(bytes);
                Map<String, String> values = new HashMap<>();
                for (String line : new String(bytes, StandardCharsets.UTF_8).split(Constants.EXTRA_MESSAGE_FIRST_SPLIT)) {
                    int split = line.indexOf(Constants.EXTRA_MESSAGE_SECOND_SPLIT);
                    // Keeps only lines with a non-empty key: a missing separator gives -1 and a
                    // leading one gives 0. A repeated key keeps its last value.
                    if (split > 0) {
                        values.put(line.substring(0, split), line.substring(split + Constants.EXTRA_MESSAGE_SECOND_SPLIT.length()));
                    }
                }
                result.getResult().setVal(values);
            }
        } catch (FileNotFoundException fnfe) {
            // Caught before the general handler, which turns every other failure into an unknown
            // result.
            result = Result.notFound(filePath, fnfe);
        } catch (Exception e) {
            result = Result.unknown(filePath, e);
        }
        return result;
    }
}
