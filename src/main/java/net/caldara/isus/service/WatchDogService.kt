/*
 * Every minute, and once at start, restarts ISUSService when its running flag is false, so the
 * push listener comes back after that service is destroyed.
 */
package net.caldara.isus.service

import android.content.Context
import android.content.Intent

/**
 * Starts ISUSService again whenever it is found stopped.
 */
class WatchDogService : TimerService(60) {

    override fun tick() {
        if (!ISUSService.running) ISUSService.start(this)
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, WatchDogService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, WatchDogService::class.java))
        }
    }
}
