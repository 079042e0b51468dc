/*
 * Before each test, setup starts StandInServer, resets SdkServer and binds BillingServiceStandIn
 * to the in-app billing bind intent. It then clears the SDK's static singletons and its
 * remembered-accounts file, and runs applicationInit on the application. Only after that is
 * MainActivity built: its GameSDK listener fields are swapped for recording proxies before setup,
 * and the test waits for init to report. Helpers play the game's and the user's part: js sends
 * commands and idles the main looper, result hands back activity results, and waitFor polls while
 * background requests run. Because SDK state lives in static fields, resetSdk runs both before and
 * after every test.
 */
package mobi.zendanix.integrate.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.g3367.mxsj.MainActivity;
import com.g3367.mxsj.cons.GameCons;
import com.g3367.mxsj.util.CommonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mobi.zendanix.integrate.dialog.GuestLoginTipsDialog;
import mobi.zendanix.integrate.dialog.LoginMemberDialog110;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog111;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.sdk.util.StorageUtil;
import standin.BillingServiceStandIn;
import standin.SdkServer;
import standin.StandInServer;

/**
 * Starts the app's MainActivity against the stand-in servers, with the game's SDK listeners
 * recorded (calls), and gives the host's part: JS commands, activity results, waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** The SDK's singletons (shared across tests in one Robolectric sandbox). */
    private static final String[][] SINGLETONS = {
            { "mobi.zendanix.integrate.game.DefaultGameMethod", "instance" },
            { "mobi.zendanix.integrate.util.PrefsHelper", "instance" },
            { "mobi.zendanix.integrate.util.ActionLogger", "instance" },
            { "mobi.zendanix.integrate.dialog.LoginMemberDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.NewUserSignUpDialog111", "instance" },
            { "mobi.zendanix.integrate.dialog.AccountChooseDialog", "instance" },
            { "mobi.zendanix.integrate.dialog.BindAccountDialog", "instance" },
            { "mobi.zendanix.integrate.dialog.BundleSuccessDialog", "instance" },
            { "mobi.zendanix.integrate.dialog.MessageBundleDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.GuestLoginTipsDialog", "instance" },
            { "mobi.zendanix.integrate.dialog.SettingDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.ModifyPasswordDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.BundleEmailDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.GetBackPasswordDialog110", "instance" },
            { "mobi.zendanix.integrate.dialog.UserAgreementDialog111", "instance" },
            { "mobi.zendanix.integrate.dialog.CustomServiceDialog110", "instance" },
    };

    protected StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected EgretNativeAndroid engine;
    /** The game's SDK listener calls, e.g. "onLoginFailed [2, Wrong password]". */
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startApp() throws Exception {
        // The paths are relative and resolve against the working directory, so tests must run from
        // the directory holding stubs.
        server = StandInServer.start(new File("stubs/server/version.properties"), new File("stubs/cdn"));
        SdkServer.reset();
        GameCons.CDN = "http://cdn.game-server.example/cdn/";
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands billingService() to any bindService with this intent, so a subclass
        // can override billingService to change billing replies.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingServiceStandIn"), billingService());
        // Runs before applicationInit, so init starts from cleared singletons rather than a
        // previous test's.
        resetSdk();
        // the remembered accounts (AccountStore's file) may outlive a test
        new File(StorageUtil.getStorageDir(app), ".zendanix_accounts").delete();
        GameMethod.getInstance(app).applicationInit(app);

        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        // Fields are swapped after the activity object exists but before setup runs its lifecycle,
        // so calls made during start-up, such as onInitSuccess, are recorded.
        for (Field field : MainActivity.class.getDeclaredFields()) {
            // Every field whose type name starts with GameSDK is wrapped, whatever the field is
            // called.
            if (field.getType().getSimpleName().startsWith("GameSDK")) {
                field.setAccessible(true);
                field.set(activity, recording(field.getType(), field.get(activity)));
            }
        }
        controller.setup();
        engine = EgretNativeAndroid.current();
        // Either outcome ends the wait, so a failed init ends the wait here rather than timing
        // out.
        waitFor(() -> calls.contains("onInitSuccess []") || calls.toString().contains("onInitFailed"));
    }

    @After
    public void stopApp() throws Exception {
        // Clearing again keeps singletons, the Facebook access token and login tracking from
        // leaking into the next test.
        server.stop();
        resetSdk();
    }

    protected BillingServiceStandIn billingService() {
        return new BillingServiceStandIn();
    }

    protected static DefaultGameMethod sdk() {
        return DefaultGameMethod.getInstance();
    }

    /** JS -> native, as the game's JS sends it. */
    protected void js(String message) throws Exception {
        engine.callFromJs("sendToNative", message);
        idle();
    }

    /** The messages sent to JS with that cmd. */
    protected List<JSONObject> jsMessages(String cmd) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Every message sent to JS so far is parsed; a message that is not JSON fails the test.
        for (String message : engine.getMessagesToJs()) {
            try {
                JSONObject json = new JSONObject(message);
                if (cmd.equals(json.optString("cmd"))) {
                    found.add(json);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    /**
     * Hands a result back to MainActivity for the activity it started for result last (Facebook, Google, payment page),
     * as Android does: MainActivity is paused while that activity shows, gets the result, then is resumed.
     */
    protected Intent result(int resultCode, Intent data) {
        // Takes the start-for-result record from Robolectric's queue, so each call needs its own
        // earlier start.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pause, then the result, then resume, which is the order Android uses around
        // onActivityResult.
        controller.pause();
        shadowOf(activity).receiveResult(started, resultCode, data);
        controller.resume();
        idle();
        return started;
    }

    /** The same, with string extras: key, value, ... */
    protected Intent result(int resultCode, String... extras) {
        Intent data = new Intent();
        // The loop needs i + 1 < length, so a trailing key without a value is dropped: three
        // extras add one pair.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        return result(resultCode, data);
    }

    protected static List<JSONObject> reports(String type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Iteration is synchronized on the list itself, so it does not race with additions made
        // under the same lock.
        synchronized (SdkServer.reports) {
            for (JSONObject report : SdkServer.reports) {
                if (type.equals(report.optString("report"))) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    protected static View field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the owner's own class, so inherited fields are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(owner);
    }

    protected static View child(View root, int... path) {
        View view = root;
        for (int i : path) {
            // Each index goes down one level. A missing child gives null, which is returned if it
            // is the last step and fails on the next step otherwise.
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    /** Lets the SDK's 3 s repeat guard (login, pay; on the wall clock) pass. */
    protected static void later() throws InterruptedException {
        // Real sleep, not looper time, because the guard reads the wall clock; 3100 ms leaves 100
        // ms beyond 3 s.
        Thread.sleep(3100);
        idle();
    }

    protected static void idle() {
        // Runs only tasks already due on the paused main looper; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, while the SDK's background requests work. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20 s wall-clock limit. Each round sleeps 20 ms so background threads can progress, then
        // runs what they posted to the main looper.
        long deadline = System.currentTimeMillis() + 20000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits until the SDK's report requests in flight have arrived. */
    protected static void waitForReport(String type) throws InterruptedException {
        waitFor(() -> !reports(type).isEmpty());
    }

    private Object recording(Class<?> type, Object target) {
        // The proxy implements only the field's interface. Each call is logged as its name plus
        // arguments, with no arguments giving onInitSuccess [], then forwarded to the original
        // listener.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            calls.add(method.getName() + " " + Arrays.toString(args == null ? new Object[0] : args));
            // Method.invoke wraps anything the listener throws in InvocationTargetException.
            return method.invoke(target, args);
        });
    }

    private static void resetSdk() throws Exception {
        CommonUtil.isInit = false;
        DefaultGameMethod old = DefaultGameMethod.getInstance();
        // Facebook login tracking is stopped before the singleton is dropped, and the current
        // access token is cleared.
        if (old instanceof GameMethod && ((GameMethod) old).getFacebookLogin() != null) {
            ((GameMethod) old).getFacebookLogin().stopTracking();
        }
        AccessToken.setCurrentAccessToken(null);
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // The fields are static, so the receiver is null; nulling them drops the instances
            // kept from earlier tests.
            field.set(null, null);
        }
    }

    /** Sign-up through the login dialog's "sign up" button and the sign-up dialog. */
    protected void signUpAccount(String name, String password) throws Exception {
        // Counted first, so the wait works whatever logins came before, and the new message lands
        // at index before.
        int before = jsMessages("loginComplete").size();
        js("{\"cmd\":\"login\"}");
        field(LoginMemberDialog110.getInstance(activity), "signUpButton").performClick();
        idle();
        NewUserSignUpDialog111 signUp = NewUserSignUpDialog111.getInstance(activity);
        ((EditText) field(signUp, "accountField")).setText(name);
        ((EditText) field(signUp, "passwordField")).setText(password);
        field(signUp, "registerButton").performClick();
        // Sign-up logs in directly, so one more loginComplete marks success.
        waitFor(() -> jsMessages("loginComplete").size() == before + 1);
        assertEquals(name, jsMessages("loginComplete").get(before).getString("login_account"));
    }

    protected void logoutAndOpenLoginDialog() throws Exception {
        js("{\"cmd\":\"restart\"}");
        // The repeat guard must pass between logout and the next login command.
        later();
        js("{\"cmd\":\"login\"}");
        assertTrue(LoginMemberDialog110.getInstance(activity).isAdded());
    }

    /** The login dialog's Facebook (0), Google (1) and guest (2) buttons. */
    protected View loginButton(int index) {
        // The buttons are the children of child 4 in the login dialog's first container.
        return child(LoginMemberDialog110.getInstance(activity).getView(), 0, 4, index);
    }

    /** The login dialog's guest button, then the tips dialog's guest login. */
    protected void guestLogin() throws Exception {
        loginButton(2).performClick();
        idle();
        field(GuestLoginTipsDialog.getInstance(activity), "guestLoginButton").performClick();
        idle();
    }

    protected void signIn(String name, String password, boolean rememberMe) throws Exception {
        LoginMemberDialog110 login = LoginMemberDialog110.getInstance(activity);
        ((EditText) field(login, "emailInput")).setText(name);
        ((EditText) field(login, "passwordInput")).setText(password);
        if (rememberMe) {
            // A click toggles the box, so this assumes it starts unchecked.
            field(login, "rememberCheckBox").performClick();
        }
        field(login, "signInButton").performClick();
        // Idles only once; the answer comes from a background request, so callers wait for the
        // result themselves.
        idle();
    }
}
