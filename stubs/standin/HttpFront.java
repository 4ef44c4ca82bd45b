/* Part of the server stand-in (a replacement for the real server, which is not part of this project): its two HTTP
 * servers (JDK httpserver): the API host (POST /command/<name>, JSON in, {"code","result"} out; GET /terms.html and
 * /privacy.html, the pages the login screen links to) and the file host
 * (multipart POST /file/upload/private|public|avatar, GET or HEAD /file/<fid>, GET /avatar/u/<uid> for a user's avatar). */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.UploadResultMessage;

public class HttpFront {
    private static final Pattern UPLOAD = Pattern.compile("/file/upload/(private|public|avatar)/?");
    private static final Pattern DOWNLOAD = Pattern.compile("/file/([^/?]+).*");
    private static final Pattern USER_AVATAR = Pattern.compile("/avatar/u/([^/?]+).*");
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /** The API host's plain pages by path: a title and a few lines each. */
    private static final Map<String, String> PAGES = Map.of(
            "/terms.html", page("Terms of Service", "This server is a stand-in for development and tests.",
                    "Accounts, messages and files live in its memory and are gone when it stops."),
            "/privacy.html", page("Privacy Policy", "This server keeps what its users send only in its memory.",
                    "Login codes are written to its log; nothing is sent anywhere else."));

    private final StandInServer server;
    private ExecutorService executor;
    private HttpServer api;
    private HttpServer files;

    public HttpFront(StandInServer server) {
        this.server = server;
    }

    /** Binds both ports (0 = any free one), again after stop(); returns {apiPort, filePort}. */
    int[] start(int apiPort, int filePort) throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin-http");
            thread.setDaemon(true);
            return thread;
        });
        api = HttpServer.create(new InetSocketAddress(apiPort), 0);
        api.createContext("/", this::command);
        api.setExecutor(executor);
        files = HttpServer.create(new InetSocketAddress(filePort), 0);
        files.createContext("/", this::file);
        files.setExecutor(executor);
        api.start();
        files.start();
        return new int[]{api.getAddress().getPort(), files.getAddress().getPort()};
    }

    void stop() {
        if (api != null) {
            api.stop(0);
            files.stop(0);
        }
        executor.shutdownNow();
    }

    private void command(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (PAGES.containsKey(path)) {
                send(exchange, 200, "text/html;charset=utf-8", PAGES.get(path));
                return;
            }
            if (!path.startsWith("/command/")) {
                reply(exchange, 404, error(CommandException.NOT_FOUND, "no such path: " + path));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            UMSJSONObject params;
            try {
                params = body.isEmpty() ? new UMSJSONObject() : UMSJSONObject.fromString(body);
            } catch (RuntimeException e) {
                params = null;
            }
            String requestId = exchange.getRequestHeaders().getFirst("X-RequestID");
            if (requestId != null) {
                exchange.getResponseHeaders().set("X-RequestID", requestId);
            }
            reply(exchange, 200, params == null ? error(CommandException.BAD_PARAMS, "body is not a JSON object")
                    : server.commands.execute(path.substring("/command/".length()), params, token(exchange), host(exchange), null));
        } finally {
            exchange.close();
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher upload = UPLOAD.matcher(path);
            Matcher download = DOWNLOAD.matcher(path);
            Matcher avatar = USER_AVATAR.matcher(path);
            String fid = download.matches() ? download.group(1) : avatar.matches() ? userAvatar(avatar.group(1)) : null;
            if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
                upload(exchange, upload.group(1));
            } else if (exchange.getRequestMethod().matches("GET|HEAD") && fid != null && server.files.get(fid) != null) {
                FileStore.StoredFile stored = server.files.get(fid);
                exchange.getResponseHeaders().set("Content-Type", stored.contentType);
                if ("HEAD".equals(exchange.getRequestMethod())) { // the length only (downloaders ask for it)
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(stored.bytes.length));
                    exchange.sendResponseHeaders(200, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, stored.bytes.length == 0 ? -1 : stored.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(stored.bytes);
                }
            } else {
                reply(exchange, 404, error(CommandException.NOT_FOUND, "no such file: " + path));
            }
        } finally {
            exchange.close();
        }
    }

    /** The fid of the user's avatar (a URL of this file host in the profile), or null. */
    private String userAvatar(String uid) {
        Account account = server.accounts.byId(uid);
        String url = account == null ? null : account.profile.avatar;
        Matcher file = url == null ? null : DOWNLOAD.matcher(url.substring(Math.max(0, url.indexOf("/file/"))));
        return file != null && file.matches() ? file.group(1) : null;
    }

    private void upload(HttpExchange exchange, String kind) throws IOException {
        Account account = server.accounts.byToken(token(exchange));
        if (account == null) {
            reply(exchange, 401, error(CommandException.UNAUTHORIZED, "not logged in"));
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, Object[]> parts = at < 0 ? new HashMap<>()
                : parts(exchange.getRequestBody().readAllBytes(), type.substring(at + 9).replace("\"", "").trim());
        Object[] file = parts.remove("file");
        if (file == null) {
            reply(exchange, 400, error(CommandException.BAD_PARAMS, "missing multipart part: file"));
            return;
        }
        UploadResultMessage result = server.files.store((byte[]) file[2], (String) file[0], (String) file[1], host(exchange));
        if ("avatar".equals(kind) && parts.get("gid") != null) {
            try {
                server.groups.avatar(account, new String((byte[]) parts.get("gid")[2], StandardCharsets.UTF_8), result.url);
            } catch (CommandException e) {
                reply(exchange, 200, error(e.code, e.getMessage()));
                return;
            }
        }
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, Object[]> part : parts.entrySet()) {
            fields.append(' ').append(part.getKey()).append('=').append(new String((byte[]) part.getValue()[2], StandardCharsets.UTF_8));
        }
        Log.info("upload %s by %s: %s%s", kind, account.id, result.fid, fields);
        UMSJSONObject reply = new UMSJSONObject();
        reply.put("code", 0);
        reply.put("result", result.toJSONObject());
        reply(exchange, 200, reply);
    }

    /** Parts of a multipart/form-data body by name: {file name, content type, bytes}. */
    private static Map<String, Object[]> parts(byte[] body, String boundary) {
        Map<String, Object[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            if (next < 0 || body[from] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String name = null, fileName = null, contentType = null;
            for (String line : new String(body, from, headersEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = PARAM.matcher(line);
                    while (m.find()) {
                        if (m.group(1).equals("name")) {
                            name = m.group(2);
                        } else if (m.group(1).equals("filename")) {
                            fileName = m.group(2);
                        }
                    }
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (name != null) {
                parts.put(name, new Object[]{fileName, contentType, content});
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String token(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("PegasusAuth ") ? auth.substring(12).trim() : null;
    }

    /** The host name the client used (Host header without the port), or the configured one. */
    private String host(HttpExchange exchange) {
        if (server.host != null) {
            return server.host;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return exchange.getLocalAddress().getHostString();
        }
        if (host.startsWith("[")) {
            return host.substring(1, host.indexOf(']'));
        }
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    private static UMSJSONObject error(int code, String message) {
        UMSJSONObject reply = new UMSJSONObject();
        reply.put("code", code);
        reply.put("result", message);
        return reply;
    }

    private static String page(String title, String... lines) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + String.join("</p><p>", lines) + "</p></body></html>";
    }

    private static void reply(HttpExchange exchange, int status, UMSJSONObject json) throws IOException {
        send(exchange, status, "application/json;charset=utf-8", json.toJSONString());
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
