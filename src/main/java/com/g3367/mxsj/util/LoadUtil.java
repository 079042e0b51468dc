/*
 * Downloads a list of resource paths from the CDN into CommonUtil.getTargetDir(), one file after
 * another on the calling thread, then tells the launcher to start the game. load sums the expected
 * bytes from the remote resource manifest, and loadRes streams each file while updating the shared
 * byte counter and speed window, which loadProgress turns into "progress" Messages for
 * CommonUtil.LaunchHandler. A failed file is retried every second up to ten more times and then
 * counted as done anyway, and a path that would land outside the target directory is skipped but
 * also counted. The static fields hold one run's state, and load resets the counter and speed text
 * before each run.
 */
package com.g3367.mxsj.util;

import android.os.Bundle;
import android.os.Message;

import com.g3367.mxsj.cons.GameCons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadUtil {

    /**
     * totalSize and totalSizeMB come from the manifest; loadLength, secondSize and
     * timecurrentTimeMillis track bytes written and the current speed window.
     */
    private static long totalSize = 0;
    private static String totalSizeMB;
    private static long timecurrentTimeMillis = 0;
    private static int secondSize = 0;
    private static String secondSizeShow = "100KB/S";
    private static DecimalFormat df2 = null;
    private static long loadLength;
    private static List connectList = null;

    /**
     * An empty list returns at once, without sending startGame.
     */
    public static void load(List list) {
        int fileNum = list.size();
        if (fileNum == 0) {
            return;
        }

        secondSizeShow = "100KB/S";
        loadLength = 0;
        //获取资源的总大小
        totalSize = getTotalSize(list);
        System.out.println("总大小：" + totalSize);
        DecimalFormat df1 = new DecimalFormat("0.0");    // 格式化小数，不足的补0
        df2 = new DecimalFormat("0");    // 格式化小数
        // Example: sizes 1048576 and 524288 give totalSize 1572864, which is 1.5 MiB and formats
        // as "1.5".
        totalSizeMB = df1.format(totalSize / Math.pow(2, 20)) + "";

        int downLoadNum = 0;
        timecurrentTimeMillis = System.currentTimeMillis();

        for (int i = 0; i < fileNum; i++) {
            String targetDir = CommonUtil.getTargetDir();
            String loadurl = (String) list.get(i);
            boolean loadRes = false;
            // Cuts the path at the first '?' or '-': "img/a.png?v=3" becomes "img/a.png", and
            // "img/a-b.png" becomes "img/a".
            String fileName = loadurl.replace("?", "-").split("-")[0];
            String remoteSavePath = targetDir + fileName;
            // Rejects paths that resolve outside targetDir, such as ones containing "../"; the
            // skipped file still counts toward downLoadNum, so startGame can still fire.
            if (!isInsideDir(targetDir, remoteSavePath)) {
                System.out.println("放弃这个资源了loadurl：" + loadurl);
                downLoadNum++;
                if (downLoadNum >= fileNum) {
                    //加载结束进入游戏
                    gameStart();
                }
                continue;
            }
            String remoteSaveDir = CommonUtil.getFileDirByUrl(remoteSavePath);

            File f = new File(remoteSaveDir);
            if (!f.exists()) {
                f.mkdirs();
            }

            // Any earlier copy is removed before the first attempt.
            CommonUtil.deleteFile(remoteSavePath);

            loadRes = loadRes(loadurl, remoteSavePath);

            //失败重新加载
            int loadNum = 0;
            // The first attempt is above; each pass sleeps one second, passes with loadNum 0 to 9
            // retry, and the eleventh pass gives up by setting loadRes true, so the file counts as
            // done though no attempt succeeded.
            while (!loadRes) {
                try {
                    Thread.sleep(1000);//1000毫秒=1秒
                } catch (Exception e) {
                }
                if (loadNum >= 10) {
                    System.out.println("放弃这个资源了loadurl：" + loadurl);
                    loadRes = true;
                } else {
                    loadRes = loadRes(loadurl, remoteSavePath);
                }
                System.out.println("一直加载loadurl：" + loadurl + "  loadNum: " + ++loadNum);

            }

            // loadRes is always true here, so each file adds exactly one and startGame is sent
            // once, after the last file.
            if (loadRes) downLoadNum++;

            if (downLoadNum >= fileNum) {
                //加载结束进入游戏
                gameStart();
            }
        }
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/files/game2" from matching base
            // "/files/game".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside and skipped.
            return false;
        }
    }

    private static boolean loadRes(String loadurl, String remoteSavePath) {
        FileOutputStream output = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        boolean isSuc = false;
        // Saved so that a failed attempt can undo the bytes it added to loadLength; secondSize is
        // not rolled back.
        long loadedBefore = loadLength;
        File f = new File(remoteSavePath);
        try {
            URL u = new URL(GameCons.CDN + loadurl);
            conn = (HttpURLConnection) u.openConnection();
            // A non-200 status returns false without an exception, which sends the caller into its
            // retry loop.
            if (conn.getResponseCode() == 200) {

                input = conn.getInputStream();
                output = new FileOutputStream(f);
                byte[] buffer = new byte[4 * 1024];//自已设置缓存大小
                int len = 0;

                while ((len = input.read(buffer)) != -1) {

                    loadLength += len;
                    secondSize += len;
                    // Speed is the bytes since the last mark divided by 1024, refreshed once at
                    // least 1000 ms have passed; for example, 512000 bytes gives "500KB/S".
                    if (System.currentTimeMillis() - timecurrentTimeMillis >= 1000) {
                        secondSizeShow = df2.format((double) secondSize / 1024) + "KB/S";
                        secondSize = 0;
                        timecurrentTimeMillis = System.currentTimeMillis();
                    }
                    output.write(buffer, 0, len);
                    // One progress Message is posted per chunk read, each chunk at most 4 KB.
                    loadProgress(loadLength, totalSize, totalSizeMB, secondSizeShow);
                }
                isSuc = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            loadLength = loadedBefore;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuc;

    }
    private static long getTotalSize(List list) {
        long totalSize = 0;
        int fileNum = list.size();
        try {
            // Sizes come from the "resources" array of the JSON in CommonUtil.remoteDefaultDataSB,
            // matched by exact "name" against each list entry.
            JSONObject reader = new JSONObject(CommonUtil.remoteDefaultDataSB.toString());

            JSONArray lists = reader.getJSONArray("resources");
            int size = lists.length();
            for (int i = 0; i < fileNum; i++) {
                String loadurl = (String) list.get(i);
                for (int j = 0; j < size; j++) {
                    JSONObject resObj = (JSONObject) lists.get(j);
                    String url = resObj.getString("name");
                    // An entry without "size" adds nothing, and a name listed twice in resources
                    // is added twice.
                    if (url.equals(loadurl)) {
                        if (resObj.has("size")) {
                            totalSize += resObj.getLong("size");
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On a parse error, the sum so far, possibly 0, is returned.
            e.printStackTrace();
        }
        return totalSize;
    }

    public static void loadProgress(long loadedLength, long totalLength, String totalSizeMB, String secondSizeShow) {
        // The clamp keeps the display at or below 100% when the manifest understates sizes.
        if (loadedLength > totalLength) loadedLength = totalLength;
        // Example: 786432 of 1572864 bytes gives 50.0, shown as "50.0%/  1.5MB  100KB/S" with
        // progressValue 50; an empty speed text selects the shorter form without the speed.
        double successResRate = CommonUtil.formatDouble((double) loadedLength * 100 / totalLength, 1);
        String str;

        if (!secondSizeShow.equals("")) str = successResRate + "%/  " + totalSizeMB + "MB" + "  " + secondSizeShow;
        else str = successResRate + "%/" + totalSizeMB + "MB";

        Message msg = new Message();
        Bundle d = new Bundle();
        d.putString("cmd", "progress");
        d.putString("progress", str);
        d.putInt("progressValue", (int) successResRate);
        msg.setData(d);
        CommonUtil.LaunchHandler.sendMessage(msg);
    }

    /**
     * Step-count variant: i = 3 of total = 4 with title "X" gives "X...75.0%" and progressValue
     * 75.
     */
    public static void loadProgress2(int i, int total, String title) {

        double successResRate = CommonUtil.formatDouble((double) i * 100 / total, 1);
        String str = title + "..." + successResRate + "" + "%";
        Message msg = new Message();
        Bundle d = new Bundle();
        d.putString("cmd", "progress");
        d.putString("progress", str);
        d.putInt("progressValue", (int) successResRate);
        msg.setData(d);
        CommonUtil.LaunchHandler.sendMessage(msg);
    }

    /**
     * Posts the startGame command to LaunchHandler; load calls it once every file has been
     * counted.
     */
    private static void gameStart() {
        System.out.println("加载结束！开始游戏");
        Message msg = new Message();
        Bundle d = new Bundle();
        d.putString("cmd", "startGame");
        msg.setData(d);
        CommonUtil.LaunchHandler.sendMessage(msg);
    }

    /**
     * Matching is by substring, so the entry "m112" also matches a path containing "m1120"; paths
     * containing "show_" are rejected first, and an empty arr matches nothing.
     */
    public static boolean hasRes(String[] arr, String urlStr) {
        //包含 show_ 的不下载
        if(urlStr.contains("show_")) return false;

        for (int i = 0; i < arr.length; i++) {
            if(urlStr.contains(arr[i])){
                return  true;
            }
        }
        return false;
    }

}
