/*
 * Stand-in for the management server (dentry), used by the tests and the program's start.
 * It answers the passive HTTP path of communicate.http.request.HttpRequest:
 * POST {entry}{action} with the form field info=<JSON>, replying PassiveInfo-shaped JSON.
 * It also serves files for DownloadFile (GET /files/{name}) and takes uploads (PUT/POST /upload/...).
 * POST / (the base entry) is recorded as action "" and answered only by replies queued for "".
 */
package com.selmedor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    /** One request received on /entry/{action}. */
    public static class Request {
        public final String action;
        /** Header names in lower case, as NanoHTTPD gives them. */
        public final Map<String, String> headers;
        /** The form field info (JSON text), or "" if absent. */
        public final String info;
        /** The whole form body, for fields other than info. */
        public final String form;
        public final long time;

        Request(String action, Map<String, String> headers, String info, String form) {
            this.action = action;
            this.headers = headers;
            this.info = info;
            this.form = form;
            this.time = System.currentTimeMillis();
        }

        /** A form field, or "" if absent. */
        public String field(String name) throws IOException {
            return formField(form, name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonObject json() {
            return JsonParser.parseString(info).getAsJsonObject();
        }

        @Override
        public String toString() {
            return action + " " + info;
        }
    }

    /** One body received on /upload/... */
    public static class Upload {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Upload(String method, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();

    private final List<Request> requests = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Deque<String> commands = new ArrayDeque<>();
    private final Map<String, Deque<String>> replies = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private volatile int ret = 0;
    private volatile int ddns = 1500;
    private volatile int deviceId = 1;
    private volatile String deviceNum = "0001";
    private volatile String token = "tok";
    private volatile String sockUri = null;

    private final int port;

    /** port 0 picks a free port. */
    public StubServer(int port) {
        this(port == 0 ? freePort() : port, true);
    }

    private StubServer(int port, boolean picked) {
        super("127.0.0.1", port);
        this.port = port;
    }

    static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return port;
    }

    /** Value for the ServerEntry setting; the action is appended to it. */
    public String entry() {
        return "http://127.0.0.1:" + getPort() + "/entry/";
    }

    @Override
    public void start() throws IOException {
        super.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    // ---- configuration used by tests and the start ----

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setDdns(int ms) {
        this.ddns = ms;
    }

    public void setDevice(int id, String num, String token) {
        this.deviceId = id;
        this.deviceNum = num;
        this.token = token;
    }

    public void setSockUri(String uri) {
        this.sockUri = uri;
    }

    /**
     * Queues one command for the next entry reply (any action), e.g.
     * queueCommand("SetPlaylist", "playlist", map) gives {"ret":0,"ddns":..,"CommandType":"SetPlaylist","playlist":{...}}.
     * payload may be a JSON string, any object Gson can write, or null (no payload key).
     */
    public void queueCommand(String commandType, String key, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("CommandType", commandType);
        if (key != null && payload != null) {
            if (payload instanceof String) {
                o.add(key, JsonParser.parseString((String) payload));
            } else {
                o.add(key, GSON.toJsonTree(payload));
            }
        }
        synchronized (this) {
            commands.addLast(o.toString());
        }
    }

    /** Queues one raw command fragment, e.g. {"CommandType":"Next"}; its keys are added to the next entry reply. */
    public synchronized void queueCommand(String json) {
        commands.addLast(JsonParser.parseString(json).getAsJsonObject().toString());
    }

    /** Queues a whole reply for the next request of this action (null = any action); sent as is. */
    public synchronized void queueReply(String action, String json) {
        replies.computeIfAbsent(action, a -> new ArrayDeque<>()).addLast(json);
    }

    public void queueReply(String json) {
        queueReply(null, json);
    }

    /** Serves data at GET /files/{name}; returns the URL. */
    public String addFile(String name, byte[] data) {
        files.put(name, data);
        return "http://127.0.0.1:" + getPort() + "/files/" + name;
    }

    // ---- what tests read ----

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> requests(String action) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.action.equals(action)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits for the first request of this action not yet returned by an earlier await call; null on timeout. */
    public synchronized Request awaitRequest(String action, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Integer seen = awaited.get(action);
            int from = seen == null ? 0 : seen;
            List<Request> list = requests(action);
            if (list.size() > from) {
                awaited.put(action, from + 1);
                return list.get(from);
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private final Map<String, Integer> awaited = new HashMap<>();

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized Upload awaitUpload(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (uploads.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return uploads.get(uploads.size() - 1);
    }

    // ---- serving ----

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Method method = session.getMethod();
        try {
            if (uri.startsWith("/entry/") && method == Method.POST) {
                return serveEntry(session, uri.substring("/entry/".length()));
            }
            if (uri.equals("/") && method == Method.POST) {
                // the base entry (BaseEntry), e.g. the TV source query: recorded as action ""
                return serveEntry(session, "");
            }
            if (uri.startsWith("/files/") && (method == Method.GET || method == Method.HEAD)) {
                return serveFile(session, uri.substring("/files/".length()));
            }
            if (uri.startsWith("/upload/") && (method == Method.PUT || method == Method.POST)) {
                byte[] body = readBody(session);
                synchronized (this) {
                    uploads.add(new Upload(method.name(), uri, new HashMap<>(session.getHeaders()), body));
                    notifyAll();
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"ret\":0}");
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    private Response serveEntry(IHTTPSession session, String action) throws IOException {
        String body = new String(readBody(session), StandardCharsets.UTF_8);
        String info = formField(body, "info");
        String reply;
        synchronized (this) {
            requests.add(new Request(action, new HashMap<>(session.getHeaders()), info, body));
            notifyAll();
            reply = nextReply(action);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", reply);
    }

    /** Caller holds the lock. */
    private String nextReply(String action) {
        Deque<String> q = replies.get(action);
        if (q == null || q.isEmpty()) {
            q = replies.get(null);
        }
        if (q != null && !q.isEmpty()) {
            return q.removeFirst();
        }
        if (action.isEmpty()) {
            return "{\"ret\":" + ret + "}";
        }
        if ("sockconfig".equals(action)) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", ret);
            if (sockUri != null) {
                JsonObject ws = new JsonObject();
                ws.addProperty("id", deviceId);
                ws.add("uris", GSON.toJsonTree(Collections.singletonList(sockUri)));
                ws.addProperty("token", token);
                o.addProperty("on", 1);
                o.addProperty("token", token);
                o.addProperty("count", 1);
                o.add("wss", GSON.toJsonTree(Collections.singletonList(ws)));
            }
            return o.toString();
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("ddns", ddns);
        if ("register".equals(action)) {
            JsonObject extra = new JsonObject();
            extra.addProperty("DeviceID", deviceId);
            extra.addProperty("DeviceNum", deviceNum);
            extra.addProperty("Token", token);
            JsonObject config = new JsonObject();
            config.addProperty("extra", extra.toString());
            o.addProperty("CommandType", "SetConfig");
            o.add("config", config);
            return o.toString();
        }
        if (!commands.isEmpty()) {
            JsonObject cmd = JsonParser.parseString(commands.removeFirst()).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : cmd.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o.toString();
    }

    private Response serveFile(IHTTPSession session, String name) {
        byte[] data = files.get(name);
        if (data == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        int from = 0;
        int to = data.length - 1;
        String range = session.getHeaders().get("range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", 2);
            from = Integer.parseInt(p[0].trim());
            if (p.length > 1 && !p[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(p[1].trim()));
            }
            if (from > to) {
                Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                r.addHeader("Content-Range", "bytes */" + data.length);
                return r;
            }
            partial = true;
        }
        int len = to - from + 1;
        Response r = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                "application/octet-stream", new ByteArrayInputStream(data, from, len), len);
        r.addHeader("Accept-Ranges", "bytes");
        if (partial) {
            r.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        return r;
    }

    private static byte[] readBody(IHTTPSession session) throws IOException {
        String cl = session.getHeaders().get("content-length");
        InputStream in = session.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (cl == null) {
            return out.toByteArray();
        }
        long left = Long.parseLong(cl.trim());
        byte[] buf = new byte[8192];
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            left -= n;
        }
        return out.toByteArray();
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(k, "UTF-8").equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }
}
