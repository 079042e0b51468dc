/*
 * Gates all log output on a static flag and writes it through Android's Log under a static tag.
 * Until enable(Context) is called, logging is on and the built-in tag is used.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志输出工具类
 */
public class Logger {

    /**
     * 输出执行信息
     */
    public static void d(String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

    /**
     * 输出异常信息
     */
    public static void e(Exception e) {
        if (enable) {
            Log.e(tag, "Exception Caught:" + e.getMessage());
            // Only the topmost stack frame is logged, giving the place where the exception was
            // created.
            StackTraceElement element = e.getStackTrace()[0];
            Log.e(tag, String.format("At File: %s, Class: %s, Method: %s, Line: %s", element.getFileName(), element.getClassName(),
                    element.getMethodName(), element.getLineNumber()));
        }
    }

    /**
     * 输出错误信息
     *
     * @param errorMsg 错误信息
     */
    public static void e(String errorMsg) {
        if (enable) {
            Log.e(tag, errorMsg);
        }
    }

    /**
     * 启用调试功能
     */
    public static void enable(Context context) {
        // After this call, the app's package name becomes the tag.
        tag = context.getPackageName();
        // Turns logging on only for builds whose manifest marks the application debuggable, and
        // off otherwise.
        enable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Public and mutable, so any caller can change the flag or the tag directly.
     */
    public static boolean enable = true;
    public static String tag = "SDK_1.0.5";
}
