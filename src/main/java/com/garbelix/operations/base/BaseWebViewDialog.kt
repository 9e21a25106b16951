/*
 * Hosts web pages in a full-screen dialog and acts as the native side of a JavaScript bridge.
 * onCreate runs in a fixed order: it sets the layout direction, inflates the layout, applies
 * cutout and full-screen flags, sizes the top bar and fills the common header. It then calls init,
 * which wires the views and WebView clients, applies the theme and calls load, and only after that
 * builds the JS handler and keyboard listener and subscribes to two EventHub events. Back presses
 * and the back button go either to the page through onPreBack or to the WebView's own history,
 * depending on canGoBack(). Bridge callbacks are posted to the host activity's UI thread, and
 * onStop tears everything down through onDestroy.
 */
package com.garbelix.operations.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garbelix.i18n.I18NHelper
import com.garbelix.i18n.I18NItem
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.sdk.R
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.AndroidBug5497Workaround
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.NotchScreenUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.generate
import com.garbelix.operations.utils.saveCookie
import com.garbelix.photoselector.base.BaseDialog
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.tsh.base.TSHybridDialogSingleton

/**
 * desc: TSH的Dialog模式
 */
abstract class BaseWebViewDialog : BaseDialog, View.OnClickListener, IJavaScriptOperationListener, EventHub.OnEventListener {
    /**
     * Exposes the handler to page scripts under the name returned by methodName(). It does this
     * only when the API level is 18 or above and webView is non-null; otherwise nothing is
     * registered and no error is raised.
     */
    fun registerJavaScriptHandler(handler: IJavaScriptHandler) {
        if (Build.VERSION.SDK_INT > 17) {
            webView?.addJavascriptInterface(handler, handler.methodName())
        }
    }

    companion object {
        val TAG: String = BaseWebViewDialog::class.java.simpleName
        /**
         * Optional theme overrides read only by initializeViewsTheme. Null fields fall back to the
         * built-in drawables and "#333333". A non-null headerBackgroundColor goes to
         * Color.parseColor without a guard, so a string it cannot parse throws during onCreate.
         */
        open class Config {
            var backBtnBackground: Int? = null  // 顶部Bar的返回按钮背景
            var exitBtnBackground: Int? = null   // 顶部bar的关闭按钮背景
            var headerBackgroundColor: String? = null     // 顶部Bar的背景颜色
        }
    }

    /**
     * Read only inside initializeViewsTheme, which runs once during onCreate. setConfig must
     * therefore be called before the dialog is first shown for the theme to apply.
     */
    private var config: Config? = null

    open var homepage: View? = null
    /**
     * A one-shot flag set by the homepage and reload clicks. The next doUpdateVisitedHistory
     * callback clears the WebView history and resets the flag, so the page loaded by homepage() or
     * reLoad() becomes the new root for back navigation.
     */
    open var needClearHistory = false
    var jsHandler: JavaScriptHandlerImpl? = null
    /**
     * Filled by setCommonHeader during onCreate, before init calls load(), so the bridge version
     * entry is already present when the first page is requested.
     */
    val commonHeaders: HashMap<String, String> = HashMap()
    /**
     * Updated with the finished URL on every onPageFinished callback, including the about:blank
     * page that is loaded after a main-frame error.
     */
    var currentURL: String? = null
    var host: Activity? = null
    var keyboardUtils: KeyboardUtils? = null

    /**
     * With no theme given, the dialog uses R.style.FullScreen, which matches the full-window
     * layout work done in setDisplayCutout and setSystemUiVisibility.
     */
    constructor(context: Context) : super(context, R.style.FullScreen)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    // 处理 Arabic
    private fun initRTLUI() {
        // For the Arabic locale the back arrow is mirrored with scaleX = -1 so it points the other
        // way. Any other locale sets it back to 1, so calling this again after a locale change
        // restores the arrow.
        if (Build.VERSION.SDK_INT >= 17) {
            if (I18NHelper.getCurrentI18NItem().locale == I18NItem.ARB.locale) {
                back?.scaleX = -1f
            } else {
                back?.scaleX = 1f
            }
        }
    }

    var back: View? = null
    var close: View? = null
    var titleView: TextView? = null

    var errorView: RelativeLayout? = null
    var tvLoadErrorTip: TextView? = null
    var loadingView: View? = null
    var progress: ProgressBar? = null
    var webView: WebView? = null
    var reloadOp: Button? = null

    /**
     * This does not report whether the WebView has history. It decides who handles a back action
     * when history exists: true, the default, hands it to the page through onPreBack, and a
     * subclass returning false lets WebView.goBack run instead.
     */
    open fun canGoBack(): Boolean {
        return true
    }

    /**
     * Height of the top spacer view. It is the notch height only when a host is set, the screen
     * has a notch and the orientation is portrait; in every other case it is 0. For example, a
     * notched device in landscape gets 0.
     */
    open fun getTopHeight(): Int {
        if (host != null) {
            if (NotchScreenUtils.isNotchScreen(host!!)) {
                val resources = host!!.resources
                val mConfiguration = resources.configuration
                var ret = 0
                if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ret = NotchScreenUtils.getNotchScreeHeigth(host!!)
                }
                return ret
            }
        }
        return 0
    }

    /**
     * onPreClose runs before dismiss, so the JS cleanup and the ACTION_MODULE_PRE_CLOSE event
     * happen while the dialog is still attached.
     */
    open fun handleClose() {
        onPreClose()
        dismiss()
    }

    @Suppress("DEPRECATION")
    override fun handleOnBackPressed(): Boolean {
        // Three outcomes. If the WebView has history and canGoBack() is true, the page handles the
        // press through onPreBack. If there is history but canGoBack() is false, the WebView steps
        // back. With no history it returns false, leaving the press to the caller.
        return if (webView != null && webView!!.canGoBack() && canGoBack()) {
            onPreBack()
            true
        } else if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            true
        } else {
            false
        }
    }

    /**
     * Views are looked up first because the WebView clients and initializeViewsTheme reference
     * these fields. If the layout has no WebView, the method stops after the view setup, and
     * neither the theme nor load() runs.
     */
    open fun init() {

        back = findViewById(R.id.iv_back_content)
        close = findViewById(R.id.iv_close)
        webView = findViewById(R.id.wv_tsh)

        progress = findViewById(R.id.pb_web_content_load_progress)
        errorView = findViewById(R.id.rl_load_error)
        errorView?.visibility = View.GONE
        reloadOp = findViewById(R.id.bt_reload)
        reloadOp?.text = I18NHelper.getString("ops_a_reload")
        reloadOp?.setOnClickListener(this)
        close?.setOnClickListener(this)
        back?.setOnClickListener(this)

        // 初始化 Back 隐藏
        back?.visibility = View.INVISIBLE

        //hidden navigation home button
        homepage = findViewById(R.id.iv_homepage)
        homepage?.setOnClickListener(this@BaseWebViewDialog)
        homepage?.visibility = View.GONE
        loadingView = findViewById(R.id.rl_loading)
        titleView = findViewById(R.id.tv_title)
        tvLoadErrorTip = findViewById(R.id.tv_load_error_tip)
        tvLoadErrorTip?.text = I18NHelper.getString("ops_a_load_failed")

        initRTLUI()

        // Returning here also means initJsHandler, which onCreate calls next, fails on webView!!.
        if (webView == null) return
        ImageLoaderHelper.initImageLoader(context)
        AndroidBug5497Workaround.assistDialog(this)
        webView!!.settings.javaScriptEnabled = true

        // android5.0+以上加载混合模式图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        //webview不保存密码
        webView!!.settings.savePassword = false
        //开启DOM storage API功能
        webView!!.settings.domStorageEnabled = true
        // 不保存表单数据
        webView!!.settings.saveFormData = false

        // 设置布局算法
        webView!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // The user agent is replaced entirely by the string from generate(context), not extended.
        webView!!.settings.userAgentString = generate(context)

        webView!!.webViewClient = object : WebViewClient() {
            // History is cleared here, after the new page's entry has been recorded, and not at
            // click time. WebView.clearHistory keeps the current entry, so clearing at click time
            // would leave the old page as the root.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (needClearHistory) {
                    LogUtils.i(BaseWebActivity.TAG, "doUpdateVisitedHistory clearHistory")
                    needClearHistory = false
                    // 清除历史
                    webView?.clearHistory()
                }
            }

            // Persists the cookie that CookieManager holds for the finished URL under TSH_SESSION,
            // then syncs the back button with the WebView history. The button becomes visible and
            // clickable when history exists; otherwise it is hidden and its listener removed, so a
            // tap on it does nothing.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(TAG, "url:" + url)
                currentURL = url
                LogUtils.i(TAG, "MODEL:" + Build.MODEL)
                LogUtils.i(TAG, "MANUFACTURER:" + Build.MANUFACTURER)
                val cookie = CookieManager.getInstance().getCookie(url)
                if (cookie != null) {
                    saveCookie(context.applicationContext, TSH_SESSION, cookie)
                    LogUtils.i(TAG, "cookie saved")
                } else {
                    LogUtils.w(TAG, "cookie is null,please check it.")
                }
                view?.let {
                    if (it.canGoBack()) {
                        LogUtils.i(TAG, "it.canGoBack()")
                        onSetBackHidden(false)
                        back?.setOnClickListener(this@BaseWebViewDialog)
                    } else {
                        LogUtils.i(TAG, "!it.canGoBack()")
                        onSetBackHidden(true)
                        back?.setOnClickListener(null)
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= 21) {
                    // 在webview失败的时候必须判断是否是主页，有可能页面有定时任务什么的，这样会导致连续调用showErrorView()方法
                    // 解决办法就是用`request.isForMainFrame()`来忽略
                    if (request.isForMainFrame) {
                        view.loadUrl("about:blank")
                        showErrorView()
                    }
                } else {
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
            // updates it; for example, 30 leaves the bar visible at 30, and a later 100 hides it.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progress?.visibility = View.GONE
                } else {
                    if (progress?.visibility == View.GONE) {
                        progress?.visibility = View.VISIBLE
                    }
                    progress?.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // 3、web view加载
        // 3.1 initialize views theme
        this.initializeViewsTheme()
        // 3.2 load
        load()
    }

    /**
     * Called at the end of init; it is the first page load.
     */
    abstract fun load()
    /**
     * Called from the reload button after needClearHistory is set. This class does not hide the
     * error view on reload, so bringing the WebView back through showWebView is left to the
     * implementation.
     */
    abstract fun reLoad()
    /**
     * Called from the homepage button after needClearHistory is set and the homepage icon is
     * hidden.
     */
    abstract fun homepage()

    open fun initJsHandler() {
        // Needs a non-null host and webView, so setHostActivity must have been called and init
        // must have found the WebView. Otherwise the !! operators throw during onCreate.
        jsHandler = JavaScriptHandlerImpl(host!!, webView!!, this, RunningTimeConfiguration.getInstance().isIntentModel)
        registerJavaScriptHandler(jsHandler!!)
    }

    /**
     * Forwards keyboard visibility and height to the JS handler. onDestroy removes the listener
     * again.
     */
    fun initKeyboard() {
        keyboardUtils = KeyboardUtils(host)
        keyboardUtils!!.addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
            override fun onKeyboardVisible(visible: Boolean, height: Int) {
                jsHandler?.onKeyboardVisible(visible, height)
            }
        })
    }

    /**
     * 这里是初始化页面去设置主题，Config是通过接入方传入，配置给SDK的。
     */
    fun initializeViewsTheme() {
        // The header and top bar both take the configured color, or #333333 if none is set. On
        // Lollipop and above, the back and close buttons get rounded ripple backgrounds, and the
        // reload button gets a ripple whose first layer is cast to GradientDrawable and filled
        // with the header color. Below Lollipop, the selector drawables replace the back and close
        // images chosen from Config.
        val backButton = findViewById<ImageView>(R.id.iv_back_content)
        val backBg = config?.backBtnBackground ?: R.drawable.ops_a_icon_back
        backButton!!.setImageResource(backBg)
        val closeButton = findViewById<ImageView>(R.id.iv_close)
        val closeBg = config?.exitBtnBackground ?: R.drawable.ops_a_icon_back_to_game
        closeButton!!.setImageResource(closeBg)
        val background = config?.headerBackgroundColor ?: "#333333"
        findViewById<RelativeLayout>(R.id.rl_header)!!.setBackgroundColor(Color.parseColor(background))
        findViewById<View>(R.id.view_top_bar)!!.setBackgroundColor(Color.parseColor(background))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton!!.background = ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray_radius_100)
            closeButton!!.background = ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray_radius_100)
            val drawableRipple = ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray)
            (drawableRipple as RippleDrawable).let {
                if (it.numberOfLayers > 0) {
                    (it.getDrawable(0) as GradientDrawable).let { backgroundGradientDrawable ->
                        backgroundGradientDrawable.color = ColorStateList.valueOf(Color.parseColor(background))
                    }
                }
            }
            reloadOp?.background = drawableRipple
        } else {
            backButton!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ops_a_selector_webview_back_bg))
            closeButton!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ops_a_selector_webview_close_bg))
            reloadOp?.setBackgroundColor(Color.parseColor(background))
        }
    }

    /**
     * Same three-way choice as handleOnBackPressed, but when there is no history it falls through
     * to Dialog's default back handling instead of returning false.
     */
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack() && canGoBack()) {
            onPreBack()
        } else if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * The checks are independent ifs, matched by view identity. The back button uses the same
     * canGoBack() rule as the back key but does not check the WebView history itself; it only has
     * a listener while onPageFinished sees history.
     */
    override fun onClick(v: View?) {
        if (v == close) {
            handleClose()
        }
        if (v == back) {
            LogUtils.d(TAG, "v == back")
            if (canGoBack()) {
                onPreBack()
            } else {
                webView?.goBack()
            }
        }
        if (v == homepage) {
            LogUtils.d(BaseWebActivity.TAG, "v == homepage")
            needClearHistory = true
            onSetHomePageHidden(true)
            homepage()
        }
        if (v == reloadOp) {
            needClearHistory = true
            reLoad()
        }
    }

    /**
     * A bridge callback that may arrive off the UI thread, so it is posted to the host activity.
     * If host is null, nothing happens.
     */
    override fun onCloseView() {
        LogUtils.i(TAG, "onCloseView")
        host?.runOnUiThread { handleClose() }
    }

    /**
     * setContentView must come before setTopBarHeight and init, which use findViewById with !!.
     * init must come before initJsHandler, which needs webView. The event subscriptions come last
     * and are removed again in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "TSHybridWebViewController onCreate")
        setDecorViewRTL()
        setContentView(R.layout.ops_a_activity_web)
        setDisplayCutout()
        setSystemUiVisibility()
        setTopBarHeight()
        setCommonHeader()
        init()
        initJsHandler()
        initKeyboard()
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)
    }

    // 处理 Arabic
    private fun setDecorViewRTL() {
        // Applies the same locale rule as initRTLUI to the whole window, before the content view
        // is inflated.
        if (Build.VERSION.SDK_INT >= 17) {
            if (I18NHelper.getCurrentI18NItem().locale == I18NItem.ARB.locale) {
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        }
    }


    /**
     * Teardown is tied to onStop, which runs on dismiss. Dialog.onCreate runs only once per
     * instance, so after this webView stays null and the events stay unregistered if the same
     * instance is shown again.
     */
    override fun onStop() {
        super.onStop()
        onDestroy()
    }

    /**
     * Loads about:blank before dropping the reference, so the current page's content is replaced
     * before the WebView is released.
     */
    open fun onDestroy() {
        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)
        keyboardUtils?.removeOnSoftKeyBoardVisibleListener()
        webView?.loadUrl("about:blank")
        webView = null
    }

    /**
     * Lets the page handle back navigation through the JS handler instead of using the WebView
     * history.
     */
    open fun onPreBack() {
        LogUtils.d(TAG, "onPreBack")
        jsHandler?.goBack()
    }

    /**
     * UploadFileManager is a shared instance, so its clear() affects uploads beyond this dialog.
     * The pre-close event carries getModuleName() so listeners can tell which module is closing.
     */
    open fun onPreClose() {
        // 当关闭页面时清掉JS的chatList列表，此时重新打开IM页需要JS重新获取chatList列表
        jsHandler?.clearChatList()
        UploadFileManager.sharedInstance().clear()
        jsHandler?.onClose()
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", getModuleName())
    }

    // 业务的一些回调
    override fun onProgress(percent: Int) {
        // The value 0 or any value of 100 or more hides the bar. Values in between update it but
        // never make it visible again; for example, 50 after a 100 leaves a hidden bar set to 50.
        host?.runOnUiThread {
            progress?.progress = percent
            if (percent == 0 || percent >= 100) {
                progress?.visibility = View.GONE
            }
        }
    }

    /**
     * The notification payload is escaped for a single-quoted JS string and then placed in a
     * javascript: URL. Backslashes are escaped first so the backslashes added later are not
     * doubled. % is escaped last because the URL is percent-decoded; for example, it's 5% becomes
     * it\'s 5%25. Null data becomes the literal text null. A panel close applies only when data
     * equals this module's name, and the method returns true in every case.
     */
    override fun onReceive(eventName: String, data: String?): Boolean {
        LogUtils.d(BaseWebActivity.TAG, "onReceive Event:$eventName")
        if ("ACTION_TSH_NOTIFICATION" == eventName) {
            // 转义后放入 JS 字符串字面量
            val escaped = data?.replace("\\", "\\\\")?.replace("'", "\\'")
                ?.replace("\n", "\\n")?.replace("\r", "\\r")?.replace("\u2028", "\\u2028")?.replace("\u2029", "\\u2029")
                ?.replace("%", "%25")
            host?.runOnUiThread { webView?.loadUrl("javascript:confirmNewReply('$escaped')") }
            return true
        }

        if ("ACTION_PANEL_CLOSE" == eventName && getModuleName() == data) {
            host?.runOnUiThread { onCloseView() }
        }
        return true
    }

    /**
     * A hidden back button is GONE while the homepage icon is visible, so the icon takes its slot.
     * Otherwise it is INVISIBLE, so the title keeps its position.
     */
    fun onSetBackHidden(isHidden: Boolean) {
        if (isHidden) {
            if (homepage != null && homepage?.visibility == View.VISIBLE) {
                back?.visibility = View.GONE
            } else {
                back?.visibility = View.INVISIBLE
            }
        } else {
            back?.visibility = View.VISIBLE
        }
    }

    /**
     * The counterpart of onSetBackHidden. Hiding the homepage turns a GONE back button into
     * INVISIBLE, and showing it does the reverse, while a VISIBLE back button is left alone. A
     * hidden back button therefore stays GONE exactly while the homepage icon is visible.
     */
    override fun onSetHomePageHidden(isHidden: Boolean) {
        if (isHidden) {
            homepage?.visibility = View.GONE
            if (back?.visibility == View.GONE) {
                back?.visibility = View.INVISIBLE
            }
        } else {
            homepage?.visibility = View.VISIBLE
            if (back?.visibility == View.INVISIBLE) {
                back?.visibility = View.GONE
            }
        }
    }

    // 9、设置导航条的颜色
    override fun onSetNavBarBackGround(color: String?) {
        // Each view is parsed and colored in its own try block, so a bad color string is logged
        // instead of thrown. A null color leaves both views unchanged.
        host?.runOnUiThread {
            color?.let {
                findViewById<RelativeLayout>(R.id.rl_header).let {
                    try {
                        it!!.setBackgroundColor(Color.parseColor(color))
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
                findViewById<View>(R.id.view_top_bar).let {
                    try {
                        it!!.setBackgroundColor(Color.parseColor(color))
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        }
    }

    // 10、设置ripple颜色
    override fun onSetRippleColor(color: String?) {
        // The same RippleDrawable instance is set on both buttons with the given color. Below
        // Lollipop, a null color or a parse failure (which is logged), nothing changes.
        host?.runOnUiThread {
            color?.let {
                val backButton: ImageView? = findViewById(R.id.iv_back_content)
                val closeButton: ImageView? = findViewById(R.id.iv_close)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray_radius_100).let { backgroundDrawableRipple ->
                            (backgroundDrawableRipple as RippleDrawable).let { backgroundRipple ->
                                backgroundRipple.setColor(ColorStateList.valueOf(Color.parseColor(color)))
                                backButton?.background = backgroundRipple
                                closeButton?.background = backgroundRipple
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        }
    }

    // 11、设置页面标题
    override fun onSetTitle(title: String?) {
        // A null title leaves the current text in place.
        host?.runOnUiThread { title?.let { titleView?.text = it } }
    }

    // 12、跳坑
    override fun onTurnTo(target: String?, mode: Int) {
        // "TSH" opens the ticket panel, either through the dialog singleton or through the ticket
        // service depending on isTSHDialogModel, and "LiveChat" opens the live chat panel. Any
        // other target does nothing.
        if (host == null) {
            LogUtils.e(TAG, "host activity is null.")
            return
        }
        // TODO:mode具体实现
        host?.runOnUiThread {
            target?.let {
                if ("TSH" == target) {
                    if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                        TSHybridDialogSingleton.get().showPanel(host!!)
                    } else {
                        OperationsSDK.sharedInstance().ticketService().showPanel(host!!)
                    }
                } else if ("LiveChat" == target) {
                    OperationsSDK.sharedInstance().liveChat().showPanel(host)
                }
            }
        }
    }

    fun setCommonHeader() {
        // Overwrites the same key on each call, so repeated calls keep a single entry.
        commonHeaders["x-ops-jsbridge-version"] = "0.2"
    }

    open fun setConfig(config: Config) {
        this.config = config
    }

    /**
     * Must be called before the dialog is shown. initJsHandler dereferences host with !!, and
     * every UI-thread callback in this class silently does nothing while host is null.
     */
    fun setHostActivity(hostActivity: Activity) {
        this.host = hostActivity
    }

    /**
     * Acts only in portrait on a notched screen, the same case in which getTopHeight returns the
     * notch height. The window is stretched to match its parent, and on API 28 and above content
     * may extend into the short-edge cutout, with the top bar padding the header below it.
     */
    fun setDisplayCutout() {
        host?.let {
            val resources = it.resources
            resources?.let { resource ->
                val mConfiguration = resource.configuration
                mConfiguration?.let { config ->
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (NotchScreenUtils.isNotchScreen(it)) {
                            val layoutParams = window?.attributes
                            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                            layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                layoutParams?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            }
                            window?.attributes = layoutParams
                        }
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the close button's layout space, so the title does not shift. The button's
     * clickable state is toggled together with its visibility.
     */
    override fun setNavBarCloseButton(hidden: Boolean) {
        host?.runOnUiThread {
            close?.let { view: View? ->
                if (hidden) {
                    view?.visibility = View.INVISIBLE
                    view?.isClickable = false
                } else {
                    view?.visibility = View.VISIBLE
                    view?.isClickable = true
                }
            }
        }
    }

    /**
     * Sets full-screen flags that keep the layout stable, and re-applies them 1000 ms after any
     * system UI visibility change, so bars the user swipes in disappear again after about a
     * second. Any Throwable raised while registering the listener is swallowed.
     */
    fun setSystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 默认设置是显示底部NAVIGATION
            @Suppress("DEPRECATION")
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            try {
                // 系统UI可见性变化后，1s钟之后重新应用全屏标志
                @Suppress("DEPRECATION")
                window?.decorView?.setOnSystemUiVisibilityChangeListener(object : View.OnSystemUiVisibilityChangeListener {
                    override fun onSystemUiVisibilityChange(i: Int) {
                        window?.decorView?.postDelayed(object : Runnable {
                            override fun run() {
                                @Suppress("DEPRECATION")
                                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                            }
                        }, 1000)
                    }

                })
            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Requires view_top_bar in the inflated layout, because of !!, so it must run after
     * setContentView. A height of 0 collapses the spacer.
     */
    fun setTopBarHeight() {
        val topBar = findViewById<View>(R.id.view_top_bar)
        val layoutParams = topBar!!.layoutParams
        layoutParams.height = getTopHeight()
        topBar!!.layoutParams = layoutParams
    }

    /**
     * Exactly one of the WebView and the error view is visible after either of these two methods
     * runs.
     */
    fun showErrorView() {
        webView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    /**
     * Always returns false for this dialog; no path in the class returns true.
     */
    override fun supportTSHTask(): Boolean {
        return false
    }
}
