/*
 * Base for a parsed scheme command, which execute carries out.
 */
package com.welnoto.classcard.webview.scheme

import org.json.JSONException

abstract class ISchoolAction(val actionName: String, val commandName: String, val commandArgs: CommandArgument) {
    @Throws(JSONException::class)
    abstract fun execute()
}
