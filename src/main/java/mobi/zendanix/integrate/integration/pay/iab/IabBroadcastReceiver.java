/*
 * Forwards each received broadcast to the listener given at construction, without reading the
 * Intent or Context.
 */
package mobi.zendanix.integrate.integration.pay.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收 Google Play 的 "com.android.vending.billing.PURCHASES_UPDATED" 广播（购买在应用外发生变化时）
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * The callback has no arguments, so a listener must query purchases again to learn what
     * changed.
     */
    public interface BroadcastListener {
        void receivedBroadcast();
    }

    private BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
