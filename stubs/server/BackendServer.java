package server;

import android.core.compat.bean.UserBasicBean;
import android.core.compat.bean.VersionRecordBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.core.compat.constant.ResponseCode.RELOGIN;
import static android.core.compat.constant.ResponseCode.SUCCESS;

/**
 * Stand-in for the app's backend, which cannot be had: a plain HTTP server on 127.0.0.1 that answers
 * every path ApiClient posts to with {status, result} built from the app's own beans. Data lives in
 * memory; uploaded files are stored in a temporary folder and served back under /files/. Each user gets an
 * XMPP account (name usercode, password the account password) on the chat server set by setXmpp, which
 * also carries the call signals. Start it with {@link #start(int)} (0 = a free port) or run {@link #main}
 * with an optional port, as argument or system property backend.port (it uses the chat server of AppConfig).
 */
public class BackendServer {
    public static final int PAGE = 15;

    /** One request: its form fields, its uploaded files and the signed-in user, if any. */
    static class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, List<String>> files = new HashMap<>();
        UserBasicBean user;

        String str(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        int num(String name) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** URLs of the files uploaded under a name. */
        List<String> files(String name) {
            List<String> l = files.get(name);
            return l == null ? new ArrayList<String>() : l;
        }
    }

    /** An answer: status and result (a bean, a list, a string or null). */
    static class Answer {
        final int status;
        final Object result;

        Answer(int status, Object result) {
            this.status = status;
            this.result = result;
        }
    }

    static Answer ok(Object result) {
        return new Answer(SUCCESS, result);
    }

    static Answer status(int status) {
        return new Answer(status, null);
    }

    interface Endpoint {
        Answer handle(Req r);
    }

    /** A step on the chat server (XMPP accounts and server messages). */
    interface ImStep {
        void run(XmppAccounts xmpp) throws Exception;
    }

    /** Runs a chat-server step; without a chat server, or when it fails, that is logged and the request goes on. */
    void im(ImStep step) {
        if (xmpp == null) {
            System.out.println("[backend] no chat server set: XMPP step skipped");
            return;
        }
        try {
            step.run(xmpp);
        } catch (Exception e) {
            System.out.println("[backend] XMPP: " + e);
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    final File store;
    final String baseUrl;
    private XmppAccounts xmpp;
    final Accounts accounts;
    final People people;
    final Moments moments;
    final Calls calls;
    private int fileCount;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Files.createTempDirectory("backend-files").toFile();
        accounts = new Accounts(this);
        people = new People(this);
        moments = new Moments(this);
        calls = new Calls(this);
        http.createContext("/", this::exchange);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    /** The base URL for ApiUrls.baseUrl, ending in "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The chat server on which users get their XMPP accounts and receive server signals. */
    public void setXmpp(XmppAccounts xmpp) {
        this.xmpp = xmpp;
    }

    /** Stops serving and deletes the stored uploads. */
    public void stop() {
        http.stop(0);
        for (File f : store.listFiles()) {
            f.delete();
        }
        store.delete();
        if (xmpp != null) {
            xmpp.close();
        }
    }

    /** A path that needs no session. */
    void open(String path, Endpoint e) {
        open.put(path, e);
    }

    /** A path that needs a valid sessionid; an unknown one answers RELOGIN. */
    void signedIn(String path, Endpoint e) {
        signedIn.put(path, e);
    }

    /** The newest app release that loadversion.do offers; null until one is published. */
    VersionRecordBean release;

    /** Publishes a newer app release: the file is served for download and offered with its MD5. */
    public void publishRelease(int code, String name, byte[] apk) throws Exception {
        VersionRecordBean r = new VersionRecordBean();
        r.setCode(code);
        r.setName(name);
        r.setDownurl(saveFile(name + ".apk", apk));
        r.setFilemd5(String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(apk))));
        release = r;
    }

    /** Stores an upload and returns its URL. */
    String saveFile(String name, byte[] data) throws IOException {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File f = new File(store, (++fileCount) + "-" + safe);
        Files.write(f.toPath(), data);
        return baseUrl + "files/" + f.getName();
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                File f = new File(store, path.substring(6));
                if (f.getParentFile().equals(store) && f.isFile()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String page = page(path);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint openEndpoint = open.get(path);
            Endpoint signedInEndpoint = signedIn.get(path);
            if (openEndpoint == null && signedInEndpoint == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = read(ex);
            r.user = accounts.bySession(r.str("sessionid"));
            Answer a = openEndpoint != null ? openEndpoint.handle(r) : r.user == null ? status(RELOGIN) : signedInEndpoint.handle(r);
            JSONObject body = new JSONObject();
            body.put("status", a.status);
            body.put("result", a.result);
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONBytes(body));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The agreement pages the app opens at baseUrl + url_team_service / url_privacy_policy. */
    private static String page(String path) {
        if (path.equals("terms.html")) {
            return "<html><body><h1>Terms of Service</h1><p>Be respectful. You must be 18 or older."
                    + " Accounts that harass others are closed.</p></body></html>";
        }
        if (path.equals("privacy.html")) {
            return "<html><body><h1>Privacy Policy</h1><p>We keep your profile, photos and messages to run"
                    + " the service and delete them when you delete your account.</p></body></html>";
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.form);
        }
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> form) throws IOException {
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                List<String> l = r.files.get(name);
                if (l == null) {
                    r.files.put(name, l = new ArrayList<>());
                }
                l.add(saveFile(filename, data));
            } else if (name != null) {
                r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A page of a list: rows page*15 .. page*15+14. */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), Math.max(0, page) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** A copy of a bean as another bean class, field by field (same JSON names). */
    static <T> T as(Object bean, Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(bean), type);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0));
        s.setXmpp(new XmppAccounts());
        System.out.println("Backend stand-in listening on " + s.getBaseUrl() + " (files in " + s.store + ")");
    }
}
