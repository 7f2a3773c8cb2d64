/*
 * Mutable state shared by one ChannelProcedure's checkers, readers and writers. It holds the
 * verify flags the procedure copies in before checking, a SignatureInfo that a step can store for
 * later steps, and a trace log.
 */
package cn.dallevan.gpms.sdk;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

/**
 * 描述:渠道打包的上下文对象，可跨通道共享signatureInfo
 */
public class ChannelContext {
    private boolean verify = false;
    private boolean verifyRepeat = false;
    private ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo;
    /**
     * Each step's message is appended here, and the log grows across check, read and write on the
     * same procedure.
     */
    public StringBuilder trace= new StringBuilder();


    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isVerifyRepeat() {
        return verifyRepeat;
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        this.verifyRepeat = verifyRepeat;
    }

    public ApkSignatureSchemeV2Verifier.SignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public void setSignatureInfo(ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo) {
        this.signatureInfo = signatureInfo;
    }

    public StringBuilder getTrace() {
        return trace;
    }

    public void setTrace(StringBuilder trace) {
        this.trace = trace;
    }
}
