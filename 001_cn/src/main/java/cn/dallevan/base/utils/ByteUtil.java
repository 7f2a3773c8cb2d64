package cn.dallevan.base.utils;

public class ByteUtil {

    /**
     * A copy with the bit order of each byte reversed.
     */
    public static byte[] reverseBit(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (Integer.reverse(data[i] & 0xff) >>> 24);
        }
        return out;
    }
}
