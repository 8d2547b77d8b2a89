package net.caldara.isus.command

/**
 * Takes the pushed commands in place of the "net.caldara.isus.command" broadcast when given to ISUS.init.
 */
interface ICommand {
    fun onCommand(type: String, content: String)
}
