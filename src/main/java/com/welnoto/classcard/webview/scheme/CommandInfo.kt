/*
 * Holds a command or page name with its integer version number.
 */
package com.welnoto.classcard.webview.scheme

open class CommandInfo(val commandName:String, val commandVersion:Int) {
}
