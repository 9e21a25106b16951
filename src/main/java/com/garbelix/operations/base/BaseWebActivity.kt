/*
 * Hosts a WebView page with a custom header (back, close, homepage and title), a progress bar and
 * an error view, and leaves the first load, reload, homepage and back behaviour to subclasses
 * through abstract methods. onCreate sets the layout direction, content view, window flags and top
 * bar height. It then calls init, which configures the WebView and its clients and starts the
 * first load, and then initJsHandler, which exposes a JavaScript bridge. The bridge calls back
 * into this activity through the listener methods (title, colors, progress, navigation, close),
 * and most of these post their work to the UI thread. needClearHistory is set by the homepage and
 * reload clicks and consumed by the next history update. The EventHub registrations made in
 * onCreate are removed in onDestroy, which also blanks and releases the WebView.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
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
import com.garbelix.operations.utils.KeyboardStatusDetector
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.KeyboardVisibilityListener
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.NotchScreenUtils
import com.garbelix.operations.utils.generate
import com.garbelix.operations.utils.saveCookie
import com.garbelix.photoselector.base.BaseActivity
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.photoselector.util.LanguageUtils
import com.garbelix.tsh.base.TSHybridDialogSingleton

import java.util.HashMap
import java.util.Locale

/**
 * The activity itself acts as the click, keyboard-visibility, event-hub and JavaScript-operation
 * listener, so the same instance is passed to each registration; subclasses must supply the five
 * abstract methods.
 */
abstract class BaseWebActivity : BaseActivity(), View.OnClickListener,
    KeyboardVisibilityListener, EventHub.OnEventListener, IJavaScriptOperationListener{

    /**
     * Only registered from onPageFinished, and only for one manufacturer string, but destroyed in
     * onDestroy in every case.
     */
    open var keyboardStatusDetector = KeyboardStatusDetector()
    /**
     * Created in initJsHandler, which runs after init; until then, and after onDestroy sets it to
     * null, every jsHandler?. call in this class does nothing.
     */
    open var jsHandler : JavaScriptHandlerImpl? = null
    open var keyboardUtils : KeyboardUtils? = null
    /**
     * Filled by setCommonHeader during onCreate with a single version entry.
     */
    open val commonHeaders = HashMap<String, String>()
    /**
     * Stays true until the keyboard is first reported hidden; while it is true, keyboard-shown
     * events do not move the root view.
     */
    open var isFirstShowIme = true

    /**
     * Set by the homepage and reload clicks and cleared by doUpdateVisitedHistory, so exactly one
     * history update after such a click wipes the back stack.
     */
    open var needClearHistory = false
    /**
     * Holds the URL last reported by onPageFinished, which can be about:blank after a main-frame
     * error.
     */
    open var currentURL : String? = null
    open var webView : WebView? = null
    open var loadingView : View? = null
    open var errorView : RelativeLayout? = null
    open var progress : ProgressBar? = null
    /**
     * close, back and homepage are matched by identity against the clicked view in onClick.
     */
    open var close : View? = null
    open var back : View? = null
    open var homepage : View? = null
    open var reloadOp : Button? = null
    open var titleView : TextView? = null
    open var tvLoadErrorTip : TextView? = null

    companion object {
        val TAG = "BaseWebActivity"
        const val KEY_PAGE_URL_WILL_FORWARDING = "KEY_PAGE_URL_WILL_FORWARDING"
        /**
         * A color string for Color.parseColor; when it is missing or empty, initView uses #333333.
         */
        const val KEY_HEADER_BACKGROUND_COLOR = "HEADER_BACKGROUND_COLOR"
        /**
         * The back and exit icon extras are drawable resource ids; a value of 0 falls back to the
         * default icon in initView.
         */
        const val KEY_BACK_BTN_ICON = "BACK_BTN_ICON"
        const val KEY_EXIT_BTN_ICON = "EXIT_BTN_ICON"
        const val KEY_PARAMS = "PARAMS"
    }

    /**
     * 需要子类实现的方法
     */

    /**
     * get the operation message session name
     */
    abstract fun getSessionName() : String

    /**
     * determine if it reaches the end of the history stack
     */
    abstract fun canGoBack() : Boolean

    /**
     * reload current page
     */
    abstract fun reLoad()

    /**
     * go back to home page
     */
    abstract fun homepage()

    /**
     * load the initial page
     */
    abstract fun load()

    /**
     * page load finish callback
     */
    open fun onPageFinished(url : String?) {

    }

    /**
     * init rtl ui
     */
    private fun initRTLUI() {
        // Layout direction and mirroring support arrive at API 17, so older devices keep the
        // default orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val item = I18NHelper.getCurrentI18NItem()
            // Only the Arabic item mirrors the back icon, with scaleX -1 flipping it horizontally;
            // every other locale resets it to 1 so the icon is restored if the language changes.
            if(item.locale == I18NItem.ARB.locale) {
                back?.scaleX = -1f
            } else {
                back?.scaleX = 1f

            }
        }
    }

    private fun setDecorViewRTL() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val item = I18NHelper.getCurrentI18NItem()
            if(item.locale == I18NItem.ARB.locale) {
                // This forces the whole window's direction from the app's chosen language rather
                // than the system locale; onCreate calls it before setContentView.
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        }
    }

    /**
     * apply the current language to the base context
     */
    public override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context in one whose resources use the app's selected language, so
        // strings and layouts resolve in that language. If anything throws, the catch attaches the
        // unmodified context, so the activity still gets a base context.
        try {
            val item = I18NHelper.getCurrentI18NItem()
            val locale = item.locale
            val resources = LanguageUtils.attachLanguages(newBase,
                Locale(locale)
            )
            super.attachBaseContext(resources)
        }catch (e : Exception) {
            LogUtils.e(TAG, e.message)
            super.attachBaseContext(newBase)
        }
    }

    /**
     * find root content view
     */
    open fun findRootView() : RelativeLayout = findViewById<RelativeLayout>(R.id.rl_root_content_view)!!

    /**
     * get top height
     */
    open fun getTopHeight() : Int {
        //1: get notch height
        var height = NotchScreenUtils.getNotchScreeHeigth(this)
        // The notch lookup returns -1 when it has no notch height, and the method then falls back
        // to the status bar height; for example, -1 leads to returning the status bar height,
        // while 80 is returned as is.
        if (-1 != height) {
            return height
        }
        //2: normal computer status bar height
        height = NotchScreenUtils.getStatusBarHeight(this)
        return height
    }

    open fun setViewPaddingTop(view : View) {
        // Only the top padding is replaced, so content clears the status bar or notch while the
        // left, right and bottom padding stay as they were.
        view.setPadding(view.paddingLeft, getTopHeight(), view.paddingRight, view.paddingBottom)
    }

    open fun handleClose() {
        // onPreClose runs before finish, so the bridge and the upload manager are cleared while
        // the activity is still alive.
        onPreClose()
        finish()
    }

    /**
     * handle back press
     */
    public override fun handleOnBackPressed() : Boolean {
        //1: is chat, hide and show home page and exit button
        if (webView?.canGoBack() == true && canGoBack()) {
            // When both the WebView history and the subclass allow going back, the page handles it
            // through the bridge; true marks the press as consumed.
            onPreBack()
            return true
        }
        //2: other normal webview, direct go back
        if(webView?.canGoBack() == true) {
            // The error view is hidden first, so going back from a failed load shows content
            // again.
            showWebView()
            webView?.goBack()
            // When neither branch applies, the method returns false to report that the press was
            // not handled here.
            return true
        }
        //3: exit
        return false
    }

    /**
     * init view
     */
    open fun init() {
        // Every view is looked up before the WebView null check, so the header buttons are wired
        // even when the layout has no WebView; in that case init returns before any client setup
        // or load.
        webView = findViewById(R.id.wv_tsh)
        progress = findViewById(R.id.pb_web_content_load_progress)

        //1: reload btn
        errorView = findViewById(R.id.rl_load_error)
        // Stays hidden until showErrorView reports a main-frame failure.
        errorView?.visibility = View.GONE
        reloadOp = findViewById(R.id.bt_reload)
        reloadOp?.text = I18NHelper.getString("ops_a_reload")
        reloadOp?.setOnClickListener(this)

        //2: close btn
        close = findViewById(R.id.iv_close)
        close?.setOnClickListener(this)

        //3: back btn
        back = findViewById(R.id.iv_back_content)
        back?.setOnClickListener(this)
        // Starts INVISIBLE, which keeps its space in the header, until the history allows going
        // back; onSetBackHidden changes it later.
        back?.visibility = View.INVISIBLE

        //4: homepage icon
        homepage = findViewById(R.id.iv_homepage)
        homepage?.setOnClickListener(this)
        // Stays GONE until the page asks for it through onSetHomePageHidden(false).
        homepage?.visibility = View.GONE

        loadingView = findViewById(R.id.rl_loading)

        //5: title tip
        titleView = findViewById(R.id.tv_title)
        tvLoadErrorTip = findViewById(R.id.tv_load_error_tip)
        tvLoadErrorTip?.text = I18NHelper.getString("ops_a_load_failed")

        // Must run after back is found, because it flips that view.
        initRTLUI()

        //1: null check
        if(webView == null) {
            return
        }

        //2: init default web container
        ImageLoaderHelper.initImageLoader(this)
        AndroidBug5497Workaround.assistActivity(this)

        webView!!.settings.run {

            // Needed for the bridge and for the javascript: URLs loaded in onReceive.
            javaScriptEnabled = true

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed-content mode is a Lollipop setting, so it is gated; compatibility mode
                // lets the WebView apply its own rules for insecure subresources on secure pages.
                this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // This and saveFormData below stop the WebView from storing what users type into
            // forms.
            savePassword = false

            domStorageEnabled = true
            saveFormData = false

            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

            // Replaces the entire user agent with the string built by generate for this activity.
            userAgentString = generate(this@BaseWebActivity)
        }

        webView?.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                // The super call records the new entry first; clearing afterwards leaves the page
                // just reached as the only entry, so canGoBack turns false after a homepage or
                // reload click.
                super.doUpdateVisitedHistory(view, url, isReload)
                //clear history when reLoad
                if (needClearHistory) {
                    LogUtils.i(
                        TAG,
                        "doUpdateVisitedHistory clearHistory"
                    )
                    // The flag is reset before clearing, so only the first history update after
                    // the click triggers a clear.
                    needClearHistory = false
                    webView?.clearHistory()
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {

                super.onReceivedError(view, request, error)

                // The error code and description are only read from API 23 on; older versions skip
                // this log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(
                        TAG,
                        "onReceivedError:" + error.errorCode + ";" + error.description
                    )
                }

                // From Lollipop on, only main-frame failures replace the page, so a failing image
                // or script leaves the page in place; before Lollipop every reported error counts
                // as a page failure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame) {
                        // Loading about:blank replaces the failed content before the error view is
                        // shown.
                        view.loadUrl("about:blank")
                        showErrorView()
                    }
                } else {
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }

            // Only logs; returning the super result leaves navigation to the WebView.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                LogUtils.d(
                    TAG,
                    "SDK_INT:" + Build.VERSION.SDK_INT
                )
                LogUtils.d(
                    TAG,
                    "shouldOverrideUrlLoading url:$url"
                )
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                LogUtils.i(TAG, "url:$url")
                // Updated before the subclass hook runs, so an override of onPageFinished sees the
                // new value.
                currentURL = url

                this@BaseWebActivity.onPageFinished(url)

                LogUtils.d(TAG, "MODEL:" + Build.MODEL)
                LogUtils.d(TAG, "MANUFACTURER:" + Build.MANUFACTURER)

                // For this one manufacturer string, the keyboard detector is registered again on
                // every finished page.
                if(TextUtils.equals("OnePlus", Build.MANUFACTURER)) {
                    keyboardStatusDetector.setVisibilityListener(this@BaseWebActivity)
                    keyboardStatusDetector.registerActivity(this@BaseWebActivity)
                }

                //get and save cookie
                val cookieManager = CookieManager.getInstance()
                // The cookie for the finished URL is read and stored under this activity's session
                // name through saveCookie; a null result means no cookie is set for that URL.
                val cookie = cookieManager.getCookie(url)
                if (cookie != null) {
                    LogUtils.d(TAG, "cookie:$cookie")
                    saveCookie(cookie)
                } else {
                    LogUtils.d(TAG, "cookie is null,please check it.")
                }

                //show or hide back button
                if (Build.VERSION.SDK_INT <= 20) {
                    if (view != null) {
                        if (view.canGoBack()) {
                            LogUtils.d(TAG, "it.canGoBack()")
                            onSetBackHidden(false)
                            back?.setOnClickListener(this@BaseWebActivity)
                        } else {
                            LogUtils.d(TAG, "!it.canGoBack()")
                            onSetBackHidden(true)
                            back?.setOnClickListener(null)
                        }
                    }
                }
            }
        }

        webView?.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(
                message: String?,
                lineNumber: Int,
                sourceID: String?
            ) {
                // This older overload only logs below API 14; newer versions log through the
                // ConsoleMessage overload further down.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    LogUtils.d(TAG, "console msg: $message")
                }
                super.onConsoleMessage(message, lineNumber, sourceID)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {

                // A value of 100 hides the bar, and any other value shows it with that progress:
                // 35 shows 35, and 100 hides it.
                if (newProgress == 100) {
                    progress?.visibility = View.GONE
                } else {
                    if (progress?.visibility == View.GONE) {
                        progress?.visibility = View.VISIBLE
                    }
                    progress?.progress = newProgress
                }

                if (Build.VERSION.SDK_INT > 20) {
                    // From API 21 on, the back button is refreshed only late in a load; for
                    // example, progress 50 changes nothing, while 80 shows or hides it by
                    // canGoBack.
                    if (newProgress > 70) {
                        if (view.canGoBack()) {
                            LogUtils.d(TAG, "it.canGoBack()")
                            onSetBackHidden(false)
                            back?.setOnClickListener(this@BaseWebActivity)
                        } else {
                            LogUtils.d(TAG, "!it.canGoBack()")
                            onSetBackHidden(true)
                            back?.setOnClickListener(null)
                        }
                    }
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                LogUtils.d(TAG, "console msg:"
                        + consoleMessage?.message())
                return super.onConsoleMessage(consoleMessage)
            }

        }

        // With openView true, initView applies the header icons and colors from the launch intent
        // before load starts.
        parseIntent(true, intent)

        // load runs at the end of init, so in onCreate it runs before initJsHandler.
        load()
    }

    /**
     * init js handler which is responsible for exchanging message with h5
     */
    open fun initJsHandler() {
        // The activity is passed as both the context and the operation listener, together with the
        // intent-mode flag from the runtime configuration. webView!! requires that init found a
        // WebView.
        jsHandler = JavaScriptHandlerImpl(
            this, 
            webView!!, 
            this, 
            RunningTimeConfiguration.getInstance().isIntentModel
        )
        // The handler is exposed to the page under the name returned by methodName.
        registerJavaScriptHandler(jsHandler!!)
    }

    /**
     * init keyboard
     */
    fun initKeyboard() {
        // Keyboard visibility and height are forwarded to the page through jsHandler; onDestroy
        // removes this listener.
        keyboardUtils = KeyboardUtils(this).also {
            it.addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
                override fun onKeyboardVisible(visible: Boolean, softkeyboardHeight: Int) {
                    jsHandler?.onKeyboardVisible(visible, softkeyboardHeight)
                }
            })
        }
    }

    /**
     * init header icons and colors from the intent
     */
    open fun initView(intent: Intent?) {
        //1: back btn
        val backResId = intent?.getIntExtra(KEY_BACK_BTN_ICON, R.drawable.ops_a_icon_back) ?: R.drawable.ops_a_icon_back
        // A missing extra gives the default icon, and an explicit 0 also maps to it; for example,
        // 0 becomes ops_a_icon_back.
        findViewById<ImageView>(R.id.iv_back_content)!!.setImageResource(
            if(backResId != 0) backResId else R.drawable.ops_a_icon_back
        )

        //2: close btn
        val exitBtnResId = intent?.getIntExtra(KEY_EXIT_BTN_ICON, R.drawable.ops_a_icon_back_to_game) ?: R.drawable.ops_a_icon_back_to_game
        findViewById<ImageView>(R.id.iv_close)!!.setImageResource(
            if(exitBtnResId != 0) exitBtnResId else R.drawable.ops_a_icon_back_to_game
        )

        //3: background color
        val color = intent?.getStringExtra(KEY_HEADER_BACKGROUND_COLOR)
            ?: "#333333"
        // A missing extra and an empty string both resolve to #333333. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        val bgColor = if (TextUtils.isEmpty(color)) {
            "#333333"
        } else {
            color
        }
        // The header and the status bar strip share one color, so they look like a single band.
        findViewById<RelativeLayout>(R.id.rl_header)!!.setBackgroundColor(Color.parseColor(bgColor))

        //4: status bg color
        findViewById<View>(R.id.view_top_bar)!!.setBackgroundColor(Color.parseColor(bgColor))

        //5: xml
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, back and close get ripple backgrounds, and the reload button gets
            // a ripple whose first layer is recolored to the header color.
            findViewById<ImageView>(R.id.iv_back_content)!!.background = ContextCompat.getDrawable(
                this, R.drawable.ops_a_bg_ripple_gray_radius_100
            )
            findViewById<ImageView>(R.id.iv_close)!!.background = ContextCompat.getDrawable(
                this, R.drawable.ops_a_bg_ripple_gray_radius_100
            )
            val rippleDrawable = ContextCompat.getDrawable(
                this, R.drawable.ops_a_bg_ripple_gray
            ) as RippleDrawable
            // The first layer is cast to GradientDrawable and is recolored only when at least one
            // layer exists.
            if (rippleDrawable.numberOfLayers > 0) {
                ((rippleDrawable.getDrawable(0)) as GradientDrawable).setColor(
                    ColorStateList.valueOf(Color.parseColor(bgColor))
                )
            }
            reloadOp?.background = rippleDrawable
        } else {
            // Before Lollipop, selector drawables are set as the button images and the reload
            // button gets a flat header color.
            findViewById<ImageView>(R.id.iv_back_content)!!.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ops_a_selector_webview_back_bg)
            )
            findViewById<ImageView>(R.id.iv_close)!!.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ops_a_selector_webview_close_bg)
            )
            reloadOp?.setBackgroundColor(Color.parseColor(bgColor))
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after super, so requests started through the bridge receive them.
        jsHandler?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onClick(v : View?) {
        // The four checks are independent ifs, and each compares the clicked view by identity.
        if (v == close) {
            handleClose()
        }
        if (v == back) {
            LogUtils.d(TAG, "v == back")
            showWebView()
            // Unlike handleOnBackPressed, this does not check the WebView history first. When the
            // subclass allows it, the page goes back through the bridge; otherwise the WebView
            // goes back.
            if (canGoBack()) {
                onPreBack()
            } else {
                webView?.goBack()
            }
        }
        if (v == homepage) {
            LogUtils.d(TAG, "v == homepage")
            // The flag is set before homepage() starts loading, so the first history update of
            // that load clears the stack; the homepage icon is hidden at the same time.
            needClearHistory = true
            onSetHomePageHidden(true)
            homepage()
        }
        if (v == reloadOp) {
            // Reload also clears history on its next update, and it hides the error view before
            // reLoad runs.
            needClearHistory = true
            showWebView()
            reLoad()
        }
    }

    override fun onCloseView() {
        LogUtils.i(TAG, "onCloseView")
        // Bridge callbacks can arrive off the UI thread, so cleanup and finish are posted to it.
        runOnUiThread {
            onPreClose()
            this@BaseWebActivity.finish()
        }
    }

    /**
     * The order matters here. Direction is set before setContentView. setTopBarHeight needs
     * view_top_bar from the layout. initJsHandler needs the webView found by init. The EventHub
     * listeners are registered last.
     */
    public override fun onCreate(savedInstanceState : Bundle?) {

        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "onCreate")

        //rtl
        setDecorViewRTL()

        //style
        setContentView(R.layout.ops_a_activity_web)

        //uiOptions
        setSystemUiVisibility()

        //set status bar
        setTransparentForWindow(this)

        //adapt the full screen
        setTopBarHeight()

        setCommonHeader()

        LogUtils.d(TAG, "before init")
        init()
        LogUtils.d(TAG, "after init")
        LogUtils.d(TAG, "before js handler")
        initJsHandler()
        LogUtils.d(TAG, "after js handler")

        //check keyboard
        initKeyboard()

        // Both events are delivered to onReceive and unregistered in onDestroy.
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "onDestroy")

        // Listeners are removed and jsHandler is set to null, so later bridge or keyboard
        // callbacks find no handler.
        keyboardUtils?.removeOnSoftKeyBoardVisibleListener()
        keyboardStatusDetector.destory()

        jsHandler = null

        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)

        // Loading about:blank stops the current page before the reference is dropped.
        webView?.loadUrl("about:blank")
        webView = null
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With openView false, the base parseIntent changes nothing; subclasses that override
        // parseIntent receive the new intent.
        parseIntent(false, intent)
    }

    /**
     * go back to hybrid main page
     */
    open fun onPreBack() {
        LogUtils.d(TAG, "onPreBack")
        // Going back is left to the page through the bridge.
        jsHandler?.goBack()
    }

    /**
     * clear cached data and notify listeners before closing
     */
    open fun onPreClose() {
        // Runs in this order: the chat list is cleared, then the upload manager, then the handler
        // is told it is closing, and finally ACTION_MODULE_PRE_CLOSE is posted with moduleName.
        jsHandler?.clearChatList()
        UploadFileManager.sharedInstance().clear()
        jsHandler?.onClose()
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", moduleName)
    }

    override fun onProgress(newProgress : Int) {
        runOnUiThread {
            // Unlike onProgressChanged, both 0 and 100 hide the bar; for example, 0 hides it, 45
            // shows 45, and 100 hides it.
            if (newProgress != 0 && newProgress < 100) {
                progress?.visibility = View.VISIBLE
                progress?.progress = newProgress
            } else {
                progress?.visibility = View.GONE
            }
        }
    }

    override fun onReceive(eventName : String, value : String?) : Boolean {

        LogUtils.i(TAG, "onReceive Event:$eventName")
        if ("ACTION_TSH_NOTIFICATION".equals(eventName)) {
            runOnUiThread {
                // escape the value so it stays inside the single-quoted JS string
                val escaped = value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")
                    ?.replace("\r", "\\r")?.replace("\u2028", "\\u2028")?.replace("\u2029", "\\u2029")
                    ?.replace("%", "%25")
                // Backslashes are escaped first, so the backslashes added by later replacements
                // are not doubled. Quotes, line breaks and the U+2028/U+2029 separators are
                // escaped so they cannot end the string literal. Percent signs become %25 so they
                // survive the URL decoding of javascript: URLs. For example, a'b becomes
                // confirmNewReply('a\'b'), and a null value becomes confirmNewReply('null').
                webView?.loadUrl("javascript:confirmNewReply('$escaped')")
            }
            // Returning true marks the event as handled.
            return true
        }
        // A panel-close event counts only when its value equals this activity's moduleName; events
        // for other modules fall through and return false.
        if ("ACTION_PANEL_CLOSE".equals(eventName) && moduleName.equals(value)) {
            runOnUiThread {
                onCloseView()
            }
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are forwarded after super, so permission requests made through the bridge
        // receive them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        jsHandler?.
        onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * show or hide back btn
     */
    fun onSetBackHidden(isHidden: Boolean) {
        // When back is hidden while the homepage icon is visible, it becomes GONE so the icon
        // takes its place; otherwise it becomes INVISIBLE and keeps its space.
        if (isHidden) {
            if (homepage != null) {
                if (homepage?.visibility == View.VISIBLE) {
                    back?.visibility = View.GONE
                } else {
                    back?.visibility = View.INVISIBLE
                }
            } else {
                back?.visibility = View.INVISIBLE
            }
        } else {
            back?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the pair in step. Showing the homepage turns an INVISIBLE back into GONE, and hiding
     * it turns a GONE back into INVISIBLE. A VISIBLE back is left alone.
     */
    override fun onSetHomePageHidden(isHidden : Boolean) {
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

    /**
     * A null value does nothing. Each view is parsed in its own try, so an invalid color is logged
     * and leaves that view's color unchanged.
     */
    override fun onSetNavBarBackGround(value : String?) {
        runOnUiThread {
            if (null != value) {
                val rlHeader = findViewById<RelativeLayout>(R.id.rl_header)
                try {
                    rlHeader!!.setBackgroundColor(Color.parseColor(value))
                } catch (e : Exception) {
                    LogUtils.e(TAG, "", e)
                }
                val statusBar = findViewById<View>(R.id.view_top_bar)
                try {
                    statusBar!!.setBackgroundColor(Color.parseColor(value))
                } catch (e : Exception) {
                    LogUtils.e(TAG, "", e)
                }
            }
        }
    }

    /**
     * Only acts from Lollipop on. One ripple instance is set on both buttons, and an unparseable
     * color is logged before either background is assigned.
     */
    override fun onSetRippleColor(value : String?) {
        runOnUiThread {
            if (null != value) {
                val btnBack = findViewById<ImageView>(R.id.iv_back_content)
                val btnClose = findViewById<ImageView>(R.id.iv_close)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val rippleDrawable = ContextCompat.getDrawable(
                        this, R.drawable.ops_a_bg_ripple_gray_radius_100)
                            as RippleDrawable
                    try {
                        rippleDrawable.setColor(
                            ColorStateList.valueOf(Color.parseColor(value))
                        )
                        btnBack?.background = rippleDrawable
                        btnClose?.background = rippleDrawable
                    } catch (e : Exception) {
                        LogUtils.e(TAG, "", e)
                    }
                }
            }
        }
    }

    override fun onSetTitle(value : String?) {
        runOnUiThread {
            // A null title leaves the text as it is, and an empty string clears it.
            value?.run {
                titleView?.text = value
            }
        }
    }

    /**
     * Maps the target to a panel. For the first target, the dialog-mode flag chooses between the
     * dialog singleton and the ticket service. The second target opens the live chat panel. A
     * closeType of 0 also closes this activity; null or unknown targets do nothing.
     */
    override fun onTurnTo(target: String?, closeType: Int) {
        runOnUiThread { 
            target?.run { 
                if ("TSH".equals(this)) {
                    if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                        TSHybridDialogSingleton.get().showPanel(this@BaseWebActivity)
                        
                        if (closeType == 0) {
                            onCloseView()
                        }
                    } else {
                        OperationsSDK.sharedInstance()
                            .ticketService().showPanel(this@BaseWebActivity)
                        
                        if (closeType == 0) {
                            onCloseView()
                        }
                    }
                } else if ("LiveChat".equals(this)) {
                    OperationsSDK.sharedInstance()
                        .liveChat().showPanel(this@BaseWebActivity)
                    
                    if (closeType == 0) {
                        onCloseView()
                    }
                }
            }
        }
    }

    /**
     * Each show or hide of the keyboard resizes the root view, as described below.
     */
    override fun onVisibilityChanged(
        softKeyboardShow: Boolean,
        rootViewHeight: Int,
        softKeyboardHeight: Int
    ) {
        LogUtils.d(TAG, "onVisibilityChanged:$softKeyboardShow")
        if (!softKeyboardShow) {
            isFirstShowIme = false
            // A hidden keyboard restores the root to match_parent (-1) on both axes and ends the
            // first-show period.
            findRootView().layoutParams = FrameLayout.LayoutParams(-1, -1)
        } else {
            LogUtils.d(TAG, "findRootView().bottom:${findRootView().bottom}")
            LogUtils.d(TAG, "findRootView().rootViewHeight:$rootViewHeight")
            LogUtils.d(TAG, "findRootView().imeHeight:$softKeyboardHeight")
            if (!isFirstShowIme) {
                // The margin is applied only while the root still ends at the full root height, so
                // it is never added twice. For example, with a height of 2000, bottom 2000 and a
                // keyboard of 800, the margin becomes 800 and the root ends at 1200.
                if (findRootView().bottom == rootViewHeight) {
                    LogUtils.d(
                        TAG,
                        "findRootView().newBottom:${findRootView().bottom - softKeyboardHeight}"
                    )
                    val params = FrameLayout.LayoutParams(-1, -1)
                    params.setMargins(0, 0, 0, softKeyboardHeight)
                    findRootView().layoutParams = params
                }
            }
        }
    }

    open fun parseIntent(openView : Boolean, intent : Intent?) {
        // The base implementation only applies the header styling when openView is true.
        if (openView) {
            initView(intent)
        }
    }

    open fun registerJavaScriptHandler(handler : IJavaScriptHandler) {
        LogUtils.d(TAG, "call registerJavaScriptHandler")
        // On API 17 and below no interface is added, so the page cannot call the handler.
        if (Build.VERSION.SDK_INT > 17) {
            LogUtils.d(TAG, "did registerJavaScriptHandler")
            webView?.addJavascriptInterface(
                handler,
                handler.methodName()
            )
        }
    }

    open fun saveCookie(cookie : String) {
        // The call has three arguments, so it resolves to the imported top-level saveCookie.
        // Cookies are stored under the session name supplied by the subclass.
        saveCookie(applicationContext, getSessionName(), cookie)
    }

    fun scrollToTop() {
        // Does nothing until initJsHandler has run, and again after onDestroy.
        jsHandler?.scrollToTop()
    }

    /**
     * request header with common parameter
     */
    fun setCommonHeader() {
        // Adds the single bridge-version header to commonHeaders.
        commonHeaders.put("x-ops-jsbridge-version", "0.2")
    }

    /**
     * ui normal style
     */
    fun setSystemUiVisibility() {
        // These flags are set only on adaptive notch screens from KitKat on, letting content draw
        // under the status bar, whose space the top bar view fills.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // 支持隐藏虚拟按键后且刘海屏的情况的 View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (NotchScreenUtils.isAdaptiveNotchScreen) {
                val decorView: View = window.decorView
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }
    }

    fun setTopBarHeight() {
        val view = findViewById<View>(R.id.view_top_bar)
        val params: ViewGroup.LayoutParams = view!!.layoutParams
        // The placeholder view is sized to the notch or status bar height; this requires
        // view_top_bar to exist in the layout.
        params.height = getTopHeight()
        view!!.layoutParams = params
    }

    /**
     * set status bar transparent
     */
    open fun setTransparentForWindow(activity: Activity) {
        LogUtils.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT)
        // From Lollipop on, the status bar color is made transparent; on KitKat the translucent
        // flag is used; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * show error view
     */
    open fun showErrorView() {
        // showErrorView and showWebView switch the two views together, so only one is visible
        // after either call.
        webView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    /**
     * show web content
     */
    open fun showWebView() {
        webView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    override fun supportTSHTask(): Boolean {
        // The answer comes directly from the SDK's single-task setting.
        return OperationsSDK.sharedInstance().isSupportTSHSingleTask
    }
}
