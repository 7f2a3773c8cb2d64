package cn.dallevan.base.log;

/**
 * Where a counted action happens: on the device or at the server.
 */
public enum BizType {

    LOCAL(1),

    REMOTE(2);

    private final int code;

    BizType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
