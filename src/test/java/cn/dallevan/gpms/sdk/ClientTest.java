/*
 * Builds tiny two-entry zip APKs, signs them with apksig using an RSA key made by keytool, and
 * checks Client's channel write, read and signature check on them. makeKey runs once per class and
 * must finish before signedApk, which needs key and cert. Every file lives in one class-level
 * TemporaryFolder, so each call uses a distinct name; tmp.newFile throws on a name already taken.
 */
package cn.dallevan.gpms.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import com.android.apksig.ApkSigner;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Channel packaging on small APKs built and signed here (apksig, with a key keytool makes). */
public class ClientTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static PrivateKey key;
    private static X509Certificate cert;

    @BeforeClass
    public static void makeKey() throws Exception {
        File store = new File(tmp.getRoot(), "test.p12");
        // Runs the JDK's keytool to create a PKCS12 store holding one 2048-bit RSA key under alias
        // k with password secret.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=test", "-validity", "2")
                .redirectErrorStream(true).start();
        // Draining the merged output keeps keytool from blocking on a full pipe before waitFor.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        key = (PrivateKey) ks.getKey("k", "secret".toCharArray());
        cert = (X509Certificate) ks.getCertificate("k");
    }

    /**
     * The archive has no META-INF entries; check and write report ERROR_NOT_HAS_META for it.
     */
    private static File unsignedApk(String name) throws Exception {
        File apk = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("manifest".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[256]);
        }
        return apk;
    }

    /**
     * v1 signing is always on and v3 always off, so v2 alone decides whether the APK gets a
     * signing block.
     */
    private static File signedApk(String name, boolean v2) throws Exception {
        File out = new File(tmp.getRoot(), name);
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("k", key, Collections.singletonList(cert)).build();
        // Each signed output is made from its own unsigned input named in-<name>.
        new ApkSigner.Builder(Collections.singletonList(signer)).setInputApk(unsignedApk("in-" + name))
                .setOutputApk(out).setMinSdkVersion(24).setV1SigningEnabled(true).setV2SigningEnabled(v2)
                .setV3SigningEnabled(false).build().sign();
        return out;
    }

    @Test
    public void writeThenReadOnTheSigningBlockKeepsTheV2Signature() throws Exception {
        File apk = signedApk("v2.apk", true);
        // Size of the signing block before any write, compared afterwards to show the write keeps
        // its length.
        int blockSize = Client.getSigBlockSize(apk.getPath());
        assertTrue(blockSize > 0);

        // Writes channel ch42 plus one extra entry; read returns the channel under key c and the
        // extra value in encoded form, next to encryptType.
        Result written = Client.write(apk.getPath(), "ch42".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("from", "test"));
        assertTrue(written.toString(), written.isSuccess());
        Map<String, String> val = Client.read(apk.getPath()).getResult().getVal();
        assertEquals("ch42", val.get("c"));
        assertEquals("dGVzdA==", val.get("from"));
        assertEquals("Mg==", val.get("encryptType"));

        // The v2 signature still verifies, the block size is unchanged and the zip has no comment,
        // so the channel went into the signing block.
        assertTrue(ApkSignatureSchemeV2Verifier.verify(apk));
        assertEquals(blockSize, Client.getSigBlockSize(apk.getPath()));
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(null, zip.getComment());
        }
        Result check = Client.check(apk.getPath());
        // After a write, check reports v2 as false with ERROR_ALREADY_WRITE instead of a plain
        // signature result.
        assertFalse(check.getResult().isV2());
        assertEquals(Result.ERROR_ALREADY_WRITE, check.getResult().getV2Code());

        // Neither the signing block nor the ZIP comment (which the v2 signature covers) takes a second channel.
        assertFalse(Client.write(apk.getPath(), "ch43".getBytes(StandardCharsets.UTF_8)).isSuccess());
        assertEquals("ch42", Client.read(apk.getPath()).getResult().getVal().get("c"));
        assertTrue(ApkSignatureSchemeV2Verifier.verify(apk));
    }

    @Test
    public void withoutASigningBlockTheChannelGoesIntoTheZipComment() throws Exception {
        File apk = signedApk("v1.apk", false);
        // With v2 off there is no signing block, so the size reads 0 and the channel goes into the
        // zip comment.
        assertEquals(0, Client.getSigBlockSize(apk.getPath()));

        assertTrue(Client.write(apk.getPath(), "ch7".getBytes(StandardCharsets.UTF_8)).isSuccess());
        Result read = Client.read(apk.getPath());
        assertTrue(read.isSuccess());
        assertEquals("ch7", read.getResult().getVal().get("c"));
        try (ZipFile zip = new ZipFile(apk)) {
            // The entries are still readable, so the comment write keeps the archive intact.
            assertTrue(zip.getEntry("classes.dex") != null);
        }
        // Unlike the signing-block case, a second write here succeeds and replaces the channel.
        assertTrue(Client.write(apk.getPath(), "ch8".getBytes(StandardCharsets.UTF_8)).isSuccess());
        assertEquals("ch8", Client.read(apk.getPath()).getResult().getVal().get("c"));
    }

    @Test
    public void checkTellsSignedFromUnsignedAndTamperedApks() throws Exception {
        Result v2 = Client.check(signedApk("both.apk", true).getPath());
        assertTrue(v2.getResult().isV2());
        // An APK signed with v1 and v2 reports v2 as valid and ERROR_FILE_FORMAT_INCORRECT for v1.
        assertEquals(Result.ERROR_FILE_FORMAT_INCORRECT, v2.getResult().getV1Code());
        Result v1 = Client.check(signedApk("jar.apk", false).getPath());
        assertTrue(v1.getResult().isV1());
        assertEquals(Result.ERROR_NOT_HAS_SIG_BLOCK, v1.getResult().getV2Code());

        String unsigned = unsignedApk("plain.apk").getPath();
        Result plain = Client.check(unsigned);
        assertFalse(plain.getResult().isV1() || plain.getResult().isV2());
        assertEquals(Result.ERROR_NOT_HAS_META, plain.getResult().getV1Code());
        assertEquals(Result.ERROR_NOT_HAS_SIG_BLOCK, plain.getResult().getV2Code());
        // write refuses an unsigned APK with the same code check gives for v1.
        assertEquals(Result.ERROR_NOT_HAS_META, Client.write(unsigned, "c".getBytes(StandardCharsets.UTF_8)).getCode());

        File tampered = signedApk("tampered.apk", true);
        // Inverts all bits of the byte at offset 40 in place; check then reports ERROR_VERFIY for
        // v2.
        try (RandomAccessFile file = new RandomAccessFile(tampered, "rw")) {
            file.seek(40);
            int b = file.read();
            file.seek(40);
            file.write(b ^ 0xFF);
        }
        assertEquals(Result.ERROR_VERFIY, Client.check(tampered.getPath()).getResult().getV2Code());

        // A path that was never created gives ERROR_FILE_NOT_FOUND for both schemes.
        Result missing = Client.check(new File(tmp.getRoot(), "none.apk").getPath());
        assertEquals(Result.ERROR_FILE_NOT_FOUND, missing.getResult().getV1Code());
        assertEquals(Result.ERROR_FILE_NOT_FOUND, missing.getResult().getV2Code());
    }
}
