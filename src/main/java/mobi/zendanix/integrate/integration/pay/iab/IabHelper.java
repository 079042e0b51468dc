/*
 * Client for Google Play In-app Billing v3 for one-time ("inapp") items. startSetup binds the
 * billing service and, once connected, checks billing support. Every other operation needs that
 * connection and throws IllegalStateException without it. A purchase starts with
 * launchPurchaseFlow and finishes when the Activity hands its result to handleActivityResult.
 * Inventory queries and consumes run on new threads and post their results to the main looper.
 * Codes in IabResult are Play codes (0 and up) or helper codes (-1001 and below), and dispose
 * unbinds and clears all state.
 */
package mobi.zendanix.integrate.integration.pay.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌支付（Google Play In-app Billing v3）的客户端：绑定 Google Play 的支付服务，查询、购买、消耗商品。
 * 购买的签名不在这里校验，由服务端验证（GameMethod.verifyPurchase）。
 */
public class IabHelper {
    /**
     * Google Play response codes, passed through unchanged in IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Helper-side codes are negative so they cannot clash with Play codes; getResponseDesc maps
     * them by their offset from -1000.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnSetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseListener {
        void onIabPurchaseFinished(IabResult result, GooglePurchase info);
    }

    public interface OnConsumeListener {
        void onConsumeFinished(GooglePurchase purchase, IabResult result);
    }

    public interface OnConsumeMultiListener {
        void onConsumeMultiFinished(List<GooglePurchase> purchases, List<IabResult> results);
    }

    private Context context;
    private boolean debugLog;
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Request code and listener of the one pending purchase; a new launchPurchaseFlow overwrites
     * both.
     */
    private int requestCode;
    private OnPurchaseListener purchaseListener;
    /**
     * Bound to the main looper, so async results reach listeners on the UI thread whichever thread
     * started the call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        // Only the context is kept; it supplies the package name for each service call and is used
        // for binding.
        this.context = context;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    /**
     * 绑定 Google Play 的支付服务，并检查是否支持应用内购买
     */
    public void startSetup(final OnSetupListener listener) {
        logDebug("Starting in-app billing setup.");
        // The listener is called only when Play connects, or at once below if binding fails.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Any non-zero code, e.g. 3 for billing unavailable, yields a failed
                    // IabResult.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Clearing service makes later calls fail in checkSetupDone; if Android
                // reconnects, onServiceConnected runs again, sets service and reports setup to the
                // listener once more.
                service = null;
            }
        };
        // The explicit package limits binding to the Play Store's billing service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never made.
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void checkSetupDone(String operation) {
        // Null before the service connects, after a disconnect and after dispose.
        if (service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * 在后台线程查询已购买的商品，结果在主线程回调
     */
    public void queryInventoryAsync(final OnInventoryListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                String continueToken = null;
                try {
                    do {
                        // The first page uses a null token, and each later page passes the
                        // continuation token from the previous response.
                        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = getResponseCode(owned);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            // A failing page discards everything gathered so far, so the listener
                            // gets either the full inventory or null.
                            inventory = null;
                            break;
                        }
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The data and signature lists are parallel: entry i of each describes the
                        // same purchase.
                        for (int i = 0; i < dataList.size(); i++) {
                            inventory.addPurchase(new GooglePurchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                        }
                        // The loop ends when the service returns a missing or empty continuation
                        // token.
                        continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (!TextUtils.isEmpty(continueToken));
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                    inventory = null;
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                    inventory = null;
                }
                // Copied to final locals so the main-thread Runnable can capture them.
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /**
     * 发起购买：向支付服务要购买界面，结果由 handleActivityResult 交给 listener
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener, String developerPayload) {
        checkSetupDone("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            // developerPayload travels with the purchase and comes back in its JSON, where
            // GooglePurchase reads it.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before launching so that handleActivityResult can match the returned request
            // code.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result with this request code is not dispatched for a flow
            // that never started.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * 购买界面的结果，requestCode 是发起购买时的请求码时处理并返回 true
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive with no pending purchase, return
        // false and are left to the caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseListener listener = purchaseListener;
        // Cleared before dispatch so each purchase is reported once; a repeated result with the
        // same code returns false.
        purchaseListener = null;
        IabResult result;
        GooglePurchase purchase = null;
        // The checks run in this order: a cancel wins even when data is present, then missing
        // data, then any other non-OK result code.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // A missing RESPONSE_CODE counts as OK through getResponseCode.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData");
            } else {
                try {
                    purchase = new GooglePurchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase result: " + result);
        // purchase is non-null only when the result is a success.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * 在后台线程消耗商品，结果在主线程回调
     */
    public void consumeAsync(final GooglePurchase purchase, final OnConsumeListener listener) {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                if (TextUtils.isEmpty(token)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // A successful consume lets the same sku be bought again.
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                    }
                }
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 解绑支付服务
     */
    public void dispose() {
        // A second call only clears the fields again; startSetup is required before any further
        // operation.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /** 响应码，没有时为 OK（服务的约定） */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle and a missing key both yield OK.
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /**
     * Maps a code to its text: 7 gives "7:Item Already Owned", and -1001 gives index -1000 -
     * (-1001) = 1, "-1001:Remote exception during initialization". Codes outside both tables, such
     * as 9, -1000 or -1008 (index 8, past the 8 helper entries), give the form "9:Unknown".
     */
    static String getResponseDesc(int code) {
        String[] billingMsgs = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item Unavailable"
                + "/5:Developer Error/6:Error/7:Item Already Owned/8:Item Not Owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received"
                + "/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled"
                + "/-1006:Unknown purchase response/-1007:Missing token").split("/");
        if (code >= 0 && code < billingMsgs.length) {
            return billingMsgs[code];
        }
        // Index 0 of helperMsgs is never reached, because code <= -1001 makes the index at least
        // 1.
        if (code <= -1001 && -1000 - code < helperMsgs.length) {
            return helperMsgs[-1000 - code];
        }
        return code + ":Unknown";
    }
}
