/*
 * Robolectric tests that reach MainActivity the way the app does. setUp runs LaunchActivity
 * against the local server, builds MainActivity from the intent it starts, and waits until
 * SdkServer has recorded an activation. The tests then send commands as the game's JS side would
 * through callFromJs. They check the background view, the messages sent back to the engine, the
 * SDK reports, the crash and tracker records, and the exit flow on the back key. The billing bind
 * intent is answered by BillingServiceStandIn before anything starts.
 */
package com.g3367.mxsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.g3367.mxsj.util.CommonUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BillingServiceStandIn;
import standin.SdkServer;
import standin.StandInServer;

/** The game host and the JS commands, through MainActivity as LaunchActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private MainActivity activity;
    private EgretNativeAndroid engine;
    private File createdTop;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new File("stubs/server/version.properties"), new File("stubs/cdn"));
        // Resetting means the waits and lookups below see only this test's activations and
        // reports.
        SdkServer.reset();
        // Binding with the billing intent is answered by a local service object, so billing setup
        // can complete in the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingServiceStandIn"), new BillingServiceStandIn());
        // Clears the static init flag so each test goes through initialization again.
        CommonUtil.isInit = false;
        for (File f = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/DGame/"); !f.exists(); f = f.getParentFile()) {
            // The highest missing folder on the way to the preload dir, removed in tearDown.
            createdTop = f;
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Waits until LaunchActivity has finished its update and started MainActivity.
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        // MainActivity is built from that intent, so it receives the preloadPath extra.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // The engine instance that the tests send commands to and read messages from.
        engine = EgretNativeAndroid.current();
        // An activation means SDK startup has finished before any test runs.
        waitFor(() -> !SdkServer.activations.isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
        // Falls back to CommonUtil.getTargetDir when the folders already existed.
        CommonUtil.deleteFile(createdTop != null ? createdTop.getPath() : CommonUtil.getTargetDir());
    }

    @Test
    public void enterGameHidesBackgroundAndSendsInitData() throws Exception {
        // The background image covers the game until enterGame.
        assertEquals(View.VISIBLE, background().getVisibility());
        js("{\"cmd\":\"enterGame\"}");

        // GONE takes it out of the layout, not only out of sight.
        assertEquals(View.GONE, background().getVisibility());
        // The answer to enterGame is the newest message sent to the engine.
        JSONObject init = lastMessageToJs();
        assertEquals("gameInitData", init.getString("cmd"));
        // The init data repeats the server's gate_way, version and language settings.
        assertEquals(server.settings.getProperty("gate_way"), init.getString("gateWay"));
        assertEquals(server.settings.getProperty("version"), init.getString("version"));
        assertEquals(server.settings.getProperty("language"), init.getString("language"));
        // qudao is expected to be 5601, and isIos is false.
        assertEquals(5601, init.getInt("qudao"));
        assertFalse(init.getBoolean("isIos"));
    }

    @Test
    public void submitUserDataReachesSdkAndTapDb() throws Exception {
        // areaid is sent as a string and level as a number; the report below carries both as
        // strings.
        js("{\"cmd\":\"submitUserData\",\"areaid\":\"7\",\"roleid\":\"r42\",\"rolename\":\"Hero\",\"level\":12,"
                + "\"isFirstLogin\":1,\"servername\":\"S7\",\"created_time\":1700000000}");
        // The role report reaches SdkServer asynchronously, so the test polls for it.
        waitFor(() -> report("role") != null);

        JSONObject role = report("role");
        assertEquals("r42", role.getString("roleId"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals("7", role.getString("areaId"));
        // servername arrives as area and areaid as areaId.
        assertEquals("S7", role.getString("area"));
        assertEquals("12", role.getString("level"));
        // The tracker gets level as an int and areaid as the server.
        assertEquals(12, TyrantdbGameTracker.getLevel());
        assertEquals("7", TyrantdbGameTracker.getServer());
    }

    @Test
    public void buglyReportsThenEntersGame() throws Exception {
        // Earlier posts are counted so only this command's exception is checked.
        int before = CrashReport.getPostedExceptions().size();
        js("{\"cmd\":\"bugly\",\"err\":\"TypeError: x is undefined\"}");

        List<Throwable> posted = CrashReport.getPostedExceptions();
        assertEquals(before + 1, posted.size());
        // The err text becomes the message of the posted exception.
        assertEquals("TypeError: x is undefined", posted.get(posted.size() - 1).getMessage());
        // After reporting, bugly also sends gameInitData, as enterGame does.
        assertEquals("gameInitData", lastMessageToJs().getString("cmd"));
    }

    @Test
    public void messageThatIsNotJsonIsDropped() throws Exception {
        int sent = engine.getMessagesToJs().size();
        // Plain text, not a JSON object.
        js("enterGame");

        // Neither the background nor the engine's message list changes.
        assertEquals(View.VISIBLE, background().getVisibility());
        assertEquals(sent, engine.getMessagesToJs().size());
    }

    @Test
    public void secondBackPressWithinTwoSecondsAsksTheSdkToExit() {
        // The first press only shows a toast, with no dialog.
        back();
        assertTrue(ShadowToast.showedToast("再按一次将会退出"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The second press comes right after, well within two seconds, and opens the exit dialog.
        back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming finishes the activity once the main looper runs.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        // A full press is a down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView background() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The background is the last child of the content view.
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    private void js(String message) {
        // sendToNative is the call name the JS side uses, and the resulting work runs when the
        // main looper is idled.
        engine.callFromJs("sendToNative", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastMessageToJs() throws Exception {
        List<String> messages = engine.getMessagesToJs();
        // Messages to the engine are JSON text, with the newest at the end.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    private static JSONObject report(String type) {
        // Locks the list while reading, since reports are added from other threads.
        synchronized (SdkServer.reports) {
            for (JSONObject report : SdkServer.reports) {
                // Returns the first report whose report field equals type, or null if none
                // matches.
                if (type.equals(report.optString("report"))) {
                    return report;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as in LaunchActivityTest: at most 20 seconds, idling the main looper every
        // 20 ms.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
