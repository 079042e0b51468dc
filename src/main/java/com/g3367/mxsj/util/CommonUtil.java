/*
 * Static helpers plus a few public static fields that other code assigns and reads directly. The
 * helpers cover a ping check, string values in SharedPreferences files, recursive deletion of the
 * preload directory, reading a UTF-8 text file, and small string and number conversions. None of
 * the helpers touch the static fields.
 */
package com.g3367.mxsj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.g3367.mxsj.cons.GameCons;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class CommonUtil {

    //MainActivity的消息处理(js命令)
    public static Handler handler;
    //LaunchActivity的进度处理
    public static Handler LaunchHandler;
    //sdk是否已初始化
    public static boolean isInit = false;
    //服务器上的版本文件内容
    public static StringBuffer remoteDefaultDataSB;

    //预加载目录
    public static String getTargetDir() {
        return GameCons.PRELOAD_PATH;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    //ping一次，2秒超时
    public static boolean isNetPingUsable(String host) {
        try {
            // Runs the system ping with one packet and a 2-second wait, and waitFor blocks the
            // calling thread until ping exits. Exit code 0 means a reply came back; any other
            // code, or an exception from exec, gives false.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "2", host});
            return process.waitFor() == 0;
        } catch (Exception e) {
            System.out.println("ping " + host + " 失败: " + e);
            return false;
        }
    }

    public static String getSettingNote(Context context, String fileName, String key) {
        // Returns null when the key is absent, and SharedPreferences throws ClassCastException if
        // the key holds a non-string value.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveSettingNote(Context context, String fileName, Map map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Object key : map.keySet()) {
            // Keys and values both go through String.valueOf, so every entry is stored as a string
            // and a null value becomes the text null. apply writes to disk asynchronously.
            editor.putString(String.valueOf(key), String.valueOf(map.get(key)));
        }
        editor.apply();
    }

    //删除预加载缓存目录
    public static void deletePreloadDir() {
        // Removes the directory itself as well as everything under it, because deleteFile(File)
        // deletes the root last.
        deleteFile(getTargetDir());
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, so the loop is skipped and
        // only delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Runs after the loop so a directory is already empty, which File.delete requires. The
        // boolean result is not checked, so anything that cannot be removed stays.
        file.delete();
    }

    public static String readTxt(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            // Decodes UTF-8 in chunks of 4096 chars. On any exception it prints the stack trace
            // and returns what was read so far, so a missing file yields an empty string.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            char[] buffer = new char[4 * 1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    //文件所在的目录(带结尾的/)
    public static String getFileDirByUrl(String path) {
        // For a/b/c.png, lastIndexOf gives 3, so substring(0, 4) returns a/b/. With no slash, -1 +
        // 1 = 0 gives an empty string.
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    public static long getStamp() {
        return System.currentTimeMillis();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //四舍五入保留places位小数
    public static double formatDouble(double value, int places) {
        double scale = Math.pow(10, places);
        // For value 3.14159 and places 2, the scale is 100 and 314.159 rounds to 314, giving 3.14.
        // Math.round rounds halves upward, so -2.5 with places 0 gives -2.0.
        return Math.round(value * scale) / scale;
    }

    public static float convertToFloat(String value, float defaultValue) {
        try {
            // Float.parseFloat trims surrounding whitespace, so " 1.5 " gives 1.5. Null, empty or
            // non-numeric text throws, and the default is returned.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    //系统默认语言
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
