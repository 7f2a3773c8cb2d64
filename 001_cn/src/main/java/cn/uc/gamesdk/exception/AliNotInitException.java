/*
 * Checked exception for a call made before SDK init succeeded, carrying a message.
 */
package cn.uc.gamesdk.exception;

/**
 * SDK未初始化成功时调用
 */
public class AliNotInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliNotInitException(String msg) {
        super(msg);
    }
}
