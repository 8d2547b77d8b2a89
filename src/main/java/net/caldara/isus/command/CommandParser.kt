package net.caldara.isus.command

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import net.caldara.isus.ISUS

/**
 * Hands each pushed command {type, content} to the ICommand given to ISUS.init, or broadcasts it as
 * "net.caldara.isus.command" with Bundle extra "args" {"type", "content"}.
 */
class CommandParser {
    companion object {
        const val ACTION = "net.caldara.isus.command"
        /** Signature permission that a sender of ACTION must hold; receivers register with it. */
        const val PERMISSION = "net.caldara.isus.permission.COMMAND"

        @Volatile
        private var processor: ICommand? = null

        fun init(commandProcessor: ICommand?) {
            processor = commandProcessor
        }

        fun parse(type: String, content: String) {
            val p = processor
            if (p != null) {
                p.onCommand(type, content)
                return
            }
            val args = Bundle()
            args.putString("type", type)
            args.putString("content", content)
            val context = ISUS.instance.context
            Handler(Looper.getMainLooper()).post { context.sendBroadcast(Intent(ACTION).putExtra("args", args)) }
        }
    }
}
