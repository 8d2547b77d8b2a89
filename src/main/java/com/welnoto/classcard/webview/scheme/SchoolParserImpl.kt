package com.welnoto.classcard.webview.scheme

import com.welnoto.classcard.app.App
import com.welnoto.classcard.webview.BillboardWebView

/**
 * ischool://类型的短链接的解析行为，如页面跳转、页面调用等
 * 暴露协议格式为：ischool://函数功能类(function/page)/命令名/参数名=变量&参数名=变量
 */
class SchoolParserImpl: ISchoolParser {

    override var functionImpl: ISchoolFunction = BillboardWebView(App.instance)
    override var pageImpl: ISchoolPage = ISchoolPage.instance

    override fun parse(schoolStr: String): ISchoolAction {
        val exception = UnsupportedOperationException("不支持的协议格式：" + schoolStr)

        // ischool://holle/helloNO?wo=shi
        if (!schoolStr.isSchool()) {
            throw exception
        }

        val content = schoolStr.substring(ISchoolParser.SCHOOL_SCHEME.length)

        val pos = content.indexOf('/')
        if (pos <= 0)
            throw exception
        val schoolType = content.substring(0, pos)
        var commandName: String
        var commandArgs = CommandArgument()

        val queryPos = content.indexOf('?')
        if (queryPos < 0) {
            commandName = content.substring(pos + 1)

        } else {
            commandName = content.substring(pos + 1, queryPos)

            // 划分参数
            val args = content.substring(queryPos + 1).urlParamsToMap()
            commandArgs = CommandArgument(args)
        }

        // 按照命令执行
        return when (schoolType.toLowerCase()) {
            ISchoolParser.SCHOOL_FUNCTION -> {
                FunctionAction(functionImpl, pageImpl, commandName, commandArgs)
            }
            ISchoolParser.SCHOOL_PAGE -> {
                PageAction(pageImpl, commandName, commandArgs)
            }
            else -> {
                throw exception
            }
        }
    }

    /**
     * Every failure, including an unsupported format, is only printed, so callers never see an
     * exception.
     */
    override fun execute(schoolStr: String) {
        try {
            parse(schoolStr).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
