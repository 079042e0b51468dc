/*
 * Shared settings for the game client: the resource names to update, a local storage path, server
 * addresses, language and feature flags. Only UPDATE_APK_VER and APP_VER are final; the other
 * fields are defaults that other code may overwrite at runtime, and VERSION starts as null.
 * LoadUtil builds each download URL as CDN followed by a resource path, so CDN must hold the
 * server prefix before a download begins.
 */
package com.g3367.mxsj.cons;

public class GameCons {

    //公共资源
    public static String[] UPDATE_RES = {"m1006","m1011","m1235","m1163","m112","m1026","m1040","n323","m1130","m1197",
            "m136","m1181","m1140","m108","m1025","m1053","m1119","m1046","m1042","m1106",
            "m1039","m107","m1111","m1079","n340","m1014","n357","m133","m157","m1050",
            "m1065","n361","n321","n130","m1137","m1209","m1195","n306","m137","m104",
            "n342","m1238","m138","m1178","m129","m178","m132","m118","n358","n121",
            "m1043","m1101","m1120","m1033","m1100","n324","n317","n359","m1211",
    };

    //预热地址
    public static String PRELOAD_PATH = "/data/data/com.shoumengoverseas.mxsj/files/DGame5601/";

    //服务端资源路径
    public static String CDN = "";
    //当前游戏版本号
    public static String VERSION;
    //检查版本网关
    public static String GATE_WAY = "";
    //语言代码
    public static String LANGUAGE = "";
    //debug 测试
    public static int isDebug = 0;
    //游戏标识
    public static String NAME_SPACE = "game.example";

    public static String updateTime = "0";

    //客户端apk版本
    public static final String UPDATE_APK_VER = "1";

    //apk版本号码
    public static final int APP_VER = 36;

    public static String VERSION_URL = "http://update.example/api/v1/server/getVerUpUrl?cc=5601";

    public static boolean isOpenTapdb = true;

}
