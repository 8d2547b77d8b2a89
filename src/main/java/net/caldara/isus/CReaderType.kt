package net.caldara.isus

/**
 * Card reader types (device setting cReaderType), as the card screens switch on them.
 */
class CReaderType {
    companion object {
        /** keyboard-wedge IC reader (typed text) */
        const val T_U1 = 1
        /** HdosUsbDeviceLib USB reader */
        const val T_U2 = 2
        /** serial reader on /dev/ttyS1, 115200 */
        const val T_S1 = 4
        /** serial reader on /dev/ttyS3, 9600 */
        const val T_S4 = 7
        /** USB reader driven by JniClient */
        const val T_U4 = 8
        /** Hikvision swipe-card reader (InfoUtilApi) */
        const val T_U5 = 9
    }
}
