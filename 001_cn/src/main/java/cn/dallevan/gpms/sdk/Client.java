/*
 * Static entry points for channel data in APK files. Reads and writes try the v2 procedure first
 * and fall back to v1, while check runs both and reports each one's outcome.
 */
package cn.dallevan.gpms.sdk;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.Resource;
import cn.dallevan.gpms.sdk.resource.ResourceManager;

import java.io.RandomAccessFile;
import java.util.Map;

public class Client {

    /**
     * Size in bytes of the APK signature block, or 0 when none is found; file errors propagate and
     * the file is always closed.
     */
    public static int getSigBlockSize(String filePath) throws Exception {
        try (RandomAccessFile rfile = new RandomAccessFile(filePath,"r")) {
            ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = ApkSignatureSchemeV2Verifier.findSignature(rfile);
            return  signatureInfo != null ? signatureInfo.getSignatureBlock().limit() : 0;
        }
    }

    public static Result read(String filePath) {
        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v2);
        Result rst = procedure.read(filePath);
        // Falls back to v1 when v2 failed or found no values.
        if((!rst.isSuccess() || rst.getResult().getVal() == null)) {
            procedure = ResourceManager.applyProcedure(Resource.v1);
            rst = procedure.read(filePath);
        }
        return rst;
    }

    public static Result write(String filePath, byte[] channelInfo, Map<String,String> extraInfo) {
        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v2);
        //写入时自动加上不可重复验证
        procedure.setVerifyRepeat(true);
        Result rst;
        // Null or empty channel data is rejected before the file is checked.
        if(channelInfo == null || channelInfo.length <= 0) {
            rst = Result.messageValid(filePath);
            return rst;
        }
        rst = procedure.write(filePath, channelInfo, extraInfo);
        // isWrite stays false only when the v2 check flag was not set, so a failure after a passed
        // v2 check is returned without trying v1.
        if (!procedure.isWrite()) {
            procedure = ResourceManager.applyProcedure(Resource.v1);
            rst = procedure.write(filePath, channelInfo, extraInfo);
        }
        return rst;
    }

    public static Result write(String filePath, byte[] channelInfo) {
        ChannelProcedure procedure = ResourceManager.applyProcedure(Resource.v2);
        //写入时自动加上不可重复验证
        procedure.setVerifyRepeat(true);
        Result rst = procedure.write(filePath, channelInfo,null);
        if (!procedure.isWrite()) {
            procedure = ResourceManager.applyProcedure(Resource.v1);
            rst = procedure.write(filePath, channelInfo,null);
        }
        return rst;
    }

    /**
     * 检测应用的版本和签名
     * 分别返回v1和v2两种渠道方式的校验结果
     */
    public static Result check(String filePath) {
        Result rst  = new Result();
        ChannelProcedure procedure1 = ResourceManager.applyProcedure(Resource.v1);
        Result result1= procedure1.check(filePath);

        ChannelProcedure procedure2 = ResourceManager.applyProcedure(Resource.v2);
        // Only v2 gets verify and verify-repeat; v1 runs with both off.
        procedure2.setVerify(true);
        procedure2.setVerifyRepeat(true);
        Result result2 = procedure2.check(filePath);

        rst.getResult().setV1(result1.getResult().isCheck());
        rst.getResult().setV2(result2.getResult().isCheck());

        rst.getResult().setV1Code(result1.getCode());
        rst.getResult().setV2Code(result2.getCode());

        // The traces of both checks are concatenated, v1 first.
        rst.setTrace(result1.getTrace()+result2.getTrace());
        return rst;
    }
}
