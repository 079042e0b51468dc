/*
 * Immutable share or invite content: all four strings are set once in the constructor and only
 * read afterwards, with null stored as given.
 */
package mobi.zendanix.integrate.httputil.bean;

/**
 * 服务端给出的 Facebook 分享/邀请内容
 */
public class FacebookShareBean {
    /**
     * FacebookLogin.share uses link and description, while invite uses message and title.
     */
    private String link;
    private String title;
    private String description;
    private String message;

    public FacebookShareBean(String link, String title, String description, String message) {
        this.link = link;
        this.title = title;
        this.description = description;
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }
}
