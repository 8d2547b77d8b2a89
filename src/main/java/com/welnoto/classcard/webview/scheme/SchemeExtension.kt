/*
 * String helpers sort a link into web, ischool, page or function by prefix, decode URL escapes and
 * split a query into a map. showScheme uses them to send a link to the web view, the shared
 * ischool parser, or a toast.
 */
package com.welnoto.classcard.webview.scheme

import android.content.Context
import android.widget.Toast

import com.welnoto.classcard.webview.WebViewActivity

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.jetbrains.anko.startActivity

fun String.isWeb(): Boolean {
    return toLowerCase().startsWith("http://") or toLowerCase().startsWith("https://")
}

fun String.isSchool(): Boolean {
    return this.isNotEmpty() && this.startsWith(ISchoolParser.SCHOOL_SCHEME)
}

fun String.isPage(): Boolean {
    return this.isNotEmpty() && this.startsWith(ISchoolParser.SCHOOL_SCHEME + ISchoolParser.SCHOOL_PAGE + '/')
}

fun String.isFunction(): Boolean {
    return this.isNotEmpty() && this.startsWith(ISchoolParser.SCHOOL_SCHEME + ISchoolParser.SCHOOL_FUNCTION + '/')
}

/**
 * Falls back to the raw string if the charset is refused or an escape is malformed. Decoding also
 * turns '+' into a space.
 */
fun String.urlDecode(): String {
    try {
        return URLDecoder.decode(this, "utf-8")
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }
    return this
}

fun String.urlParamsToMap(): Map<String, String> {
    val paramArr = this.split("&")
    val params = mutableMapOf<String, String>()

    for (item in paramArr) {
        var s = item
        // An item with no '=' becomes a key with an empty value, so "a&b=1%202" gives {a="", b="1
        // 2"}. Empty items are dropped, keys are not decoded, and a repeated key keeps its last
        // value.
        var key = item.indexOf('=')
        if (key < 0) {
            if (s.isNotEmpty()) params.put(s, "")
            continue
        }
        params.put(s.substring(0, key), s.substring(key + 1).urlDecode())
    }

    return params
}

/**
 * 展示一个同时支持网址和二维码地址的Scheme地址
 * in: Context, String
 */
fun Context.showScheme(schemeStr: String, additionData: Map<String, Any> = mapOf()) {
    if (schemeStr.isWeb()) {
        startActivity<WebViewActivity>("web_url" to schemeStr)
    } else if (schemeStr.isSchool()) {
        ISchoolParser.instance.execute(schemeStr)
    } else {
        Toast.makeText(this@showScheme, "抱歉，不支持的地址："+schemeStr, Toast.LENGTH_SHORT).show()
    }
}
