/*
 * Looks up the display cutout, or notch, of an activity's screen as safe-area insets, a top
 * height, or a yes/no answer. On API 28 and later it first reads the cutout from the decor view's
 * window insets. It then tries the display object on API 29 or 30 only. After that it falls back
 * to reflective or feature-flag probes and the system "notch_height" dimension. The probe methods
 * are public and stateless, so callers may use them on their own, while the three activity-level
 * methods chain them in a fixed order and return at the first source that yields a value.
 */
package com.garbelix.sdk.jarvis.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import java.lang.reflect.Method

/**
 * 刘海屏工具
 */
class JNotchScreenUtils {
    companion object {
        /**
         * Tag for the Log.e calls made when a reflective probe fails unexpectedly.
         */
        const val TAG = "NotchScreenUtils"
        /**
         * 获取刘海区域的安全边距
         */
        fun getNotchScreenRect(activity: Activity): Rect? {
            // rootWindowInsets is null until the decor view is attached to a window, so this
            // branch can miss early in the activity lifecycle and fall through to the
            // display-based checks below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                var decorView = activity.getWindow().getDecorView();
                if(decorView != null){
                    var rootWindowInsets = decorView.rootWindowInsets
                    if(rootWindowInsets != null){
                        var cutout = rootWindowInsets.displayCutout
                        if(cutout != null){
                            // The Rect carries inset widths per edge, not coordinates: a 80 px top
                            // cutout yields Rect(0, 80, 0, 0).
                            return Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
                        }
                    }
                }
                try {
                    // Only API 29 reads the cutout through windowManager.defaultDisplay; any
                    // exception is swallowed and the next source is tried.
                    if(Build.VERSION.SDK_INT == 29){ // android 10
                        if(activity.windowManager.defaultDisplay.cutout != null){
                            var cutout = activity.windowManager.defaultDisplay.cutout
                            if(cutout != null){
                                return Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
                            }
                        }
                    }
                } catch (exception:Exception) {
                }
                try {
                    // Activity.getDisplay() exists from API 30, so this path is restricted to
                    // exactly that level.
                    if(Build.VERSION.SDK_INT == 30){ // android 11
                        if (activity.getDisplay()?.getCutout() != null){
                            var cutout = activity.getDisplay()?.getCutout()
                            if(cutout != null){
                                return Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
                            }
                        }
                    }
                } catch (exception:Exception) {
                }
            }
            // Runs on every API level, including 28+ when none of the cutout sources above
            // returned.
            if(isHuaWeiShowNotchInScreen(activity)){
                var size = getHuaWeiNotchSize(activity)
                // Index 1 is the height; a height of 0 means the probe found nothing, so the
                // lookup continues with the resource dimension.
                if (size[1] != 0){
                    return Rect(0,size[1],0, 0)
                }
            }
            // getIdentifier returns 0 when the "notch_height" dimension is not defined, which
            // skips this branch.
            var resourceId: Int = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                var height = activity.getResources().getDimensionPixelSize(resourceId);
                return Rect(0,height,0, 0)
            }
            // Null means no source reported a cutout.
            return null
        }

        /**
         * Reports a notch when any source says so; unlike the inset methods it requires a
         * non-empty boundingRects list on the insets path.
         */
        fun isNotchScreen(activity: Activity):Boolean{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                val decorView: View = activity.getWindow().getDecorView()
                var cutout = decorView.rootWindowInsets?.displayCutout
                if(cutout != null){
                    var boundingRects = cutout.boundingRects
                    if(boundingRects != null && boundingRects.size > 0){
                        return true
                    }
                }
                try {
                    // On API 29 the mere presence of a cutout object counts as a notch.
                    if(Build.VERSION.SDK_INT == 29 && activity.windowManager.defaultDisplay.cutout != null){ // android 10
                        return true
                    }
                } catch (exception:Exception) {
                }
                try {
                    if(Build.VERSION.SDK_INT == 30){ // android 11
                        if(activity.getDisplay()?.getCutout() != null){
                            return true
                        }
                    }
                } catch (exception:Exception) {
                }
            }
            // 各厂商的检测全部执行，不短路
            var bol = hasNotchInOPPO(activity) or hasNotchInHuaWei(activity)
            // The negated setting check makes the result true whenever display_notch_status is
            // exactly 1, no matter what the other probes return; for example, a value of 1 gives
            // !false, which is true.
            bol = !isHuaWeiShowNotchInScreen(activity) or bol or hasNotchInMi(activity)
            return hasNotchInVivo(activity) or bol
        }

        /**
         * 刘海的高度
         */
        fun getNotchScreeHeigth(activity: Activity):Int{
            // Mirrors getNotchScreenRect step by step but returns only the top inset in pixels.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                var decorView = activity.getWindow().getDecorView();
                if(decorView != null){
                    var rootWindowInsets = decorView.rootWindowInsets
                    if(rootWindowInsets != null){
                        var cutout = rootWindowInsets.displayCutout
                        if(cutout != null){
                            return cutout.safeInsetTop
                        }
                    }
                }
                try {
                    if(Build.VERSION.SDK_INT == 29){ // android 10
                        var cutout = activity.windowManager.defaultDisplay.cutout
                        if(cutout != null){
                            return cutout.safeInsetTop
                        }
                    }
                } catch (exception:Exception) {
                }
                try {
                    if(Build.VERSION.SDK_INT == 30){ // android 11
                        var display = activity.getDisplay()
                        if(display != null){
                            var cutout = display.getCutout()
                            if(cutout != null){
                                return cutout.safeInsetTop
                            }
                        }
                    }
                } catch (exception:Exception) {
                }
            }
            if(isHuaWeiShowNotchInScreen(activity)){
                var size = getHuaWeiNotchSize(activity)
                if (size[1] != 0){
                    return size[1]
                }
            }
            var resourceId: Int = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
               return activity.getResources().getDimensionPixelSize(resourceId);
            }
            // -1 marks "nothing found"; 0 is still a possible result from the insets path when
            // safeInsetTop is 0.
            return -1
        }

        /**
         * # 华为
         */
        fun isHuaWeiShowNotchInScreen(context: Context):Boolean{
            // A missing setting reads as the default 0.
            var isShow = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);

            // True for every value except 1, so an absent setting (0) counts as showing the notch
            // area.
            return isShow != 1
        }

         /**
          * Calls the static hasNotchInScreen by reflection; when the class or method is absent the
          * result stays false without logging.
          */
         fun hasNotchInHuaWei(context: Context): Boolean {
            var ret = false;
            try {
                var classLoader: ClassLoader = context.getClassLoader();
                var HwNotchSizeUtil: Class<*> = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                var get: Method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = get.invoke(HwNotchSizeUtil) as Boolean;
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInScreen Exception")
            } finally {
                // Returning from finally makes the method yield ret on every path, discarding
                // anything thrown past the catch blocks.
                return ret
            }
        }
        /**
         * [getNotchSize] 获取刘海尺寸：width、height。
         * int[0]值为刘海宽度 int[1]值为刘海高度。
         * @return ：刘海屏全面屏显示 返回值为：int[0]>0 以及 int[1]>0; 非刘海屏全面屏显示 int[0] = 0, int[1] = 0;
         */
        fun getHuaWeiNotchSize(context: Context):IntArray{
            // The default [0, 0] is returned when the class or method is unavailable, which
            // callers read as "no notch".
            var ret: IntArray = intArrayOf(0, 0)
            try {
                var cl = context.getClassLoader()
                var HwNotchSizeUtil: Class<*> = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                var get: Method = HwNotchSizeUtil.getMethod("getNotchSize")
                // A result that is not an IntArray throws ClassCastException, which is logged by
                // the generic catch and leaves [0, 0].
                ret = get.invoke(HwNotchSizeUtil) as IntArray
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "getNotchSize Exception")
            } finally {
                return ret
            }
        }
        /**
         * Scans the declared methods for the first name matching isFeatureSupport, ignoring case,
         * and invokes it statically with the flag argument; a missing class or non-Boolean result
         * leaves false.
         */
        private fun hasNotchInVivo(context: Context): Boolean {
            var ret = false
            try {
                val cl = context.classLoader
                val FtFeature = cl.loadClass("android.util.FtFeature")
                val methods = FtFeature.declaredMethods
                if (methods != null) {
                    for (method in methods) {
                        if (method.name.equals("isFeatureSupport", ignoreCase = true)) {
                            ret = method.invoke(FtFeature, 0x00000020) as Boolean
                            break
                        }
                    }
                }
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInVivo Exception")
            }
            return ret
        }
        /**
         * 是否有刘海
         *
         * @param context 上下文管理器
         * @return true：有刘海，false：无刘海
         */
        fun hasNotchInMi(context: Context): Boolean {
            var ret = false
            // Only the existence of the dimension is checked, not its value, so a defined zero
            // height still counts as a notch.
            val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
            //是否有刘海
            if (resourceId > 0) {
                ret = true
            }
            return ret
        }
        /**
         * 是否有刘海
         *
         * 刘海屏全面屏区域与非刘海屏一样，按照状态栏高度来进行处理。
         * [getStatusBarHeight] 获取状态栏高度。
         *
         * @param context 上下文管理器
         * @return true：有刘海，false：无刘海
         */
        fun hasNotchInOPPO(context: Context): Boolean {
            // A plain PackageManager system-feature query; no reflection or exception handling is
            // needed.
            return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }
        /**
         * 反射的方式拿到状态栏高度
         */
        fun getStatusBarHeight(context: Context): Int {
            // Loads the internal dimension class by name, instantiates it, and reads
            // status_bar_height to get a resource id; any failure is logged and 0 is returned.
            try {
                val cls = Class.forName("com.android.internal.R\$dimen")
                val obj = cls.newInstance()
                val field = cls.getField("status_bar_height")
                // field[obj] reads the field value; string concatenation then parseInt turns the
                // boxed value into an Int resource id.
                val heightId = Integer.parseInt("" + field[obj])
                return context.resources.getDimensionPixelSize(heightId)
            } catch (e: Exception) {
                Log.e(TAG, "", e)
            }
            return 0
        }

    }
}
