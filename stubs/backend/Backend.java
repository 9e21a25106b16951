/*
 * Stand-in for the publisher's backend (a game's server, which can't be had here). One HTTPS server
 * on 127.0.0.1 with a self-signed certificate it makes at start (for backend.test, *.backend.test and
 * 127.0.0.1). It answers the paths the SDK calls: the API gateway (checks the hmac Authorization,
 * Digest and Date headers when sent), the legacy PMS/UMS/CGI paths, the storage uploads, the pages
 * the panels load, generated images and Kinesis PutRecords (POST /kinesis). Answers are computed from
 * the request: tokens derived from what was sent, uploads stored, items/limits/credentials from
 * data.json beside this file, orders and receipts recorded per user. Orders stay unpaid unless a test
 * calls markPaid.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final String DOMAIN = "backend.test";
    private static final String PASS = "backend";

    private final JSONObject data;
    private final File dir;
    private HttpsServer server;
    private final AtomicLong counter = new AtomicLong();
    private final Map<String, String> members = new ConcurrentHashMap<>();       // access token -> user
    private final Map<String, JSONObject> ssoTokens = new ConcurrentHashMap<>();  // sso token -> {user, expires_at}
    private final Map<String, JSONObject> uploadTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> multiparts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();     // sn -> order
    private final Map<String, JSONObject> receipts = new ConcurrentHashMap<>();   // receipt key -> receipt
    private final Map<String, List<String>> records = new ConcurrentHashMap<>();  // stream -> records

    public Backend(File dataFile, File dir) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.dir = dir;
    }

    /** Makes the certificate (once per JVM) in dir/backend.p12, writes dir/truststore.p12, and starts serving. */
    public Backend start() throws Exception {
        dir.mkdirs();
        File keys = new File(dir, "backend.p12");
        if (!keys.getAbsolutePath().equals(System.getProperty("backend.keystore"))) {
            keys.delete();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=" + DOMAIN, "-ext", "SAN=dns:" + DOMAIN + ",dns:*." + DOMAIN + ",ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            System.setProperty("backend.keystore", keys.getAbsolutePath());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", ks.getCertificate("backend"));
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public File trustStore() {
        return new File(dir, "truststore.p12");
    }

    public String trustStorePassword() {
        return PASS;
    }

    /** The domain for the family config: the web and general URLs become https://SUB.backend.test:PORT. */
    public String domain() {
        return DOMAIN + ":" + port();
    }

    /** The API gateway prefix. */
    public String prefix() {
        return "https://127.0.0.1:" + port();
    }

    /** Issues a web SSO token for a user, as the game's own login would have done. */
    public String issueSsoToken(String user) throws JSONException {
        return newSsoToken(user, "test:" + user).getString("sso_token");
    }

    /** A test's own call: the store reports this order paid. */
    public void markPaid(String sn) throws JSONException {
        JSONObject order = orders.get(sn);
        if (order != null) order.put("state", "paid");
    }

    public List<JSONObject> orders(String user) {
        return byUser(orders, user);
    }

    public List<JSONObject> receipts(String user) {
        return byUser(receipts, user);
    }

    public List<String> records(String stream) {
        return records.getOrDefault(stream, new ArrayList<>());
    }

    public byte[] file(String id) {
        return files.get(id);
    }

    private static List<JSONObject> byUser(Map<String, JSONObject> map, String user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : map.values()) if (user.equals(o.optString("user"))) list.add(o);
        return list;
    }

    // ---- request plumbing

    private static final class Req {
        String method, path, rawPath, query, host;
        Headers headers;
        byte[] body;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String arg(String name) {
            String v = p.get(name);
            if (v == null) v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    private static final class Reply extends Exception {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** the answer read back as JSON, for a path that answers through another */
        JSONObject json() throws JSONException {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            reply = route(r);
        } catch (Reply e) {
            reply = e;
        } catch (Exception e) {
            reply = json(500, envelope(50000, String.valueOf(e), null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        String etag = "\"" + hex(md5(reply.body)) + "\"";
        boolean read = ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD");
        if (read && reply.status == 200) {
            ex.getResponseHeaders().set("ETag", etag);
            if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) reply = new Reply(304, reply.type, new byte[0]);
        }
        boolean empty = reply.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!empty) out.write(reply.body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.rawPath = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        r.body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = r.headers.getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            multipart(r, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (text.trim().startsWith("{") && !type.startsWith("application/x-www-form-urlencoded")) {
            try {
                JSONObject o = new JSONObject(text);
                for (String k : o.keySet()) r.p.put(k, String.valueOf(o.get(k)));
            } catch (Exception ignored) {
                // not JSON after all; left in the body
            }
        } else if (text.contains("=")) {
            form(text, r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, sep, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the boundary
            byte[] value = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, end));
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\"[^\"]*\".*")) {
                r.files.put(name, value);
                r.fileNames.put(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Reply json(int status, JSONObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject envelope(int code, String message, Object data) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message);
            return new JSONObject().put("error", error).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(Object data) {
        return json(200, envelope(0, "", data));
    }

    private static Reply fail(int code, String message) {
        return json(200, envelope(code, message, null));
    }

    private static String need(Req r, String... names) throws Exception {
        for (String n : names) if (r.arg(n).isEmpty()) throw fail(40001, "missing " + n);
        return r.arg(names[0]);
    }

    // ---- routing

    private Reply route(Req r) throws Exception {
        if (r.headers.getFirst("Authorization") != null) checkGateway(r);
        String path = r.path;
        if (path.equals("/kinesis") || String.valueOf(r.headers.getFirst("X-Amz-Target")).endsWith("PutRecords")) return kinesis(r);
        if (path.startsWith("/cgi/")) return cgi(r);
        if (path.startsWith("/files/")) return served(r);
        if (path.startsWith("/image/")) return image(r);
        switch (path) {
            case "/ums/member/sso_token":
            case "/client/web_sso_token":
                return ssoToken(r);
            case "/cs/goto/forward":
                return gotoForward(r);
            case "/ums/prime/client/user/index":
            case "/client/user/index":
                return primeIndex(r);
            case "/social/community/upload_token":
            case "/cs/ticket/upload-token":
            case "/cs/livechat/upload_token":
                return uploadToken(r);
            case "/api/v1/upload":
                return upload(r);
            case "/api/v1/multipart/create":
                return multipartCreate(r);
            case "/api/v1/multipart/upload":
                return multipartUpload(r);
            case "/api/v1/multipart/complete":
                return multipartComplete(r);
            case "/api/v1/multipart/abort":
                need(r, "token", "upload_id");
                checkUploadToken(r.arg("token"));
                multiparts.remove(r.arg("upload_id"));
                return ok(new JSONObject().put("upload_id", r.arg("upload_id")));
            case "/api/c/image/v1/upload":
                return imageUpload(r);
            case "/pay/hub/get_card_list":
                return cardList(r);
            case "/pay/hub/get_user_limit":
                return userLimit(r);
            case "/pay/hub/anti_addiction":
                return antiAddiction(r);
            case "/pay/gateway/samsung/app/create":
            case "/pay/gateway/BlueMobile/app/create":
                if (r.arg("iggid").isEmpty() && !r.arg("u_id").isEmpty()) return legacyOrder(r);
            case "/pay/gateway/wechat/app/create":
            case "/pay/gateway/alipay/app/create":
            case "/pay/gateway/wechat/qrpay/create":
            case "/pay/gateway/alipay/qrpay/create":
                return createOrder(r);
            case "/pay/gateway/wechat/qrpay/waiting_for_pay":
            case "/pay/gateway/alipay/qrpay/waiting_for_pay":
                return waitForPay(r);
            case "/pay/gateway/android/app/notify":
            case "/pay/gateway/samsung/app/notify":
            case "/pay/gateway/amazon/app/notify":
            case "/pay/gateway/approval/app/notify":
            case "/approval/app/notify":
                return receipt(r);
            case "/android/callback.php":
            case "/cafebazaar/callback.php":
            case "/amazon_mobile/callback.php":
            case "/tstore/callback.php":
                return legacyCallback(r);
            case "/pay/gateway/android/sub/notify":
            case "/Android/Sub/notify":
                return subscription(r);
            case "/pay/gateway/trade/app/is_subscription_available":
            case "/Trade/App/isSubscriptionAvailable":
                return subscriptionAvailable(r);
            default:
                if (("GET".equals(r.method) || "HEAD".equals(r.method)) && !r.host.equals("127.0.0.1")) return page(r);
                return json(404, envelope(40400, "no such path " + path, null));
        }
    }

    // ---- API gateway signature (the SDK's APIGatewayDefaultHeadersBuilder signs; checked here)

    private static Reply gatewayError(long code, String message) throws JSONException {
        return json(401, new JSONObject().put("type", "api_gateway").put("code", code).put("message", message));
    }

    private void checkGateway(Req r) throws Exception {
        String auth = r.headers.getFirst("Authorization");
        if (!auth.startsWith("hmac ")) return;
        Map<String, String> a = new LinkedHashMap<>();
        for (String part : auth.substring(5).split(",\\s*")) {
            int i = part.indexOf('=');
            if (i > 0) a.put(part.substring(0, i).trim(), part.substring(i + 1).replace("\"", ""));
        }
        String user = a.getOrDefault("username", ""), signature = a.getOrDefault("signature", "");
        if (user.isEmpty() || signature.isEmpty()) throw gatewayError(80000003L, "username or signature missing");
        String secret = data.getJSONObject("credentials").optString(user, null);
        if (secret == null) throw gatewayError(80000006L, "no credential for username " + user);
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = String.valueOf(r.headers.getFirst("Date"));
        long skew;
        try {
            skew = Math.abs(f.parse(date).getTime() - System.currentTimeMillis());
        } catch (java.text.ParseException e) {
            skew = Long.MAX_VALUE;
        }
        if (skew > 15 * 60 * 1000L) throw gatewayError(80000001L, "date out of range: " + date);
        StringBuilder toSign = new StringBuilder();
        for (String h : a.getOrDefault("headers", "").split(" ")) {
            if (h.isEmpty()) continue;
            if (h.equals("request-line")) {
                String q = r.query;
                toSign.append(r.method).append(' ').append(r.rawPath);
                if (q != null && !q.isEmpty()) toSign.append('?').append(q);
            } else {
                toSign.append(h).append(": ").append(r.headers.getFirst(h)).append('\n');
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(signature)) throw gatewayError(80000007L, "signature not the same");
        String digest = r.headers.getFirst("Digest");
        if (digest != null && !digest.equals("SHA-256=" + Base64.getEncoder().encodeToString(sha256(r.body)))) {
            throw gatewayError(80000007L, "body digest not the same");
        }
    }

    // ---- sessions and tokens

    private JSONObject newSsoToken(String user, String seed) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        String token = hex(sha256((seed + ":" + counter.incrementAndGet() + ":" + now).getBytes(StandardCharsets.UTF_8)));
        JSONObject t = new JSONObject().put("sso_token", token).put("user", user).put("created_at", now)
                .put("expires_at", now + data.getLong("sso_token_ttl"));
        ssoTokens.put(token, t);
        return t;
    }

    /** The user of a valid sso token; fails otherwise. */
    private String ssoUser(Req r) throws Exception {
        JSONObject t = ssoTokens.get(need(r, "sso_token"));
        if (t == null || t.getLong("expires_at") < System.currentTimeMillis() / 1000) throw fail(40101, "invalid sso_token");
        return t.getString("user");
    }

    private Reply ssoToken(Req r) throws Exception {
        String access = need(r, "access_token");
        String user = members.computeIfAbsent(access, k -> "m" + hex(sha256(k.getBytes(StandardCharsets.UTF_8))).substring(0, 10));
        JSONObject t = newSsoToken(user, access);
        return ok(new JSONObject().put("sso_token", t.get("sso_token")).put("created_at", t.get("created_at"))
                .put("expires_at", t.get("expires_at")));
    }

    private Reply gotoForward(Req r) throws Exception {
        String user = ssoUser(r);
        JSONObject forward = data.getJSONObject("goto_forward");
        JSONObject f = forward.optJSONObject(user);
        if (f == null) f = forward.optJSONObject(need(r, "game_id"));
        if (f == null) f = forward.getJSONObject("default");
        return ok(new JSONObject(f.toString()));
    }

    private Reply primeIndex(Req r) throws Exception {
        String user = ssoUser(r);
        JSONObject prime = data.getJSONObject("prime");
        JSONObject p = new JSONObject(prime.getJSONObject("default").toString());
        JSONObject own = prime.optJSONObject(user);
        if (own != null) for (String k : own.keySet()) p.put(k, own.get(k));
        return ok(p);
    }

    private Reply uploadToken(Req r) throws Exception {
        String user = ssoUser(r);
        long expires = System.currentTimeMillis() / 1000 + data.getLong("upload_token_ttl");
        String token = hex(sha256((r.path + ":" + r.arg("sso_token") + ":" + counter.incrementAndGet()).getBytes(StandardCharsets.UTF_8)));
        uploadTokens.put(token, new JSONObject().put("user", user).put("scene", r.path).put("expires_at", expires));
        return ok(new JSONObject().put("host", "https://storage." + domain()).put("token", token).put("expires_at", expires));
    }

    private JSONObject checkUploadToken(String token) throws Exception {
        JSONObject t = uploadTokens.get(token);
        if (t == null || t.getLong("expires_at") < System.currentTimeMillis() / 1000) throw fail(40102, "invalid upload token");
        return t;
    }

    // ---- storage

    private JSONObject store(byte[] bytes, String filename) throws JSONException {
        String id = hex(sha256(bytes)).substring(0, 24);
        files.put(id, bytes);
        String name = filename == null || filename.isEmpty() ? "file" : filename;
        return new JSONObject().put("id", id).put("filename", name).put("size", bytes.length)
                .put("url", "https://storage." + domain() + "/files/" + id + "/" + name);
    }

    private Reply upload(Req r) throws Exception {
        need(r, "token");
        checkUploadToken(r.arg("token"));
        byte[] file = r.files.get("file");
        if (file == null) throw fail(40001, "missing file");
        return ok(store(file, first(r.arg("filename"), r.fileNames.get("file"))).put("payload", r.arg("payload")));
    }

    private Reply multipartCreate(Req r) throws Exception {
        need(r, "token", "filename");
        JSONObject t = checkUploadToken(r.arg("token"));
        String id = hex(sha256((r.arg("token") + ":" + r.arg("filename") + ":" + counter.incrementAndGet()).getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        multiparts.put(id, new TreeMap<>());
        return ok(new JSONObject().put("upload_id", id).put("key", r.arg("payload") + "/" + r.arg("filename"))
                .put("expires_at", t.getLong("expires_at")));
    }

    private Reply multipartUpload(Req r) throws Exception {
        need(r, "token", "upload_id", "part_number");
        checkUploadToken(r.arg("token"));
        TreeMap<Integer, byte[]> parts = multiparts.get(r.arg("upload_id"));
        byte[] file = r.files.get("file");
        if (parts == null || file == null) throw fail(40401, "no such upload or part");
        parts.put(Integer.parseInt(r.arg("part_number")), file);
        return ok(new JSONObject().put("etag", hex(md5(file))));
    }

    private Reply multipartComplete(Req r) throws Exception {
        need(r, "token", "upload_id", "parts");
        checkUploadToken(r.arg("token"));
        TreeMap<Integer, byte[]> parts = multiparts.get(r.arg("upload_id"));
        if (parts == null) throw fail(40401, "no such upload");
        JSONArray list = new JSONArray(r.arg("parts"));
        if (list.length() != parts.size()) throw fail(40002, "part count differs");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; i < list.length(); i++) {
            JSONObject part = list.getJSONObject(i);
            byte[] bytes = parts.get(part.getInt("part_number"));
            if (bytes == null || !hex(md5(bytes)).equals(part.getString("etag"))) throw fail(40003, "etag differs");
        }
        for (byte[] bytes : parts.values()) all.write(bytes, 0, bytes.length);
        multiparts.remove(r.arg("upload_id"));
        return ok(store(all.toByteArray(), null).put("upload_id", r.arg("upload_id")));
    }

    /** Game storage: also answers as a stored resource, its status from data.json's resource_status for the user. */
    private Reply imageUpload(Req r) throws Exception {
        String user = ssoUser(r);
        need(r, "usage", "game_id");
        if (r.files.isEmpty()) throw fail(40001, "missing file");
        JSONArray stored = new JSONArray();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            stored.put(store(e.getValue(), r.fileNames.get(e.getKey())).put("name", e.getKey()));
        }
        JSONObject first = stored.getJSONObject(0);
        JSONObject moderation = data.getJSONObject("resource_status");
        String status = moderation.optString(user, moderation.getString("default"));
        return ok(new JSONObject().put("usage", r.arg("usage")).put("url", first.get("url")).put("id", first.get("id")).put("files", stored)
                .put("resource_id", first.get("id")).put("key", first.get("url")).put("status", status)
                .put("review", "review".equals(status)).putOpt("payload", r.p.get("payload")));
    }

    private Reply served(Req r) throws Exception {
        String[] parts = r.path.split("/");
        byte[] bytes = parts.length > 2 ? files.get(parts[2]) : null;
        if (bytes == null) throw json(404, envelope(40401, "no such file", null));
        String type = URLConnection.guessContentTypeFromName(parts[parts.length - 1]);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    /** GET /image/NAME.png?w=&h=: a PNG of that size in a colour taken from NAME. */
    private static Reply image(Req r) throws IOException {
        int w = r.p.containsKey("w") ? Integer.parseInt(r.p.get("w")) : 16;
        int h = r.p.containsKey("h") ? Integer.parseInt(r.p.get("h")) : 16;
        byte[] rgb = sha256(r.path.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(rgb, 0, 3);
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(body);
        out.write(t);
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- pages the panels load (goto/prime/community/livechat/verify/account hosts)

    private Reply page(Req r) throws JSONException {
        JSONObject t = ssoTokens.get(r.arg("sso_token"));
        String sub = r.host.endsWith("." + DOMAIN) ? r.host.substring(0, r.host.length() - DOMAIN.length() - 1) : r.host;
        String title = sub + " " + r.path;
        String user = t == null ? "" : t.getString("user");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body data-user=\"" + esc(user) + "\"><h1>" + esc(title) + "</h1><pre>" + esc(new JSONObject(r.p).toString(1))
                + "</pre><script>if(window.gpc&&gpc.setTitle)gpc.setTitle(" + JSONObject.quote(title) + ");</script></body></html>";
        return new Reply(t == null && !r.arg("sso_token").isEmpty() ? 401 : 200, "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- CGI: result JSON followed by the 32-character MD5 of it

    private static Reply cgi(Req r) throws JSONException {
        JSONObject params = new JSONObject(r.p).put("path", r.path);
        JSONObject result = new JSONObject(params.toString()).put("0", params);
        String body = new JSONObject().put("result", result).toString();
        return new Reply(200, "text/plain; charset=utf-8", (body + hex(md5(body.getBytes(StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8));
    }

    // ---- Kinesis PutRecords: {"StreamName", "Records":[{"Data": base64, "PartitionKey"}]}

    private Reply kinesis(Req r) throws JSONException {
        JSONObject in = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
        String stream = in.optString("StreamName");
        if (stream.isEmpty() || !in.has("Records")) {
            return json(400, new JSONObject().put("__type", "ValidationException").put("message", "StreamName and Records needed"));
        }
        JSONArray recs = in.getJSONArray("Records"), out = new JSONArray();
        List<String> kept = records.computeIfAbsent(stream, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
        for (int i = 0; i < recs.length(); i++) {
            kept.add(new String(Base64.getDecoder().decode(recs.getJSONObject(i).getString("Data")), StandardCharsets.UTF_8));
            out.put(new JSONObject().put("SequenceNumber", String.valueOf(counter.incrementAndGet())).put("ShardId", "shardId-000000000000"));
        }
        return json(200, new JSONObject().put("FailedRecordCount", 0).put("Records", out));
    }

    // ---- payment

    private static String user(Req r) {
        for (String k : new String[]{"iggid", "u_id", "m_id", "user_id"}) if (!r.arg(k).isEmpty()) return r.arg(k);
        return "";
    }

    private JSONArray items(String key, String gameId) throws JSONException {
        JSONObject all = data.getJSONObject(key);
        return all.has(gameId) ? all.getJSONArray(gameId) : all.getJSONArray("default");
    }

    private JSONObject item(String gameId, String id) throws JSONException {
        for (String key : new String[]{"items", "sub_items"}) {
            JSONArray list = items(key, gameId);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (id.equals(item.optString("id")) || id.equals(item.optString("product_id"))) return item;
            }
        }
        return null;
    }

    private Reply cardList(Req r) throws Exception {
        String gameId = need(r, "game_id", "pay_method", "iggid");
        List<String> labels = r.arg("labels").isEmpty() ? null : java.util.Arrays.asList(r.arg("labels").split(","));
        JSONObject out = new JSONObject();
        for (String key : new String[]{"items", "sub_items"}) {
            JSONArray list = items(key, gameId), kept = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONArray own = item.optJSONArray("labels");
                boolean match = labels == null;
                for (int j = 0; own != null && !match && j < own.length(); j++) match = labels.contains(own.getString(j));
                if (match) kept.put(item);
            }
            out.put(key.equals("items") ? "card_list" : "sub_card_list", kept);
        }
        return ok(out);
    }

    private Reply userLimit(Req r) throws Exception {
        String user = need(r, "m_id", "g_id");
        JSONObject limits = data.getJSONObject("limits");
        JSONArray out = new JSONArray(limits.optJSONArray(user) != null ? limits.getJSONArray(user).toString() : limits.getJSONArray("default").toString());
        String enabled = r.arg("anti_addiction_enabled");
        if (("true".equals(enabled) || "1".equals(enabled)) && !r.arg("anti_addiction_pcq").isEmpty()) {
            int bought = countSince(user, since(r.arg("anti_addiction_time_range")));
            boolean runOut = bought >= Double.parseDouble(r.arg("anti_addiction_pcq"));
            out.put(new JSONObject().put("type", 11).put("limit", runOut).put("message", runOut ? "quota used up: " + bought : ""));
        }
        return ok(out);
    }

    private static long since(String range) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if ("month".equals(range)) c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    private int countSince(String user, long from) throws JSONException {
        int n = 0;
        for (JSONObject o : orders(user)) if (o.getLong("created_at") >= from) n += o.getInt("quantity");
        return n;
    }

    private double spentSince(String user, long from) throws JSONException {
        double sum = 0;
        for (JSONObject o : orders(user)) if (o.getLong("created_at") >= from && "paid".equals(o.getString("state"))) sum += o.getDouble("amount");
        return sum;
    }

    private Reply antiAddiction(Req r) throws Exception {
        String user = ssoUser(r);
        String gameId = r.arg("game_id").isEmpty() ? data.getString("game_id") : r.arg("game_id");
        JSONObject item = r.arg("pc_id").isEmpty() ? null : item(gameId, r.arg("pc_id"));
        double price = item == null ? 0 : item.optDouble("price_usd", 0);
        double daily = spentSince(user, since("day")), monthly = spentSince(user, since("month"));
        JSONObject restriction = new JSONObject()
                .put("single", over(r.arg("single_quota"), 0, price))
                .put("daily", over(r.arg("daily_quota"), daily, price))
                .put("monthly", over(r.arg("monthly_quota"), monthly, price));
        return ok(new JSONObject().put("restriction", restriction)
                .put("used_quota", new JSONObject().put("daily", daily).put("monthly", monthly))
                .put("remaining_quota", new JSONObject().put("daily", left(r.arg("daily_quota"), daily)).put("monthly", left(r.arg("monthly_quota"), monthly))));
    }

    private static boolean over(String quota, double used, double price) {
        return !quota.isEmpty() && Double.parseDouble(quota) >= 0 && used + price > Double.parseDouble(quota);
    }

    private static double left(String quota, double used) {
        return quota.isEmpty() || Double.parseDouble(quota) < 0 ? -1 : Math.max(0, Double.parseDouble(quota) - used);
    }

    private Reply createOrder(Req r) throws Exception {
        String user = need(r, "iggid", "game_id");
        String itemId = r.arg("item_id").isEmpty() ? need(r, "pc_id") : r.arg("item_id");
        JSONObject item = item(r.arg("game_id"), itemId);
        if (item == null) throw fail(40401, "no such item " + itemId);
        int quantity = r.arg("quantity").isEmpty() ? 1 : Integer.parseInt(r.arg("quantity"));
        long now = System.currentTimeMillis() / 1000;
        String sn = now + "" + counter.incrementAndGet();
        String store = r.path.split("/")[3];
        JSONObject order = new JSONObject().put("sn", sn).put("user", user).put("game_id", r.arg("game_id"))
                .put("item_id", itemId).put("quantity", quantity).put("amount", quantity * item.optDouble("price_usd", 0))
                .put("payload", r.arg("payload")).put("store", store).put("state", "unpaid").put("created_at", now);
        orders.put(sn, order);
        JSONObject out = new JSONObject().put("sn", sn);
        if (r.path.contains("/qrpay/")) {
            out.put("code_url", "https://pay." + domain() + "/qr/" + store + "/" + sn);
        } else if (store.equals("wechat")) {
            JSONObject wx = data.getJSONObject("wechat");
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", wx.getString("app_id"));
            req.put("partnerid", wx.getString("partner_id"));
            req.put("prepayid", "wx" + sn);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", hex(md5((sn + r.arg("payload")).getBytes(StandardCharsets.UTF_8))));
            req.put("timestamp", String.valueOf(now));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            s.append("key=").append(wx.getString("key"));
            for (Map.Entry<String, String> e : req.entrySet()) out.put(e.getKey(), e.getValue());
            out.put("sign", hex(md5(s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.US));
        } else if (store.equals("alipay")) {
            String info = r.arg("orderInfo") + (r.arg("orderInfo").isEmpty() ? "" : "&") + "out_trade_no=" + sn
                    + "&total_amount=" + order.getDouble("amount") + "&subject=" + item.optString("name");
            out.put("orderNo", sn).put("notifyUrl", "https://pay." + domain() + "/pay/gateway/alipay/notify").put("orderInfo", info)
                    .put("sign", Base64.getEncoder().encodeToString(sha256((info + data.getJSONObject("alipay").getString("key")).getBytes(StandardCharsets.UTF_8))));
        }
        return ok(out);
    }

    /** The legacy order serial callers (u_id, g_id or gameid, item_id, amount): the same order, answered {"code", "sn"} ({"code", "data"} to Samsung's). */
    private Reply legacyOrder(Req r) throws Exception {
        r.p.put("iggid", r.arg("u_id"));
        r.p.put("game_id", first(r.arg("g_id"), r.arg("gameid")));
        r.p.put("quantity", r.arg("amount"));
        JSONObject out = new JSONObject().put("code", 0);
        try {
            out.put(r.path.contains("/samsung/") ? "data" : "sn", createOrder(r).json().getJSONObject("data").getString("sn"));
        } catch (Reply refused) {
            out.put("code", refused.json().getJSONObject("error").getInt("code"));
        }
        return json(200, out);
    }

    private Reply waitForPay(Req r) throws Exception {
        JSONObject order = orders.get(need(r, "sn"));
        if (order == null) throw fail(40401, "no such order");
        return ok(new JSONObject().put("sn", order.get("sn")).put("state", order.get("state")));
    }

    /** Records a store receipt once; the same receipt again answers -8 (already delivered). */
    private Reply receipt(Req r) throws Exception {
        String kind = r.path.replaceAll("^/pay/gateway/|/app/notify$|^/", "");
        String signed = r.arg("signed_data");
        JSONObject purchase = signed.startsWith("{") ? new JSONObject(signed) : new JSONObject();
        String key = first(r.arg("receipt_id"), r.arg("purchase_id"), purchase.optString("purchaseToken"),
                purchase.optString("orderId"), r.arg("code"), signed);
        if (key.isEmpty()) throw fail(40001, "no receipt");
        String product = first(r.arg("item_id"), purchase.optString("productId"));
        String gameId = r.arg("game_id");
        if (!product.isEmpty() && !gameId.isEmpty() && item(gameId, product) == null) throw fail(40401, "no such item " + product);
        JSONObject rec = new JSONObject().put("key", key).put("kind", kind).put("user", user(r)).put("game_id", gameId)
                .put("product", product).put("payload", r.arg("payload")).put("created_at", System.currentTimeMillis() / 1000);
        if (receipts.putIfAbsent(kind + ":" + key, rec) != null) throw fail(-8, "receipt already delivered");
        return ok(new JSONObject().put("u_id", user(r)).put("receipt", key));
    }

    /** The legacy PMS store callbacks: the same receipt check, answered as {"code": 0 taken, -8 already delivered, ...}. */
    private Reply legacyCallback(Req r) throws Exception {
        int code = 0;
        try {
            receipt(r);
        } catch (Reply refused) {
            code = refused.json().getJSONObject("error").getInt("code");
        }
        return json(200, new JSONObject().put("code", code));
    }

    private Reply subscription(Req r) throws Exception {
        String user = user(r);
        if (user.isEmpty()) throw fail(40001, "missing iggid");
        String transaction = need(r, "transaction_id", "signed_data");
        String signed = r.arg("signed_data");
        String product = signed.startsWith("{") ? new JSONObject(signed).optString("productId") : "";
        JSONObject rec = new JSONObject().put("key", transaction).put("kind", "subscription").put("user", user)
                .put("game_id", r.arg("game_id")).put("product", product).put("payload", r.arg("payload"))
                .put("created_at", System.currentTimeMillis() / 1000);
        if (receipts.putIfAbsent("sub:" + transaction, rec) != null) throw fail(-8, "subscription already delivered");
        return ok(new JSONObject().put("u_id", user));
    }

    private Reply subscriptionAvailable(Req r) throws Exception {
        String user = user(r);
        String product = first(r.arg("item_id"), r.arg("product_id"));
        if (user.isEmpty() || product.isEmpty()) throw fail(40001, "missing user or item");
        JSONObject item = item(need(r, "game_id"), product);
        boolean available = false;
        JSONArray subs = items("sub_items", r.arg("game_id"));
        for (int i = 0; item != null && i < subs.length(); i++) available |= subs.getJSONObject(i) == item;
        for (JSONObject rec : receipts(user)) {
            if ("subscription".equals(rec.getString("kind")) && item != null
                    && (rec.getString("product").equals(item.optString("product_id")) || rec.getString("product").equals(item.optString("id")))) {
                available = false;
            }
        }
        return ok(new JSONObject().put("is_available", available));
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    // ---- digests

    private static byte[] sha256(byte[] b) {
        return digest("SHA-256", b);
    }

    private static byte[] md5(byte[] b) {
        return digest("MD5", b);
    }

    private static byte[] digest(String algorithm, byte[] b) {
        try {
            return MessageDigest.getInstance(algorithm).digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
