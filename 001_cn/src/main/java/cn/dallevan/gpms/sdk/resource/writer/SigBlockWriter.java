/*
 * Adds channel data to an APK's signing block under SigBlockReader.CHANNEL_BLOCK_ID, using the
 * signature info already parsed into the ChannelContext. It builds a text payload of "key!!=value"
 * lines, puts it into a copy next to the APK with PayloadWriter, then replaces the original with
 * that copy. Missing signature info gives notCheck and a missing scheme v2 block gives notFormat.
 * Thrown exceptions map to notFound, notAccess or unknown.
 */
package cn.dallevan.gpms.sdk.resource.writer;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.Base64Utils;
import cn.dallevan.gpms.sdk.deps.Files;
import cn.dallevan.gpms.sdk.deps.PayloadWriter;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.message.KVMessageTransfer;
import cn.dallevan.gpms.sdk.resource.message.MessageTransfer;
import cn.dallevan.gpms.sdk.resource.reader.SigBlockReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Map;

public class SigBlockWriter implements ChannelWriter {
    @Override
    public Result doWrite(String apkPath, byte[] data, Map<String, String> params, ChannelContext context) {
        context.getTrace().append("-> write sig block ->");
        Result result = new Result();
        try {
            ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = context.getSignatureInfo();
            // The context must already carry signature info, since nothing here parses the APK.
            if (signatureInfo == null || null == signatureInfo.getSignatureBlock()) {
                result = Result.notCheck(apkPath);
            } else {
                Map<Integer, ByteBuffer> idValues = signatureInfo.getApkSignatureSchemeV2Block();
                if (idValues == null) {
                    result = Result.notFormat(apkPath);
                } else {
                    File file = new File(apkPath);
                    String tmpTarPackagePath = file.getAbsoluteFile().getParent() + File.separator + "sigblock_temp" + file.getName();
                    File tmpTarPackageFile = new File(tmpTarPackagePath);
                    // PayloadWriter changes the copy, not the original, so an exception before the
                    // delete leaves the APK as it was.
                    Files.copy(file, tmpTarPackageFile);
                    String channelInfo = new String(data, "UTF-8");
                    // The payload always starts with the channel line. For example, data "abc"
                    // gives "c!!=abc\n".
                    String willWriteInfo = "c!!=" + channelInfo + "\n";

                    if (params != null && !params.isEmpty()) {
                        MessageTransfer messageTransfer = new KVMessageTransfer();
                        // The default encryptType line (Base64 of the literal "2") is added only
                        // when params lacks that key. The KVMessageTransfer serialization of
                        // params follows it.
                        if (!params.containsKey("encryptType")) {
                            willWriteInfo = willWriteInfo + "encryptType!!=" + Base64Utils.encode("2") + "\n";
                        }
                        willWriteInfo = willWriteInfo + new String(messageTransfer.transfer(params), "UTF-8");
                    } else {
                        willWriteInfo = willWriteInfo + "encryptType!!=" + Base64Utils.encode("2") + "\n";
                    }

                    PayloadWriter.put(tmpTarPackageFile, SigBlockReader.CHANNEL_BLOCK_ID, willWriteInfo);
                    if (tmpTarPackageFile.exists() && tmpTarPackageFile.isFile()) {
                        Files.delete(new File(apkPath));
                        new File(tmpTarPackagePath).renameTo(new File(apkPath));
                    } else {
                        result = Result.notWrite(apkPath);
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            result = Result.notFound(apkPath, fnfe);
        } catch (SecurityException se) {
            result = Result.notAccess(apkPath, se);
        } catch (Exception e) {
            e.printStackTrace();
            result = Result.unknown(apkPath, e);
        }
        return result;
    }
}
