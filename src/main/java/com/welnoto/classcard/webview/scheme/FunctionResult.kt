/*
 * Builds the JSON reply for a scheme command: resultCode and resultMsg are written when it is
 * constructed, setArg adds fields such as list, and textResults turns the object into text.
 */
package com.welnoto.classcard.webview.scheme

import org.json.JSONException
import org.json.JSONObject

class FunctionResult(private var resultCode: Int = RESULT_ERR_EXC, private var resultMsg: String = "") {
    private val result by lazy { JSONObject() }

    init {
        setArg("resultCode", resultCode)
        setArg("resultMsg", resultMsg)
    }

    /**
     * A JSONException, for example from a non-finite number, is printed and that field is left
     * out.
     */
    fun setArg(argName: String, argVal: Any) {
        try {
            result.putOpt(argName, argVal)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun textResults(): String {
        return result.toString()
    }


    companion object {
        val RESULT_SUCCESS = 0
        val RESULT_ERR_ARG = 1
        val RESULT_ERR_EXC = 2
        val RESULT_ERR_CLIENT = 3
        val RESULT_ERR_AUTH = 4
    }
}
