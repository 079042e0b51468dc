/*
 * Client for the SDK server. Callers build a parameter map with params and send it with post to an
 * endpoint under serverUrl. The caller gets back a typed ServerResponse subclass or null, and
 * codeOf and messageOf turn that null into code -1 and "Network error" for listeners. report wraps
 * post in its own thread for fire-and-forget events. serverUrl is static shared state and must be
 * set before any post.
 */
package mobi.zendanix.integrate.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONMapper;
import mobi.zendanix.sdk.json.JSONMapperFactory;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;

/**
 * SDK 服务端的请求：参数以 JSON POST 到 SDK_SERVER_URL + "/sdk/<endpoint>"，
 * 返回的 JSON 用 sdk 的 JSONMapper 读成 ServerResponse 的子类。须在后台线程调用。
 */
public class SdkClient {

    /** datasm 里的 SDK_SERVER_URL，applicationInit 时设置 */
    static String serverUrl = "";

    /** 登录、注册、绑定的返回 */
    public static class LoginReply extends ServerResponse {
        @JSONField("user_id") String userId;
        @JSONField("login_account") String loginAccount;
        @JSONField("session_id") String sessionId;
        /** 游客注册时生成的账号和密码 */
        @JSONField("user_name") String userName;
        @JSONField("password") String password;
    }

    public static class Product {
        @JSONField("product_id") String productId;
        @JSONField("revenue") double revenue;
    }

    /** 初始化数据：Google 商品及收入、Facebook 主页 id、支付渠道（1 Google Play，2 Payssion） */
    public static class InitReply extends ServerResponse {
        /**
         * Starts as an empty list rather than null.
         */
        @JSONField("products") List<Product> products = new ArrayList<Product>();
        @JSONField("facebook_id") String facebookId;
        @JSONField("pay_channel") int payChannel;
    }

    public static class OrderReply extends ServerResponse {
        @JSONField("order_id") String orderId;
        @JSONField("product_id") String productId;
        @JSONField("developer_payload") String developerPayload;
        @JSONField("pay_url") String payUrl;
    }

    public static class ShareReply extends ServerResponse {
        @JSONField("link") String link;
        @JSONField("title") String title;
        @JSONField("description") String description;
        @JSONField("share_message") String shareMessage;
    }

    /** 参数表：key, value, key, value ... */
    static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** 网络或服务端异常时返回 null */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends ServerResponse> T post(String endpoint, Map<String, Object> params, Class<T> responseClass) {
        ServerRequest request = new ServerRequest(serverUrl + "/sdk/" + endpoint, params, responseClass);
        Logger.d("request " + request.getUrl());
        try {
            // The mapper is looked up by the runtime class of the params map, not by a declared
            // type.
            JSONMapper paramsMapper = JSONMapperFactory.getInstance().getMapper(request.getParams().getClass());
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15-second connect and read timeouts bound how long the calling thread blocks before
            // an IOException turns the result into null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(paramsMapper.getJson(request.getParams()).getBytes("UTF-8"));
            out.close();
            // HttpURLConnection.getInputStream throws IOException for HTTP error statuses, so a
            // 4xx or 5xx reply also ends in the null return and its body is never parsed.
            String answer = new String(readAll(connection.getInputStream()), "UTF-8");
            return (T) JSONMapperFactory.getInstance().getMapper(request.getResponseClass()).getObject(answer);
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    /** 上报到服务端的 report 接口（后台线程）：{"report": type, key: value ...} */
    public static void report(String type, Object... keyValues) {
        final Map<String, Object> fields = params(keyValues);
        // Put after the caller's pairs, so it overrides any "report" key passed in keyValues.
        fields.put("report", type);
        // The response is discarded; a failure is only logged inside post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post("report", fields, ServerResponse.class);
            }
        }).start();
    }

    /**
     * -1 marks a null response, i.e. a request that failed before any server code was read.
     */
    static int codeOf(ServerResponse response) {
        return response == null ? -1 : response.getCode();
    }

    static String messageOf(ServerResponse response) {
        return response == null ? "Network error" : response.getMessage();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4096-byte chunks until end of stream, so the whole body is held in memory before
        // decoding.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
