package tsh.singletask.launcher.internal

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.garbelix.tsh.ui.RepaymentWebViewDialogController
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController
import java.lang.ref.WeakReference

/**
 * Runs the TSH panel in its own task (TSHybridWebViewSingleTaskController) beside the game's task.
 * sActivities holds the app's live activities (filled by OperationsSDKApplication); the game activity
 * is read from it to come back to and to host the repayment dialog.
 */
object TSHSingleTaskLauncher {
    @JvmField
    val sActivities: MutableList<Activity> = ArrayList()

    /** the panel activity that is open now */
    var instance: WeakReference<Activity>? = null

    private var repaymentDialog: RepaymentWebViewDialogController? = null

    fun launchIntent(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }

    fun launchPanel(activity: Activity, backBtnIcon: Int?, exitBtnIcon: Int?, headerBackgroundColor: String?, params: String?) {
        TSHybridWebViewSingleTaskController.showPanel(activity, backBtnIcon, exitBtnIcon, headerBackgroundColor, params)
    }

    fun isActive(activity: Activity): Boolean = instance?.get() === activity

    fun release() {
        instance = null
    }

    /**
     * closes the panel and brings the game's task back to the front
     */
    fun close(activity: Activity) {
        release()
        activity.finish()
        val game = gameActivity(activity) ?: return
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.appTasks.firstOrNull { it.taskInfo.id == game.taskId }?.moveToFront()
    }

    /**
     * closes the panel and shows the repayment dialog over the game activity
     */
    fun showRepayment(activity: Activity, show: (Activity?) -> Any?) {
        val game = gameActivity(activity)
        close(activity)
        repaymentDialog = show(game) as? RepaymentWebViewDialogController
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        repaymentDialog?.onActivityResult(requestCode, resultCode, data)
    }

    fun forwardPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (permissions != null && grantResults != null) {
            repaymentDialog?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun gameActivity(panel: Activity): Activity? =
        sActivities.lastOrNull { it !== panel && it !is TSHybridWebViewSingleTaskController && !it.isFinishing }
}
