/*
 * Wraps a parsed page command so that executing it asks the page implementation to open that page.
 */
package com.welnoto.classcard.webview.scheme

/**
 * 页面--短链接处理类
 */
class PageAction(pageImpl: ISchoolPage, commandName: String, commandArgs: CommandArgument)
    : ISchoolAction(ISchoolParser.SCHOOL_PAGE, commandName, commandArgs) {

    private val pageImpl = pageImpl

    override fun execute() {
        pageImpl.startPage(commandName, commandArgs)
    }

}
