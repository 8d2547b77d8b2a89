package com.welnoto.classcard.webview.scheme

import java.io.Serializable

/**
 * The query parameters of an ischool:// command. The page numbers each call with cmdSeq, which
 * comes back with the result.
 */
class CommandArgument(private val args: Map<String, String> = mapOf()) : Serializable {

    val cmdSeq: String
        get() = getArg(CMD_SEQ, "")

    fun getArg(name: String, default: String): String {
        return args[name] ?: default
    }

    companion object {
        const val EXTRA_COMMAND_ARGUMENT = "command_argument"
        const val EXTRA_COMMAND_NAME = "command_name"
        private const val CMD_SEQ = "cmdSeq"
    }
}
