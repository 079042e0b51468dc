/*
 * Receives the player's answer to the exit confirmation dialog.
 */
package mobi.zendanix.integrate.game;

/**
 * 退出确认的监听
 */
public interface GameSDKExitListener {
    void onExit(int resultCode, String msg);

    void onCancel(int resultCode, String msg);
}
