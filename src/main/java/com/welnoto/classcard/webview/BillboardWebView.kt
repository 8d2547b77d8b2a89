/*
 * Hosts web pages in a see-through WebView with JavaScript, DOM storage and app cache turned on, a
 * user agent extended with the app version and OS level, and cookies copied in from the OkGo
 * cookie store. Its WebViewClient logs each page event and forwards it to webViewClientCallback.
 * Any URL that passes isSchool goes to the shared ISchoolParser instead of being loaded, and the
 * parser answers through this view's ISchoolFunction overrides. Those overrides read preferences,
 * show a scheme, run script or pass close to webViewContainer. While either property is null, its
 * events are dropped.
 */
package com.welnoto.classcard.webview

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lzy.okgo.OkGo
import com.welnoto.classcard.app.App
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.webview.scheme.FunctionResult
import com.welnoto.classcard.webview.scheme.ISchoolFunction
import com.welnoto.classcard.webview.scheme.ISchoolParser
import com.welnoto.classcard.webview.scheme.isSchool
import com.welnoto.classcard.webview.scheme.showScheme

import org.jetbrains.anko.backgroundColor

/**
 * The JvmOverloads constructor gives the two-argument form that layout inflation needs, with
 * defStyleAttr defaulting to the platform WebView style.
 */
class BillboardWebView  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attributeSet, defStyleAttr), ISchoolFunction {
    /**
     * Receives every page event after this view has logged it; while null, events are only logged.
     */
    var webViewClientCallback: IWebViewClientCallback? = null
    /**
     * Target of close requests coming from the parser; while null those requests are ignored.
     */
    var webViewContainer: IWebViewContainer? = null
    /**
     * Extra HTTP headers sent by openUrl; entries added before a call go out with that load.
     */
    val customHeaders: MutableMap<String, String> = mutableMapOf()

    companion object {
        private const val TAG = "BillboardWebView"
    }

    init {
        settings.apply {
            javaScriptEnabled = true
            //自适应屏幕
            useWideViewPort = true
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP content inside HTTPS pages is blocked by default; this
            // setting lets it load.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // App cache is capped at 8 MB and stored in the app's cache directory, and the path must
        // be set for setAppCacheEnabled to have effect.
        settings.setAppCacheMaxSize(8L * 1024 * 1024) // 8MB
        val appCachePath = context.cacheDir.absolutePath
        settings.setAppCachePath(appCachePath)
        settings.allowFileAccess = true // 可以读取文件缓存(manifest生效)
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.setAppCacheEnabled(true)
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // 获取当前UA标识
        val originUA = settings.userAgentString
        // 修改UA
        val info: PackageInfo = App.instance.packageManager.getPackageInfo(App.instance.packageName, 0)
        // Result is the stock agent followed by " ischool-android-", the package versionName, then
        // " (tv/", the OS release, "/", the SDK number and ")".
        val newUA = "$originUA ischool-android-${info.versionName} (tv/${Build.VERSION.RELEASE}/${android.os.Build.VERSION.SDK_INT})"
        settings.userAgentString = newUA
        Log.d(TAG, "UA: ${settings.userAgentString}")

        // 透明webView
        backgroundColor = Color.TRANSPARENT // 或者使用0x00000000代替Color.TRANSPARENT
        background?.alpha = 0  // 背景完全透明
        // Runs before any load, so the first request already carries the copied cookies.
        setCookie(context)
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.i("BillboardWebView", "shouldOverrideUrlLoading: $url")
                // The callback sees every URL, including those intercepted just below.
                webViewClientCallback?.shouldOverrideUrlLoading(view, url)
                // 处理对I-School相关的处理以及事件响应后的回调
                if (url != null) {
                    // A matching URL is run as a command; returning true keeps the WebView from
                    // navigating to it.
                    if (url.isSchool()) {
                        ISchoolParser.instance.apply {
                            // The parser instance is shared, so functionImpl is pointed at this
                            // view on each match to route the results here.
                            functionImpl = this@BillboardWebView
                            execute(url)
                        }
                        return true
                    }
                }
                // Non-matching URLs fall through to the default, which lets the WebView load them
                // itself.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // With a null request this gives the text "null", which then goes through the same
                // isSchool check.
                val url = request?.url.toString()
                Log.i("BillboardWebView", "shouldOverrideUrlLoading: $url")
                webViewClientCallback?.shouldOverrideUrlLoading(view, url)
                // 处理对I-School相关的处理以及事件响应后的回调
                if (url.isSchool()) {
                    ISchoolParser.instance.apply {
                        functionImpl = this@BillboardWebView
                        execute(url)
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.e("BillboardWebView", "onReceivedError: $description, errorCode: $errorCode")
                webViewClientCallback?.onReceivedError(view, errorCode, description, failingUrl)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e("BillboardWebView", "onPageFinished: $url")
                webViewClientCallback?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e("BillboardWebView", "onPageStarted: $url")
                webViewClientCallback?.onPageStarted(view, url, favicon)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Log.e("BillboardWebView", "onLoadResource: $url")

                webViewClientCallback?.onLoadResource(view, url)
            }


            // Only logs; the default decision is returned unchanged.
            override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
                val result = super.shouldOverrideKeyEvent(view, event)
                Log.e("WalkerKey", "shouldOverrideKeyEvent: keycode - ${event?.keyCode}, action - ${event?.action}, result - $result")
                return result

            }
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.e("BillboardWebView", "onLoadResource: $errorResponse")
                webViewClientCallback?.onReceivedHttpError(view, request, errorResponse)

            }

        }

    }

    /**
     * Loads url with whatever customHeaders holds at call time.
     */
    public fun openUrl(url: String) {
        loadUrl(url, customHeaders)
    }

    /**
     * Copies every cookie from OkGo's store into the WebView's CookieManager and then persists
     * them, so pages share the app's session. Each call writes all cookies again, and the same
     * name and domain overwrite earlier entries.
     */
    fun setCookie(context: Context) {
        val cookies = OkGo.getInstance().cookieJar.cookieStore.allCookie

        // 把App中的cookie拿出来,放到WebView中.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            CookieSyncManager.createInstance(context)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (cookie in cookies) {
            // A cookie with no domain is stored under a fixed fallback domain.
            val domain = cookie.domain() ?: "school-portal.example"
            // The cookie's own text is followed by Max-Age, a Domain with a leading dot and a root
            // Path.
            cookieManager.setCookie(
                domain,
                "$cookie;Max-Age=360000;Domain=.$domain;Path = /"
            )
        }

        // flush on Lollipop and newer, sync on older versions, writes the cookies out to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Shows the scheme, then reports a FunctionResult built with 0 at once, without waiting for
     * anything the scheme starts.
     */
    override fun open(cmdSeq: String, uri: String, onComplete: (FunctionResult) -> Unit) {
        context.showScheme(uri)
        onComplete(FunctionResult(0))
    }

    /**
     * Passed to the host container; with no container set, nothing happens.
     */
    override fun close(cmdSeq: String) {
        webViewContainer?.close(cmdSeq)
    }

    /**
     * Adds the "javascript:" prefix and evaluates the text in the current page; the script's
     * result is discarded.
     */
    override fun execJavascript(jsStr: String) {
        val url = "javascript:$jsStr"
        evaluateJavascript(url, null)
    }

    override fun chooseGroup(cmdSeq: String, onComplete: (FunctionResult) -> Unit) {
        val ret = FunctionResult(FunctionResult.RESULT_SUCCESS)
        // The groupId returned is the classId from a different preference singleton than the one
        // getUid reads.
        ret.setArg("groupId", net.caldara.isus.preference.PreferenceManager.getInstance().classId)
        onComplete(ret)
    }

    override fun getUid(cmdSeq: String, onComplete: (FunctionResult) -> Unit) {
        val ret = FunctionResult(FunctionResult.RESULT_SUCCESS)
        ret.setArg("uid", PreferenceManager.getInstance().uid)
        onComplete(ret)
    }

}
