package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.ZipPackInfoHelper;

import java.io.FileNotFoundException;
import java.util.zip.ZipException;

/**
 * Reads the channel properties that CommentWriter puts into the ZIP comment; an empty comment
 * gives a success with no values.
 */
public class CommentReader implements ChannelReader {
    @Override
    public Result doRead(String filePath, ChannelContext context) {
        context.getTrace().append("-> read comment ->");
        Result result = new Result();
        try {
            result.getResult().setVal(ZipPackInfoHelper.readCH(filePath));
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
