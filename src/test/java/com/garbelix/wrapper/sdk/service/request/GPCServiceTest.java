package com.garbelix.wrapper.sdk.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** GPCService against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GPCServiceTest {
    private static final String CGI_TAIL = "0123456789abcdef0123456789abcdef";
    private HttpServer server;
    private String base;
    private final GPCService service = new GPCService();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            ex.getResponseHeaders().add("X-UA", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
            reply(ex, 200, "text/plain", read(ex.getRequestBody()));
        });
        server.createContext("/etag", ex -> {
            if ("v1".equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
            } else {
                ex.getResponseHeaders().add("ETag", "v1");
                reply(ex, 200, "text/plain", "fresh");
            }
        });
        server.createContext("/cgi", ex -> reply(ex, 200, "text/plain",
                "{\"result\":{\"0\":{\"k\":\"unflat\"},\"k\":\"flat\"}}" + CGI_TAIL));
        server.createContext("/file.bin", ex -> reply(ex, 200, "application/octet-stream", "payload"));
        server.createContext("/page.html", ex -> reply(ex, 200, "text/html", "<html/>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void await(Object[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", box[0] != null);
    }

    @Test
    public void formPostEncodesValuesOnceAndKeepsTheDefaultUserAgent() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "a b&c");
        Object[] box = new Object[3];
        service.postRequest(base + "/echo", params, 0, null, (GPCService.HeadersRequestListener) (error, headers, raw) -> {
            box[1] = raw;
            headers.forEach((k, v) -> {
                if ("X-UA".equalsIgnoreCase(k)) box[2] = v.get(0);
            });
            box[0] = error;
        });
        await(box);
        assertTrue(((GPCWrapperException) box[0]).isNone());
        assertEquals("name=a+b%26c", box[1]);
        assertFalse(((String) box[2]).isEmpty());
    }

    @Test
    public void jsonAndMultipartFilePostsReachTheServer() throws Exception {
        Object[] box = new Object[2];
        service.postJSONRequest(base + "/echo", "{\"a\":1}", (error, code, raw) -> {
            box[1] = raw;
            box[0] = code;
        });
        await(box);
        assertEquals(200, box[0]);
        assertEquals("{\"a\":1}", box[1]);
        Object[] named = new Object[2];
        service.postJSONRequest(base + "/echo", "{\"name\":\"勇者\"}", (error, code, raw) -> {
            named[1] = raw;
            named[0] = code;
        });
        await(named);
        assertEquals("{\"name\":\"勇者\"}", named[1]);

        File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        try (FileOutputStream out = new FileOutputStream(upload)) {
            out.write("file-body".getBytes(StandardCharsets.UTF_8));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameid", "1051");
        Object[] file = new Object[2];
        service.postFileRequest(base + "/echo", upload.getPath(), "log.txt", "attachment", params, null,
                (error, code, raw) -> {
                    file[1] = raw;
                    file[0] = code;
                });
        await(file);
        String body = (String) file[1];
        assertTrue(body.contains("name=\"gameid\"") && body.contains("1051"));
        assertTrue(body.contains("filename=\"log.txt\"") && body.contains("file-body"));
    }

    @Test
    public void eTagRequestReportsWhetherTheSourceChanged() throws Exception {
        Object[] fresh = new Object[3];
        service.getRequest(base + "/etag", null, null, null, (error, updated, eTag, raw) -> {
            fresh[1] = eTag;
            fresh[2] = raw;
            fresh[0] = updated;
        });
        await(fresh);
        assertEquals(true, fresh[0]);
        assertEquals("v1", fresh[1]);
        assertEquals("fresh", fresh[2]);

        Object[] same = new Object[2];
        service.getRequest(base + "/etag", null, "v1", null, (error, updated, eTag, raw) -> {
            same[1] = error;
            same[0] = updated;
        });
        await(same);
        assertEquals(false, same[0]);
        assertTrue(((GPCWrapperException) same[1]).isNone());
    }

    @Test
    public void cgiDropsTheTailAndReturnsTheResultEntity() throws Exception {
        Object[] flat = new Object[1];
        service.CGIGetRequest(base + "/cgi", new HashMap<>(), (error, result, raw) -> flat[0] = result);
        await(flat);
        assertEquals("flat", ((JSONObject) flat[0]).getString("k"));

        Object[] unflat = new Object[1];
        service.CGIPostRequest(base + "/cgi", new HashMap<>(), (error, result, raw) -> unflat[0] = result);
        await(unflat);
        assertEquals("unflat", ((JSONObject) unflat[0]).getString("k"));
    }

    @Test
    public void downloadWritesTheFileIntoTheFolderAndReportsAWrongTypeAsAnError() throws Exception {
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl").getPath();
        Object[] ok = new Object[2];
        service.DownloadFileRequest(base + "/file.bin", "a.bin", dir, null, (error, raw, file) -> {
            ok[1] = file;
            ok[0] = error;
        });
        await(ok);
        assertTrue(((GPCWrapperException) ok[0]).isNone());
        assertEquals(new File(dir, "a.bin"), ok[1]);
        assertEquals("payload", new String(Files.readAllBytes(((File) ok[1]).toPath()), StandardCharsets.UTF_8));

        Object[] bad = new Object[2];
        service.DownloadFileRequest(base + "/page.html", "b.bin", dir, null, (error, raw, file) -> {
            bad[1] = file;
            bad[0] = error;
        });
        await(bad);
        assertTrue(((GPCWrapperException) bad[0]).isOccurred());
        assertNull(bad[1]);
    }
}
