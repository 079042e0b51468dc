/*
 * Installs a process-wide handler for uncaught exceptions that posts each one to Bugly's
 * CrashReport and then passes it to whichever handler was installed before init. getInstance
 * lazily creates the single instance, and nothing is reported until init has run.
 */
package com.g3367.mxsj;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

//未捕获异常上报bugly，再交给原来的处理器
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Guards against a repeat init call, which would otherwise store this object as
        // defaultHandler and make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CrashReport.postCatchedException(ex);
        // When no earlier handler existed, the exception is only reported.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
