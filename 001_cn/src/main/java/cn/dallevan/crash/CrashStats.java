/*
 * Sends crash SDK statistics through AcLogManager. Each report method logs a debug line, then
 * builds a category item from a category and key pair. It adds a label, a count where one applies,
 * the mock-channel flag and addLt, then commits the item. The nested constant classes supply the
 * category and key strings, the exit codes that reportLastExit maps to labels, and the count
 * groups and exception labels used by the count reports.
 */
package cn.dallevan.crash;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.log.aclog.AcLogManager;
import cn.dallevan.log.aclog.StatItem;

public class CrashStats {
    private static final String logTag = "CrashAcLog";
    
    /**
     * Records the start of crash SDK init under the init category with the default label.
     */
    public static void reportInit() {
        LogHelper.d(logTag, "statCrashSDKInit");
        AcLogManager.createCategoryItem(CrashStatKeys.init, CrashStatKeys.initStart)
                .addLb(defaultLabel)
                .addLt()
                .add("ismockchannel", mockChannelFlag())
                .commit();
    }
    
    /**
     * The caller's string becomes the label as-is, so the result value reported is whatever the
     * caller chose.
     */
    public static void reportInitResult(String lable) {
        LogHelper.d(logTag, "statCrashSDKInitResult result=" + lable);
        AcLogManager.createCategoryItem(CrashStatKeys.init, CrashStatKeys.initResult)
                .addLb(lable)
                .addLt()
                .add("ismockchannel", mockChannelFlag())
                .commit();
    }
    
    public static void reportLastExit(int exitResultCode) {
        LogHelper.d(logTag, "statLastExit type=" + exitResultCode);
        // The item is created before the switch, so every exit code, known or not, ends up as a
        // committed item under the exit category.
        StatItem item = AcLogManager.createCategoryItem(CrashStatKeys.exit, CrashStatKeys.exitType);
        switch (exitResultCode) {
            case CrashExitType.exitNormalCode:
                item.addLb(CrashStatKeys.exitNormal);
                break;
            case CrashExitType.exitTotalCode:
                item.addLb(CrashStatKeys.exitTotal);
                break;
            case CrashExitType.foreUnexpectedCode:
                item.addLb(CrashStatKeys.foreUnexpected);
                break;
            case CrashExitType.backUnexpectedCode:
                item.addLb(CrashStatKeys.backUnexpected);
                break;
            case CrashExitType.foreExceptionCode:
                item.addLb(CrashStatKeys.foreException);
                break;
            case CrashExitType.backExceptionCode:
                item.addLb(CrashStatKeys.backException);
                break;
            case CrashExitType.unknownCode:
                item.addLb(CrashStatKeys.unknown);
                break;
            // An unrecognised code adds no label, but the item is still committed with the mock
            // flag and addLt; for example, code 107 yields an unlabelled exit item.
            default:
                break;
        }
        item.add("ismockchannel", mockChannelFlag());
        item.addLt().commit();
    }
    
    public static void reportAnalyze(int totalNum, int analyzeCount) {
        LogHelper.d(logTag, "statCrashAnalyze key=" + totalNum + " count=" + analyzeCount);
        // The total is sent as the label text and analyzeCount as the count; for example, totalNum
        // 3 with analyzeCount 2 gives label "3" and count 2 under "crash_all".
        AcLogManager.createCategoryItem(CrashStatKeys.count, CrashCountGroup.all)
                .addLb(Integer.toString(totalNum))
                .count(analyzeCount)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();
    }
    
    public static void reportForeground(int analyzeCount) {
        LogHelper.d(logTag, "statCrashFg count=" + analyzeCount);
        AcLogManager.createCategoryItem(CrashStatKeys.count, CrashCountGroup.foreground)
                .addLb(defaultLabel)
                .count(analyzeCount)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();
    }
    
    public static void reportAnr(int analyzeCount) {
        LogHelper.d(logTag, "statCrashAnr count=" + analyzeCount);
        AcLogManager.createCategoryItem(CrashStatKeys.count, CrashCountGroup.anr)
                .addLb(defaultLabel)
                .count(analyzeCount)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();

    }
    
    /**
     * groupType becomes the key under the count category and expType the label, so callers can
     * pass a CrashCountGroup value with a CrashExpType value, such as "crash_bg" with "java".
     */
    public static void reportExp(String groupType, String expType, int analyzeCount) {
        LogHelper.d(logTag, "statCrashExp groupType=" + groupType + " expType=" + expType + " count=" + analyzeCount);
        AcLogManager.createCategoryItem(CrashStatKeys.count, groupType)
                .addLb(expType)
                .count(analyzeCount)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();
    }
    
    /**
     * Same as reportExp but with the default label, giving one count for the whole group rather
     * than for a single exception type.
     */
    public static void reportExpGroup(String groupType, int analyzeCount) {
        LogHelper.d(logTag, "statCrashExp groupType=" + groupType + " count=" + analyzeCount);
        AcLogManager.createCategoryItem(CrashStatKeys.count, groupType)
                .addLb(defaultLabel)
                .count(analyzeCount)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();
    }
    
    public static void reportFileLog(String logType, String fileName) {
        LogHelper.d(logTag, "statCrashFileLog logType=" + logType + "\n fileName=" +fileName);
        // File reports use the logType as the key and carry the file name as an extra field, not
        // as the label.
        AcLogManager.createCategoryItem(CrashStatKeys.file, logType)
                .addLb(defaultLabel)
                .add("fileName", fileName)
                .add("ismockchannel", mockChannelFlag())
                .addLt()
                .commit();
    }
    
    private static String mockChannelFlag () {
        
        // The stored boolean is read with a default of false, so the field is "false" until the
        // preference is set, and otherwise "true" or "false".
        return String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false));
    }
    
    /**
     * Shared label strings; defaultLabel is used by every report that has no more specific label.
     */
    public final static String  failedResult = "failed";
    public final static String  successResult = "success";
    public final static String  defaultLabel = "default";
    
    /**
     * Category names and key or label strings for the AcLogManager items built above.
     */
    public static class CrashStatKeys {
        public final static String  init              = "crash_init";
        public final static String  initStart         = "crash_init_start";
        public final static String  initResult        = "crash_init_result";
        
        public final static String  exit              = "crash_exit";
        public final static String  exitType          = "crash_exit_type";
        public final static String  exitNormal        = "crash_exit_normal";
        public final static String  exitTotal         = "crash_exit_total";
        public final static String  foreUnexpected    = "crash_fore_unexp";
        public final static String  backUnexpected    = "crash_back_unexp";
        public final static String  foreException     = "crash_fore_exp";
        public final static String  backException     = "crash_back_exp";
        public final static String  unknown           = "crash_unknown";
        
        public final static String  count             = "crash_count";
        public final static String  file              = "crash_file";
        
    }
    
    /**
     * Exit codes 100 to 106 that reportLastExit maps one-to-one onto the exit labels in
     * CrashStatKeys; any other value is committed without a label.
     */
    public static class CrashExitType {
        public final static int         exitNormalCode          = 100;
        public final static int         exitTotalCode          = 101;
        public final static int         foreUnexpectedCode     = 102;
        public final static int          backUnexpectedCode     = 103;
        public final static int         foreExceptionCode      = 104;
        public final static int         backExceptionCode     = 105;
        public final static int         unknownCode      = 106;

    }
    
    /**
     * Keys under the count category for grouped crash counts.
     */
    public static class CrashCountGroup {
        public final static String  all              = "crash_all";
        public final static String  foreground       = "crash_fg";
        public final static String  background       = "crash_bg";
        public final static String  anr              = "crash_anr";
    }
    

    
    /**
     * Exception-type strings suitable as the label argument of reportExp.
     */
    public static class CrashExpType {
        public final static String  unexpected   = "unexp";
        public final static String  java         = "java";
        public final static String  nativeCrash  = "native";
    }
    
}
