package sdkcore.internal.resource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.garbelix.operations.database.dao.OPSResourceDao;
import com.garbelix.resourcestorage.OPSResource;
import com.garbelix.resourcestorage.listener.ResourceDownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadHelperTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);
    private ResourceDownloadHelper downloader;
    private ResourceCacheHelper cache;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/avatar.png", exchange -> {
            hits.incrementAndGet();
            byte[] body = "PNGDATA".getBytes();
            exchange.getResponseHeaders().add("Cache-Control", "public, max-age=600");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        cache = new ResourceCacheHelper(context);
        downloader = new ResourceDownloadHelper(new OPSResourceDao(context));
        downloader.setResourceDownloadListener(new ResourceDownloadListener() {
            @Override
            public void onSuccess(OPSResource resource, String localPath) {
                results.add(localPath);
            }

            @Override
            public void onFailure(OPSResource resource, String error) {
                results.add("error " + error);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String download(String key) throws InterruptedException {
        downloader.start(key, "res-1");
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsOnceWithinTheCacheExpiryAndAgainAfterTheCacheIsCleaned() throws Exception {
        String path = download(url("/files/avatar.png"));
        assertEquals("PNGDATA", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals(path, download(url("/files/avatar.png")));
        assertEquals(1, hits.get());

        cache.clearCache();
        assertFalse(new File(path).exists());
        assertEquals(path, download(url("/files/avatar.png")));
        assertEquals(2, hits.get());

        cache.setCapacity(0);
        assertFalse(new File(path).exists());
    }

    @Test
    public void aMissingResourceIsAFailure() throws Exception {
        assertEquals("error 700201", download(url("/files/none.png")));
    }
}
