package cn.dallevan.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.zip.ZipPackInfoHelper;
import cn.dallevan.gpms.sdk.Client;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Channel id from the store or the manifest, sub-channel from what gpms wrote into the game's own APK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // PersistStore is static and outlives Robolectric's per-test application.
        PersistStore.put("ft_channel_id", null);
        PersistStore.put("ft_sub_channel_id", null);
    }

    /** The manifest value, encoded the way the SDK reads it back: bit-reversed bytes as hex. */
    private void setChannelMetaData(String channelId) {
        Bundle metaData = new Bundle();
        metaData.putString("cn.dallevan.channelId",
                StringUtil.toHexString(ByteUtil.reverseBit(channelId.getBytes(StandardCharsets.UTF_8))));
        app.getApplicationInfo().metaData = metaData;
    }

    /** A v1-style APK (META-INF, no signing block) that gpms writes the channel into, installed as the game's package. */
    private String installGameApk(String name, String channel) throws Exception {
        File apk = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64]);
        }
        assertTrue(Client.write(apk.getPath(), channel.getBytes(StandardCharsets.UTF_8)).isSuccess());
        Object loadedApk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mResDir", apk.getPath());
        return apk.getPath();
    }

    @Test
    public void channelIdFromTheStoreElseFromTheEncodedMetaData() {
        assertEquals("", FTGameSdk.getChannelId(app));
        setChannelMetaData("511314");
        assertEquals("511314", FTGameSdk.getChannelId(app));
        assertEquals("511314", PersistStore.get("ft_channel_id"));

        PersistStore.put("ft_channel_id", "200");
        assertEquals("200", FTGameSdk.getChannelId(app));
    }

    @Test
    public void subChannelIsReadFromTheGameApkWithTheSdksKey() throws Exception {
        setChannelMetaData("511314");
        // a value sealed with another key decrypts to nothing: "" first, the channel's default next
        String path = installGameApk("other.apk", seal("sub7", "0123456789abcdef"));
        assertEquals(path, app.getPackageResourcePath());
        assertEquals("", FTGameSdk.getSubChannelId(app));
        assertEquals("JY_2", FTGameSdk.getSubChannelId(app));

        PersistStore.put("ft_sub_channel_id", null);
        installGameApk("game.apk", seal("sub7", "ftSubChannelKey0"));
        assertEquals("sub7", FTGameSdk.getSubChannelId(app));
    }

    /** What a packager writes: the sub-channel, AES-128-CBC with the key and the SDK's IV, in Base64. */
    private static String seal(String subChannel, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("ftSubChannelIv00".getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(subChannel.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
