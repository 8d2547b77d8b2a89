/*
 * Creates temporary files named by the current hour, and reports the external storage state.
 * createTempFile uses the given directory if there is one. Otherwise it uses the external cache
 * when storage is writable, or else the internal cache. It returns null if creation fails.
 */
package net.caldara.isus.io

import android.os.Environment
import net.caldara.isus.ISUS
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 创建临时文件
 */
@JvmOverloads
fun createTempFile(suffix: String?, fDir: File? = null): File? {
    val context = ISUS.instance.context
    // 以年月日小时命名最大下来好使
    val filename = SimpleDateFormat(
        "yyMMddHH",
        Locale.CHINESE
    ).format(Date())
    // Only state 2, mounted read-write, selects the external cache; states 1 and 0 fall back to
    // the internal cache.
    val file: File? = if (fDir != null) fDir else when (hasExternalStorage()) {
        2 -> checkNotNull(context).getExternalCacheDir() //内存卡空间可以写入的
        else -> checkNotNull(context).getCacheDir() //内存卡不可写入的话，就给他创建一个内部的缓存
    }
    return try {
        // 调用createTempFile方法创建临时文件
        // 创建临时文件需要指定一些参数，前缀prefix，后缀suffix，以及存储的路径
        File.createTempFile(filename, suffix, file)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

// 0：没有外部存储
// 1：有外部存储但是只读，内存卡只读
// 2：外部存储可读可写
fun hasExternalStorage(): Int {
    val externalState = Environment.getExternalStorageState()
    if (externalState != null) return when (externalState) {
        Environment.MEDIA_MOUNTED -> 2
        Environment.MEDIA_MOUNTED_READ_ONLY -> 1
        else -> 0
    }
    return 0
}
