package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.reader.SigBlockReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * Passes an APK with a v2 signature block and keeps its signature info in the context for the
 * reader and writer. With verify set the v2 signature must verify; with verifyRepeat the APK must
 * not hold a channel payload yet.
 */
public class SigBlockChecker implements Checker {
    @Override
    public Result check(String filePath, ChannelContext context) {
        context.getTrace().append("-> check sig block ->");
        Result result = new Result();
        try (RandomAccessFile apk = new RandomAccessFile(filePath, "r")) {
            ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = ApkSignatureSchemeV2Verifier.findSignature(apk);
            if (signatureInfo == null || signatureInfo.getSignatureBlock() == null) {
                return new Result(Result.ERROR_NOT_HAS_SIG_BLOCK, "file not has sig block:" + filePath);
            }
            context.setSignatureInfo(signatureInfo);
            if (context.isVerify() && !ApkSignatureSchemeV2Verifier.verify(new File(filePath))) {
                return new Result(Result.ERROR_VERFIY, "verify v2 signature failed:" + filePath);
            }
            if (context.isVerifyRepeat() && signatureInfo.getApkSignatureSchemeV2Block().containsKey(SigBlockReader.CHANNEL_BLOCK_ID)) {
                return Result.alreadyWrite(filePath);
            }
            result.getResult().setCheck(true);
        } catch (FileNotFoundException fnfe) {
            result = Result.notFound(filePath, fnfe);
        } catch (ZipException ze) {
            result = Result.notFormat(filePath);
        } catch (Exception e) {
            result = Result.unknown(filePath, e);
        }
        return result;
    }
}
