package com.garbelix.operations.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.garbelix.livechat.ui.LiveChatWebViewController;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.base.picker.IntentPickerTest;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.TestBackend;

/**
 * A page's gpc.openImagePicker / openMediaPicker: the system picker (intent model) or the photo selector
 * after the media permission, then the upload and its result back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private OperationsSDK sdk;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        sdk = OpsTestSupport.startWithBackend(backend, "u1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.setupContentProvider(IntentPickerTest.Documents.class, "picker.test");
    }

    private ActivityController<LiveChatWebViewController> openLiveChat() {
        sdk.liveChat().showPanel(game);
        return Robolectric.buildActivity(LiveChatWebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static String evaluatedAfterUpload(ShadowWebView web, String prefix) throws InterruptedException {
        for (int i = 0; i < 1000 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith(prefix); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void systemPickerImageIsUploadedAndTheResultGoesToThePage() throws Exception {
        sdk.setIntentModel(true);
        ActivityController<LiveChatWebViewController> controller = openLiveChat();
        sdk.setIntentModel(false);
        LiveChatWebViewController panel = controller.get();
        ShadowWebView web = shadowOf(panel.getWebView());
        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) web.getJavascriptInterface("gpc");
        gpc.openImagePicker(1, "item-1");
        Intent request = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());

        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://picker.test/photo" + png.size() + ".png");
        shadowOf(panel.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("picked", uri));
        panel.onActivityResult(Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE, Activity.RESULT_OK, picked);

        String result = evaluatedAfterUpload(web, "javascript:UploadImg.showResult(");
        assertTrue(result, result.contains("https:\\/\\/storage." + backend.server().domain() + "\\/files\\/"));
        controller.destroy();
    }

    @Test
    public void photoSelectorOpensOnceTheMediaPermissionIsGranted() {
        ActivityController<LiveChatWebViewController> controller = openLiveChat();
        LiveChatWebViewController panel = controller.get();
        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) shadowOf(panel.getWebView()).getJavascriptInterface("gpc");
        gpc.openMediaPicker(3, "item-2", "{}");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_positive).performClick();
        String[] asked = shadowOf(panel).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        panel.onRequestPermissionsResult(shadowOf(panel).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent selector = shadowOf(panel).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(PhotoSelectorActivity.TYPE_MIXED, selector.getStringExtra(PhotoSelectorActivity.TYPE));
        assertEquals(3, selector.getIntExtra(PhotoSelectorActivity.LIMIT_SELECT_COUNT, 0));
        controller.destroy();
    }
}
