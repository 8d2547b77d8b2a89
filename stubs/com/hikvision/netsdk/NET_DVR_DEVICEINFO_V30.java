// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk, not served): device information filled at login.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
}
