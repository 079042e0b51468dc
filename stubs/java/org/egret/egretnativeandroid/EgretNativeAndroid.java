// Stand-in for the Egret native engine: fetches the game page, keeps the JS<->native interfaces and lets the host play the JS side.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private static EgretNativeAndroid current;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> messagesToJs = Collections.synchronizedList(new ArrayList<String>());
    private INativePlayer.INativeInterface jsListener;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        current = this;
    }

    /** The engine created last (the host's handle on the running game). */
    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** Loads the game page: a GET of the url, true when it answers HTTP 200. */
    public boolean initialize(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream in = conn.getInputStream();
                while (in.read() != -1) ;
                in.close();
            }
            conn.disconnect();
            Log.i(TAG, "initialize " + url + " -> HTTP " + code + ", preloadPath=" + config.preloadPath);
            return code == 200;
        } catch (IOException e) {
            Log.e(TAG, "initialize " + url + " failed", e);
            return false;
        }
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Native -> JS: recorded in order and told to the JS listener. */
    public void callExternalInterface(String name, String message) {
        messagesToJs.add(message);
        Log.i(TAG, name + " -> JS: " + message);
        if (jsListener != null) {
            jsListener.callback(message);
        }
    }

    /** JS -> native: calls the interface registered under that name, as the game's JS would. */
    public void callFromJs(String interfaceName, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(interfaceName);
        if (nativeInterface == null) {
            throw new IllegalStateException("no external interface " + interfaceName);
        }
        nativeInterface.callback(message);
    }

    public List<String> getMessagesToJs() {
        return messagesToJs;
    }

    public void setJsListener(INativePlayer.INativeInterface listener) {
        jsListener = listener;
    }

    public void pause() {
        Log.i(TAG, "game paused");
    }

    public void resume() {
        Log.i(TAG, "game resumed");
    }

    /** Stops the game: JS can no longer reach native and the game view is emptied. */
    public void exitGame() {
        interfaces.clear();
        rootLayout.removeAllViews();
        Log.i(TAG, "game exited");
    }
}
