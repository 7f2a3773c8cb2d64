/*
 * Outcome object passed back by checkers, readers, writers and Client. isSuccess only compares
 * code with SUC. The nested ChannelResult carries the check flag that gates reading and writing,
 * the per-scheme flags and codes filled by Client.check, and the map of values read. Factory
 * methods build the error results with a message that names the file.
 */
package cn.dallevan.gpms.sdk;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * 描述:通道信息写入时的状态码:
 * 0：代表成功
 * <0:代表错误信息
 */
public class Result {
    public static final int SUC = 0;
    public static final int ERROR_FILE_NOT_FOUND = -1;
    public static final int ERROR_HAS_COMMENT = -12;
    public static final int ERROR_FILE_NOT_ACCESS = -2;
    public static final int ERROR_FILE_FORMAT_INCORRECT = -3;
    public static final int ERROR_UNKNOWN = -4;
    public static final int ERROR_NOT_HAS_SIG_BLOCK = -5;
    public static final int ERROR_VERFIY = -6;
    public static final int ERROR_WRITE = -7;
    public static final int ERROR_NOT_CHECK = -8;
    public static final int ERROR_ALREADY_WRITE = -9;
    public static final int ERROR_MESSAGE_INVALID = -10;
    public static final int ERROR_NOT_HAS_META = -11;
    public static final String SUC_MESSAGE = "success";
    private int code;
    private String message;
    private ChannelResult result = new ChannelResult();
    /**
     * Cause kept for callers; excluded from fastjson output and from toString.
     */
    private Throwable e;
    /**
     * Stays null until ChannelProcedure or Client copies a trace in.
     */
    private String trace;

    /**
     * A fresh Result is a success with the check flag false.
     */
    public Result() {
        this.code = SUC;
        this.message = SUC_MESSAGE;
    }

    /**
     * No cause is recorded; used by the factories without a Throwable, such as notWrite and
     * alreadyWrite.
     */
    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, String message, Throwable e) {
        this.code = code;
        this.message = message;
        this.e = e;
    }

    /**
     * e must not be null, since its message is read here; the same holds for hasComment, notAccess
     * and unknown.
     */
    public static Result notFound(String filePath,Throwable e) {
        return new Result(ERROR_FILE_NOT_FOUND, "file not found:" + filePath+",errmsg:"+e.getMessage(),e);
    }

    public static Result hasComment(String filePath,Throwable e) {
        return new Result(ERROR_HAS_COMMENT, "file has comment:" + filePath+",errmsg:"+e.getMessage(),e);
    }

    public static Result notAccess(String filePath,Throwable e) {
        return new Result(ERROR_FILE_NOT_ACCESS, "file not access:" + filePath+",errmsg:"+e.getMessage(),e);
    }

    public static Result notWrite(String filePath) {
        return new Result(ERROR_WRITE, "not write:" + filePath);
    }

    public static Result notFormat(String filePath) {
        return new Result(ERROR_FILE_FORMAT_INCORRECT, "file format is incorrect:" + filePath);
    }

    public static Result notCheck(String filePath) {
        return new Result(ERROR_NOT_CHECK, "file not check:" + filePath);
    }

    public static Result unknown(String filePath,Throwable e) {
        return new Result(ERROR_UNKNOWN, "unknown error:" + filePath+",errmsg:"+e.getMessage(),e);
    }

    public static Result alreadyWrite(String filePath) {
        return new Result(ERROR_ALREADY_WRITE, "already write channel:" + filePath);
    }

    /**
     * Used by Client.write for a null or empty channel array.
     */
    public static Result messageValid(String filePath) {
        return new Result(ERROR_MESSAGE_INVALID, "will write message invalid:" + filePath);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChannelResult getResult() {
        return result;
    }

    /**
     * Replaces the whole ChannelResult, so flags set on the old one are lost.
     */
    public void setResult(ChannelResult result) {
        this.result = result;
    }

    /**
     * Marked non-serialized so fastjson does not emit a derived success property.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return this.code == SUC;
    }

    @JSONField(serialize = false)
    public Throwable getE() {
        return e;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", trace='" + trace + '\'' +
                '}';
    }

    public static class ChannelResult {
        /**
         * Defaults to false; ChannelProcedure only runs readers or writers once a checker sets it.
         */
        private boolean check;
        /**
         * v1, v2 and their codes are set only by Client.check, one per scheme.
         */
        private boolean v1;
        private boolean v2;
        private int v1Code;
        private int v2Code;
        /**
         * Values read from the file; ChannelProcedure.read treats null or empty as not found, and
         * Client.read falls back on null.
         */
        private Map<String,String> val;

        public int getV1Code() {
            return v1Code;
        }

        public void setV1Code(int v1Code) {
            this.v1Code = v1Code;
        }

        public int getV2Code() {
            return v2Code;
        }

        public void setV2Code(int v2Code) {
            this.v2Code = v2Code;
        }

        public boolean isV1() {
            return v1;
        }

        public void setV1(boolean v1) {
            this.v1 = v1;
        }

        public boolean isV2() {
            return v2;
        }

        public void setV2(boolean v2) {
            this.v2 = v2;
        }

        /**
         * Hidden from JSON output; it only steers ChannelProcedure.
         */
        @JSONField(serialize = false)
        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public Map<String,String> getVal() {
            return val;
        }

        public void setVal(Map<String,String> val) {
            this.val = val;
        }


        /**
         * Prints val and then the v1 and v2 flags; the check flag and the codes are left out.
         */
        @Override
        public String toString() {
            return "ChannelResult{" +
                    "val=" + val+
                    ""+v1+""+v2+
                    '}';
        }
    }
}
