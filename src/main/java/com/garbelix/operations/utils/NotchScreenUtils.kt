/*
 * Detects whether the screen has a notch or cutout and measures its height, first through the
 * platform cutout APIs on Android P and later, then through vendor-specific probes. The companion
 * object holds the only state: isAdaptiveNotchScreen is a process-wide switch, and when it is
 * false isNotchScreen returns false and getNotchScreeHeigth returns 0 before any probing. Both
 * activity methods walk a similar chain: decor-view insets, then the default display on exactly Q,
 * then the activity display on exactly R, then vendor checks. The Huawei, Vivo and status-bar
 * probes use reflection and turn caught exceptions into default values.
 */
package com.garbelix.operations.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import java.lang.reflect.Method

class NotchScreenUtils {
    companion object {
        const val TAG = ""

        //是否开启全面屏适配
        var isAdaptiveNotchScreen = true

        //是否是刘海屏
        fun isNotchScreen(activity: Activity): Boolean {
            //如果不需要全面屏适配直接返回false
            if (!isAdaptiveNotchScreen) {
                return false
            }
            // Cutout APIs exist only from P, so on older versions only the vendor checks at the
            // end run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val window = activity.window
                val decorView = window.decorView
                // rootWindowInsets is null until the decor view is attached to a window, and then
                // this check is skipped.
                val displayCutout =
                    if (decorView != null) decorView.rootWindowInsets?.displayCutout else null
                // A cutout whose boundingRects list is empty does not count here, and the later
                // checks still run.
                displayCutout?.boundingRects?.apply {
                    if (size > 0) {
                        return true
                    }
                }
                // Display.getCutout is used only on exactly Q, so on P and on S or later a miss
                // above goes straight to the vendor checks.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        // Any non-null cutout counts here, even one with no bounding rects.
                        with(activity.windowManager.defaultDisplay) {
                            cutout?.apply {
                                return true
                            }
                        }
                    } catch (ignore: Exception) {

                    }
                }
                try {
                    // Activity.getDisplay is queried only on exactly R, and any exception from it
                    // is swallowed.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                        with(activity.display) {
                            if (this?.cutout != null) {
                                return true
                            }
                        }
                    }
                } catch (ignore: Exception) {

                }
            }
            // 各厂商的判断全部执行，不短路
            val notch = hasNotchInOPPO(activity) or
                    hasNotchInHuaWei(activity) or
                    // The negation is true only when display_notch_status reads exactly 1, so that
                    // setting alone makes the result true on any device.
                    !isHuaWeiShowNotchInScreen(activity) or
                    hasNotchInMi(activity)
            // The Vivo probe runs after the other four, and the result is true if any one of the
            // five is true.
            return hasNotchInVivo(activity) or notch
        }


        /**
         * 华为刘海屏手机是否被用户开启了显示刘海
         */
        fun isHuaWeiShowNotchInScreen(context: Context): Boolean {
            // A missing setting reads as 0, which gives true, as does every value other than 1.
            val notchStatus = Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0)
            return notchStatus != 1
        }

        /**
         * 判断华为刘海屏是否存在
         */
        fun hasNotchInHuaWei(context: Context): Boolean {
            var ret = false
            try {
                // On devices without this class, ClassNotFoundException leaves ret false.
                val HwNotchSizeUtil =
                    context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get =
                    HwNotchSizeUtil.getMethod("hasNotchInScreen")
                // The method is called as a static method, so the class object passed as receiver
                // is ignored; a non-Boolean result throws ClassCastException, which is caught
                // below.
                ret = get.invoke(HwNotchSizeUtil) as Boolean
            } catch (e: ClassNotFoundException) {
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInScreen Exception")
            } finally {
                // Returning from finally discards any throwable from the try block, so ret is
                // always the result.
                return ret
            }
        }

        /**
         * 获取华为刘海屏的尺寸
         */
        fun getHuaWeiNotchSize(context: Context): IntArray {
            // [0, 0] is returned when the class or method is missing or the call fails;
            // getNotchScreeHeigth reads index 1 as the height and skips 0.
            var ret = intArrayOf(0, 0)
            try {
                val HwNotchSizeUtil =
                    context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = HwNotchSizeUtil.getMethod("getNotchSize")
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
         * 判断oppo刘海屏是否存在
         */
        fun hasNotchInOPPO(context: Context): Boolean {
            // True only when the package manager reports this system feature.
            return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }

        /**
         * 判断vivo刘海屏是否存在
         */

        private fun hasNotchInVivo(context: Context): Boolean {
            var ret = false
            try {
                // On builds without this class, the outer catch leaves ret false.
                val ftFeatureUtil = context.classLoader.loadClass("android.util.FtFeature")
                try {
                    val declaredMethods: Array<Method>? = ftFeatureUtil.declaredMethods
                    if (declaredMethods == null) {
                        return false
                    }

                    // Matches the name case-insensitively and invokes only the first match, as a
                    // static call with the single Int argument 0x00000020; with no match ret stays
                    // false.
                    for (archMethod in declaredMethods) {
                        if (archMethod.name.equals("isFeatureSupport", true)) {
                            ret = archMethod.invoke(ftFeatureUtil, 0x00000020) as Boolean
                            break
                        }
                    }
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: Exception) {
                    Log.e(TAG, "hasNotchInVivo Exception")
                }
            } catch (e: ClassNotFoundException) {

            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                Log.e(TAG, "hasNotchInVivo Exception")
            }
            return ret
        }

        /**
         * 判断小米刘海屏是否存在
         */
        fun hasNotchInMi(context: Context): Boolean {
            // getIdentifier returns 0 when the framework has no notch_height dimen, so any
            // positive id means the resource exists.
            return context.resources.getIdentifier("notch_height", "dimen", "android") > 0
        }

        //获取刘海屏高度
        fun getNotchScreeHeigth(activity: Activity): Int {
            // 如果不需要全面屏适配直接返回0
            if (!isAdaptiveNotchScreen) {
                // Disabled gives 0 here, while a failed search gives -1 at the end, so the two
                // cases return different values.
                return 0
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Any non-null cutout returns its safeInsetTop at once, even when that inset is 0,
                // so later probes are skipped.
                with(activity.window.decorView.rootWindowInsets) {
                    this?.displayCutout.let {
                        it?.apply {
                            return safeInsetTop
                        }
                    }
                }
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        with(activity.windowManager.defaultDisplay) {
                            cutout?.apply {
                                return safeInsetTop
                            }
                        }
                    } catch (ignore: Exception) {

                    }
                }
                try {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                        with(activity.display) {
                            // Inside apply, this is the Int inset, so that value is what is
                            // returned.
                            this?.cutout?.safeInsetTop?.apply {
                                return this
                            }
                        }
                    }
                } catch (ignore: Exception) {

                }

            }

            // Checked only when display_notch_status is not 1; a getNotchSize result of [200, 80]
            // returns 80, while [0, 0] from a failed probe falls through.
            if (isHuaWeiShowNotchInScreen(activity)) {
                val size = getHuaWeiNotchSize(activity)
                if (size[1] != 0) {
                    return size[1]
                }
            }
            val id =
                activity.resources.getIdentifier("notch_height", "dimen", "android")
            // This is the same resource hasNotchInMi tests, and its pixel size is used as the
            // height.
            if (id > 0) {
                return activity.resources.getDimensionPixelSize(id)
            }
            // -1 means that no probe found a height.
            return -1
        }

        //获取状态栏高度
        fun getStatusBarHeight(context: Context): Int {

            try {
                // The framework's internal R.dimen class is read by reflection; the field value is
                // a resource id, turned into an Int through its string form.
                val c = Class.forName("com.android.internal.R\$dimen")
                val o = c.newInstance()
                val field = c.getField("status_bar_height")

                if (field == null) {
                    throw NullPointerException()
                }
                val x = field.get(o).toString().toInt()
                return context.resources.getDimensionPixelSize(x)
            } catch (e: Exception) {
                // Any reflection failure is logged, and the public resource lookup below is used
                // instead.
                Log.e(TAG, "", e)
            }
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // 0 when the framework has no status_bar_height dimen.
            return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        }
    }

}
