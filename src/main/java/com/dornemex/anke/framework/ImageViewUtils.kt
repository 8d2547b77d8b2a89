/*
 * Shows a base64-encoded image in an ImageView by decoding the string to bytes, writing them to a
 * temporary .png file and decoding that file into a bitmap; the object only forwards to the
 * extension for callers that pass the view as an argument.
 */
package com.dornemex.anke.framework

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import java.io.FileOutputStream
import kotlin.io.createTempFile

/**
 * 设置转码后的base64图片字符串
 * @param base64 base64字符串
 * @param flag 转码flag
 */
fun ImageView.setBase64(base64: String, flag: Int) = when {
    // An empty string leaves the view's current image unchanged.
    base64.isNotEmpty() -> {
        val bytes = Base64.decode(base64, flag)
        val tempImageFile = createTempFile(suffix = ".png")
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(tempImageFile)
            outputStream.write(bytes)
            outputStream.flush()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            outputStream?.close()
        }
        // Null when the bytes are not a decodable image, and setImageBitmap(null) then clears the
        // view.
        val bitmap: Bitmap? = BitmapFactory.decodeFile(tempImageFile.absolutePath)
        tempImageFile.delete()
        setImageBitmap(bitmap)
    }
    else -> {
    }
}

/**
 * setBase64 for callers that name the view as the first argument.
 */
object ImageViewUtils {
    fun setBase64(imageView: ImageView, base64: String, flag: Int) = imageView.setBase64(base64, flag)
}
