package com.garbelix.resourcestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.photoselector.ui.PhotoSelectorBaseActivity;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class OPSResourceStorageTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void avatarUploadOpensTheSinglePickerAndTheCacheCanBeCleaned() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u-res");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity game = controller.get();

        OPSResourceStorage.getUploader(game, OPSUploadScene.AvatarUpload, "avatar-1").start();
        Intent picker = shadowOf(game).getNextStartedActivity();
        assertEquals(PhotoSelectorBaseActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(PhotoSelectorBaseActivity.TYPE_AVATAR, picker.getStringExtra(PhotoSelectorBaseActivity.TYPE));
        assertEquals("avatar-1", picker.getStringExtra("UPLOADER_KEY"));

        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ops_resource/old");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        OPSResourceStorage.setCapacity(10);
        OPSResourceStorage.cleanCache();
        assertFalse(cached.exists());
        controller.pause().stop().destroy();
    }
}
