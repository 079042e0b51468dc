package mobi.zendanix.integrate.game;

public class Constants {
    /** 登录框的“记住我”：1 记住账号，0 不记住 */
    public static int choose = 0;
    /** 用户协议的语言："TW" 为繁体中文，其他为英文 */
    public static String LANGUAGE_TYPE = "EN";
}
