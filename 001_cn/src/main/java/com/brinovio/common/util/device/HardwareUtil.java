/*
 * Reads device identifiers, CPU, memory, storage and screen facts from Android system services,
 * sysfs and procfs, and hides or shows the system bars. Most getters keep their first result in a
 * static value with a has-init flag, so later calls skip the lookup; the MAC address and IMEI
 * getters query again while their stored value is empty. Getters that call
 * checkIfContextInitialized throw while sContext is null, which happens after destroy() or when no
 * context was available at class load. getMaxCpuFrequence takes its loop bound from
 * getCpuCoreCount. Both navigation bar methods run a one-time support check before they set flags
 * on the decor view by reflection.
 */
package com.brinovio.common.util.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinovio.common.util.ContextManager;
import com.brinovio.common.util.Should;
import com.brinovio.common.util.io.IOUtils;
import com.brinovio.common.util.reflect.ReflectionHelper;
import com.brinovio.common.util.string.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 硬件相关
 */
public class HardwareUtil
{
    /**
     * Set from ContextManager when the class loads; initialize() replaces it and destroy() clears
     * it.
     */
    private static Context sContext = ContextManager.getApplicationContext();

    /**
     * Each sHasInit flag pairs with the value after it: once a getter sets the flag, it returns
     * the stored value without reading the system again. The IMEI flag is only read, never set, so
     * getIMEI relies on sIMEI being non-empty instead.
     */
    private static boolean sHasInitedAndroidId = false;
    private static String sAndroidId = "";
    private static boolean sHasInitMacAddress = false;
    private static String sMacAddress = "";
    private static boolean sHasInitIMEI = false;
    private static String sIMEI = "";
    private static boolean sHasInitCpuCoreCount = false;
    /**
     * Defaults to 1 and is clamped to at least 1, so a loop bound or divisor built from it is
     * never zero.
     */
    private static int sCpuCoreCount = 1;
    private static boolean sHasInitMaxCpuFrequence = false;
    private static int sMaxCpuFrequence = 0;
    private static boolean sHasInitCpuArch = false;
    private static String sCpuArch = "";
    private static boolean sHasInitTotalMemory = false;
    private static long sTotalMemory = 0;
    private static boolean sHasInitDeviceSize = false;
    private static double sDeviceSize = 0.0;
    private static final String TAG = "HardwareUtil";
    private static final boolean DEBUG = false;

    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
    private static final String CPU_INFO_MAX_FREQ_FILE_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String MEMORY_INFO_PATH = "/proc/meminfo";
    private static final String MEMORY_OCUPIED_INFO_PATH = "/proc/self/status";

    private static final String MEMORY_INFO_TAG_VM_RSS = "VmRSS:";
    private static final String MEMORY_INFO_TAG_VM_DATA = "VmData:";

    /**
     * Largest gap, in inches, between the two diagonal estimates in getDeviceSize for the
     * DPI-based estimate to be chosen.
     */
    private static final double COMPUTE_SCREENSIZE_DIFF_LIMIT = 0.5;
    /**
     * Filled together by initCpuInfo from /proc/cpuinfo. The flag is set only when parsing
     * finishes, so a failed read is tried again on the next getter call.
     */
    private static boolean sHasInitCpuInfo = false;
    private static String sCpuInfoArch = "";
    private static String sCpuInfoVfp = "";
    private static String sCpuArchit = "";

    /**
     * Result of the one-time navigation bar check, read by hideNavigationBar and
     * showNavigationBar, which run the check first while sHasCheckSupportNavitationBar is false.
     */
    private static boolean sSupportNavitationBar = false;
    private static boolean sHasCheckSupportNavitationBar = false;
    /**
     * A Build.MODEL that contains any of these entries is treated as having no navigation bar,
     * even when the window manager reports one.
     */
    private static final String[] SUPPORT_NAVI_BAR_BLACKLIST = {"m2 note"};

    /**
     * Same bit values as the View SYSTEM_UI_FLAG_ constants; they are OR-ed together and passed to
     * setSystemUiVisibility through reflection.
     */
    public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x00000100;
    public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x00000200;
    public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
    public static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 0x00000002;
    public static final int SYSTEM_UI_FLAG_FULLSCREEN = 0x00000004;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE = 0x00000800;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 0x00001000;

    public static void initialize(Context pContext)
    {
        // A null argument leaves the current context unchanged. Otherwise only the application
        // context is kept, so no Activity is held by the static field.
        if (pContext != null)
            sContext = pContext.getApplicationContext();
    }

    public static void destroy()
    {
        // Cached values are kept, but getAndroidId, getMacAddress, getIMEI and getDeviceSize still
        // throw, because their context check runs before they read the cache.
        sContext = null;
    }

    private static void checkIfContextInitialized()
    {
        // The exception is unchecked, so it propagates out of any public getter that calls this
        // method.
        if (sContext == null)
            throw new RuntimeException("context has not been initialized! " +
                    "You MUST call this only after initialize() is invoked.");
    }

    /**
     * 获取Android Id
     *
     * @return 当前设备的 androidId
     */
    public static String getAndroidId()
    {
        String lResult = sAndroidId;

        checkIfContextInitialized();
        // Cached after the first lookup even when it gave an empty string, so a missing Android ID
        // is not queried again.
        if (sHasInitedAndroidId)
        {
            lResult = sAndroidId;
        }
        else
        {
            try
            {
                sAndroidId = Settings.Secure.getString(
                        sContext.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            catch (Exception e)
            {
                Should.fail(e.toString());
            }

            // Settings.Secure.getString returns null when no value is stored; replacing null with
            // an empty string keeps the result non-null.
            if (sAndroidId == null)
                sAndroidId = "";

            lResult = sAndroidId;
            sHasInitedAndroidId = true;
        }

        return lResult;
    }


    /**
     * Returns the first three characters of the subscriber ID and is not cached. The fixed
     * fallback is used when the ID is empty, and also on any exception, which includes a missing
     * telephony service and an ID shorter than three characters.
     */
    public static String getMcc() {

        try {

            TelephonyManager telephonyManager = (TelephonyManager) ContextManager.getSystemService(Context.TELEPHONY_SERVICE);

            String IMSI = telephonyManager.getSubscriberId();

            if (!TextUtils.isEmpty(IMSI)) {
                return IMSI.substring(0, 3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return "460";
    }
    /**
     * 获取当前设备的Mac地址
     *
     * @return 当前设备的mac地址
     */
    @SuppressWarnings("unused")
    public static String getMacAddress()
    {
        String lResult = sMacAddress;

        checkIfContextInitialized();
        // Unlike the Android ID, the MAC address is cached only when the lookup gave a non-empty
        // string. A null or empty result leads to a new WifiManager query on the next call.
        if (!sHasInitMacAddress && sContext != null)
        {
            try
            {
                WifiManager wm =
                        (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                sMacAddress = info.getMacAddress();
            }
            catch (Exception e)
            {
                Should.fail(e.toString());
            }

            if (sMacAddress == null)
                sMacAddress = "";
            else if(!TextUtils.isEmpty(sMacAddress))
                sHasInitMacAddress = true;

            lResult = sMacAddress;
        }

        return lResult;
    }

    /**
     * 获取本地Ip地址
     *
     * @return 返回可用的IpAddress
     */
    public static String getLocalIpAddress()
    {
        // Stays null when no interface has a usable address or when enumerating the interfaces
        // throws a SocketException.
        String lResult = null;
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            if (en != null)
            {
                InetAddress chosenAddr = null;
                NetworkInterface chosenInterface = null;
                while (en.hasMoreElements())
                {
                    NetworkInterface intf = en.nextElement();
                    if (intf == null)
                        continue;
                    Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses();
                    if (enumIpAddr == null)
                        continue;

                    while (enumIpAddr.hasMoreElements())
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();

                        // Loopback and link-local addresses are skipped. The first remaining
                        // address becomes the candidate.
                        if (inetAddress != null && !inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress())
                        {
                            if (chosenAddr == null)
                            {
                                chosenAddr = inetAddress;
                                chosenInterface = intf;
                            }
                            else
                            {
                                // check InterFace
                                String lastInterfaceName = chosenInterface.getName();
                                String ifname = intf.getName();
                                // Interface preference: a p2p interface replaces any choice that
                                // is not p2p, and a wlan interface replaces a choice that is
                                // neither wlan nor p2p. Otherwise the first address found stays.
                                // Example: rmnet0 first, then wlan0, then p2p-wlan0-0 ends with
                                // the p2p address. A second address on the same interface can
                                // never meet either condition, so it never replaces the first.
                                if ((lastInterfaceName != null)
                                        && (!lastInterfaceName.contains("p2p"))
                                        && (ifname != null)
                                        && (ifname.contains("p2p")))
                                {
                                    chosenAddr = inetAddress;
                                    chosenInterface = intf;
                                    continue;
                                }
                                else if ((lastInterfaceName != null)
                                        && (!lastInterfaceName.contains("wlan"))
                                        && (!lastInterfaceName.contains("p2p"))
                                        && (ifname != null)
                                        && (ifname.contains("wlan")))
                                {
                                    chosenAddr = inetAddress;
                                    chosenInterface = intf;
                                    continue;
                                }
                            }
                        }
                    }
                }

                if (chosenAddr != null)
                    lResult = chosenAddr.getHostAddress();
            }
        }
        catch (SocketException e)
        {
            Should.fail(e.toString());
        }

        return lResult;
    }

    /**
     * Calls getIMEIInner again on each call while sIMEI is null or empty, and keeps returning the
     * stored value once a non-empty one is found.
     */
    public static String getIMEI()
    {
        String lResult = sIMEI;

        checkIfContextInitialized();
        if (!sHasInitIMEI && sContext != null)
        {
            if (TextUtils.isEmpty(sIMEI))
                sIMEI = getIMEIInner();
            lResult = sIMEI;
        }

        return lResult;
    }

    /**
     * Returns the raw TelephonyManager device ID, which may be null. A failure is passed to
     * Should.fail and also leaves the result null.
     */
    public static String getIMEIInner()
    {
        String lResult = null;

        try
        {
            TelephonyManager telephonyMgr =
                    (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);
            lResult = telephonyMgr.getDeviceId();
        }
        catch (Exception e)
        {
            Should.fail(e.toString());
        }

        return lResult;
    }

    /**
     * Returns the literal string "null", not a Java null, when there is no context, no telephony
     * service, an exception, or an empty subscriber ID. The result is not cached.
     */
    public static String getImsi()
    {
        String imsi = "null";

        if (sContext == null)
            return imsi;

        if (sContext != null)
        {
            try
            {
                TelephonyManager telephonyMgr =
                        (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyMgr != null)
                {
                    imsi = telephonyMgr.getSubscriberId();
                }
            }
            catch (Exception ex)
            {
                Should.fail(ex.toString());
            }
        }

        if (TextUtils.isEmpty(imsi))
            imsi = "null";

        return imsi;
    }

    /**
     * Returns an empty string instead of null when the SIM serial number is unavailable or the
     * call throws. The result is not cached.
     */
    public static String getSimNo()
    {
        String simNo = "";
        TelephonyManager telephonyMgr = (TelephonyManager)
                sContext.getSystemService(Context.TELEPHONY_SERVICE);

        try{
            simNo= telephonyMgr.getSimSerialNumber();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(simNo==null)simNo="";
        return simNo;
    }

    /**
     * Fixes the cached core count at 2. That also bounds the per-core loop of getMaxCpuFrequence
     * if it runs afterwards. The flag is never reset, so the sysfs count is not read again.
     */
    public static void mock()
    {
        sHasInitCpuCoreCount = true;
        sCpuCoreCount = 2;
    }

    /**
     * Counts the entries in /sys/devices/system/cpu/ whose names are "cpu" followed only by
     * digits: cpu0 to cpu7 give 8, while cpufreq and cpuidle are ignored. A null listing or any
     * throwable keeps the previous value, which is then clamped to at least 1 and cached.
     */
    public static int getCpuCoreCount()
    {
        int lResult = sCpuCoreCount;
        if (sHasInitCpuCoreCount)
        {
            lResult = sCpuCoreCount;
        }
        else
        {
            try
            {
                File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
                FileFilter fileFilter = new CpuFilter();
                File[] files = dir.listFiles(fileFilter);
                if (files != null)
                {
                    sCpuCoreCount = files.length;
                }
            }
            catch (Throwable throwable)
            {
                Should.fail(throwable.toString());
            }
            if (sCpuCoreCount < 1)
                sCpuCoreCount = 1;
            lResult = sCpuCoreCount;
            sHasInitCpuCoreCount = true;
        }
        return lResult;
    }

    /**
     * Takes the highest cpuinfo_max_freq across all cores; sysfs reports these values in kHz. When
     * no core gives one, the first "cpu MHz" of /proc/cpuinfo is taken, in kHz as well.
     * Negative results are clamped to 0, and the value is cached after the first call.
     */
    public static int getMaxCpuFrequence()
    {
        int lResult = sMaxCpuFrequence;

        if (sHasInitMaxCpuFrequence)
        {
            lResult = sMaxCpuFrequence;
        }
        else
        {
            try
            {
                // getCpuCoreCount is called on every iteration but returns its cached value after
                // the first call. A core without a cpuinfo_max_freq file is skipped.
                for (int i = 0; i < getCpuCoreCount(); i++)
                {
                    String path = "/sys/devices/system/cpu/cpu" + i
                            + "/cpufreq/cpuinfo_max_freq";
                    File pathFile = new File(path);
                    if (pathFile.exists())
                    {
                        byte[] buff = new byte[128];
                        FileInputStream fIn = new FileInputStream(pathFile);
                        try
                        {
                            // Only the leading run of digits is kept: "1804800\n" gives end = 7
                            // and the value 1804800. A read that starts with a non-digit gives an
                            // empty string, whose parse fails, and that core is skipped.
                            fIn.read(buff);
                            int end = 0;

                            for (int idx = 0; idx < buff.length; idx++)
                            {
                                if (Character.isDigit(buff[idx]))
                                {
                                    end = idx + 1;
                                }
                                else
                                {
                                    break;
                                }
                            }

                            String txt = new String(buff, 0, end);
                            Integer val = Integer.parseInt(txt);
                            if (val > sMaxCpuFrequence)
                            {
                                sMaxCpuFrequence = val;
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                            // there was a problem converting text to int
                        }
                        finally
                        {
                            if (null != fIn)
                            {
                                fIn.close();
                            }
                        }
                    }
                }

                // If we couldn't find the max frequency of the cpu, try with the
                // cpuinfo
                if (sMaxCpuFrequence <= 0)
                {
                    FileInputStream fIn = null;
                    try
                    {
                        int val = 0;
                        fIn = new FileInputStream("/proc/cpuinfo");
                        // parseFileForValue returns the integer part of the first "cpu MHz" line,
                        // so "cpu MHz : 1500.000" gives 1500 and then 1500000. A missing line
                        // gives -1, which becomes -1000 and does not replace 0.
                        val = parseFileForValue("cpu MHz", fIn);
                        val = val * 1000;
                        if (val > sMaxCpuFrequence)
                        {
                            sMaxCpuFrequence = val;
                        }
                    }
                    finally
                    {
                        if (null != fIn)
                        {
                            fIn.close();
                        }
                    }
                }
            }
            catch (IOException ioEx)
            {
                // An IOException from any step also drops the values already found for earlier
                // cores. The clamp below turns this -1 into 0.
                sMaxCpuFrequence = -1;
            }
            if (sMaxCpuFrequence < 0)
                sMaxCpuFrequence = 0;
            lResult = sMaxCpuFrequence;
            sHasInitMaxCpuFrequence = true;
        }
        return lResult;
    }

    /**
     * Loads each "key : value" line of /proc/cpuinfo into a map. A key that repeats in per-core
     * blocks is overwritten, so the last block wins. Only the text between the first and second
     * colon is kept as the value.
     */
    private static void initCpuInfo()
    {
        if (!sHasInitCpuInfo)
        {
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                HashMap<String, String> map = new HashMap<String, String>();
                String temp = "";
                while ((temp = reader.readLine()) != null)
                {
                    temp = temp.trim();
                    if (temp.length() > 0)
                    {
                        String[] keyValue = temp.split(":");
                        if (keyValue.length > 1)
                            map.put(keyValue[0].trim(), keyValue[1].trim());
                    }
                }

                String archKey = "Processor";
                String processor = map.get(archKey);
                if (processor != null)
                {
                    int openParen = processor.indexOf("(");
                    int closeParen = processor.lastIndexOf(")");
                    int len = closeParen - openParen;
                    // Example: "ARMv7 Processor rev 10 (v7l)" gives "v7l". When there are no
                    // parentheses after index 0, the value becomes "v" plus the CPU architecture
                    // field, so "7" gives "v7". When the Processor key is absent, sCpuInfoArch
                    // keeps its earlier value.
                    if (openParen > 0 && closeParen > 0 && len > 0)
                    {
                        sCpuInfoArch = processor.substring(openParen + 1, closeParen);
                    }
                    else
                    {
                        archKey = "CPU architecture";
                        sCpuInfoArch = "v" + map.get(archKey);
                    }
                }

                String vfpKey = "Features";
                // Both lookups give null when the key is missing, and the matching getter then
                // returns null.
                sCpuInfoVfp = map.get(vfpKey);

                vfpKey = "CPU part";
                sCpuArchit = map.get(vfpKey);

                sHasInitCpuInfo = true;
            }
            catch (Exception e)
            {
                Should.fail(e.toString());
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException ioEx)
                    {
                        Should.fail(ioEx.toString());
                    }
                    reader = null;
                }
            }
        }
    }

    /**
     * Each of the three getters starts the one-time parse, so any of them may be called first.
     */
    public static String getCpuInfoArch()
    {
        initCpuInfo();
        return sCpuInfoArch;
    }

    public static String getCpuInfoArchit()
    {
        initCpuInfo();
        return sCpuArchit;
    }

    public static String getCpuInfoVfp()
    {
        initCpuInfo();
        return sCpuInfoVfp;
    }

    /**
     * The result is "x86", "armv7", the lower-cased os.arch property, or an empty string. It is
     * cached after the first call whatever its value.
     */
    public static String getCpuArch()
    {
        String lResult = sCpuArch;
        if (sHasInitCpuArch)
        {
            lResult = sCpuArch;
        }
        else
        {
            // The ABI property is not queried on API 14-16
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            {
                BufferedReader reader = null;
                try {
                    Process proc = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                    reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    String str = reader.readLine();
                    // Only x86 and armeabi-v7a ABIs are mapped. Any other output, such as
                    // arm64-v8a, leaves sCpuArch empty, so the os.arch fallback below runs.
                    if (str != null && str.contains("x86")) {
                        sCpuArch = "x86";
                    } else if (str != null && str.contains("armeabi-v7a")) {
                        sCpuArch = "armv7";
                    }
                } catch (Throwable t) {
                    Should.fail(t.toString());
                } finally {
                    IOUtils.safeClose(reader);
                }
            }

            // Also reached on API 14 to 16 and whenever getprop fails, so os.arch is the only
            // source in those cases.
            if (TextUtils.isEmpty(sCpuArch))
            {
                try
                {
                    sCpuArch = System.getProperty("os.arch").toLowerCase();
                    // 不可除去，因为有的时候屏蔽输出x86，而是i686
                    if (sCpuArch != null && sCpuArch.contains("i686"))
                    {
                        sCpuArch = "x86";
                    }
                }
                catch (Throwable t)
                {
                    Should.fail(t.toString());
                }
            }

            if (sCpuArch == null)
                sCpuArch = "";

            lResult = sCpuArch;
            sHasInitCpuArch = true;
        }
        return lResult;
    }

    /**
     * Shortens the architecture to a prefix: armv7l becomes arm7, armv6 becomes arm6, and x86
     * stays x86. A value that matches no rule, such as an empty string or aarch64, is returned
     * unchanged.
     */
    public static String getCpuArchPrefix()
    {
        String strArch = HardwareUtil.getCpuArch();
        if (strArch.startsWith("armv7"))
            strArch = "arm7";
        else if (strArch.startsWith("armv6"))
            strArch = "arm6";
        else if (strArch.startsWith("armv5"))
            strArch = "arm5";
        else if ("x86".equals(strArch) || "i686".equals(strArch))
            strArch = "x86";
        else if ("mips".equals(strArch))
            strArch = "mips";
        return strArch;
    }

    /**
     * Reads the first line of /proc/meminfo, normally the MemTotal entry, and returns its second
     * whitespace-separated field in kB: "MemTotal:  3891236 kB" gives 3891236. The value is cached
     * even when the read failed and left 0.
     */
    public static long getTotalMemory()
    {
        long lResult = sTotalMemory;
        if (sHasInitTotalMemory)
        {
            lResult = sTotalMemory;
        }
        else
        {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try
            {
                fileReader = new FileReader(HardwareUtil.MEMORY_INFO_PATH);
                bufferedReader = new BufferedReader(fileReader, 8192);
                String firstLine = bufferedReader.readLine();
                if (firstLine != null)
                {
                    String[] fields = firstLine.split("\\s+");
                    if ((fields != null) && (fields.length > 1))
                    {
                        if (fields[1] != null)
                            sTotalMemory = Long.parseLong(fields[1].trim());
                    }
                }
                bufferedReader.close();
                fileReader.close();
            }
            catch (Exception exception)
            {
                Should.fail(exception.toString());
            }
            finally
            {
                // Closes the readers on the exception path too, after the explicit close calls in
                // the try block.
                IOUtils.safeClose(bufferedReader);
                IOUtils.safeClose(fileReader);
            }

            if (sTotalMemory < 0L)
                sTotalMemory = 0L;
            lResult = sTotalMemory;
            sHasInitTotalMemory = true;
        }

        return lResult;
    }

    /**
     * Approximates reclaimable memory in kB as MemFree + Buffers + Cached, read from the first
     * 1024 bytes of /proc/meminfo. For example, 200000 + 30000 + 500000 gives 730000. The result
     * is not cached, and when a later field fails to parse, the sum of the earlier fields is
     * returned.
     */
    public static int getFreeMemory()
    {
        int result = 0;
        FileInputStream memInfoStream = null;
        try
        {
            File memInfoFile = new File(HardwareUtil.MEMORY_INFO_PATH);
            if (!memInfoFile.exists())
                return result;
            byte[] buffer = new byte[1024];

            memInfoStream = new FileInputStream(memInfoFile);
            int realSize = memInfoStream.read(buffer);
            int maxLength = 1024;
            int index = realSize >= maxLength ? maxLength : realSize;
            // Overwrites the last byte read with 0. The String is built from the whole 1024-byte
            // buffer, so unread bytes follow the data as NUL characters.
            buffer[(index - 1)] = 0;

            String memory = new String(buffer);
            int memFreeSize = getMemorySizeFromMemInfo(memory, "MemFree:");
            result += memFreeSize;
            int buffersSize = getMemorySizeFromMemInfo(memory, "Buffers:");
            result += buffersSize;
            int cachedSize = getMemorySizeFromMemInfo(memory, "Cached:");
            result += cachedSize;
        }
        catch (Throwable t)
        {
            Should.fail(t.toString());
        }
        finally
        {
            IOUtils.safeClose(memInfoStream);
        }

        if (result < 0)
            result = 0;
        return result;
    }

    /**
     * Finds the first occurrence of keyWord and parses the trimmed text between it and the next
     * "kB": "MemFree:   123456 kB" gives 123456. Returns 0 for empty inputs or when the keyword or
     * unit is missing. Non-numeric text between them throws NumberFormatException to the caller.
     */
    private static int getMemorySizeFromMemInfo(String infoStr, String keyWord)
    {
        int result = 0;
        if (!StringUtils.isEmpty(infoStr) && !StringUtils.isEmpty(keyWord))
        {
            int idxStart = infoStr.indexOf(keyWord);
            if (idxStart >= 0)
            {
                idxStart += keyWord.length();
                int idxEnd = infoStr.indexOf("kB", idxStart);
                if (idxEnd >= 0)
                {
                    String mem = infoStr.substring(idxStart, idxEnd).trim();
                    result = Integer.parseInt(mem);
                }
            }
        }
        return result;
    }

    /**
     * Resident set size of this process in kB, from the VmRSS line of /proc/self/status.
     */
    public static int getOcupiedRssMemory()
    {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_RSS);
    }

    /**
     * Data segment size of this process in kB, from the VmData line of /proc/self/status.
     */
    public static int getOcupiedDataMemory()
    {
        return getOcupiedMemory(MEMORY_INFO_TAG_VM_DATA);
    }

    /**
     * Bytes currently reserved for the Java heap, from Runtime.totalMemory. Below Gingerbread the
     * allocated native heap is added to it.
     */
    public static long getJavaHeapSize()
    {
        long lResult = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            lResult = Runtime.getRuntime().totalMemory();
        }
        else
        {
            lResult = Runtime.getRuntime().totalMemory()
                    + Debug.getNativeHeapAllocatedSize();
        }

        return lResult;
    }

    /**
     * Computes the screen diagonal in inches once, caches it and logs it. Later calls return the
     * cache, but only after the context check passes.
     */
    public static double getDeviceSize()
    {
        double lResult = sDeviceSize;

        checkIfContextInitialized();
        if (!sHasInitDeviceSize && sContext != null)
        {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm =
                    (WindowManager)sContext.getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getMetrics(dm);

            // Both dimensions go through guessSolutionValue before either estimate, so 1200 x 1920
            // is treated as 1280 x 1920.
            int w = guessSolutionValue(dm.widthPixels);
            int h = guessSolutionValue(dm.heightPixels);
            float density = dm.densityDpi;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            double sizeByDensity = 0.0;
            // Worked numbers: w=1080, h=1920 gives a diagonal of 2202.9 px. With densityDpi 480,
            // sizeByDensity is 4.59. With xdpi = ydpi = 440, sizeByDpi is 5.01. The two differ by
            // 0.42, which is within 0.5, so 5.01 is used. With a larger gap, sizeByDensity is used.
            if (density != 0)
                sizeByDensity = Math.sqrt(w * w + h * h) / density;

            double sizeByDpi = 0.0;
            if (xdpi != 0 && ydpi != 0)
            {
                double x = w / xdpi;
                double y = h / ydpi;

                sizeByDpi = Math.sqrt(x * x + y * y);
            }

            if (Math.abs(sizeByDpi - sizeByDensity) <=
                    COMPUTE_SCREENSIZE_DIFF_LIMIT)
                lResult = sizeByDpi;
            else
                lResult = sizeByDensity;

            sDeviceSize = lResult;
            sHasInitDeviceSize = true;

            Log.i(TAG, "Kenlai_getDeviceSize(): "+sDeviceSize+" inches");
        }

        return lResult;
    }

    // 猜正确的屏幕尺寸。
    // 这里规定，如果width或height落在1180～1280之间，就统一使用1280
    private static int guessSolutionValue(int value)
    {
        // Both bounds are inclusive: 1180 and 1280 give 1280, while 1179 and 1281 pass through
        // unchanged.
        if (value >= 1180 && value <= 1280)
            value = 1280;

        return  value;
    }

    /**
     * Reads at most 1000 bytes of /proc/self/status and parses the number between the tag and the
     * next "kB". Returns 0 for an empty tag, a missing file, tag or unit, or any error.
     */
    private static int getOcupiedMemory(String tagMemory)
    {
        int result = 0;

        if (TextUtils.isEmpty(tagMemory))
            return result;

        FileInputStream fInStream = null;
        try
        {
            File readFile = new File(MEMORY_OCUPIED_INFO_PATH);
            if (!readFile.exists())
                return result;

            byte[] readBuffer = new byte[1000];
            fInStream = new FileInputStream(readFile);
            int realSize = fInStream.read(readBuffer);
            // A full read gives realSize 1000, which is pulled back to 999 so the terminating 0
            // stays inside the array.
            if (realSize >= readBuffer.length)
                realSize = readBuffer.length - 1;
            readBuffer[realSize] = 0;
            String memory = new String(readBuffer);
            int idxStart = memory.indexOf(tagMemory);
            if (idxStart >= 0)
            {
                // Skips seven characters from the start of the tag: exactly "VmData:", or "VmRSS:"
                // plus the one character after it. trim removes the remaining whitespace, so
                // "VmRSS:   52344 kB" gives 52344.
                idxStart += 7;
                int idxEnd = memory.indexOf("kB", idxStart);
                if (idxEnd >= 0)
                {
                    String rss = memory.substring(idxStart, idxEnd).trim();
                    result = Integer.parseInt(rss);
                }
            }
        }
        catch (Throwable t)
        {
            Should.fail(t.toString());
        }
        finally
        {
            if (fInStream != null)
            {
                try
                {
                    fInStream.close();
                }
                catch (Throwable t)
                {
                }
                fInStream = null;
            }
        }

        return result;
    }

    /**
     * 获取设备是否是root设备
     *
     * @return 返回是否是root设备
     */
    public static boolean hasRoot()
    {
        File file = new File("system/bin/su");

        if (!file.exists())
            file = new File("system/xbin/su");

        return file.exists();
    }

    static final class CpuFilter
            implements FileFilter
    {
        @Override
        public boolean accept(File pathname)
        {
            try
            {
                // Pattern.matches needs the whole name to match, so cpu0 and cpu12 pass while
                // cpufreq, cpuidle and cpu0a do not.
                if (Pattern.matches("cpu[0-9]+", pathname.getName()))
                {
                    return true;
                }
            }
            catch (Throwable t)
            {
                Should.fail(t.toString());
            }

            return false;
        }
    }



    /**
     * Reads one chunk of up to 1024 bytes and looks for textToMatch at the start of a line (offset
     * 0 or just after a newline), comparing byte by byte. On a full match it passes the index of
     * the last matched byte to extractValue. Text beyond that first read is never examined. The
     * result -1 means no match, a read error or a number that could not be parsed.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream)
    {
        byte[] buffer = new byte[1024];
        int length;
        try
        {
            length = stream.read(buffer);
            for (int i = 0; i < length; i++)
            {
                if (buffer[i] == '\n' || i == 0)
                {
                    if (buffer[i] == '\n')
                    {
                        // Moves past the newline so the comparison starts at the first byte of the
                        // next line.
                        i++;
                    }
                    for (int j = i; j < length; j++)
                    {
                        int offset = j - i;
                        if (buffer[j] != textToMatch.charAt(offset))
                        {
                            break;
                        }
                        if (offset == textToMatch.length() - 1)
                        {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // ignore
        }
        catch (NumberFormatException e)
        {
            // ignore
        }
        return -1; // failed to parse
    }

    /**
     * Scans forward from index up to the next newline for the first run of digits and parses it. A
     * decimal point ends the run, so "1500.000" gives 1500. Returns -1 when there is no digit
     * before the newline or the end of the buffer.
     */
    private static int extractValue(byte[] buffer, int index)
    {
        while (index < buffer.length && buffer[index] != '\n')
        {
            if (Character.isDigit(buffer[index]))
            {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index]))
                {
                    index++;
                }
                String str = new String(buffer, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

    /**
     * A read-only mount reports a different state from MEDIA_MOUNTED, so it counts as unavailable
     * here.
     */
    public static boolean externalMemoryAvailable()
    {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes on the data partition, as available blocks times block size. The 1L factor keeps
     * the product in long arithmetic: 1,000,000 blocks of 4096 bytes give 4,096,000,000.
     */
    public static long getAvailableInternalMemorySize()
    {
        long availableBlocks = 0;
        long blockSize = 0;

        long lResult = 0;

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        blockSize = getBlockSize(stat);
        availableBlocks = getAvailableBlocks(stat);
        lResult = 1L * availableBlocks * blockSize;

        return lResult;
    }

    /**
     * Same computation with the total block count, giving the capacity of the data partition in
     * bytes.
     */
    public static long getTotalInternalMemorySize()
    {
        long totalBlocks = 0;
        long blockSize = 0;

        long lResult = 0;

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        blockSize = getBlockSize(stat);
        totalBlocks = getBlockCount(stat);
        lResult = 1L * totalBlocks * blockSize;

        return lResult;
    }

    /**
     * Returns 0 unless external storage is mounted read-write. Otherwise returns available blocks
     * times block size for the external storage directory.
     */
    public static long getAvailableExternalMemorySize()
    {
        long lResult = 0;

        if (externalMemoryAvailable())
        {
            long availableBlocks = 0;
            long blockSize = 0;

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            blockSize = getBlockSize(stat);
            availableBlocks = getAvailableBlocks(stat);

            lResult = 1L * availableBlocks * blockSize;
        }

        return lResult;
    }

    /**
     * Same as the available size above, but with the total block count.
     */
    public static long getTotalExternalMemorySize()
    {
        long lResult = 0;

        if (externalMemoryAvailable())
        {
            long totalBlocks = 0;
            long blockSize = 0;

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            blockSize = getBlockSize(stat);
            totalBlocks = getBlockCount(stat);

            lResult = 1L * totalBlocks * blockSize;
        }

        return lResult;
    }

    /**
     * The long getters exist from API 18 (JELLY_BEAN_MR2); older releases use the int versions,
     * which are widened to long here. A null StatFs gives 0.
     */
    private static long getBlockSize(StatFs stat)
    {
        if (stat == null)
            return 0;

        long lResult = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            lResult = stat.getBlockSizeLong();
        else
            lResult = stat.getBlockSize();

        return lResult;
    }

    /**
     * Same API split as getBlockSize, for the number of blocks free to the app.
     */
    private static long getAvailableBlocks(StatFs stat)
    {
        if (stat == null)
            return 0;

        long lResult = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            lResult = stat.getAvailableBlocksLong();
        else
            lResult = stat.getAvailableBlocks();

        return lResult;
    }

    /**
     * Same API split as getBlockSize, for the total number of blocks.
     */
    private static long getBlockCount(StatFs stat)
    {
        if (stat == null)
            return 0;

        long lResult = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            lResult = stat.getBlockCountLong();
        else
            lResult = stat.getBlockCount();

        return lResult;
    }

    /**
     * On KitKat and later, gets the window manager service from WindowManagerGlobal by reflection
     * and calls its hasNavigationBar. The reply is turned into a string and parsed, so a null
     * reply counts as false. Blacklisted models are excluded, and any exception marks the bar as
     * unsupported. The checked flag is set on every path, so the answer is not computed again.
     */
    private static void findIfSupportNavigationBar()
    {
        boolean hasSystemNavi = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class wmGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWmService = wmGlobalClass.getMethod("getWindowManagerService");
                boolean hasNavigationBar = Boolean.parseBoolean(String.valueOf(ReflectionHelper.invokeObjectMethod(getWmService.invoke(null),"hasNavigationBar",null,null)));
                if (hasNavigationBar && !isInSupportNaviBarBlackList())
                    hasSystemNavi = true;
                if(hasSystemNavi)
                    sSupportNavitationBar = true;
            } catch (Exception e) {
                sSupportNavitationBar = false;
                e.printStackTrace();
            }
        } else {
            sSupportNavitationBar = false;
        }
        sHasCheckSupportNavitationBar = true;
    }

    /**
     * Substring match against Build.MODEL, so the model only has to contain a blacklist entry.
     */
    private static boolean isInSupportNaviBarBlackList() {
        for(String dev : SUPPORT_NAVI_BAR_BLACKLIST) {
            if(Build.MODEL != null && Build.MODEL.contains(dev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the support check found no navigation bar. Otherwise it hides both the
     * navigation and status bars in immersive mode, with a stable layout that draws behind the
     * bars.
     */
    public static void hideNavigationBar(Activity activity,boolean immersiveSticky)
    {
        if (!sHasCheckSupportNavitationBar)
        {
            findIfSupportNavigationBar();
        }

        if(sSupportNavitationBar)
        {
            Window win = activity.getWindow();
            if (win == null)
                return;

            View decorView = win.getDecorView();

            int uiOption = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN |
                    SYSTEM_UI_FLAG_IMMERSIVE;
            // The sticky flag is added only when it is requested and the SDK is below M (API 23).
            // From M on, the plain immersive flag is used alone.
            if (immersiveSticky && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                uiOption |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            try
            {
                // Called through ReflectionHelper, and any exception is swallowed, so a failure
                // leaves the bars unchanged without any report.
                ReflectionHelper.invokeObjectMethod(decorView,
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        new Object[]{uiOption});
            }
            catch (Exception e){}
        }
    }

    /**
     * Non-sticky form of hideNavigationBar.
     */
    public static void hideNavigationBar(Activity activity)
    {
        HardwareUtil.hideNavigationBar(activity,false);
    }

    /**
     * Shows the bars again after the same support check. With immerge false, every flag is
     * cleared. With immerge true, only the layout flags are kept, so the bars are visible while
     * content is still laid out behind them.
     */
    public static void showNavigationBar(Activity activity,boolean immerge)
    {
        if (!sHasCheckSupportNavitationBar)
        {
            findIfSupportNavigationBar();
        }

        if(sSupportNavitationBar)
        {
            Window win = activity.getWindow();
            if (win == null)
                return;

            View decorView = win.getDecorView();

            int viewFlag = 0;
            if(immerge)
                viewFlag = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            try
            {
                ReflectionHelper.invokeObjectMethod(decorView,
                        "setSystemUiVisibility",
                        new Class[]{Integer.TYPE},
                        new Object[]{viewFlag});
            }
            catch (Exception e){}
        }
    }
}
