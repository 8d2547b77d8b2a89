/*
 * Runs one web-page scheme command, chosen by its name regardless of case, and sends the outcome
 * back through JavaScript. The command and page lists are answered at once. The open, getUid and
 * chooseGroup commands go to the ISchoolFunction implementation, with onComplete as the callback
 * that later uses the same reply path. Every reply runs onShouxinerSchemeCallback(seq, resultJson)
 * through execJavascript, keyed by the command's cmdSeq.
 */
package com.welnoto.classcard.webview.scheme

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FunctionAction(private val functionImpl:ISchoolFunction, private val pageImpl: ISchoolPage, commandName: String, commandArgs: CommandArgument) :
        ISchoolAction(ISchoolParser.SCHOOL_FUNCTION, commandName, commandArgs) {

    /**
     * Fixed table returned by getCommands; every entry is reported to the page as version 1.
     */
    private val functionInfoList by lazy {
        listOf(
                CommandInfo(ISchoolFunction.FUNCTION_GET_COMMANDS, 1),
                CommandInfo(ISchoolFunction.FUNCTION_GET_PAGES, 1),
                CommandInfo(ISchoolFunction.FUNCTION_OPEN, 1),
                CommandInfo(ISchoolFunction.FUNCTION_CLOSE, 1),
                CommandInfo(ISchoolFunction.FUNCTION_GET_UID, 1),
                CommandInfo(ISchoolFunction.FUNCTION_CHOOSE_GROUP, 1)
        )
    }

    @Throws(JSONException::class)
    override fun execute() {

        // Both sides are lowercased, so "GETPAGES" matches getPages; unknown names fall to else
        // and get no reply.
        when (commandName.toLowerCase()) {
            ISchoolFunction.FUNCTION_GET_COMMANDS.toLowerCase() -> {
                val json = JSONArray()
                for (info in functionInfoList) {
                    // Each entry becomes {"cmdName":..., "cmdVer":1}; run hands back the object
                    // itself through this.
                    json.put(JSONObject().run {
                        putOpt("cmdName", info.commandName)
                        putOpt("cmdVer", info.commandVersion)
                        this
                    })
                }

                val rs = FunctionResult(FunctionResult.RESULT_SUCCESS)
                rs.setArg("list", json)
                invokeFunctionResult(commandArgs.cmdSeq, rs)
            }
            ISchoolFunction.FUNCTION_GET_PAGES.toLowerCase() -> {
                // The page list comes from pageImpl, so it contains whatever pages that
                // implementation reports.
                val jsonList = pageImpl.getPages()
                val json = JSONArray()
                for (info in jsonList) {
                    json.put(JSONObject().run {
                        putOpt("pageName", info.commandName)
                        putOpt("pageVer", info.commandVersion)
                        this
                    })
                }

                val rs = FunctionResult(FunctionResult.RESULT_SUCCESS)
                rs.setArg("list", json)
                invokeFunctionResult(commandArgs.cmdSeq, rs)
            }
            ISchoolFunction.FUNCTION_OPEN.toLowerCase() -> {
                val uri = commandArgs.getArg("uri", "")
                // Only http and https URIs reach functionImpl.open; a missing uri defaults to
                // empty and is answered with RESULT_ERR_ARG.
                if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                    val rs = FunctionResult(FunctionResult.RESULT_ERR_ARG, "不支持的URI: $uri")
                    invokeFunctionResult(commandArgs.cmdSeq, rs)
                }else{
                    functionImpl.open(commandArgs.cmdSeq, uri, this::onComplete)
                }
            }
            ISchoolFunction.FUNCTION_CLOSE.toLowerCase() -> {
                // Nothing is sent back from here for close.
                functionImpl.close(commandArgs.cmdSeq)
            }
            ISchoolFunction.FUNCTION_GET_UID.toLowerCase() -> {
                functionImpl.getUid(commandArgs.cmdSeq, this::onComplete)
            }
            ISchoolFunction.FUNCTION_CHOOSE_GROUP.toLowerCase() -> {
                functionImpl.chooseGroup(commandArgs.cmdSeq, this::onComplete)
            }
            else -> Unit
        }
    }

    private fun invokeFunctionResult(cmdSeq: String, rs: FunctionResult) {
        // For cmdSeq 12 and a success result, this runs
        // onShouxinerSchemeCallback(12,{"resultCode":0,...}).
        functionImpl.execJavascript("onShouxinerSchemeCallback(${jsSeqLiteral(cmdSeq)},${rs.textResults()})")
    }

    private fun jsSeqLiteral(cmdSeq: String): String {
        // Integers with an optional minus, like -3, stay bare; other sequences such as abc become
        // the quoted string "abc", so the call stays valid JavaScript.
        return if (cmdSeq.matches(Regex("-?\\d+"))) cmdSeq else JSONObject.quote(cmdSeq)
    }

    /**
     * Passed to functionImpl as the callback; it replies under the original command's cmdSeq.
     */
    private fun onComplete(result: FunctionResult) {
        invokeFunctionResult(commandArgs.cmdSeq, result)
    }
}
