/*
 * Robolectric tests that start LaunchActivity against a local server, which answers from
 * version.properties and serves files from the stubs CDN folder. They check what is downloaded
 * into the preload directory and which activity is opened next. waitFor polls while draining the
 * main looper, so results posted from LaunchActivity's background threads arrive. Two tests run
 * their own HTTP server or raw socket to control timing and cut a download short. setUp notes the
 * highest folder the test will create so that tearDown removes only what the test made.
 */
package com.g3367.mxsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g3367.mxsj.cons.GameCons;
import com.g3367.mxsj.util.CommonUtil;
import com.g3367.mxsj.util.LoadUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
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

/** The version check and the resource update through LaunchActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The folder the server serves from; downloaded files are compared against it as text.
     */
    private static final File CDN = new File("stubs/cdn");
    private StandInServer server;
    private File preloadDir;
    private File createdTop;

    @Before
    public void setUp() throws Exception {
        // Tests change server.settings before building the activity to change what the version
        // check gets back.
        server = StandInServer.start(new File("stubs/server/version.properties"), CDN);
        // The app's files/DGame folder, where resources are downloaded.
        preloadDir = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/DGame/");
        // the highest folder on the way to the preload dir that the test creates, removed afterwards
        for (File f = preloadDir; f != null && !f.exists(); f = f.getParentFile()) {
            // Ends on the last missing ancestor: if only /data/data/<package> exists, createdTop
            // is its files folder, and if the preload dir already exists, createdTop stays null.
            createdTop = f;
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Falls back to the preload dir when nothing was created, so files written during the test
        // are still removed.
        CommonUtil.deleteFile((createdTop != null ? createdTop : preloadDir).getPath());
    }

    @Test
    public void firstRunDownloadsChangedResourcesAndOpensMain() throws Exception {
        // setup runs create, start and resume, which starts the version check.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A next activity appears only after the check and any downloads have finished.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // preloadPath is the preload dir with a trailing slash.
        assertEquals(preloadDir.getPath() + "/", next.getStringExtra("preloadPath"));
        // compared with the asset version file: click.txt is unchanged, hero m2001 is not in UPDATE_RES
        assertEquals(Arrays.asList("resource/default.res.json", "resource/config/game.json", "resource/heros/m1006.json",
                "resource/ui/main.png", "resource/ui/main.json", "resource/assets/tips.json"), server.cdnRequests);
        // Each requested file must match its CDN copy exactly, so a partial or altered write fails
        // here.
        for (String name : server.cdnRequests) {
            assertEquals(name, read(new File(CDN, name)), read(new File(preloadDir, name)));
        }
        // The unchanged and the unlisted file are neither requested nor written.
        assertFalse(new File(preloadDir, "resource/sound/click.txt").exists());
        assertFalse(new File(preloadDir, "resource/heros/m2001.json").exists());
        // The progress bar and the text both show completion.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertTrue(((TextView) activity.findViewById(R.id.textView)).getText().toString().startsWith("100.0%"));
    }

    @Test
    public void forcedUpdateDeletesPreloadDirAndOpensMarket() throws Exception {
        // A server version of 1-0-5 leads, as the checks below show, to the market intent with the
        // preload folder deleted.
        server.settings.setProperty("version", "1-0-5");
        // The folder is made first so its deletion can be seen, and mkdirs returns false if it
        // already existed, which fails the test early.
        assertTrue(new File(preloadDir, "resource").mkdirs());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // A view intent for this package's market page.
        assertEquals("market://details?id=" + activity.getPackageName(), next.getDataString());
        assertFalse(preloadDir.exists());
        // No resource is fetched when an update is forced.
        assertTrue(server.cdnRequests.isEmpty());
    }

    @Test
    public void emptyAnswerShowsNetworkToast() throws Exception {
        // With no settings the server's answer is empty.
        server.settings.clear();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Toasts show on the main looper, so waitFor's idling lets the toast appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前网络异常"));
        // After the toast, no next activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void versionNullStopsWithMessage() throws Exception {
        // The literal text null as the version, not a missing key.
        server.settings.setProperty("version", "null");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView textView = activity.findViewById(R.id.textView);
        // The message is shown in the text view, so the test polls its text.
        waitFor(() -> textView.getText().toString().startsWith("没有设置版本号"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The check stops before any CDN request.
        assertTrue(server.cdnRequests.isEmpty());
    }

    @Test
    public void localVersionFileIsReplacedOnlyWhenTheUpdateIsDone() throws Exception {
        // release holds back every file except the version file until the local copy has been
        // checked.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean resourceAsked = new AtomicBoolean();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            // The request path minus its leading slash is the file name inside the CDN folder.
            String name = exchange.getRequestURI().getPath().substring(1);
            // Only the version file is answered at once, and any other request waits up to 20
            // seconds for release.
            if (!name.equals("resource/default.res.json")) {
                resourceAsked.set(true);
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupted handler returns without sending a response.
                    return;
                }
            }
            byte[] body = Files.readAllBytes(new File(CDN, name).toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cdn.start();
        // Requests to the loopback address bypass any configured HTTP proxy.
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        // Points LaunchActivity at this server for its downloads.
        server.settings.setProperty("cdn", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/");
        try {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // At this point the version file has been fetched and a resource download is waiting.
            waitFor(resourceAsked::get);
            // the update is under way: a launch now must still compare against the asset version file
            File local = new File(preloadDir, "resource/default.res.json");
            assertEquals(read(new File("src/main/assets/game/resource/default.res.json")), read(local));

            // Lets the waiting downloads finish.
            release.countDown();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // Only after the update ends does the local version file equal the CDN copy.
            assertEquals(read(new File(CDN, "resource/default.res.json")), read(local));
        } finally {
            // Counting down again is harmless, and if an assertion failed first it frees any
            // handler still waiting.
            release.countDown();
            cdn.stop(0);
        }
    }

    @Test
    public void retryAfterABrokenDownloadWritesTheFileAfresh() throws Exception {
        // The expected content, sent half on the first connection and in full on the second.
        byte[] body = Files.readAllBytes(new File(CDN, "resource/config/game.json").toPath());
        // A raw socket lets the test announce the whole file's length but send only half of it.
        ServerSocket cdn = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            // Serves exactly two connections: the broken one and the retry.
            for (int attempt = 0; attempt < 2; attempt++) {
                try (Socket socket = cdn.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads header lines up to the blank line that ends them; a closed stream
                    // yields null, the call throws, and the thread ends.
                    while (!request.readLine().isEmpty()) {
                        // the request's lines
                    }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length gives the full size even on the first attempt.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                    // First attempt writes half the bytes, e.g. 1000 of a 2000-byte file, and the
                    // second writes all of them.
                    out.write(body, 0, attempt == 0 ? body.length / 2 : body.length);
                    out.flush();
                    if (attempt == 0) {
                        // the connection breaks part-way through the file
                        Thread.sleep(300);
                        // Linger with timeout 0 makes close send a reset, so the client sees a
                        // broken connection rather than a clean early end.
                        socket.setSoLinger(true, 0);
                    }
                } catch (Exception e) {
                    // Any failure ends the serving thread.
                    return;
                }
            }
        });
        serving.start();
        // GameCons.CDN is static, so it is saved here and restored in finally for the other tests.
        String cdnBefore = GameCons.CDN;
        GameCons.CDN = "http://127.0.0.1:" + cdn.getLocalPort() + "/";
        // Files go under the preload dir that tearDown removes.
        GameCons.PRELOAD_PATH = preloadDir.getPath() + "/";
        // load is called directly, so the version data and the handler that LaunchActivity would
        // set up are filled in here.
        CommonUtil.remoteDefaultDataSB = new StringBuffer(read(new File(CDN, "resource/default.res.json")));
        CommonUtil.LaunchHandler = new Handler(Looper.getMainLooper());
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        try {
            // The assertion below fails if the retry added to the half-written file instead of
            // writing it from the start.
            LoadUtil.load(Collections.singletonList("resource/config/game.json"));
            // Waits up to 5 seconds for both connections to be served.
            serving.join(5000);
            assertEquals(new String(body, "UTF-8"), read(new File(preloadDir, "resource/config/game.json")));
        } finally {
            GameCons.CDN = cdnBefore;
            cdn.close();
        }
    }

    private static String read(File file) throws Exception {
        // Reads a whole file as UTF-8 text.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Runs the main looper until done, while the activity's background threads work. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each wait fails after 20 seconds.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The main looper runs only when the test idles it, so posted main-thread work runs
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time between polls.
            Thread.sleep(20);
        }
    }
}
