package net.caldara.isus.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * A started service that runs tick() on the main thread at once and then every periodSec seconds
 * while it lives.
 */
abstract class TimerService(private val periodSec: Long) : Service() {
    private var timer: Disposable? = null

    abstract fun tick()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        timer = Observable.interval(0, periodSec, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { tick() }
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }
}
