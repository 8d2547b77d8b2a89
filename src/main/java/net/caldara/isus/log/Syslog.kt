/*
 * Error logging under Android tag ISUS; a null message logs as "null".
 */
package net.caldara.isus.log

import android.util.Log

class Syslog {
    companion object {
        private const val TAG = "ISUS"

        @JvmStatic
        fun logE(msg: String?) {
            Log.e(TAG, msg ?: "null")
        }
    }
}
