/*
 * Sends an error report through SdkClient with the app's package name, together with the given
 * type and message.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import mobi.zendanix.integrate.game.SdkClient;

/**
 * 错误上报到 SDK 服务端
 */
public class ErrorReporter {

    public static void report(Context context, String type, String message) {
        SdkClient.report("error", "package", context.getPackageName(), "type", type, "message", message);
    }
}
