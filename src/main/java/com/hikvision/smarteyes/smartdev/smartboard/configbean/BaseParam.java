/*
 * Base type for config beans; the subclasses shown override createCfgBuff, and this default
 * returns null.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

/**
 * Description:参数格式的基类
 */
public class BaseParam {
    protected static String TAG = "BaseParam";
    public byte[] createCfgBuff() {
        return null;
    }
}
