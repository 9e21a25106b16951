/*
 * Starts passport authentication either in a separate app or in a web activity, launching both for
 * a result from the current Unity activity. enterNativeApp packs the scenario, game credentials,
 * review flag, version and family into a view-intent URI. enterWeb wraps its arguments in a
 * GPCPassportParamsDefaultProxy and hands that to GPCPassportWebViewActivity. In both, the request
 * code is passed through to the launch so the caller can match the result.
 */
package com.garbelix.wrapper.sdk.account.passport;

import android.content.Intent;
import android.net.Uri;

import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportParamsDefaultProxy;
import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.UtilTool;
import com.unity3d.player.UnityPlayer;

//region  Passport帮助类
public class GPCPassportHelper {

    private static final String TAG = "GPCPassportHelper";

    public static void enterNativeApp(int requestCode, //请求码
                                      int scenario,  //场景
                                      String appId, //gameId
                                      String appSecretKey,  //secretKey
                                      boolean isForAudting, //是否审核
                                      String version,      //当前接口版本号
                                      String family) {
        /*
         * 跳转到原生Passport
         */
        Uri data = Uri.parse("" + UtilTool.getConcealWord() + "://" + UtilTool.getConcealWord() + "gameassistant/auth?"
                + "scenario=" + scenario
                + "&gameid=" + appId
                + "&secrekey=" + appSecretKey
                + "&for_audting=" + (isForAudting ? 1 : 0)
                + "&version=" + version
                + "&family=" + family);
        // Query values are appended without encoding, and the review flag becomes 1 or 0; if no
        // activity handles the URI, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        UnityPlayer.currentActivity.startActivityForResult(intent, requestCode);
    }

    public static void enterWeb(int requestCode, //请求码
                                int scenario,  //场景
                                String appId, //gameId
                                String appSecretKey,  //secretKey
                                boolean isForAudting, //是否审核
                                String version,  //当前接口版本号
                                String udid,    //字符串：GPC设备号（公参）
                                String uiid,    //字符串：自定义用户身份号（公参）
                                String userAgent,// 字符串：UA, 如果需要原生本身UA可以传空
                                int pageHeadColor, // 页面的Title的背景色
                                String family,
                                String menuFamily,
                                String i18n // 页面语言
    ) {
        LogUtils.i(TAG, "enterWeb family:" + family);
        // 标题背景色强制为不透明
        GPCPassportParamsDefaultProxy paramsProxy = new GPCPassportParamsDefaultProxy(
                scenario,
                appId,
                appSecretKey,
                isForAudting,
                version,
                udid,
                uiid,
                userAgent,
                (0xff << 24) | pageHeadColor,
                family,
                menuFamily);

        // By argument position, family fills the proxy's domain slot and menuFamily fills its
        // familyAlias. The color arrives with alpha forced to 0xff, so 0x00336699 becomes
        // 0xFF336699.
        GPCPassportWebViewActivity.startActivityForResult(UnityPlayer.currentActivity, requestCode, paramsProxy, i18n);
    }
}//endregion
