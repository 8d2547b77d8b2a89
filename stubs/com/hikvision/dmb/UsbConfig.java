// Stand-in for the Hikvision DMB system API (not served): a USB port configuration, used only as a type.
package com.hikvision.dmb;

public class UsbConfig {
}
