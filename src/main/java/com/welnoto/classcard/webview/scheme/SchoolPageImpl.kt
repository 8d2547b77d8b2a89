/*
 * Keeps a registry of pages keyed by name and opens the registered Activity for a name through the
 * application context. A page must be registered before startPage can reach it. For an unknown
 * name, getValue throws; startPage turns that into an upgrade toast, while getPage passes the
 * exception on.
 */
package com.welnoto.classcard.webview.scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.welnoto.classcard.app.App

import kotlin.reflect.KClass

class SchoolPageImpl: ISchoolPage {

    private val pages = LinkedHashMap<String, PageInfo>()

    override fun startPage(pageName: String, args: CommandArgument) {
        try {
            val action = pages.getValue(pageName)
            Log.d("Walker", action.toString())
            val app = App.instance
            val intent = Intent(app, action.pageType.java)
            // The new-task flag is needed because the launch comes from the application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The opened Activity reads the arguments and the page name back under these two extra
            // keys.
            intent.putExtra(CommandArgument.EXTRA_COMMAND_ARGUMENT, args)
            intent.putExtra(CommandArgument.EXTRA_COMMAND_NAME, pageName)
            app.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(App.instance, "抱歉，当前客户端不支持此功能，请升级到最新版", Toast.LENGTH_SHORT).show()
        }
    }

    override fun <T : Activity> registerPage(context: Context, pageName: String, ver: Int, pageType: KClass<T>) {
        // Keyed by page name, so registering the same name again replaces the earlier entry.
        pages.put(pageName, PageInfo(pageName, ver, pageType))
    }

    override fun getPages(): List<CommandInfo> {
        val list = mutableListOf<CommandInfo>()
        // Pages come out in the order their names were first registered.
        pages.forEach { (key, value) ->
            list.add(value)
        }
        return list
    }

    override fun getPage(pageName: String): KClass<*> {
        return pages.getValue(pageName).pageType
    }

}
