// Stand-in for the game's servers: the version endpoint (api.game-server.example) and the CDN
// (cdn.game-server.example), reached through the JVM's http.proxyHost/http.proxyPort; the SDK
// server's endpoints are registered by SdkServer.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class StandInServer {

    /** The version answer's values (gate_way, language, version, isDebug, cdn); empty = empty answer. */
    public final Properties settings = new Properties();
    /** Paths of the CDN files served, in order. */
    public final List<String> cdnRequests = Collections.synchronizedList(new ArrayList<String>());
    private final File cdnDir;
    private final HttpServer server;

    private StandInServer(File settingsFile, File cdnDir) throws IOException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        this.cdnDir = cdnDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/server/getVerUpUrl", this::version);
        server.createContext("/cdn/", this::cdn);
        new SdkServer().register(server);
        server.start();
    }

    public static StandInServer start(File settingsFile, File cdnDir) throws IOException {
        StandInServer standIn = new StandInServer(settingsFile, cdnDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void version(HttpExchange exchange) throws IOException {
        String answer = "";
        if (!settings.isEmpty()) {
            JSONObject d = new JSONObject();
            try {
                d.put("gate_way", settings.getProperty("gate_way", ""));
                d.put("language", settings.getProperty("language", ""));
                d.put("version", settings.getProperty("version", "null"));
                d.put("isDebug", Integer.parseInt(settings.getProperty("isDebug", "0")));
                d.put("cdn", settings.getProperty("cdn", ""));
                answer = new JSONObject().put("d", d.toString()).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void cdn(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/cdn/".length());
        File base = cdnDir.getCanonicalFile();
        File file = new File(base, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        cdnRequests.add(path);
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        System.out.println("[server] " + exchange.getRequestURI() + " -> " + code);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
