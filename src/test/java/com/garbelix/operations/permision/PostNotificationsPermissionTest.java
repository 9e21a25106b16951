package com.garbelix.operations.permision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.PackageHelperKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * POST_NOTIFICATIONS as a game asks for it through OperationsSDK, with the default dialogs and with its own UI;
 * the media permission the photo selector asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class PostNotificationsPermissionTest {
    private static final String POST = Manifest.permission.POST_NOTIFICATIONS;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final List<OnPermissionCustomUIOperationListener> customUI = new ArrayList<>();

    private final OnRequestPermissionResultListener listener = new OnRequestPermissionResultListener() {
        @Override
        public void onPermissionGranted() {
            results.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            results.add("denied");
        }

        @Override
        public void onPermissionDeniedAndNoAsked() {
            results.add("noAsked");
        }

        @Override
        public void onGotoPermissionSettingPage() {
            results.add("settings");
        }
    };

    @Before
    public void setUp() {
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        PackageHelperKt.setCustomAppName("Game");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void click(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
    }

    /** The system asked for POST_NOTIFICATIONS; the player answers with result. */
    private void answer(int result) {
        assertEquals(POST, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        OperationsSDK.sharedInstance().onRequestPermissionResult(activity, requestCode, new String[]{POST}, new int[]{result});
    }

    @Test
    public void mediaPermissionDeniedForeverOffersTheSettingsPage() {
        GPCEasyPermission permission = GPCEasyPermission.sharedInstance();
        permission.setUIConfiguration(new GPCPermissionUIConfiguration.Builder().build());
        permission.setRequestPermissionResultListener(listener);
        permission.requestMediaPermission(activity, 7);
        click(R.id.tv_positive);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), List.of(asked));
        OperationsSDK.sharedInstance().onRequestPermissionResult(activity, 7, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        click(R.id.tv_positive);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        permission.requestMediaPermission(activity, 7);
        click(R.id.tv_negative);
        assertEquals(List.of("noAsked", "denied"), results);
    }

    @Test
    public void defaultDialogLeadsToGrantedOrDenied() {
        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_positive);
        answer(PackageManager.PERMISSION_GRANTED);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_positive);
        answer(PackageManager.PERMISSION_DENIED);

        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_negative);
        assertEquals(List.of("granted", "denied", "denied"), results);
    }

    @Test
    public void deniedForeverOffersTheSettingsPage() {
        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_positive);
        answer(PackageManager.PERMISSION_DENIED);
        click(R.id.tv_positive);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_positive);
        answer(PackageManager.PERMISSION_DENIED);
        click(R.id.tv_negative);

        OperationsSDK.sharedInstance().setNoAskedNotificationUIEnable(false);
        OperationsSDK.sharedInstance().requestPostNotificationsPermission(activity, listener);
        click(R.id.tv_positive);
        answer(PackageManager.PERMISSION_DENIED);
        OperationsSDK.sharedInstance().setNoAskedNotificationUIEnable(true);
        assertEquals(List.of("settings", "noAsked", "noAsked"), results);
    }

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST);
        OperationsSDK.sharedInstance().getPermissionsController().requestPostNotificationsPermission(activity, listener, null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted"), results);
    }

    @Test
    public void gameUIDrivesTheRequestAndTheSettingsPage() {
        OnShowPermissionCustomNotificationUI ui = new OnShowPermissionCustomNotificationUI() {
            @Override
            public void showRequestNotificationUI(OnPermissionCustomUIOperationListener l) {
                customUI.add(l);
            }

            @Override
            public void showNoAskedNotificationUI(OnPermissionCustomUIOperationListener l) {
                customUI.add(l);
            }
        };
        PermissionsController controller = OperationsSDK.sharedInstance().getPermissionsController();
        controller.requestPostNotificationsPermission(activity, listener, ui);
        customUI.get(0).onPositiveClick();
        answer(PackageManager.PERMISSION_DENIED);
        customUI.get(1).onPositiveClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        controller.requestPostNotificationsPermission(activity, listener, ui);
        customUI.get(2).onNegativeClick();
        assertEquals(List.of("settings", "denied"), results);
    }
}
