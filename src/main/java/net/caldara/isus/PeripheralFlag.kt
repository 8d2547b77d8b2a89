/*
 * Integer peripheral codes; RF and FACE_ID are reassignable, NONE is constant.
 */
package net.caldara.isus

class PeripheralFlag {
    companion object {
        const val NONE = 0
        @JvmField
        var RF = 1
        @JvmField
        var FACE_ID = 2
    }
}
