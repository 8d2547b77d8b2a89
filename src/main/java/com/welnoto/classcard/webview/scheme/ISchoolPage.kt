/*
 * Pages listed by name and version through getPages; the shared instance is a SchoolPageImpl
 * created lazily.
 */
package com.welnoto.classcard.webview.scheme

import android.app.Activity
import android.content.Context
import kotlin.reflect.KClass

interface ISchoolPage {

    fun getPages():List<CommandInfo>

    fun getPage(pageName: String): KClass<*>

    fun <T : Activity> registerPage(context:Context, pageName: String, ver:Int, pageType: KClass<T>)

    fun startPage(pageName: String, args: CommandArgument)

    companion object {
        val instance by lazy { SchoolPageImpl() }
    }
}
