package com.g3367.mxsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g3367.mxsj.util.CommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J2 (version check) and J3 (resource update) through LaunchActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static final File CDN = new File("stubs/cdn");
    private StandInServer server;
    private File preloadDir;
    private File createdTop;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new File("stubs/server/version.properties"), CDN);
        preloadDir = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/DGame/");
        // the highest folder on the way to the preload dir that the test creates, removed afterwards
        for (File f = preloadDir; f != null && !f.exists(); f = f.getParentFile()) {
            createdTop = f;
        }
    }

    @After
    public void tearDown() {
        server.stop();
        CommonUtil.deleteFile((createdTop != null ? createdTop : preloadDir).getPath());
    }

    @Test
    public void firstRunDownloadsChangedResourcesAndOpensMain() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(preloadDir.getPath() + "/", next.getStringExtra("preloadPath"));
        // compared with the asset version file: click.txt is unchanged, hero m2001 is not in UPDATE_RES
        assertEquals(Arrays.asList("resource/default.res.json", "resource/config/game.json", "resource/heros/m1006.json",
                "resource/ui/main.png", "resource/ui/main.json", "resource/assets/tips.json"), server.cdnRequests);
        for (String name : server.cdnRequests) {
            assertEquals(name, read(new File(CDN, name)), read(new File(preloadDir, name)));
        }
        assertFalse(new File(preloadDir, "resource/sound/click.txt").exists());
        assertFalse(new File(preloadDir, "resource/heros/m2001.json").exists());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertTrue(((TextView) activity.findViewById(R.id.textView)).getText().toString().startsWith("100.0%"));
    }

    @Test
    public void forcedUpdateDeletesPreloadDirAndOpensMarket() throws Exception {
        server.settings.setProperty("version", "1-0-5");
        assertTrue(new File(preloadDir, "resource").mkdirs());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), next.getDataString());
        assertFalse(preloadDir.exists());
        assertTrue(server.cdnRequests.isEmpty());
    }

    @Test
    public void emptyAnswerShowsNetworkToast() throws Exception {
        server.settings.clear();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前网络异常"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void versionNullStopsWithMessage() throws Exception {
        server.settings.setProperty("version", "null");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView textView = activity.findViewById(R.id.textView);
        waitFor(() -> textView.getText().toString().startsWith("没有设置版本号"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.cdnRequests.isEmpty());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Runs the main looper until done, while the activity's background threads work. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
