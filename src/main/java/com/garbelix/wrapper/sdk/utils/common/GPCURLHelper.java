/*
 * Holds two lookup tables, from product family to root host and from server location to a host
 * fragment. It also has static pass-throughs to GPCEnvHelper for passport URLs and host. The
 * tables start with the built-in values from the static block. initMaps replaces them with values
 * read from the app manifest's meta-data, under the key constants declared here.
 */
package com.garbelix.wrapper.sdk.utils.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garbelix.wrapper.sdk.GPCEnvHelper;
import com.garbelix.wrapper.sdk.GPCSDKConstant;
import com.garbelix.wrapper.util.UtilTool;

import java.util.HashMap;
import java.util.Map;

public class GPCURLHelper {

    private static final String TAG = "GPCURLHelper";
    /**
     * The meta-data key is UtilTool.getConcealWord() followed by "_family_host", computed once
     * when the class loads.
     */
    public static final String GPC_FAMILY_HOST = UtilTool.getConcealWord()+"_family_host";
    public static final String FP_FAMILY_HOST = "fp_family_host";
    /**
     * Server Location
     */
    public static final String TW_IDC = "tw_idc";
    public static final String SG_IDC = "sg_idc";
    public static final String EU_IDC = "eu_idc";
    public static final int HTTPS_CGI_GPC_DNS = 1;
    public static final int HTTP_CGI_GPC_DNS = 2;
    public static final int HTTPS_STANDBY_CGI_GPC_DNS = 3;
    public static final int HTTP_STANDBY_CGI_GPC_DNS = 4;

    private static Map<GPCSDKConstant.GPCFamily, String> hostsMap = new HashMap<>();
    private static Map<GPCSDKConstant.GPCIDC, String> idcsMap = new HashMap<>();

    static {
        hostsMap.put(GPCSDKConstant.GPCFamily.Global, RootNameTable.global());
        // These built-in values stay in effect only until initMaps succeeds.
        hostsMap.put(GPCSDKConstant.GPCFamily.FantasyPlus, "family-two.example");

        // Each location fragment includes its own leading hyphen and trailing dot.
        idcsMap.put(GPCSDKConstant.GPCIDC.TW, "-tw.");
        idcsMap.put(GPCSDKConstant.GPCIDC.SG, "-sg.");
        idcsMap.put(GPCSDKConstant.GPCIDC.EU, "-eu.");
    }


    public static void initMaps(Context context) {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // The maps are cleared only after getApplicationInfo succeeds, so a
            // NameNotFoundException leaves the built-in values in place. A key absent from the
            // manifest stores null for that entry.
            hostsMap.clear();
            idcsMap.clear();

            hostsMap.put(GPCSDKConstant.GPCFamily.Global, appInfo.metaData.getString(GPC_FAMILY_HOST));
            hostsMap.put(GPCSDKConstant.GPCFamily.FantasyPlus, appInfo.metaData.getString(FP_FAMILY_HOST));

            idcsMap.put(GPCSDKConstant.GPCIDC.TW, appInfo.metaData.getString(TW_IDC));
            idcsMap.put(GPCSDKConstant.GPCIDC.SG, appInfo.metaData.getString(SG_IDC));
            idcsMap.put(GPCSDKConstant.GPCIDC.EU, appInfo.metaData.getString(EU_IDC));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each passport getter passes the domain unchanged to the GPCEnvHelper method of the same
     * name.
     */
    public static String getGPCPassportAuthURL(String domain) {
        return GPCEnvHelper.getGPCPassportAuthURL(domain);
    }
    public static String getGPCPassportAuthURLWtihAudting(String domain) {
        return GPCEnvHelper.getGPCPassportAuthURLWtihAudting(domain);
    }
    public static String getGPCPassportHost(String domain) {
        return GPCEnvHelper.getGPCPassportHost(domain);
    }
    public static String getGPCPassportResultURL(String domain) {
        return GPCEnvHelper.getGPCPassportResultURL(domain);
    }

}
