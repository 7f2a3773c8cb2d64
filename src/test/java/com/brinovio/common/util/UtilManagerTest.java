/*
 * Robolectric tests for the helpers UtilManager.init sets up: hardware readings compared with the
 * host's /proc files, package lookups for the test app's own package, dp-to-px scaling, and system
 * services. A null context must be rejected. A SimpleDateFormat for one pattern is reused on the
 * main thread but not handed to another thread.
 */
package com.brinovio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageInfo;


import com.brinovio.common.util.device.HardwareUtil;
import com.brinovio.common.util.pkg.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilManagerTest {

    @Test
    public void afterInitTheHelpersReadRealDeviceData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UtilManager.init(app);

        long memTotal;
        // The first line of /proc/meminfo is the MemTotal line; its second whitespace-separated
        // field is the size. For example, "MemTotal:  16318480 kB" gives 16318480.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            memTotal = Long.parseLong(reader.readLine().split("\\s+")[1]);
        }
        assertEquals(memTotal, HardwareUtil.getTotalMemory());
        int free = HardwareUtil.getFreeMemory();
        // Free memory must be positive and no larger than the total.
        assertTrue(free > 0 && free <= memTotal);
        assertTrue(HardwareUtil.getCpuCoreCount() >= 1);
        assertTrue(HardwareUtil.getOcupiedRssMemory() > 0);
        // without cpufreq files the highest frequency is /proc/cpuinfo's first "cpu MHz", in kHz
        int cpuMhz = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // The loop stops at the first "cpu MHz" line, and the regex keeps only its integer
            // part. For example, "cpu MHz : 2994.374" gives 2994, so the expected value is
            // 2994000.
            for (String line; cpuMhz < 0 && (line = reader.readLine()) != null; ) {
                cpuMhz = line.startsWith("cpu MHz") ? Integer.parseInt(line.replaceAll("^[^:]*:\\s*(\\d+).*", "$1")) : -1;
            }
        }
        // When the host has a cpufreq file, the test only requires a positive value, because that
        // file's number differs from cpuinfo's.
        if (new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()) {
            assertTrue(HardwareUtil.getMaxCpuFrequence() > 0);
        } else if (cpuMhz > 0) {
            assertEquals(cpuMhz * 1000, HardwareUtil.getMaxCpuFrequence());
        }
        // Android 15's release "15" is read as 15, not as its first digit
        assertTrue(SystemUtil.isRomMainVersionAtLeast4());

        PackageInfo own = PackageUtils.getPackageInfo(app.getPackageName(), 0);
        assertEquals(app.getPackageName(), own.packageName);
        // The test app's own package must be found, with a matching version code, and reported as
        // installed.
        assertEquals(own.versionCode, PackageUtils.getVersionCode());
        assertTrue(PackageUtils.isPkgInstalled(app.getPackageName()));

        float density = app.getResources().getDisplayMetrics().density;
        // 10 dp must equal 10 times the display density; at density 2 that is 20 px.
        assertEquals(10 * density, LayoutHelper.dp2px(10), 0.001f);
        assertNotNull(ContextManager.getSystemService(android.content.Context.ACTIVITY_SERVICE));
    }

    @Test
    public void initRejectsANullContext() {
        try {
            UtilManager.init(null);
            fail();
        } catch (IllegalArgumentException expected) {
            // Should.notNull rejects it before anything is stored
        }
    }

    @Test
    public void dateFormatsAreSharedOnlyOnTheMainThread() throws Exception {
        SimpleDateFormat main = SystemUtil.getSimpleDateFormat("yyyy-MM-dd");
        // A second request on the same thread with the same pattern gets the very same instance.
        assertSame(main, SystemUtil.getSimpleDateFormat("yyyy-MM-dd"));
        AtomicReference<SimpleDateFormat> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(SystemUtil.getSimpleDateFormat("yyyy-MM-dd")));
        thread.start();
        thread.join();
        // The other thread gets a different instance, so a format built for one thread is not
        // shared with another.
        assertNotSame(main, other.get());
    }
}
