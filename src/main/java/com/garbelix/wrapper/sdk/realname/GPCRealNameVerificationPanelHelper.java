/*
 * Static entry points, run on the Unity activity's UI thread, for opening and closing the
 * real-name panel. showPanel builds a new panel on each call, configures it and keeps it in a
 * static field. closePanel dismisses that panel only if it is showing, then clears the field.
 */
package com.garbelix.wrapper.sdk.realname;

import android.content.DialogInterface;
import android.view.Window;

import com.garbelix.wrapper.sdk.realname.listener.GPCVerificationPanelListener;
import com.unity3d.player.UnityPlayer;

public class GPCRealNameVerificationPanelHelper {
    private static GPCRealNameVerification.RealNameVerificationPanel panel;


    public static void showPanel(final String accessKey,
                                 final String mID,
                                 final String gID,
                                 final String domain,
                                 final String i18NJSon,
                                 final String ua,
                                 final GPCRealNameVerificationDelegate realNameVerificationDelegate,
                                 final GPCVerificationPanelListener panelListener) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panel = new GPCRealNameVerification.RealNameVerificationPanel(UnityPlayer.currentActivity);
                panel.setUserAgent(ua);
                panel.setRealNameVerificationDelegate(realNameVerificationDelegate);
                // requestWindowFeature has to come before the content is set, which happens in
                // onCreate during the show call below.
                panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                panel.setCancelable(true);
                // The listener reports closure on every dismissal, whether it comes from
                // closePanel, the back button, the page's close button or a cancel.
                panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (panelListener != null) {
                            panelListener.onClose();
                        }
                    }
                });
                panel.show(accessKey, mID, gID, domain, i18NJSon);
            }
        });
    }

    public static void closePanel() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A panel dismissed from inside is not cleared from the field. If closePanel runs
                // later, isShowing is false, so that dismissed panel is skipped.
                if (panel != null && panel.isShowing()) {
                    panel.dismiss();
                    panel = null;
                }
            }
        });
    }
}
