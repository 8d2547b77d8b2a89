package net.caldara.isus

import android.content.Context

/**
 * Called by ISUS.init; this build has nothing for it to start.
 */
fun startZXBS(context: Context) {
}
