/*
 * Returns true only if `InfoSystemApi.getMotherboardType` completes without throwing an
 * `Exception`; its value is ignored.
 */
package com.welnoto.classcard.util

import com.hikvision.dmb.system.InfoSystemApi

// 能调用海康系统接口即为海康设备
fun isHikDevice(): Boolean {
    return try {
        InfoSystemApi.getMotherboardType()
        true
    } catch (e: Exception) {
        false
    }
}
