/*
 * Connects the app to the JLog framework. addLogAdapter registers one file-backed log adapter, and
 * the adapter passes or drops entries according to a shared on/off filter that later calls can
 * switch. init sets up LogUtils and reports whether a system property named by iggEigen holds this
 * app's package name.
 */
package com.garbelix.wrapper.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JDeviceUtil;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogbackAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter;
import com.garbelix.wrapper.util.LogUtils;

/**
 * Jlog 控制类
 *
 */
@SuppressWarnings("WeakerAccess")
public class LogHelper {

    /**
     * Created by the first addLogAdapter call and kept for the whole process; it is what tells
     * whether an adapter has already been registered.
     */
    private static LowLogFilter lowLogFilter;

    public static void addLogAdapter(Context context, String iggId, boolean isValid){
        // Only the first call registers an adapter; later calls just change the flag, so their
        // context and iggId are not used and the log directory stays the one from the first call.
        if (null == lowLogFilter) {
            lowLogFilter = new LowLogFilter();
            lowLogFilter.setValid(isValid);
            // The log files go into a folder named by iggId under the app's external files
            // directory.
            JLogUtils.addLogAdapter(new JLogbackAdapter(context, new java.io.File(context.getExternalFilesDir(null), iggId).getPath(), lowLogFilter));
        } else {
            lowLogFilter.setValid(isValid);
        }
    }

    /**
     * 特征值配置日志开关
     *
     * @param context   @NonNull
     * @param iggEigen  @NonNull 与 context package 一致则认为已经配置了。
     * @return 是否已配置特征值
     */
    public static boolean init(Context context, String iggEigen) {
        LogUtils.init(context);
        return isConfiguratedEigenValue(context, iggEigen);

    }

    private static boolean isConfiguratedEigenValue(Context context, String iggEigen){
        try{
            String eigenValue = JDeviceUtil.getSystemProperty(iggEigen);
            // Returns true only when the property holds exactly the package name, for example
            // property "com.example.app" with package "com.example.app"; an empty value or any
            // other value gives false.
            if(TextUtils.isEmpty(eigenValue) || !TextUtils.equals(JDeviceUtil.getAppPackageName(context), eigenValue)){
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static class LowLogFilter implements JLogFilter {
        private boolean isValid;

        public void setValid(boolean isValid) {
            this.isValid = isValid;
        }

        @Override
        public boolean onValid(JLogEntity logEntity) {
            // The decision does not look at the entry, so the flag passes or blocks every log
            // entry at once.
            return isValid;
        }
    }

}
