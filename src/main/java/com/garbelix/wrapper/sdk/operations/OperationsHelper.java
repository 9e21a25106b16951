/*
 * Static facade over the OperationsSDK singleton for the Unity side. It forwards setup, proxy,
 * messaging, notification, localization, image-size and customer-service calls to the SDK. It also
 * converts SDK callback types into the wrapper's own listener types. initWithConfig reports
 * readiness with a rebuilt wrapper exception, and contactCustomerService reduces the SDK result to
 * a boolean.
 */
package com.garbelix.wrapper.sdk.operations;

import com.garbelix.operations.OPSOnPreparedListener;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.resourcestorage.OPSImageSizeType;
import com.garbelix.wrapper.sdk.error.utils.GPCWrapperExceptionUtils;
import com.garbelix.wrapper.sdk.utils.common.GPCLocalizationHelper;
import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

public class OperationsHelper {

    private static final String TAG = "OperationsHelper";

    /**
     * Every SDK callback is forwarded whatever its code, so the listener must tell success from
     * failure itself. The exception is rebuilt from the SDK exception's code and situation, and a
     * null listener drops the result.
     */
    public static void initWithConfig(String version, final GPCOperationsPreparedListener listener) {
        OperationsSDK.sharedInstance().initWithConfig(version, new OPSOnPreparedListener() {
            @Override
            public void onPrepared(GPCException e) {
                if (listener == null){
                    return;
                }
                listener.onPrepared(GPCWrapperExceptionUtils.instantiatedGPCException(e.getCode(), e.getSituation()));
            }
        });
    }

    /**
     * The proxy must not be null, because its game id is read for logging first. That id then goes
     * to GPCLocalizationHelper before the SDK receives the proxy.
     */
    public static void setProxy(OperationsCompatProxy proxy) {
        LogUtils.d(TAG, "setProxy gameId :" + proxy.getGameId());
        GPCLocalizationHelper.setGameId(proxy.getGameId());
        OperationsSDK.sharedInstance().setProxy(proxy);
    }

    public static void didReceiveLinkOneMessage(int type, String message){
        OperationsSDK.sharedInstance().didReceiveLinkOneMessage(type, message);
    }

    public static void setNotificationsEnabledInGame(boolean enabled){
        OperationsSDK.sharedInstance().setNotificationsEnabledInGame(enabled);
    }

    public static String getVersionName() {
        return OperationsSDK.sharedInstance().getVersionName();
    }

    public static void setIntentModel(boolean enabled) {
        OperationsSDK.sharedInstance().setIntentModel(enabled);
    }

    /**
     * Adds one key/value entry to the SDK's I18N store.
     */
    public static void add(String key, String value) {
        OperationsSDK.sharedInstance().getI18N().add(key, value);
    }

    /**
     * Maps the caller's integer codes 0 to 3 onto Original, Small, Medium and Large. Any other
     * value, such as 7 or -1, matches no case and keeps the Original default.
     */
    public static OPSImageSizeType getOPSImageSizeType(int type){
        LogUtils.d(TAG, "getOPSImageSizeType :" + type);
        OPSImageSizeType opsImageSizeType = OPSImageSizeType.OPSImageSizeOriginal;
        switch (type){
            case 0: // Original
                opsImageSizeType = OPSImageSizeType.OPSImageSizeOriginal;
                break;
            case 1: // Small
                opsImageSizeType = OPSImageSizeType.OPSImageSizeSmall;
                break;
            case 2: // Medium
                opsImageSizeType = OPSImageSizeType.OPSImageSizeMedium;
                break;
            case 3: // Large
                opsImageSizeType = OPSImageSizeType.OPSImageSizeLarge;
                break;
        }
        return opsImageSizeType;
    }

    public static void setSupportTSHSingleTask(boolean enable){
        LogUtils.d(TAG, "setSupportTSHSingleTask :" + enable);
        OperationsSDK.sharedInstance().setSupportTSHSingleTask(enable);
    }

    /**
     * The activity passed is UnityPlayer.currentActivity at the moment of the call. success is
     * true exactly when the SDK exception's isNone() returns true, and a null listener silently
     * drops the result.
     */
    public static void contactCustomerService(final GPCContactCustomerServiceWrapperListener contactCustomerServiceListener) {
        OperationsSDK.sharedInstance().contactCustomerService(UnityPlayer.currentActivity, new ContactCustomerServiceListener() {
            @Override
            public void onComplete(GPCException e) {
                if (contactCustomerServiceListener != null) {
                    contactCustomerServiceListener.onComplete(e.isNone());
                }
            }
        });
    }
}
