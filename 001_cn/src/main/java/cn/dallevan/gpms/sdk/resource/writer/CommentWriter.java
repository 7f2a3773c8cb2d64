/*
 * Writes a channel string into an APK through ZipPackInfoHelper.writeCH, which produces a new copy
 * beside the original. When that copy exists as a regular file, the original is deleted and the
 * copy is renamed into its place. Failures come back as Result values rather than exceptions.
 */
package cn.dallevan.gpms.sdk.resource.writer;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.Files;
import cn.dallevan.gpms.sdk.deps.ZipPackInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class CommentWriter implements ChannelWriter {
    @Override
    public Result doWrite(String apkPath, byte[] data, Map<String, String> params, ChannelContext context) {
        context.getTrace().append("-> write comment ->");
        Result result =new Result();
        try {
            File file = new File(apkPath);
            // The temp file sits in the APK's own directory. For example, /a/b/game.apk gives
            // /a/b/comment_tempgame.apk.
            String tempPath=file.getAbsoluteFile().getParent()+ File.separator+"comment_temp"+file.getName();
            ZipPackInfoHelper.writeCH(apkPath,tempPath,new String(data,"UTF-8"),params);
            File tempApk=new File(tempPath);
            // If writeCH left no output file, the original APK is untouched and notWrite is
            // returned.
            if (tempApk.exists()&&tempApk.isFile()){
                Files.delete(new File(apkPath));
                new File(tempPath).renameTo(new File(apkPath));
            }else {
                result=Result.notWrite(apkPath);
            }
        } catch (FileNotFoundException fnfe) {
            result = Result.notFound(apkPath, fnfe);
        } catch (SecurityException se) {
            result = Result.notAccess(apkPath, se);
        } catch (Exception e) {
            result = Result.unknown(apkPath, e);
        }
        return result;
    }
}
