/*
 * Finds process names, either from ActivityManager's list of running app processes or, for the
 * current process, from its /proc cmdline file. The ActivityManager-based methods return null or
 * false when that list is null or has no match. The /proc reader returns null on any read failure.
 */
package com.brinovio.common.util.process;

import android.app.ActivityManager;
import android.content.Context;

import com.brinovio.common.util.io.IOUtils;
import com.brinovio.common.util.string.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtil {


    /**
     * 根据pid获取processName
     * @param cxt
     * @param pid
     * @return if null => 非当前进程
     */
    public static String getProcessName(Context cxt, int pid) {
        // Returns the name of the first listed process with this pid; null also covers a pid that
        // is not in the list.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    
    /**
     * 根据当前进程名
     * @return if null => 获取失败
     */
    public static String getProcessName() {
    	BufferedReader reader = null;
    	try {
    		// The file holds NUL-terminated arguments with no newline, so readLine returns its
    		// whole content, and trim removes the trailing NULs because they are characters at or
    		// below U+0020.
    		File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
    		reader = new BufferedReader(new FileReader(file));
    		String bufferLine;
    		if((bufferLine = reader.readLine()) != null) {
    			bufferLine = bufferLine.trim();
    			return bufferLine;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Closing runs on every path, including the early return of the name.
    		if (reader != null) {
    			IOUtils.safeClose(reader);
    		}
    	}
    	
    	return null;
    }

    /**
     * 查询同包名的进程是否存在
     * @param cxt
     * @param process
     * @return
     */
    public static boolean isExistProcess(Context cxt, String process){
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return  false;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            // Stops at the first listed process whose name equals the requested one.
            if (StringUtils.equals(procInfo.processName, process)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlive(Context context, String processName) {
        ActivityManager activityManager = null;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            // Same test as isExistProcess, but it uses String.equals after skipping null entries
            // and null names, so a null processName argument never matches.
            if (appProcess != null) {
                if (appProcess.processName != null) {
                    if (appProcess.processName.equals(processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
