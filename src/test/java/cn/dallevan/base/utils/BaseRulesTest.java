/*
 * Checks single rules of the base utilities: which constants ConstantSet collects, that
 * AppContextHelper finds the application unaided, that Scheduler keeps only its latest work, hex
 * and bit-reversal conversion, query-string building, crash-handler chaining, writing to a bare
 * file name, and how GsonUtil reads system config strings.
 */
package cn.dallevan.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.dallevan.base.code.ResultCode;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.crash.BaseCrashHandler;
import cn.dallevan.base.constant.ConstantSet;
import cn.dallevan.base.timer.Scheduler;
import cn.dallevan.export.SDKEventKey;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void constantSetReadsPublicIntConstantsOnly() {
        // FTAdapter's channel receiver tells result codes and game event keys apart with these sets.
        Set<Integer> codes = new ConstantSet(ResultCode.class.getName()).getValues();
        assertTrue(codes.contains(10001) && codes.contains(10308) && codes.contains(10402));
        assertFalse(codes.contains(10000));
        assertFalse(codes.contains(10300));
        Set<Integer> keys = new ConstantSet(SDKEventKey.class.getName()).getValues();
        assertTrue(keys.contains(SDKEventKey.ON_INIT_SUCC) && keys.contains(SDKEventKey.ON_EXIT_CANCELED));
    }

    @Test
    public void appContextHelperFindsTheApplicationByItself() {
        // No context is passed in, yet the same Application instance Robolectric created must come
        // back.
        assertSame(RuntimeEnvironment.getApplication(), AppContextHelper.application());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AppContextHelper.packageName());
    }

    @Test
    public void schedulerRunsOnlyTheLatestWorkAndSchedulesAgainAfterCancel() {
        final List<String> ran = new ArrayList<>();
        Scheduler scheduler = new Scheduler.DefaultScheduler();
        // Scheduling again replaces pending work, so "first", due at 1000 ms, must never run.
        scheduler.schedule(1000, runnable(ran, "first"));
        scheduler.schedule(2000, runnable(ran, "second"));
        // At 1500 ms "first" would be overdue, so an empty list shows it was dropped; "second" is
        // due at 2000 ms and has run by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[second]", ran.toString());

        scheduler.schedule(1000, runnable(ran, "cancelled"));
        // cancel drops "cancelled", and the scheduler still accepts new work afterwards, so only
        // "again" runs 1000 ms later.
        scheduler.cancel();
        scheduler.schedule(1000, runnable(ran, "again"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("[second, again]", ran.toString());
    }

    @Test
    public void hexRoundTripsAndChannelBitsReverse() {
        // The values cover zero, both ends of the signed-byte range around 0x7f and 0x80, 0xff,
        // and one mixed pattern.
        byte[] bytes = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x35};
        assertEquals("007f80ff35", StringUtil.toHexString(bytes));
        // fromHexString accepts upper-case digits while toHexString writes lower case.
        assertEquals(StringUtil.toHexString(bytes), StringUtil.toHexString(StringUtil.fromHexString("007F80FF35")));
        // reverseBit reverses the bit order within each byte: 0x7f becomes 0xfe, 0x80 becomes 0x01
        // and 0x35 (00110101) becomes 0xac (10101100).
        assertEquals("00fe01ffac", StringUtil.toHexString(ByteUtil.reverseBit(bytes)));
    }

    @Test
    public void appendQueryEncodesAndJoinsAnExistingQuery() {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("a", "x y");
        q.put("b", "&=");
        // Values are percent-encoded with a space as %20, not +, and with & and = escaped as %26
        // and %3D.
        assertEquals("http://h/p?a=x%20y&b=%26%3D", UrlUtils.appendQuery("http://h/p", q));
        // An existing query is kept and the new pairs follow it after &.
        assertEquals("http://h/p?k=1&a=x%20y&b=%26%3D", UrlUtils.appendQuery("http://h/p?k=1", q));
        // A null map leaves the URL unchanged.
        assertEquals("http://h/p", UrlUtils.appendQuery("http://h/p", null));
    }

    @Test
    public void crashOnAThreadWithoutItsOwnHandlerReachesTheDefaultHandlerOnce() throws Exception {
        final List<String> handled = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording default handler shows whether the crash is passed on; the previous one is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.add("default"));
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            // attachToThread puts this handler on the thread, and the expected log shows it
            // handles the crash first and then hands it to the default handler exactly once.
            new BaseCrashHandler() {
                @Override
                public void handleCrash(Thread t, Throwable ex) {
                    handled.add("sdk");
                }
            }.attachToThread(thread);
            thread.start();
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[sdk, default]", handled.toString());
    }

    @Test
    public void fileWriteTakesABareFileName() throws Exception {
        // A path with no parent directory, resolved against the working directory.
        File file = new File("ftsdk-bare-name.bin");
        try {
            FileUtil.write(file.getPath(), new byte[] {1, 2});
            assertEquals(2, file.length());
        } finally {
            file.delete();
        }
    }

    @Test
    public void systemConfigStringIsNullForJsonNullObjectOrArray() {
        // a is JSON null, b an object, c an array and d a string; only the string comes back as a
        // value.
        SystemConfig.getInstance().setLocalConfig(GsonUtil.toJsonObject("{\"a\":null,\"b\":{},\"c\":[1],\"d\":\"x\"}"));
        assertNull(GsonUtil.getSystemConfigStr("a"));
        assertNull(GsonUtil.getSystemConfigStr("b"));
        assertNull(GsonUtil.getSystemConfigStr("c"));
        assertEquals("x", GsonUtil.getSystemConfigStr("d"));
    }

    private static Runnable runnable(final List<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }
}
