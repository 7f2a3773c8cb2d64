package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Passes a ZIP archive that carries the v1 (JAR) signature's META-INF/MANIFEST.MF and no APK
 * Signing Block: the ZIP comment that v1 keeps the channel in is outside the v1 signature, but a
 * v2/v3 signature covers it and would break.
 */
public class CommentChecker implements Checker {
    @Override
    public Result check(String filePath, ChannelContext context) {
        context.getTrace().append("-> check comment ->");
        Result result = new Result();
        if (!new File(filePath).isFile()) {
            return Result.notFound(filePath, new FileNotFoundException(filePath));
        }
        try (ZipFile zip = new ZipFile(filePath)) {
            if (zip.getEntry("META-INF/MANIFEST.MF") == null) {
                return new Result(Result.ERROR_NOT_HAS_META, "file not has META-INF:" + filePath);
            }
            try (RandomAccessFile apk = new RandomAccessFile(filePath, "r")) {
                if (ApkSignatureSchemeV2Verifier.findSignature(apk) != null) {
                    return Result.notFormat(filePath);
                }
            }
            result.getResult().setCheck(true);
        } catch (ZipException ze) {
            result = Result.notFormat(filePath);
        } catch (Exception e) {
            result = Result.unknown(filePath, e);
        }
        return result;
    }
}
