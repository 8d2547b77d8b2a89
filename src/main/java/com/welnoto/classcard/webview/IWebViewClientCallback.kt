/*
 * Declares the callbacks a page-hosting screen receives. Each method has the name of a
 * WebViewClient callback, and every argument may be null. shouldOverrideUrlLoading returns nothing
 * here, so it only reports the URL. onReceivedError takes the int error code and failing URL form.
 */
package com.welnoto.classcard.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * The WebViewClient events that BillboardWebView passes on to its screen.
 */
interface IWebViewClientCallback {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun shouldOverrideUrlLoading(view: WebView?, url: String?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onLoadResource(view: WebView?, url: String?)

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
