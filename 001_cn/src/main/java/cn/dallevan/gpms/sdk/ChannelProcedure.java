/*
 * Runs an ordered chain over an APK file path: checkers first, then readers or writers, all
 * sharing one ChannelContext. Every step's message is appended to the context trace, which is
 * copied into the returned Result. Readers run only when the check result is a success with its
 * check flag set; writers also need that flag.
 */
package cn.dallevan.gpms.sdk;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelProcedure {
    private List<ChannelWriter> writers = new LinkedList<>();
    private List<ChannelReader> readers = new LinkedList<>();
    private List<Checker> checkers = new LinkedList<>();
    private boolean read;
    /**
     * Set once the check flag is set in write, even if no writer then runs or succeeds; Client
     * falls back to v1 only while this stays false.
     */
    private boolean write;
    private boolean verify;
    private boolean verifyRepeat;
    private ChannelContext context = new ChannelContext();

    public void registerWriter(List<ChannelWriter> writer) {
        this.writers = writer;
    }

    public void registerReader(List<ChannelReader> reader) {
        this.readers = reader;
    }

    public void bindChecker(List<Checker> checker) {
        this.checkers = checker;
    }

    public Result check(String filePath) {
        context.setVerify(verify);
        context.setVerifyRepeat(verifyRepeat);

        Result rst = new Result();
        // With no checkers the default Result is returned: a success with check false, so read and
        // write then do nothing.
        if (!checkers.isEmpty()) {
            for (Checker check : checkers) {
                rst = check.check(filePath, context);
                context.getTrace().append(rst.getMessage());
                // Stops at the first checker that fails or leaves check unset; that checker's
                // result is returned.
                if ((rst.isSuccess() && rst.getResult().isCheck())) {
                    continue;
                }
                break;
            }
        }
        rst.setTrace(context.getTrace().toString());
        return rst;
    }

    public Result read(String filePath) {
        Result rst = check(filePath);
        if (rst.isSuccess() && rst.getResult().isCheck() && !readers.isEmpty()) {
            read = true;
            for(ChannelReader reader:readers) {
                rst = reader.doRead(filePath, context);
                context.getTrace().append(rst.getMessage());
                // Tries readers in order until one succeeds with a non-empty map; otherwise the
                // last reader's result is kept.
                if(rst.isSuccess() && rst.getResult().getVal() != null && !rst.getResult().getVal().isEmpty()) {
                    break;
                }
            }
        }
        rst.setTrace(context.getTrace().toString());
        return rst;
    }

    public Result write(String filePath, byte[] channel, Map<String, String> extraInfo) {
        Result rst = check(filePath);
        if (rst.getResult().isCheck()) {
            write = true;
            if (!writers.isEmpty() && rst.isSuccess()) {
                for(ChannelWriter writer:writers) {
                    rst = writer.doWrite(filePath, channel, extraInfo, context);
                    context.getTrace().append(rst.getMessage());
                    // The first successful writer ends the loop; if all fail, the last failure is
                    // returned.
                    if(rst.isSuccess()) {
                        break;
                    }
                }
            }
        }
        rst.setTrace(context.getTrace().toString());
        return rst;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isWrite() {
        return write;
    }

    public boolean isVerifyRepeat() {
        return verifyRepeat;
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        this.verifyRepeat = verifyRepeat;
    }
}
