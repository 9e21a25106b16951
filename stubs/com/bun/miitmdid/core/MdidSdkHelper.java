// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, not served by Maven Central).
// No device id service here: InitSdk answers "device not supported" (1008612) unless a test set an OAID with
// setTestOaid(); then it answers 0 and, like the SDK's id service, hands the id to the listener from another thread
// a moment after InitSdk has returned.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static volatile String testOaid;

    /** Test hook: the OAID the device answers with; null for a device without the service. */
    public static void setTestOaid(String oaid) {
        testOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String oaid = testOaid;
        if (oaid == null) {
            return 1008612;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                });
            }
        }).start();
        return 0;
    }
}
