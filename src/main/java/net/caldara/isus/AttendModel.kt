/*
 * Integer mode codes; GATE is reassignable, unlike the two constants.
 */
package net.caldara.isus

class AttendModel {
    companion object {
        const val NONE = 0
        const val BILLBOARD = 1
        @JvmField
        var GATE = 2
    }
}
