/*
 * Robolectric tests that drive the UCGameSdk facade from init through login, pay, role data,
 * logout, exit, QR scan and module updates. Each call is checked through the ShellHost.Events
 * recorder. Its await(a, b) returns the fields of the next event whose code is a or b, with the
 * code at index 0. Every test first makes ShellHost forget any loaded SDK and trust the shipped
 * loader, so each init starts afresh. The init result and the "stable" and "updates" symlinks
 * under the modules directory show which module set was loaded.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import cn.dallevan.export.FTGameSdkInitTest;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.Dispatcher;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import standin.server.SdkServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {

    /**
     * A fresh activity per test; every SDK call in these tests is made against it.
     */
    private Activity activity;
    /**
     * Recorder of SDK events; it is detached in tearDown so a later test does not see this test's
     * events.
     */
    private ShellHost.Events events;
    /**
     * Directory holding the update-N module folders and the "stable" and "updates" links that
     * point into them.
     */
    private File modules;

    @Before
    public void setUp() throws Exception {
        ShellHost.forgetLoadedSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new ShellHost.Events();
        modules = ShellHost.modules(activity);
        ShellHost.trustShippedLoader(activity);
    }

    @After
    public void tearDown() {
        events.detach();
        // callsReachThePlatformModuleAndItsEventsComeBack sets the paid answer to true; resetting
        // it keeps the first pay of a later test unpaid.
        Dispatcher.answerPaid(false);
    }

    /**
     * Waits for the init outcome: 1 is a successful init, and 2 is the refusal that
     * pendingUpdate…RolledBack expects when the patch has another signer.
     */
    private int init() throws Exception {
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
        return (Integer) events.await(1, 2)[0];
    }

    /**
     * Follows a link to its real directory and keeps only the last name; for example, "stable"
     * pointing at .../update-1 gives "update-1".
     */
    private String link(String name) throws Exception {
        return modules.toPath().resolve(name).toRealPath().getFileName().toString();
    }

    @Test
    public void initLoadsTheSignedModuleThroughThePreloader() throws Exception {
        // Any call before init must throw AliNotInitException. Without the throw, fail() ends the
        // test.
        try {
            UCGameSdk.defaultSdk().login(activity, null);
            fail("login before init");
        } catch (AliNotInitException expected) {
        }
        assertEquals(1, init());
        // After the first init, "stable" is a real symlink to update-1 and "updates" points to
        // update-2, and the loader APK is reachable through "stable".
        assertTrue(Files.isSymbolicLink(modules.toPath().resolve("stable")));
        assertEquals("update-1", link("stable"));
        assertEquals("update-2", link("updates"));
        assertTrue(new File(modules, "stable/" + ShellHost.LOADER_APK).isFile());
        // The links are made by lib_ucsdk_softlink.so; the signature gate released its own library here.
        assertTrue(new File(modules.getParentFile(), "lib/lib_ucsdk_xcrypt.so").isFile());
    }

    @Test
    public void callBeforeThePlatformLoadedIsNotHandled() {
        // With no platform loaded, a proxy call must return quietly; the test passes as long as
        // nothing is thrown.
        new GameSdkProxy().login(activity, null);
    }

    @Test
    public void recordsOfAnInitReachTheServerAtTheNextInit() throws Exception {
        // sdk_info.txt's log_url is on the server the config routes to
        SdkServer server = FTGameSdkInitTest.onPort(() -> SdkServer.start(18080));
        try {
            assertEquals(1, init());
            // Gathers every line the first init logged, both in the local ucgamesdk_log files and
            // on the server, and requires at least one.
            List<String> written = new ArrayList<>();
            for (File file : new File(activity.getFilesDir(), "ucgamesdk_log").listFiles()) {
                written.addAll(Files.readAllLines(file.toPath()));
            }
            written.addAll(server.getShellLogs());
            assertFalse(written.isEmpty());

            assertEquals(1, init());
            // The second init must upload the earlier lines. The loop polls every 50 ms and fails
            // once 30 s pass without the server holding all of them.
            for (long end = System.currentTimeMillis() + 30000; !server.getShellLogs().containsAll(written); Thread.sleep(50)) {
                assertTrue("the server holds " + server.getShellLogs(), System.currentTimeMillis() < end);
            }
        } finally {
            // Stopping the server in finally frees port 18080 even when an assertion failed.
            server.stop();
        }
    }

    @Test
    public void callsReachThePlatformModuleAndItsEventsComeBack() throws Exception {
        assertEquals(1, init());
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        sdk.login(activity, null);
        // Login answers with code 4 or 5, and the session string at index 1 must start with
        // "sid-".
        assertTrue(((String) events.await(4, 5)[1]).startsWith("sid-"));

        SDKParams order = new SDKParams().put("cp_order_id", "o1");
        sdk.pay(activity, order);
        // An order that is not yet paid reports 8; after answerPaid(true), the same order reports
        // 7.
        assertEquals(8, events.await(7, 8)[0]);
        Dispatcher.answerPaid(true);
        sdk.pay(activity, order);
        assertEquals(7, events.await(7, 8)[0]);

        // No event is awaited for role data; the test only requires that the call does not throw.
        sdk.submitRoleData(activity, new SDKParams().put("roleId", "r1"));
        sdk.logout(activity, null);
        assertEquals(13, events.await(13, 14)[0]);
        sdk.exit(activity, null);
        assertEquals(15, events.await(15, 16)[0]);

        SDKParams scan = new SDKParams().put("action", "scanQrCode");
        sdk.execute(activity, scan);
        // A scan with no code handed in still ends with 30001.
        assertEquals(30001, events.await(30001, 30002)[0]);
        Dispatcher.handScannedCode("auth", "{\"t\":1}");
        // After handScannedCode, the next scan event carries the code type at index 1 and the
        // payload under "data" in the SDKParams at index 2.
        sdk.execute(activity, scan);
        Object[] scanned = events.await(30001, 30002);
        assertEquals("auth", scanned[1]);
        assertEquals("{\"t\":1}", ((SDKParams) scanned[2]).get("data", null));
    }

    @Test
    public void pendingUpdateIsAppliedAndAnotherSignersIsRefusedAndRolledBack() throws Exception {
        assertEquals(1, init());

        // A correctly signed loader is placed in update-3. The ini names update-3 as the patch, so
        // a successful init rotates the links: stable moves to update-2 and updates to update-3,
        // and update.ini is consumed.
        File good = ShellHost.assetLoaderApk(activity, new File(modules, "update-3/" + ShellHost.LOADER_APK));
        assertEquals(1, initWithUpdate(good, "update-3", "1.0.0.2", "stable=update-1\nupdates=update-2\npatch=update-3\n"));
        assertEquals("update-2", link("stable"));
        assertEquals("update-3", link("updates"));
        assertFalse(new File(modules, "update.ini").exists());

        // A loader with another signer is placed in update-1 as the patch. Init returns 2, the
        // links stay at update-2 and update-3, and update.ini is still removed.
        File bad = ShellHost.otherSignedLoaderApk(activity, new File(modules, "update-1/" + ShellHost.LOADER_APK));
        assertEquals(2, initWithUpdate(bad, "update-1", "1.0.0.3", "stable=update-2\nupdates=update-3\npatch=update-1\n"));
        assertEquals("update-2", link("stable"));
        assertEquals("update-3", link("updates"));
        assertFalse(new File(modules, "update.ini").exists());
    }

    /**
     * Leaves what the module's downloader leaves (the patch with its version and .verify, and
     * update.ini), reports the patch's certificate and starts the shell again.
     */
    private int initWithUpdate(File apk, String patch, String version, String ini) throws Exception {
        File dir = new File(modules, patch);
        Files.writeString(dir.toPath().resolve("version.ini"), "ver=" + version + "\n");
        writeVerify(dir);
        // The "updates" link gets a fresh .verify too, so both the patch and the current updates
        // module carry a stamp that matches their loader APK.
        writeVerify(new File(modules, "updates"));
        Files.writeString(new File(modules, "update.ini").toPath(), ini);
        ShellHost.registerCertificate(activity, new File(modules, "updates/" + ShellHost.LOADER_APK).getPath(), apk);
        // Without forgetting the loaded SDK, init would not load the modules again, and the
        // pending update would not be looked at.
        ShellHost.forgetLoadedSdk();
        return init();
    }

    /**
     * Writes .verify as the MD5 of the loader APK's last-modified time in decimal. For example, a
     * time of 12345 writes md5("12345"); when there is no APK, it writes md5("0").
     */
    private static void writeVerify(File dir) throws Exception {
        File apk = new File(dir, ShellHost.LOADER_APK);
        long time = apk.exists() ? apk.lastModified() : 0;
        Files.writeString(dir.toPath().resolve(".verify"), HashUtil.md5(String.valueOf(time)));
    }
}
