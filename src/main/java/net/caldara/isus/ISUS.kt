/*
 * Keeps one process-wide ISUS instance holding the application context, domain and security flag;
 * init creates it and must run before instance is read. init sets up command parsing, logging,
 * preferences and the database, then starts status posting, ZXBS and UDP. The other methods start,
 * stop and tear down the background services.
 */
package net.caldara.isus

import android.Manifest
import android.app.Activity
import android.content.Context

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import net.caldara.isus.command.CommandParser
import net.caldara.isus.command.ICommand
import net.caldara.isus.db.ObjectBox
import net.caldara.isus.network.APIService
import net.caldara.isus.preference.PreferenceManager
import net.caldara.isus.service.ISUSService
import net.caldara.isus.service.StatusPostService
import net.caldara.isus.service.UDPService
import net.caldara.isus.service.WatchDogService

class ISUS {
    val context: Context

    val domain: String

    val se : Boolean

    constructor(context: Context, domain: String, se: Boolean) {
        this.context = context
        this.domain = domain
        this.se = se
    }

    fun startService() {
        ISUSService.start(context)
        WatchDogService.start(context)
    }

    fun stopService() {
        // Stops the two services in the reverse of startService's order.
        WatchDogService.stop(context)
        ISUSService.stop(context)
    }

    fun destroy() {
        ObjectBox.destroy()
        this.stopService()
        UDPService.stop()
        APIService.cancel()
    }

    companion object {

        @Volatile
        lateinit var instance: ISUS
            private set

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun init(context: Context, deviceType : Int, domain : String = "i-school.net", securityEnhance : Boolean = false, commandProcessor: ICommand? = null): Unit {

            // Only the application context is kept, so the singleton never holds an Activity that
            // may be destroyed.
            instance = ISUS(context.applicationContext, domain, securityEnhance)

            CommandParser.init(commandProcessor)

            Logger.addLogAdapter(AndroidLogAdapter())
            PreferenceManager.initPreference(context, deviceType)
            ObjectBox.init(context)

            // permission check
            if (context is Activity) {

                // Subscribing is what sends the permission request; the granted or denied result
                // is ignored.
                RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { }
            }

            // Status posting is skipped when security enhancement is on or preferences are not yet
            // initialized.
            if (PreferenceManager.getInstance().initialized && securityEnhance == false) {
                StatusPostService.startService(context)
            }

            startZXBS(context)

            UDPService.start()
        }
    }
}
