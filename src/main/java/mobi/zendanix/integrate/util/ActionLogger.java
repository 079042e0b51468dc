/*
 * Collects action strings in one process-wide list, and flush sends them joined by commas as a
 * single actions report; flush leaves the list as it is, so clear is what empties it.
 */
package mobi.zendanix.integrate.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.game.SdkClient;

/**
 * 记录账号绑定等操作，flush 时一起上报，clear 清空
 */
public class ActionLogger {

    private static ActionLogger instance;
    private final List<String> actions = new ArrayList<String>();

    /**
     * The method is synchronized on the class, so two threads cannot each create an instance.
     */
    public static synchronized ActionLogger getInstance() {
        if (instance == null) {
            instance = new ActionLogger();
        }
        return instance;
    }

    public synchronized void record(String action) {
        actions.add(action);
    }

    public synchronized void flush() {
        // An empty list sends nothing.
        if (!actions.isEmpty()) {
            // Example: recorded bind then unbind are sent as bind,unbind.
            SdkClient.report("actions", "actions", TextUtils.join(",", actions));
        }
    }

    public synchronized void clear() {
        actions.clear();
    }
}
