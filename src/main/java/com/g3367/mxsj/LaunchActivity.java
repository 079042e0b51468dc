/*
 * Startup screen for the game: it checks the server for the current version, compares resource
 * manifests, and then opens the main game screen. A background thread fetches version data into
 * GameCons. It then either sends the user to the store page or moves to preloading. Preloading
 * loads the local manifest, from the preload directory or from assets, into localDataMap. It
 * downloads the server manifest into CommonUtil.remoteDefaultDataSB and builds resList from the
 * differences. When nothing is left to fetch, or the handler receives "startGame", finalySaveData
 * stores the new manifest and version, and gameStart launches MainActivity.
 */
package com.g3367.mxsj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.g3367.mxsj.cons.GameCons;
import com.g3367.mxsj.cons.QudaoCons;
import com.g3367.mxsj.util.CommonUtil;
import com.g3367.mxsj.util.HttpRequestUtil;
import com.g3367.mxsj.util.LanguageUtil;
import com.g3367.mxsj.util.LoadUtil;
import com.g3367.mxsj.util.QudaoUtil;
import com.g3367.mxsj.util.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods run on worker threads. UI updates reach the screen either through
 * CommonUtil.LaunchHandler (via LoadUtil.loadProgress2) or through runOnUiThread.
 */
public class LaunchActivity extends Activity{
    private Context context;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Passed to TyrantdbGameTracker.init in gameStart, but only when GameCons.isOpenTapdb is set.
     */
    private final String appidTapDB = "YOUR_TAPDB_APP_ID";//Tapdb
    private final String buglyAppId = "YOUR_BUGLY_APP_ID";//bugly

    /**
     * Relative resource paths that still have to be fetched. readDefaultJson rebuilds it on each
     * comparison, and finalySaveData reads its size to decide whether the stored manifest must be
     * replaced.
     */
    private List<String> resList;
    /**
     * Third dash-separated part of the server version string; it is used as the saved game_ver and
     * as the app version reported to the trackers.
     */
    private String newVersion = "";
    /**
     * Maps each resource "name" in the local manifest to its "url" field, which holds the hash
     * after an "=".
     */
    private Map localDataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断该当前任务是否是根任务
        if (!isTaskRoot()) {
            // A second launcher instance in a task that already exists closes itself, so the
            // startup sequence does not run twice.
            if(!isFinishing()) {
                finish();
            }
            return;
        }

        // The same early exit applies when the launcher intent only brings an existing task to the
        // front.
        final Intent intent = getIntent();

        //从后台被带到前台时直接结束
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if(!isFinishing()) {
                finish();
            }
            return;
        }

        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //隐藏底部虚拟导航栏
        hideBottomUIMenu();

        setContentView(R.layout.activity_launch);

        imageView   = (ImageView)findViewById(R.id.imageView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        textView    = (TextView)findViewById(R.id.textView);
        // Progress starts at 0 of 100; later updates arrive as "progressValue" through the handler
        // below.
        textView.setText("Detecting Server...");
        progressBar.setMax(100);
        progressBar.setProgress(0);

        //progressHandler
        CommonUtil.LaunchHandler = new Handler(){
            // Runs on the main thread. A "progress" command sets the status text and bar value
            // from the message data. A "startGame" command runs finalySaveData here, so its file
            // writes happen on the main thread in that case.
            @Override
            public void handleMessage(Message msg){
                String cmd = msg.getData().getString("cmd");
                if(cmd == "progress"){
                    String progress = msg.getData().getString("progress");
                    textView.setText(progress);

                    int progressValue = msg.getData().getInt("progressValue");
                    progressBar.setProgress(progressValue);
                }
                else if(cmd == "startGame"){
                    gameStartThread();
                }
            }
        };

        // The real screen size is computed only to be printed. Each branch covers an API range:
        // getRealSize from 17 on, the reflected raw-size methods from 14 to 16, and plain metrics
        // below 14. Any reflection failure leaves both values at 0.
        int realWidth  = 0;
        int realHeight = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            if (Build.VERSION.SDK_INT >= 17) {
                Point size = new Point();
                display.getRealSize(size);
                realWidth  = size.x;
                realHeight = size.y;
            } else if (Build.VERSION.SDK_INT < 17
                    && Build.VERSION.SDK_INT >= 14) {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realWidth  = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } else {
                realWidth  = dm.widthPixels;
                realHeight = dm.heightPixels;
            }
            System.out.println("realWidth："+realWidth);
            System.out.println("realHeight："+realHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The channel, version URL, host name and preload path must be stored in GameCons before
        // the network thread starts, because networkTask reads them straight away.
        QudaoUtil.qudao = QudaoCons.SHOU_MENG_OVERSEAS;

        //version url
        GameCons.VERSION_URL = "http://api.game-server.example/api/v1/server/getVerUpUrl?cc=" + QudaoUtil.qudao;
        GameCons.NAME_SPACE = "api.game-server.example";
        // The preload path sits under the app's private files directory and is handed to
        // MainActivity as the "preloadPath" extra.
        GameCons.PRELOAD_PATH = "/data/data/" + CommonUtil.getPackageName(this) + "/files/DGame/";
        System.out.println("GameCons.PRELOAD_PATH："+GameCons.PRELOAD_PATH);

        //network connect
        new Thread(networkTask).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to TapDB only when it is enabled; otherwise they are
        // dropped.
        if (GameCons.isOpenTapdb == true){
            TyrantdbGameTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            // API 12 to 18 only support hiding the navigation bar.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 on, sticky immersive mode also hides the status bar and lets the layout
            // extend under both bars.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again each time focus returns, because the system can show the
        // bars again after focus is lost.
        if ( hasFocus ) hideBottomUIMenu();
    }

    /**
     * Runs on a background thread started from onCreate, so every toast goes through
     * runOnUiThread.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            System.out.println("获取版本号!!!!!!!!!!!!!!!!!!!!!!!!!!");
            String json = HttpRequestUtil.httpRequest(GameCons.VERSION_URL);
            // An empty response stops startup here. A ping to NAME_SPACE only chooses which toast
            // to show: if the host answers, the user is asked to retry; otherwise, to contact
            // support.
            if (TextUtils.isEmpty(json)){
                boolean isUsable = CommonUtil.isNetPingUsable(GameCons.NAME_SPACE);
                if (isUsable){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LaunchActivity.this,"当前网络异常,请重新再试...",Toast.LENGTH_SHORT).show();
                        }
                    });
                    System.out.println("获取版本号-失败!ping "+GameCons.NAME_SPACE+"正常");
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LaunchActivity.this,"当前网络异常,请联系客服...",Toast.LENGTH_SHORT).show();
                        }
                    });
                    System.out.println("当前服务器异常");
                }
                return;
            }

            try {
                System.out.println("json: "+json);
                JSONObject jsonObject = new JSONObject(json);
                // The payload sits as a JSON string in field "d" and is parsed a second time.
                String d = jsonObject.getString("d");
                jsonObject = new JSONObject(d);

                // These getters throw JSONException when a key is missing; the catch below only
                // prints it, so startup then stalls on this screen.
                GameCons.GATE_WAY = jsonObject.getString("gate_way");
                GameCons.LANGUAGE = jsonObject.getString("language");
                GameCons.VERSION = jsonObject.getString("version");
                GameCons.isDebug = jsonObject.getInt("isDebug");

                String version = jsonObject.getString("version");
                System.out.println("version: "+version);
                // A literal "null" string is treated like a missing version and only shows a
                // message.
                if(version == null || version.equals("null")){
                    LoadUtil.loadProgress2(0,1,"没有设置版本号");
                    return;
                }

                // Dots are turned into dashes before splitting. For example, "1.0.7" becomes
                // ["1","0","7"], which gives forceUpdate "0" and newVersion "7".
                String[] versionTmpAry = version.replace(".","-").split("-");
                String forceUpdate = versionTmpAry[1]; //0强制更新，1不需要强制更新
                newVersion = versionTmpAry[2]; //版本号
                GameCons.CDN = jsonObject.getString("cdn");

                String versionOld = CommonUtil.getSettingNote(LaunchActivity.this,"versionData","game_ver");
                if(versionOld != null){
                    System.out.println("versionOld: "+versionOld);
                }

                // Any value other than "1" clears the preload cache and opens the store page for
                // this package instead of preloading.
                if(!forceUpdate.equals("1")){
                    Log.d("Downloadapk","需要强更安装包");

                    //删除预加载缓存
                    CommonUtil.deletePreloadDir();

                    LoadUtil.loadProgress2(0,1,LanguageUtil.downloadApk);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                }else{
                    // updateTime counts launches that reached gameStart: empty before the first,
                    // then "1", then "2". readDefaultJson picks its download rules from it.
                    GameCons.updateTime = String.valueOf(SharedPreferencesUtils.getParam(LaunchActivity.this,"updateTime",""));
                    System.out.println("GameCons.updateTime: "+GameCons.updateTime);
                    // On a first run the preload directory is cleared, so no old files are mixed
                    // with the fresh download.
                    if(CommonUtil.isEmpty(GameCons.updateTime)){
                        //删除预加载缓存
                        CommonUtil.deletePreloadDir();
                    }
                    System.out.println("预加载开始！");
                    preloadGame();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 切换到UI线程内
     */
    private void gameStartOnUIThread(){
        // finalySaveData can run on the download thread, but starting an activity and finishing
        // this one must happen on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameStart();
            }
        });
    }

    /**
     * Trackers are set up before leaving, with newVersion as the reported app version.
     */
    private void gameStart(){
        if(GameCons.isOpenTapdb){
            TyrantdbGameTracker.init(this, appidTapDB, "examplegame", newVersion, false);
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel("examplegame");
        strategy.setAppVersion(newVersion);
        strategy.setAppPackageName("com.example.mxsj");
        CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false, strategy);

        final Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("preloadPath",GameCons.PRELOAD_PATH);
        startActivity(intent);
        overridePendingTransition(0,0);
        // The preferences below are still written after finish(), because finish only schedules
        // the activity's teardown. An empty updateTime becomes "1", "1" becomes "2", and any other
        // value is left alone.
        finish();

        if(CommonUtil.isEmpty(GameCons.updateTime)){
            SharedPreferencesUtils.setParam(LaunchActivity.this,"updateTime","1");
        }else{
            if(GameCons.updateTime.equals("1")){
                SharedPreferencesUtils.setParam(LaunchActivity.this,"updateTime","2");
            }
        }
    }

    private void preloadGame(){
        // The local manifest source is chosen by file existence: a missing default.res.json is
        // seeded from the bundled assets, and an existing one is parsed by readLocalData. Both
        // paths then go on to downloadGameRes.
        String targetDir = CommonUtil.getTargetDir();
        File targetDirFile = new File(targetDir);
        if(targetDirFile.exists() == false){
            targetDirFile.mkdirs();
        }

        File defaultJsonFile = new File(targetDir+"resource/default.res.json");
        if(defaultJsonFile.exists() == false){
            getFromAssets("game/resource/default.res.json");
        }else{
            System.out.println("defaultJsonFile 存在！");
            readLocalData();
        }
    }

    /**
     * 获取安卓自带assets下的版本的json文件
     * @param url :相对路径
     */
    public String getFromAssets(String url) {
        // Always returns this empty string; the results are localDataMap, the copied manifest file
        // and the download that follows.
        String versionJson = "";
        System.out.println("读取安装目录的版本文件 url："+url);
        try {
            InputStream fis = this.getResources().getAssets().open(url);
            // available() is taken as the full asset length, and each byte is appended as one
            // char.
            int lenght = fis.available();
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<lenght;i++){
                sb.append((char) fis.read());
            }
            fis.close();

            JSONObject jsonObject = new JSONObject(sb.toString());;
            JSONArray jsonArray = jsonObject.getJSONArray("resources");

            int total = jsonArray.length();
            System.out.println("total："+total);
            // A fresh map replaces any earlier one. A duplicate "name" keeps the last "url" seen.
            localDataMap = new HashMap();
            for(int i=0;i<total;i++){
                JSONObject tmpObj = (JSONObject)jsonArray.get(i);
                String url_ = tmpObj.getString("name");
                String MD5 = tmpObj.getString("url");
                localDataMap.put(url_,MD5);
            }
            System.out.println("localDataMap："+localDataMap.size());

            //保存当前版本文件到预加载目录下，存放当前版本调式的信息
            File file = null;
            String targetDir = CommonUtil.getTargetDir();
            String targetPath = targetDir+"resource/default.res.json";
            file = new File(targetPath);
            String targetPathDir = targetDir+"resource/";
            File currentFileDir = new File(targetPathDir);
            if(currentFileDir.exists() == false){
                currentFileDir.mkdirs();
            }
            // Append mode adds to any file already at this path; preloadGame only calls here when
            // the file is absent.
            FileOutputStream out = new FileOutputStream(file,true);
            OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
            osw.append(sb.toString());
            osw.close();
            out.close();

            LoadUtil.loadProgress2(0,1,"游戏初始化");

            // Runs on the same thread as the caller, which in the startup path is the networkTask
            // thread.
            downloadGameRes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionJson;
    }

    /**
     * 读取新服务器的版本文件
     */
    private void downloadGameRes(){
        // Also serves as the retry entry point from loadSVerfileErr. Each call starts one new
        // download thread.
        System.out.println("==================downloadGameRes:" + CommonUtil.getStamp());
        String targetDir  = CommonUtil.getTargetDir();
        //服务器的版本文件先下载到这里，更新完成后 finalySaveData 才写入本地的版本文件
        String targetPath = targetDir + "resource/default.res.json.new";

        //删除新服务器本地的默认版本文件(新)
        CommonUtil.deleteFile(targetPath);

        //忽略媒体缓存
        addIgnore(targetDir);

        // The .new file is deleted just above because the download opens it in append mode.
        // Without the deletion, a retry would add its bytes after a partial earlier attempt.
        LoadUtil.loadProgress2(0,1,LanguageUtil.loadServerVerFile);

        final File defaultJsonFile = new File(targetPath);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                InputStream inputStream = null;
                FileOutputStream out = null;
                HttpURLConnection conn = null;

                try {
                    URL url = new URL(GameCons.CDN+"resource/default.res.json");
                    conn = (HttpURLConnection) url.openConnection();
                    // The shared buffer is reset on each attempt; readDefaultJson fills it from
                    // the downloaded file, and finalySaveData writes it out later.
                    CommonUtil.remoteDefaultDataSB = new StringBuffer();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();
                        // Only an HTTP 200 response counts as success. Any other status leaves
                        // isSuccess false and leads to a retry.
                        out = new FileOutputStream(defaultJsonFile,true);
                        // 获取文件大小
                        int length = conn.getContentLength();
                        int count = 0;
                        byte[] buffer = new byte[1024*4];
                        // Bytes are copied in 4 KB chunks until end of stream. The content length
                        // read above is not used to stop the loop.
                        while ((count = inputStream.read(buffer)) != -1) { // 循环将数据写入
                            out.write(buffer, 0, count);
                        }
                        isSuccess = true;
                        System.out.println("==================downloadGameRes完成" + CommonUtil.getStamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // An exception while closing ends the thread here, so neither the comparison
                    // nor the retry runs.
                    try {
                        if(out != null){
                            out.close();
                        }
                        if(inputStream != null){
                            inputStream.close();
                        }
                        if(conn != null){
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // On success the comparison runs on this same download thread.
                if(isSuccess){
                    readDefaultJson(defaultJsonFile);
                }else{
                    loadSVerfileErr();
                }

            }
        };

        new Thread(runnable).start();
    }

    /**
     * Counts failed manifest downloads across retries; it is never reset within this activity.
     */
    private int downloadServerNum = 0;
    /**
     * Sleeps on the failed download thread, then starts a new attempt. The first failure sets the
     * count to 1 and retries; the tenth failure reaches 10 and shows the error instead, so there
     * are at most ten attempts.
     */
    private void loadSVerfileErr(){
        try {
            Thread.currentThread().sleep(1000);
        }catch (Exception e){
        }

        downloadServerNum++;
        if(downloadServerNum < 10 ){
            downloadGameRes();
        }else{
            LoadUtil.loadProgress2(0,1,LanguageUtil.loadServerVerFileErr);
            System.out.println("下载服务器上的版本文件失败，请检查网络");
        }
    }

    private void readDefaultJson(File defaultJsonFile){
        try {
            System.out.println("==================readDefaultJson对比:" + CommonUtil.getStamp());
            // Reads the file byte by byte into CommonUtil.remoteDefaultDataSB, one char per byte.
            InputStream inputStream = new FileInputStream(defaultJsonFile);
            int lenght = inputStream.available();
            for(int i=0;i<lenght;i++){
                CommonUtil.remoteDefaultDataSB.append((char) inputStream.read());
            }
            inputStream.close();
            LoadUtil.loadProgress2(1,1,LanguageUtil.checkResVer);

            JSONObject jsonObject = new JSONObject(CommonUtil.remoteDefaultDataSB.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("resources");
            // A resource is added when it is new or when its rules below require it. For a
            // "resource/ui/" entry whose name contains ".json", the matching png is added before
            // it. Every "json" in the name is replaced, so "resource/ui/a.json" also queues
            // "resource/ui/a.png".
            resList = new ArrayList();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject tmpObj = (JSONObject)jsonArray.get(i);
                String url = tmpObj.getString("name");
                // Names that resolve outside the preload directory are skipped before any
                // comparison.
                if(!isInTargetDir(url)){
                    System.out.println("skip res: " + url);
                    continue;
                }
                String MD5 = tmpObj.getString("url");
                // A null lookup means the local manifest has no such name, so it is always queued.
                String valueMD5 = (String)localDataMap.get(url);
                if(valueMD5 == null) {
                    if(url.indexOf("resource/ui/") != -1 && url.indexOf(".json") != -1){
                        String urlPng = url.replace("json","png");
                        resList.add(urlPng);
                    }
                    resList.add(url);
                }else{
                    // Only the text after the first "=" is compared. For "a.png?v=3f" against
                    // "a.png?v=9c", "3f" differs from "9c". Two values without "=" both become ""
                    // and count as equal.
                    String[] tmpMD5 = MD5.split("=");
                    String[] tmpValueMD5 = valueMD5.split("=");
                    String MD5_ = "";
                    if(tmpMD5.length > 1){
                        MD5_ = tmpMD5[1];
                    }

                    String valueMD5_ = "";
                    if(tmpValueMD5.length > 1){
                        valueMD5_ = tmpValueMD5[1];
                    }

                    if(MD5_.equals(valueMD5_) == false){
                        // On a first run (empty updateTime), a changed "resource/heros/" file is
                        // fetched only if LoadUtil.hasRes finds it in UPDATE_RES. Any other
                        // changed file is fetched unless it is under "resource/ui/loading".
                        if(CommonUtil.isEmpty(GameCons.updateTime)){
                            if(url.indexOf("resource/heros/") != -1){
                                if(LoadUtil.hasRes(GameCons.UPDATE_RES,url)){
                                    resList.add(url);
                                }
                            }else{
                                if(url.indexOf("resource/ui/loading") == -1){
                                    if(url.indexOf("resource/ui/") != -1 && url.indexOf(".json") != -1){
                                        String urlPng = url.replace("json","png");
                                        resList.add(urlPng);
                                    }
                                    resList.add(url);
                                }
                            }
                        }else{
                            // On the second run ("1"), a changed heros file missing from
                            // UPDATE_RES is fetched on its own. Anything else that changed follows
                            // the loading-exclusion rule.
                            if(GameCons.updateTime.equals("1")){
                                if(url.indexOf("resource/heros/") != -1 && LoadUtil.hasRes(GameCons.UPDATE_RES,url) == false){
                                    resList.add(url);
                                }else{
                                    if(url.indexOf("resource/ui/loading") == -1){
                                        if(url.indexOf("resource/ui/") != -1 && url.indexOf(".json") != -1){
                                            String urlPng = url.replace("json","png");
                                            resList.add(urlPng);
                                        }
                                        resList.add(url);
                                    }
                                }
                            }else {
                                // From the third run on, every changed file except
                                // "resource/ui/loading" ones is fetched.
                                if (url.indexOf("resource/ui/loading") == -1) {
                                    if (url.indexOf("resource/ui/") != -1 && url.indexOf(".json") != -1) {
                                        String urlPng = url.replace("json", "png");
                                        resList.add(urlPng);
                                    }
                                    resList.add(url);
                                }
                            }
                        }
                    }else{
                        // An unchanged file is still fetched on the second run when it is a heros
                        // file missing from UPDATE_RES. This picks up heros files that the first
                        // run held back.
                        if(GameCons.updateTime.equals("1")){
                            if(url.indexOf("resource/heros/") != -1){
                                if(LoadUtil.hasRes(GameCons.UPDATE_RES,url) == false){
                                    resList.add(url);
                                }
                            }
                        }
                    }
                }
            }

            //version检查结束
            LoadUtil.loadProgress2(1,1,LanguageUtil.checkResVerOver);
            System.out.println("==================readDefaultJson对比完成:" + CommonUtil.getStamp());
            System.out.println("+++++++++++++++++++++++++++++++++++++");
            System.out.println("resList："+resList.size());
            System.out.println("+++++++++++++++++++++++++++++++++++++");
            // An empty list skips downloading and goes straight to saving and starting.
            if(resList.size() == 0){
                finalySaveData();
            }else{
                updateRes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LoadUtil downloads the listed paths.
     */
    private void updateRes(){
        LoadUtil.load(resList);
    }

    private boolean isInTargetDir(String name){
        try {
            // Both paths are made canonical so that ".." parts are resolved before comparing. For
            // example, "../x" under the target directory does not start with base plus the
            // separator. The separator also stops a sibling such as "DGame2" from matching
            // "DGame".
            File base = new File(CommonUtil.getTargetDir()).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读取本地老版本的游戏数据
     */
    private void readLocalData(){
        String targetDir_default = CommonUtil.getTargetDir();
        String targetPathStr_default = targetDir_default+"resource/default.res.json";
        String content = CommonUtil.readTxt(targetPathStr_default);

        LoadUtil.loadProgress2(1,1,LanguageUtil.loadPreloadVerFile);
        System.out.println("读取预加载目录的版本文件");
        try{
            // If the file is missing or not valid JSON, the catch falls back to the bundled
            // manifest. That path downloads itself, so this method returns before its own
            // downloadGameRes call.
            JSONObject jsonObject = new JSONObject(content.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("resources");

            // Rebuilt from the stored manifest, so it reflects the last completed update rather
            // than the assets.
            localDataMap = new HashMap();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject tmpObj = (JSONObject)jsonArray.get(i);
                String url = tmpObj.getString("name");
                String MD5 = tmpObj.getString("url");
                localDataMap.put(url,MD5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("读取预加载目录的版本文件失败");

            String url = "game/resource/default.res.json";
            getFromAssets(url);
            return;
        }

        downloadGameRes();
    }

    /**
     * Records newVersion as game_ver under "versionData". The stored manifest is replaced with the
     * downloaded one only when resList had entries, so an empty list leaves the local file as it
     * is. Both branches end in gameStartOnUIThread.
     */
    private void finalySaveData(){
        //保存当前版本号
        Map map = new HashMap();
        map.put("game_ver",newVersion);
        CommonUtil.saveSettingNote(LaunchActivity.this,"versionData",map);

        if(resList.size() > 0){
            //删除新服务器本地的默认版本文件
            String targetDir_default = CommonUtil.getTargetDir();
            String targetPathStr_default = targetDir_default+"resource/default.res.json";
            // Deleted first because the writer opens in append mode, which would otherwise put the
            // new manifest after the old one.
            CommonUtil.deleteFile(targetPathStr_default);

            File targetPath_default  = new File(targetPathStr_default);
            FileOutputStream fos     = null;
            OutputStreamWriter osw   = null;
            try {
                fos = new FileOutputStream(targetPath_default,true);
                osw = new OutputStreamWriter(fos, "UTF-8");
                osw.append(CommonUtil.remoteDefaultDataSB.toString());
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("finalySaveData err！！！！！！！！！！！！！");
                //删除新服务器本地的默认版本文件
                CommonUtil.deleteFile(targetPathStr_default);
            }finally {
                try{
                    osw.close();
                    fos.close();
                    System.out.println("finalySaveData！！！！！！！！！！！！！");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Inside finally, the game starts even if writing the manifest failed.
                gameStartOnUIThread();
            }
        }else{
            gameStartOnUIThread();
        }
    }

    /**
     * Entry point for the handler's "startGame" command.
     */
    private void gameStartThread() {
        finalySaveData();
    }

    /**
     * 忽略媒体缓存
     * @param path
     */
    private void addIgnore(String path){
        File dir = new File(path);
        if(dir.exists() == false){
            dir.mkdirs();
        }

        // A ".nomedia" file in the target directory keeps Android's media scanner from listing the
        // cached resources. It is created only when absent.
        File file = new File(path+"/.nomedia");
        if(file.exists() && file.isFile()){
            return;
        }else{
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave during startup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(GameCons.isOpenTapdb){
            TyrantdbGameTracker.onResume(this);
        }
        System.out.println("==================onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(GameCons.isOpenTapdb){
            TyrantdbGameTracker.onStop(this);
        }
        System.out.println("==================onStop");
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy1");
        // Dropping the list frees it; the isFinishing check below then calls finish only when
        // teardown was not already started by finish.
        if(resList != null){
            resList = null;
        }

        super.onDestroy();
        if(!isFinishing()){
            finish();
        }
    }
}
