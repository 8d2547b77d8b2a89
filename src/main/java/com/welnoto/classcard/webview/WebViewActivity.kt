/*
 * Shows one URL, taken from the web_url extra, in a BillboardWebView. It acts as both the
 * page-event callback and the container, so a close command finishes the activity. Each page start
 * copies the app's cookies into the WebView again, and the other page events are accepted and
 * ignored. Lifecycle calls pause and resume the view and its JavaScript timers, and coming back as
 * a visitor closes the activity. A WebChromeClient only logs progress, titles, console messages
 * and custom views before deferring to the defaults.
 */
package com.welnoto.classcard.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.RelativeLayout

import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.widgets.view.TitleView

class WebViewActivity : ActivityBase(), IWebViewContainer, IWebViewClientCallback {
    /**
     * Read once on first use; a missing extra loads an empty string.
     */
    private val url by lazy { intent.getStringExtra(WEBVIEW_URL) ?: "" }

    override fun getLayoutID(): Int {
        return R.layout.activity_webview
    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun getTitleView(): TitleView {
        return findViewById(R.id.title_view)
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.backBtn).setOnClickListener {
            finish()
        }
        // The load starts before the callbacks below are set, but page events arrive later on the
        // main thread, after init has returned and the callbacks are in place.
        findViewById<BillboardWebView>(R.id.webView).openUrl(url)
        findViewById<BillboardWebView>(R.id.webView).isLongClickable = true
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        findViewById<BillboardWebView>(R.id.webView).setOnLongClickListener { true }
        findViewById<BillboardWebView>(R.id.webView).webViewClientCallback = this
        findViewById<BillboardWebView>(R.id.webView).webViewContainer = this
        // Every override logs and then defers to the default behaviour, so page handling is
        // unchanged.
        findViewById<BillboardWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            val TAG = "TVChrome"
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Log.e(TAG, "onProgressChanged")
                super.onProgressChanged(view, newProgress)
            }
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                Log.e(TAG, "onShowCustomView")
                super.onShowCustomView(view, callback)
            }
            override fun onHideCustomView() {
                Log.e(TAG, "onHideCustomView")
                super.onHideCustomView()
            }
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.e(TAG, "JS log: ${consoleMessage?.message()} -- From line: ${consoleMessage?.lineNumber()} of ${consoleMessage?.sourceId()}")
                return super.onConsoleMessage(consoleMessage)
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                Log.e(TAG, "onReceivedTitle: $title")
                super.onReceivedTitle(view, title)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<BillboardWebView>(R.id.webView).onResume()
        // resumeTimers and pauseTimers act on JavaScript timers for all WebViews in the process,
        // not just this one.
        findViewById<BillboardWebView>(R.id.webView).resumeTimers()

        val preferenceManager = PreferenceManager.getInstance()
        // A visitor session closes the page even after the view has just been resumed.
        if (preferenceManager.isVisitor()) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<BillboardWebView>(R.id.webView).onPause()
        findViewById<BillboardWebView>(R.id.webView).pauseTimers()
    }

    /**
     * Any close command from the page ends the activity, whatever cmdSeq it carries.
     */
    override fun close(cmdSeq: String) {
        finish()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        // Cookies are copied again at each page start, so navigation within the page picks up
        // changes in OkGo's store.
        findViewById<BillboardWebView>(R.id.webView).setCookie(this@WebViewActivity)

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {

    }


    override fun onPageFinished(view: WebView?, url: String?) {

    }

    override fun onLoadResource(view: WebView?, url: String?) {

    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }


    companion object {
        const val TAG = "WebViewActivity"
        const val WEBVIEW_URL = "web_url"
    }

}
