package net.caldara.isus.service

import android.content.Context
import android.content.Intent
import net.caldara.isus.network.APIService

/**
 * Posts the device status to the backend every minute.
 */
class StatusPostService : TimerService(60) {

    override fun tick() = APIService.postStatus()

    companion object {
        fun startService(context: Context) {
            context.startService(Intent(context, StatusPostService::class.java))
        }
    }
}
