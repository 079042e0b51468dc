package com.g3367.mxsj.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BillingServiceStandIn;
import standin.SdkServer;
import standin.StandInServer;

/**
 * The start: runs the app in Robolectric from SplashActivity against the stand-in servers and
 * plays the host's part (Android's activity switching, the game's JS side, the user's taps).
 * Once MainActivity is up, each line of standard input is either a JSON message handed to the
 * engine's sendToNative interface as the game's JS would send it, or a host command:
 *   !click N        taps view N of the screen listing (buttons, links, check boxes)
 *   !type N TEXT    types TEXT into field N
 *   !back           presses the back key on the top dialog, or on the activity; while the app has
 *                   opened another activity, closes that one (a result it owes is a cancel)
 *   !result ok|cancel [key=value ...]   hands a result back to the activity that was started
 *                   for result last (Facebook, Google, payment pages), e.g. !result ok user_id=7 access_token=t;
 *                   a value with commas is handed back as a list, e.g. to=u1,u2. A payment page is a payment
 *                   service: it answers unpaid (cancel) whatever is typed.
 * As on a device, MainActivity is paused while another activity is open and resumed after its result.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    private final List<View> targets = new ArrayList<>();
    private Activity current;
    private String lastScreen = "";
    private int toasts;
    private Intent lastStarted;
    private boolean paused;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/server/version.properties"), new File("stubs/cdn"));
        // the SDK server's pay channel in its init data: 1 Google Play, 2 the alternate payment page (PAY_CHANNEL=2)
        SdkServer.payChannel = Integer.parseInt(System.getenv().getOrDefault("PAY_CHANNEL", "1"));
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingServiceStandIn"), new BillingServiceStandIn());

        current = open(Robolectric.buildActivity(com.g3367.mxsj.SplashActivity.class));
        while (!(current instanceof com.g3367.mxsj.MainActivity)) {
            step(200);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(Robolectric.buildActivity(classOf(next), next));
            } else if (next != null) {
                System.out.println("[host] started " + next);
                return;
            }
        }
        EgretNativeAndroid engine = EgretNativeAndroid.current();
        engine.setJsListener(message -> System.out.println("[to JS] " + message));
        System.out.println("[host] MainActivity is up; type JSON commands for sendToNative, or !click/!type/!back/!result");
        step(1000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("!")) {
                host(line);
            } else {
                engine.callFromJs("sendToNative", line);
            }
            step(1500);
            if (current.isFinishing()) {
                System.out.println("[host] MainActivity finished; destroying it as Android would");
                controllers.get(current).pause().stop().destroy();
                step(1000);
                break;
            }
        }
        server.stop();
    }

    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    private Activity open(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        controllers.put(activity, controller);
        System.out.println("[host] opened " + activity.getClass().getSimpleName());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper for a while as the device would, printing what the screen shows. */
    private void step(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            show();
        } while (System.currentTimeMillis() < end);
    }

    private void show() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (shown.size() > toasts) {
            ShadowToast toast = Shadow.extract(shown.get(toasts++));
            System.out.println("[toast] " + ReflectionHelpers.getField(toast, "text"));
        }
        if (current instanceof com.g3367.mxsj.MainActivity) {
            Intent started = shadowOf(current).peekNextStartedActivity();
            if (started != null && started != lastStarted) {
                lastStarted = started;
                System.out.println("[host] the app opens " + started + (started.getData() != null ? " " + started.getData() : ""));
                if (!paused) {
                    controllers.get(current).pause();
                    paused = true;
                    System.out.println("[host] MainActivity paused");
                }
            }
        }
        View root = topWindow();
        if (root == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        targets.clear();
        describe(root, sb);
        String screen = sb.length() > 0 ? sb.toString() : "  (the game's screen)\n";
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.print(screen);
        }
    }

    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return current.isFinishing() ? null : current.getWindow().getDecorView();
    }

    private void describe(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            sb.append("  page ").append(((WebView) view).getUrl()).append("\n");
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb);
            }
            if (view.hasOnClickListeners()) {
                targets.add(view);
                sb.append("  [").append(targets.size() - 1).append("] (tap area)\n");
            }
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText) {
            targets.add(view);
            CharSequence hint = ((EditText) view).getHint();
            sb.append("  [").append(targets.size() - 1).append("] field '").append(text).append("'")
                    .append(hint != null ? " (" + hint + ")" : "").append("\n");
        } else if (view.hasOnClickListeners()) {
            targets.add(view);
            sb.append("  [").append(targets.size() - 1).append("] ").append(view.getClass().getSimpleName()).append(" '").append(text).append("'")
                    .append(view.getContentDescription() != null ? " " + view.getContentDescription() : "").append("\n");
        } else if (view instanceof ProgressBar) {
            sb.append("  progress ").append(((ProgressBar) view).getProgress()).append("%\n");
        } else if (!text.isEmpty()) {
            sb.append("  ").append(text).append("\n");
        }
    }

    private void host(String line) {
        String[] parts = line.split(" ", 3);
        try {
            switch (parts[0]) {
                case "!click":
                    targets.get(Integer.parseInt(parts[1])).performClick();
                    break;
                case "!type":
                    ((EditText) targets.get(Integer.parseInt(parts[1]))).setText(parts.length > 2 ? parts[2] : "");
                    break;
                case "!back":
                    if (paused) {
                        result(new String[] { "!result", "cancel" });
                        break;
                    }
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        if (dialog.isShowing()) { // as on a device, a window gone on the key down gets no key up
                            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        }
                    } else {
                        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "!result":
                    result(line.split(" "));
                    break;
                default:
                    System.out.println("[host] unknown command " + parts[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("[host] " + line + ": " + e);
        }
    }

    private void result(String[] words) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        if (started == null || started.requestCode < 0) { // startActivity is recorded with request code -1
            System.out.println("[host] nothing was started for a result");
        } else {
            handBack(started.intent, words);
        }
        if (paused) {
            controllers.get(current).resume();
            paused = false;
            System.out.println("[host] MainActivity resumed");
        }
    }

    private void handBack(Intent started, String[] words) {
        Intent data = new Intent();
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.contains(",")) {
                data.putExtra(kv[0], value.split(","));
            } else {
                data.putExtra(kv[0], value);
            }
        }
        int code = "ok".equals(words.length > 1 ? words[1] : "") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (Intent.ACTION_VIEW.equals(started.getAction())) {
            // the payment page (startPayssionPayment) stands for a payment service: unpaid
            code = Activity.RESULT_CANCELED;
            data = new Intent();
            System.out.println("[host] the payment page answers unpaid");
        }
        System.out.println("[host] result " + code + " for " + started);
        shadowOf(current).receiveResult(started, code, data);
    }
}
