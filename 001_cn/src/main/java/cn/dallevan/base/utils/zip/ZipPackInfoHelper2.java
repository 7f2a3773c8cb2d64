package cn.dallevan.base.utils.zip;
// SCRATCH ONLY
public class ZipPackInfoHelper2 {
    public static String getSubChannelId(android.content.Context c) { return "sub1"; }
}
