/*
 * Holds the shell's SDK version string in a static field, replaced on each setVersion call.
 */
package cn.uc.gamesdk;

/**
 * 保存壳端SDK版本号
 */
public class SdkVersionHolder {

    private static String sVersion;

    public static void setVersion(String version) {
        sVersion = version;
    }
}
