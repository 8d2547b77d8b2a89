/*
 * Host operations that scheme commands call; the async ones report through onComplete, and the
 * constants are the command names FunctionAction matches regardless of case.
 */
package com.welnoto.classcard.webview.scheme

import com.welnoto.classcard.webview.IWebViewContainer

interface ISchoolFunction : IWebViewContainer {

    fun open(cmdSeq: String, uri:String, onComplete: (FunctionResult) -> Unit)

    fun getUid(cmdSeq: String, onComplete: (FunctionResult) -> Unit)

    fun chooseGroup(cmdSeq: String, onComplete: (FunctionResult) -> Unit)

    /**
     * Runs a script string in the page; FunctionAction sends every reply through it.
     */
    fun execJavascript(jsStr:String)

    companion object {
        val FUNCTION_GET_COMMANDS = "getCommands"
        val FUNCTION_GET_PAGES = "getPages"
        val FUNCTION_CLOSE = "close"
        val FUNCTION_OPEN = "open"
        val FUNCTION_GET_UID = "getUid"
        val FUNCTION_CHOOSE_GROUP = "getCurrentGroupId"
    }
}
