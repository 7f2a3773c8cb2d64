package cn.uc.gamesdk.even;

/**
 * The receiver a game extends to get the shell's results.
 */
public class SDKEventReceiver extends BaseReceiver {
}
