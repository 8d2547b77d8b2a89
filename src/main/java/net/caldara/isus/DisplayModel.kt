package net.caldara.isus

/**
 * Display models (device setting displayModel, a String).
 */
class DisplayModel {
    companion object {
        const val HUGE_SCREEN = "2"
    }
}
