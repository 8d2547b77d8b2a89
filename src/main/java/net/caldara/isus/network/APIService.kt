/*
 * Posts the device status to the configured backend as an asynchronous form request on one shared
 * OkHttp client, logging failures instead of throwing; cancel() drops every call queued or running
 * on that client.
 */
package net.caldara.isus.network

import net.caldara.isus.log.Syslog
import net.caldara.isus.preference.PreferenceManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The device-management calls to the backend set up on the device (server, protocal).
 */
class APIService {
    companion object {
        private val client = OkHttpClient()

        /** POST <protocal>://<server>/eqptapi/status (form): the device status. */
        fun postStatus() {
            val pref = PreferenceManager.getInstance()
            val body = FormBody.Builder()
                .add("token", pref.token)
                .add("schoolId", pref.schoolId)
                .add("classId", pref.classId)
                .add("deviceType", pref.deviceType.toString())
                .add("port", pref.udpPort.toString())
                .build()
            val url = HttpUrl.parse((pref.protocal.ifEmpty { "http" }) + "://" + pref.server + "/eqptapi/status")
                ?: return Syslog.logE("设备状态上报失败：服务器地址无效：${pref.server}")
            client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Syslog.logE("设备状态上报失败：$e")
                }

                override fun onResponse(call: Call, response: Response) {
                    // Closing the body hands the connection back to the client; only the status
                    // code is read after it.
                    response.close()
                    if (!response.isSuccessful) Syslog.logE("设备状态上报失败：${response.code()}")
                }
            })
        }

        fun cancel() {
            client.dispatcher().cancelAll()
        }
    }
}
