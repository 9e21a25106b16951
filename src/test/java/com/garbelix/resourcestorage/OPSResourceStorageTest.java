package com.garbelix.resourcestorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.brateno.R;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.photoselector.ui.PhotoSelectorActivityTest;
import com.garbelix.photoselector.ui.PhotoSelectorBaseActivity;
import com.garbelix.resourcestorage.bean.OPSUploadScene;
import com.garbelix.resourcestorage.listener.ResourceDownloadListener;
import com.garbelix.resourcestorage.listener.ResourceUploadListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class OPSResourceStorageTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final ResourceUploadListener uploadListener = new ResourceUploadListener() {
        @Override
        public void onProgress(OPSResourceTask task) {
        }

        @Override
        public void onSuccess(OPSResourceTask task, OPSResource resource) {
            events.add(task.getStatus() + " " + resource.getResourceId() + " " + resource.getDownloadKey());
        }

        @Override
        public void onFailure(OPSResourceTask task, String error) {
            events.add("failed " + error);
        }
    };

    /** the device's MediaStore, its first picture readable as an 8x8 PNG */
    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.FakeMediaStore.class).create(info);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/images/media/1"), () -> new ByteArrayInputStream(png.toByteArray()));
    }

    /** The game asks for an avatar upload; the user taps the first picture in the selector. */
    private void uploadAvatar() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OPSResourceUploader uploader = OPSResourceStorage.getUploader(game, OPSUploadScene.AvatarUpload, "avatar-1");
        uploader.setResourceUploadListener(uploadListener);
        uploader.start();
        Intent intent = shadowOf(game).getNextStartedActivity();
        PhotoSelectorBaseActivity picker = Robolectric.buildActivity(PhotoSelectorBaseActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photos_ar);
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_lpsi).performClick();
        assertTrue(picker.isFinishing());
        OpsTestSupport.waitFor(events, 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickedAvatarIsUploadedThenDownloadedByItsKeyAndTheCacheCanBeCleaned() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u-res");
        uploadAvatar();
        String[] uploaded = events.get(0).split(" ");
        assertEquals("Success", uploaded[0]);
        DBResource saved = new DBResource();
        saved.setFileKey(uploaded[2]);
        IDataBase<DBResource> db = ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE");
        assertEquals(uploaded[1], db.query(saved).getResourceId());

        OPSResourceDownloader downloader = OPSResourceStorage.getDownloader();
        downloader.setResourceDownloadListener(new ResourceDownloadListener() {
            @Override
            public void onSuccess(OPSResource resource, String localPath) {
                events.add(localPath);
            }

            @Override
            public void onFailure(OPSResource resource, String error) {
                events.add("failed " + error);
            }
        });
        downloader.start(uploaded[2], uploaded[1]);
        OpsTestSupport.waitFor(events, 2);
        File file = new File(events.get(1));
        assertArrayEquals(backend.server().file(uploaded[1]), Files.readAllBytes(file.toPath()));

        OPSResourceStorage.setCapacity(10);
        OPSResourceStorage.cleanCache();
        assertFalse(file.exists());
    }

    @Test
    public void aModeratedUploadIsUnderReviewAndOneWithoutSignInFails() throws Exception {
        OperationsSDK sdk = OpsTestSupport.startWithBackend(backend, "u-moderated");
        uploadAvatar();
        assertTrue(events.remove(0).startsWith("UnderReview "));

        sdk.setProxy(OpsTestSupport.gameProxy("u-moderated", TestBackend.GAME_ID, null));
        uploadAvatar();
        assertEquals("failed 700103", events.get(0));
    }
}
