/*
 * Checked exception for a call made without an Activity, carrying a message.
 */
package cn.uc.gamesdk.exception;

/**
 * 调用时未传入Activity
 */
public class AliLackActivityException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliLackActivityException(String msg) {
        super(msg);
    }
}
