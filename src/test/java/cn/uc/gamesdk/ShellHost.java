package cn.uc.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.preloader.manager.PreLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

import org.robolectric.shadows.ShadowLooper;

/**
 * The host side of the shell in tests: reports an APK's real signing certificate through the
 * package manager (Robolectric's reports none for archives), records the shell's events and
 * starts each test from a fresh load.
 */
public final class ShellHost {

    public static final String LOADER_APK = "cn.uc.gamesdk.loader.apk";

    private ShellHost() {
    }

    public static File modules(Context ctx) {
        return new File(ctx.getFilesDir().getParent(), "ucgamesdk/modules");
    }

    /** Registers the certificate of apk as the package manager's answer for path. */
    public static void registerCertificate(Context ctx, String path, File apk) throws Exception {
        Certificate cert = null;
        try (JarFile jar = new JarFile(apk)) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements() && cert == null;) {
                JarEntry entry = e.nextElement();
                if (!entry.getName().startsWith("META-INF/")) {
                    jar.getInputStream(entry).readAllBytes();
                    cert = entry.getCertificates() == null ? null : entry.getCertificates()[0];
                }
            }
        }
        assertNotNull("unsigned " + apk, cert);
        PackageInfo info = new PackageInfo();
        info.packageName = "cn.uc.gamesdk.loader";
        info.signatures = new Signature[] { new Signature(cert.getEncoded()) };
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    /** The loader APK that the assets hold, copied to dst. */
    public static File assetLoaderApk(Context ctx, File dst) throws Exception {
        try (InputStream in = ctx.getAssets().open("ucgamesdk/modules/" + LOADER_APK);
                OutputStream out = new FileOutputStream(dst)) {
            in.transferTo(out);
        }
        return dst;
    }

    /**
     * Reports the certificate of the loader APK the assets ship as the package manager's answer
     * for the stable module, as a device does for the installed game.
     */
    public static void trustShippedLoader(Context ctx) throws Exception {
        File shipped = assetLoaderApk(ctx, new File(ctx.getCacheDir(), "shipped.apk"));
        registerCertificate(ctx, new File(modules(ctx), "stable/" + LOADER_APK).getPath(), shipped);
    }

    /** The asset loader APK signed with another key instead of the module key, at dst. */
    public static File otherSignedLoaderApk(Context ctx, File dst) throws Exception {
        File unsigned = new File(dst.getPath() + ".unsigned");
        try (ZipInputStream in = new ZipInputStream(ctx.getAssets().open("ucgamesdk/modules/" + LOADER_APK));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (!e.getName().startsWith("META-INF/")) {
                    out.putNextEntry(new ZipEntry(e.getName()));
                    in.transferTo(out);
                }
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "otherkey".toCharArray();
        try (InputStream in = ShellHost.class.getResourceAsStream("other-key.p12")) {
            ks.load(in, pw);
        }
        KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) ks.getEntry("other", new KeyStore.PasswordProtection(pw));
        try (ZipFile zip = new ZipFile(unsigned); OutputStream out = new FileOutputStream(dst)) {
            new JarSigner.Builder(key).build().sign(zip, out);
        }
        return dst;
    }

    /** Forgets an earlier load in this JVM, so the next initSdk runs the preloader again. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void forgetLoadedSdk() throws Exception {
        Field preLoader = PreLoader.class.getDeclaredField("sPreLoader");
        preLoader.setAccessible(true);
        preLoader.set(null, null);
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        Field state = UCGameSdk.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(sdk, Enum.valueOf((Class) state.getType(), "IDLE"));
        Field inner = UCGameSdk.class.getDeclaredField("sdk");
        inner.setAccessible(true);
        inner.set(sdk, null);
    }

    /** Records every event on the shell's bus. */
    public static class Events extends SDKEventReceiver {
        private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

        @Override
        protected boolean handle(int event, Object... data) {
            Object[] record = new Object[data.length + 1];
            record[0] = event;
            System.arraycopy(data, 0, record, 1, data.length);
            queue.add(record);
            return true;
        }

        /**
         * The next event among the given ones, others skipped, idling the main looper while the
         * background init runs: [event, data...].
         */
        public Object[] await(int... events) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Object[] record = queue.poll(20, TimeUnit.MILLISECONDS);
                if (record != null) {
                    for (int event : events) {
                        if (record[0].equals(event)) {
                            return record;
                        }
                    }
                }
            }
            throw new AssertionError("no event " + java.util.Arrays.toString(events));
        }
    }
}
