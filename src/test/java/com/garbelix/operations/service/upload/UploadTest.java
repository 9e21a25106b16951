package com.garbelix.operations.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.service.UploadFileService;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.photoselector.model.PhotoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import backend.TestBackend;

/**
 * Uploads as the web pages start them: an upload token for the module, then the storage endpoints;
 * resource images go to game-storage.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final UploadStateTaskListener listener = new UploadStateTaskListener() {
        @Override
        public void onStart(UploadTask uploadTask, float progress) {
        }

        @Override
        public void onFileException(UploadTask uploadTask, String code) {
            events.add("file:" + code);
        }

        @Override
        public void onProgress(UploadTask uploadTask, float progress) {
        }

        @Override
        public void onFinished(UploadTask uploadTask, String result) {
            events.add(result);
        }

        @Override
        public void onFailure(UploadTask uploadTask, Exception e) {
            events.add("failed:" + e);
        }
    };

    private final UploadFileService.UploadFileResponseListener resourceListener = new UploadFileService.UploadFileResponseListener() {
        @Override
        public void onFailure(Exception e) {
            events.add("failed:" + e);
        }

        @Override
        public void onFinished(String result) {
            events.add(result);
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFileException(String code) {
            events.add("file:" + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u1");
    }

    /** A picked image of noise, side x side, as the photo selector hands it on (a file of the app). */
    private UploadFileInfoJ image(String module, int side) throws Exception {
        File file = new File(context.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                bitmap.setPixel(x, y, random.nextInt() | Color.BLACK);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoModel photo = new PhotoModel();
        photo.setAbsoluteFileSystemPath(file.getAbsolutePath());
        photo.name = file.getName();
        photo.size = file.length();
        photo.type = "image";
        UploadFileInfoJ info = new UploadFileInfoJ(photo);
        info.setModuleName(module);
        info.setItemId("item-1");
        info.setUploadId("7");
        return info;
    }

    private byte[] stored(String result) throws Exception {
        String url = new JSONObject(result).getJSONObject("data").getString("url");
        String[] path = url.split("/");
        return backend.server().file(path[path.length - 2]);
    }

    @Test
    public void moduleImagesGoThroughTheirUploadTokenToStorageAsJpeg() throws Exception {
        for (String module : new String[]{"TSH", "LiveChat", "GAME_COMMUNITY"}) {
            UploadFileManager.Companion.sharedInstance().uploadFile(context, image(module, 48), listener);
            OpsTestSupport.waitFor(events, 1);
            byte[] bytes = stored(events.remove(0));
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
        }

        // the upload token is cached now; a file that cannot be read is reported to the page as a file error
        UploadFileInfoJ gone = image("TSH", 48);
        gone.setAbsoluteFileSystemPath(new File(context.getCacheDir(), "gone.png").getAbsolutePath());
        UploadFileManager.Companion.sharedInstance().uploadFile(context, gone, listener);
        OpsTestSupport.waitFor(events, 1);
        assertEquals("file:8001", events.get(0));
    }

    @Test
    public void resourceImageGoesToGameStorageAndTooLargeIsReported() throws Exception {
        UploadFileManager.Companion.sharedInstance().uploadFile(context, image("RESOURCE_UPLOAD", 48), listener);
        OpsTestSupport.waitFor(events, 1);
        assertTrue(stored(events.remove(0)).length > 0);

        new UploadFileService(context).uploadResourceImage("avatar", backend.server().issueSsoToken("u1"),
                Collections.singletonMap("file", image("RESOURCE_UPLOAD", 400)), 1, resourceListener);
        OpsTestSupport.waitFor(events, 1);
        assertEquals("file:37926", events.get(0));
    }
}
