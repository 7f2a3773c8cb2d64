/*
 * Runs AES in CBC mode with PKCS5 padding, using key and IV strings fetched from a native routine
 * at construction. s1 passes type straight to Cipher.init, so it must be a Cipher mode constant
 * such as Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2). A wrong key length or any crypto
 * exception yields null.
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class S3Helper extends NativeHelper {
    private final static String CLASS_NAME = S2Helper.class.getSimpleName();

    public final static String MODULE_NAME = "aes";

    
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final  int KEY_TYPE = 0;
    private static final  int IV_TYPE = 1;
    
    private final String KEY;
    private final String IV;
    
    private native byte[] AbTlEZWNvZGUAry(int type);

    private final static String FILE_NAME = "xcrypt";

    public S3Helper() {
        this.mModuleName = "aes";
        this.mFileName = "xcrypt";
        // The native method is called inside the constructor, so its library must already be
        // linked before an instance is created; otherwise construction throws
        // UnsatisfiedLinkError.
        KEY = new String(AbTlEZWNvZGUAry(KEY_TYPE));
        IV = new String(AbTlEZWNvZGUAry(IV_TYPE));
    }

    @KeepMe
    public byte[] s1(int type, byte[] data) {
    	return aesCrypt(type, data);
    }

    private byte[] aesCrypt(int type, byte[] data) {
        byte[] retEncrypt = null;

        // A 16-character key gives a 16-byte AES-128 key when each character encodes to one byte.
        // The IV length is not checked here; a wrong length makes init throw, which yields null.
        if (KEY == null || KEY.length() != 16) {
            return retEncrypt;
        }

        try {
            byte[] raw = this.KEY.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(this.IV.getBytes());
            cipher.init(type, skeySpec, iv);
            retEncrypt = cipher.doFinal(data);

        } catch (Exception e) {

        }

        return retEncrypt;
    }
}
