/*
 * Every 30 seconds, and once at start, asks UDPService to start listening, which does nothing
 * while its socket is open; the running flag lets WatchDogService see whether this service is
 * alive.
 */
package net.caldara.isus.service

import android.content.Context
import android.content.Intent

/**
 * Keeps the push channel (UDPService) listening while started.
 */
class ISUSService : TimerService(30) {

    override fun tick() = UDPService.start()

    override fun onCreate() {
        // Set before the timer starts.
        running = true
        super.onCreate()
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        @Volatile
        var running = false

        fun start(context: Context) {
            context.startService(Intent(context, ISUSService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ISUSService::class.java))
        }
    }
}
