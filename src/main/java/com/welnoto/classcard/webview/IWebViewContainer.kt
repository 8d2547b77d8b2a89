/*
 * Lets the web view ask its host to close when a command requests it.
 */
package com.welnoto.classcard.webview

interface IWebViewContainer {
    fun close(cmdSeq: String)

}
