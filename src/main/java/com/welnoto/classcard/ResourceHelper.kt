/*
 * Resolves Android resources by id, using a resource of the same type whose name has an "_ischool"
 * suffix when the app package defines one, and the given id otherwise. init must run before any
 * other call, because every method reads the lateinit fields it sets.
 */
package com.welnoto.classcard

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * Resolves resources, preferring an "_ischool" variant of the same name when one exists.
 */
object ResourceHelper {

    private lateinit var resource: Resources
    private lateinit var packageName: String

    fun init(context: Context) {
        resource = context.resources
        packageName = context.packageName
    }

    fun getString(@StringRes resId: Int, vararg args: Any?): String {
        // getResourceEntryName throws Resources.NotFoundException for an id that does not exist.
        val name = resource.getResourceEntryName(resId)
        // getIdentifier returns 0 when no such name exists. For example, with entry "title", a
        // string named "title_ischool" replaces it if defined; otherwise the original id is used.
        val findNameId = resource.getIdentifier("${name}_ischool", "string", packageName)
        val id = if (findNameId != 0) findNameId else resId
        // The format arguments apply to whichever string was chosen, so the variant needs the same
        // placeholders.
        return if (args.isEmpty()) resource.getString(id) else resource.getString(id, *args)
    }

    fun getColor(@ColorRes resId: Int): Int {
        val name = resource.getResourceEntryName(resId)
        val findNameId = resource.getIdentifier("${name}_ischool", "color", packageName)
        return resource.getColor(if (findNameId != 0) findNameId else resId)
    }

    fun getDrawable(@DrawableRes resId: Int): Drawable {
        val name = resource.getResourceEntryName(resId)
        val findNameId = resource.getIdentifier("${name}_ischool", "drawable", packageName)
        return resource.getDrawable(if (findNameId != 0) findNameId else resId)
    }

    /**
     * Returns only the id, not the loaded resource.
     */
    fun getMipmapId(resId: Int): Int {
        val name = resource.getResourceEntryName(resId)
        val findNameId =
            resource.getIdentifier("${name}_ischool", "mipmap", packageName)
        return if (findNameId != 0) findNameId else resId
    }

    fun getLayoutId(@LayoutRes resId: Int): Int {
        val name = resource.getResourceEntryName(resId)
        val findNameId =
            resource.getIdentifier("${name}_ischool", "layout", packageName)
        return if (findNameId != 0) findNameId else resId
    }

}
