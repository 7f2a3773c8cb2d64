/*
 * Wraps four native routines: two that compute output sizes and two that transform bytes. Type 0
 * selects the EbTlFbmNvZGU pair and any other value the DbTlEZWNvZGU pair. s2 sizes its output
 * buffer through s1 for the same type, then runs the matching transform.
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

public class S2Helper extends NativeHelper {
    public final static String MODULE_NAME = "crypt";
    private final static String CLASS_NAME = S2Helper.class.getSimpleName();

    private native int DbTlEZWNvZGUSize(int decSize);

    private native int DbTlEZWNvZGU(final byte[] src, byte[] dest);

    private native int EbTlFbmNvZGUSize(int srcSize);

    private native int EbTlFbmNvZGU(final byte[] src, byte[] out);

    private final static String FILE_NAME = "xcrypt";

    public S2Helper() {
        this.mModuleName = "crypt";
        this.mFileName = "xcrypt";
    }

    @KeepMe
    public int s1(int type, int size) {
        int sz = 0;
        if (type == 0) {
            sz = EbTlFbmNvZGUSize(size);
        } else {
            sz = DbTlEZWNvZGUSize(size);
        }
        return sz;
    }

    @KeepMe
    public byte[] s2(int type, byte[] data) {
        int size = s1(type, data.length);
        // The buffer length is whatever the native sizing routine returns for the input length.
        byte[] out = new byte[size];
        int status = -1;
        if (type == 0) {
            status = EbTlFbmNvZGU(data, out);
        } else {
            status = DbTlEZWNvZGU(data, out);
        }

        // Any nonzero native status discards the buffer and returns null.
        if (status != 0) {
            out = null;
        }
        return out;
    }
}
