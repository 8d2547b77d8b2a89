/*
 * Pairs a command name and version with the class launched for that page.
 */
package com.welnoto.classcard.webview.scheme

import kotlin.reflect.KClass

/**
 * 页面跳转记录类封装
 * startPage方法会按页面名查询此记录；
 */
class PageInfo(commandName: String, commandVersion: Int, pageType: KClass<*>)
    : CommandInfo(commandName, commandVersion) {

    val pageType = pageType

}
