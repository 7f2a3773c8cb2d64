/*
 * Carries one key and IV pair together with optional names for them and an EncryptMode. It only
 * stores values: the arrays are kept as passed in, and the names and mode stay null until their
 * setters run.
 */
package cn.dallevan.base.security;

public class CryptoParams {
    private byte[] key;
    private byte[] iv;

    private String keyName;
    private String ivName;

    /**
     * Null unless setMode is called.
     */
    private EncryptMode mode;

    public CryptoParams(byte[] theKey, byte[] theIv) {
        key = theKey;
        iv = theIv;
    }

    public void setMode(EncryptMode mod) {
        mode = mod;
    }

    public EncryptMode getMode() {
        return mode;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setKeyName(String val) {
        keyName = val;
    }

    public void setIvName(String val) {
        ivName = val;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getIvName() {
        return ivName;
    }

}
