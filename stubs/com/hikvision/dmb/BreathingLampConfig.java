// Stand-in for the Hikvision DMB system API (not served): a breathing-lamp setting, used only as a type.
package com.hikvision.dmb;

public class BreathingLampConfig {
}
