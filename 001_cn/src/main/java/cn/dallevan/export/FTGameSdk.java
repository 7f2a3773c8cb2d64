package cn.dallevan.export;
// SCRATCH ONLY
public class FTGameSdk {
    public static String getChannelId(android.content.Context c) { return "ch1"; }
}
