// Stand-in for the SDK's server: the /sdk/ endpoints (activation, init data, accounts, guests,
// third-party ids, bindings, passwords, e-mail, orders, purchase verification, share content,
// reports), keeping everything in memory. Requests and answers are JSON; code 0 is success.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** Init data, settable by tests: Google product ids with their revenues, Facebook page id, pay channel (1 Google Play, 2 Payssion). */
    public static List<String> productIds;
    public static List<Double> revenues;
    public static String facebookPageId;
    public static int payChannel;
    /** Share/invite content, settable by tests. */
    public static String shareLink, shareTitle, shareDescription, shareMessage;

    /** What the server received: reports, activations, orders (with "verified"), reset e-mails. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> activations = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<String> resetEmails = Collections.synchronizedList(new ArrayList<String>());

    /** A sign-in name (account or guest) with its password and e-mail, belonging to a user. */
    static class Login {
        String userId;
        String password;
        String email;
    }

    static final Map<String, Login> logins = new HashMap<>();
    /** user id -> the account name that user logs in as now */
    static final Map<String, String> accountOfUser = new HashMap<>();
    /** "facebook:<id>" / "google:<id>" -> user id */
    static final Map<String, String> thirdIds = new HashMap<>();
    /** session id -> user id */
    static final Map<String, String> sessions = new HashMap<>();

    static {
        reset();
    }

    public static synchronized void reset() {
        productIds = new ArrayList<>(Arrays.asList("mxsj.diamond.60", "mxsj.diamond.300"));
        revenues = new ArrayList<>(Arrays.asList(0.99, 4.99));
        facebookPageId = "100000000000001";
        payChannel = 1;
        shareLink = "https://www.game-server.example/mxsj";
        shareTitle = "Adventure World";
        shareDescription = "Come and play Adventure World with me!";
        shareMessage = "Join me in Adventure World";
        reports.clear();
        activations.clear();
        orders.clear();
        resetEmails.clear();
        logins.clear();
        accountOfUser.clear();
        thirdIds.clear();
        sessions.clear();
    }

    public void register(HttpServer server) {
        server.createContext("/sdk/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
        JSONObject answer;
        try {
            JSONObject request;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            }
            System.out.println("[server] /sdk/" + path + " " + request);
            synchronized (SdkServer.class) {
                answer = answer(path, request);
            }
        } catch (JSONException e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "activation":
                activations.add(request);
                return ok("Activated");
            case "init":
                JSONArray products = new JSONArray();
                for (int i = 0; i < productIds.size(); i++) {
                    products.put(new JSONObject().put("product_id", productIds.get(i)).put("revenue", revenues.get(i)));
                }
                return ok("").put("products", products).put("facebook_id", facebookPageId).put("pay_channel", payChannel);
            case "account/register":
                return register(request.optString("user_name"), request.optString("password"));
            case "account/login":
            case "guest/login":
                return login(request.optString("user_name"), request.optString("password"));
            case "guest/register": {
                String name = "G" + random(8);
                String password = random(8);
                return register(name, password).put("user_name", name).put("password", password);
            }
            case "guest/bind":
                return bindGuest(request);
            case "third/login":
                return thirdLogin(request);
            case "third/bind":
                return thirdBind(request);
            case "account/password":
                return changePassword(request);
            case "account/email": {
                Login login = logins.get(request.optString("user_name"));
                if (login == null) {
                    return error(1, "Account does not exist");
                }
                if (!login.password.equals(request.optString("password"))) {
                    return error(2, "Wrong password");
                }
                login.email = request.optString("email");
                return ok("E-mail bound to " + request.optString("user_name"));
            }
            case "account/reset":
                for (Login login : logins.values()) {
                    if (!request.optString("email").isEmpty() && request.optString("email").equals(login.email)) {
                        resetEmails.add(login.email);
                        return ok("A password reset e-mail was sent to " + login.email);
                    }
                }
                return error(1, "No account uses this e-mail");
            case "logout":
                sessions.remove(request.optString("session_id"));
                return ok("Logged out");
            case "order":
                return order(request);
            case "purchase/verify":
                for (JSONObject order : orders) {
                    if (order.getString("developer_payload").equals(request.optString("developer_payload"))
                            && !order.getBoolean("verified")) {
                        order.put("verified", true);
                        return ok("Purchase verified");
                    }
                }
                return error(1, "Unknown or already verified order");
            case "share":
                return ok("").put("link", shareLink).put("title", shareTitle).put("description", shareDescription)
                        .put("share_message", shareMessage);
            case "report":
                reports.add(request);
                return ok("Reported");
            default:
                return error(404, "Unknown endpoint " + path);
        }
    }

    private JSONObject register(String name, String password) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return error(1, "Account and password are required");
        }
        if (logins.containsKey(name)) {
            return error(1, "Account already exists");
        }
        Login login = new Login();
        login.userId = "U" + random(10);
        login.password = password;
        logins.put(name, login);
        accountOfUser.put(login.userId, name);
        return session(login.userId, "Registered");
    }

    private JSONObject login(String name, String password) throws JSONException {
        Login login = logins.get(name);
        if (login == null) {
            return error(1, "Account does not exist");
        }
        if (!login.password.equals(password)) {
            return error(2, "Wrong password");
        }
        return session(login.userId, "Logged in");
    }

    /** The guest of the session gets the account name and password as a new way in; the guest's own still works. */
    private JSONObject bindGuest(JSONObject request) throws JSONException {
        String userId = sessions.get(request.optString("session_id"));
        if (userId == null) {
            return error(3, "Not logged in");
        }
        String name = request.optString("user_name");
        if (name.isEmpty() || request.optString("password").isEmpty()) {
            return error(1, "Account and password are required");
        }
        if (logins.containsKey(name)) {
            return error(1, "Account already exists");
        }
        Login login = new Login();
        login.userId = userId;
        login.password = request.optString("password");
        logins.put(name, login);
        accountOfUser.put(userId, name);
        return session(userId, "Guest bound to " + name);
    }

    /** The id's account, made on first use; with a guest given, the id is bound to that guest. */
    private JSONObject thirdLogin(JSONObject request) throws JSONException {
        String key = request.optString("platform") + ":" + request.optString("third_id");
        if (request.optString("third_id").isEmpty() || request.optString("token").isEmpty()) {
            return error(1, "Missing id or token");
        }
        if (request.has("guest_user_name")) {
            Login guest = logins.get(request.optString("guest_user_name"));
            if (guest == null || !guest.password.equals(request.optString("guest_password"))) {
                return error(1, "Guest account does not exist");
            }
            String linked = thirdIds.get(key);
            if (linked != null && !linked.equals(guest.userId)) {
                return error(4, "This " + request.optString("platform") + " account is bound to another account");
            }
            thirdIds.put(key, guest.userId);
            return session(guest.userId, "Guest bound to " + key);
        }
        return session(linkedUser(key), "Logged in");
    }

    /** With a session: binds the id to its user; without: restores the id's account (made on first use). */
    private JSONObject thirdBind(JSONObject request) throws JSONException {
        String key = request.optString("platform") + ":" + request.optString("third_id");
        if (request.optString("third_id").isEmpty() || request.optString("token").isEmpty()) {
            return error(1, "Missing id or token");
        }
        String userId = sessions.get(request.optString("session_id"));
        if (userId == null) {
            return session(linkedUser(key), "Account restored");
        }
        String linked = thirdIds.get(key);
        if (linked != null && !linked.equals(userId)) {
            return error(4, "This " + request.optString("platform") + " account is bound to another account");
        }
        thirdIds.put(key, userId);
        return session(userId, "Bound to " + key);
    }

    private String linkedUser(String key) {
        String userId = thirdIds.get(key);
        if (userId == null) {
            userId = "U" + random(10);
            thirdIds.put(key, userId);
            accountOfUser.put(userId, key.replace(':', '_'));
        }
        return userId;
    }

    private JSONObject changePassword(JSONObject request) throws JSONException {
        Login login = logins.get(request.optString("user_name"));
        if (login == null) {
            return error(1, "Account does not exist");
        }
        if (!login.password.equals(request.optString("old_password"))) {
            return error(2, "Wrong old password");
        }
        if (request.optString("new_password").isEmpty()) {
            return error(1, "The new password can't be blank");
        }
        login.password = request.optString("new_password");
        return ok("Password changed");
    }

    private JSONObject order(JSONObject request) throws JSONException {
        if (!sessions.containsKey(request.optString("session_id"))) {
            return error(3, "Not logged in");
        }
        if (!productIds.contains(request.optString("product_id"))) {
            return error(1, "Unknown product " + request.optString("product_id"));
        }
        String orderId = "O" + System.currentTimeMillis() + random(4);
        JSONObject order = new JSONObject(request.toString())
                .put("order_id", orderId)
                .put("developer_payload", random(16))
                .put("pay_url", "http://sdk.zendanix.example/sdk/pay/" + orderId)
                .put("verified", false);
        orders.add(order);
        return ok("Order created").put("order_id", orderId).put("product_id", order.getString("product_id"))
                .put("developer_payload", order.getString("developer_payload")).put("pay_url", order.getString("pay_url"));
    }

    private JSONObject session(String userId, String message) throws JSONException {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, userId);
        return ok(message).put("user_id", userId).put("login_account", accountOfUser.get(userId)).put("session_id", sessionId);
    }

    private static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
