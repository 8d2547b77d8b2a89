package com.welnoto.classcard.webview.scheme

/**
 * ischool://类型的短链接的解析行为，如页面跳转、页面调用等
 * @property functionImpl ISchoolFunction 功能类具体实现
 * @property pageImpl ISchoolPage 页面类具体实现
 * @method parse 解析School协议的短链接，生产action
 * @method execute 直接执行School协议的短链接
 */
interface ISchoolParser {

    /**
     * Settable, so a caller can swap the implementation that later parsed actions use.
     */
    var functionImpl: ISchoolFunction
    var pageImpl: ISchoolPage

    fun parse(schoolStr: String): ISchoolAction

    fun execute(schoolStr: String)

    companion object {
        val SCHOOL_SCHEME = "ischool://"

        val SCHOOL_FUNCTION = "function"

        val SCHOOL_PAGE = "page"

        // Created on first use and then shared by every caller, including showScheme.
        val instance: SchoolParserImpl by lazy { SchoolParserImpl() }
    }

}
