/*
 * Base type for one parsed record of smart-board data. It holds a numeric type code, optional raw
 * bytes and a creation time. Each subclass's createFormBuf sets dataType, and toString adds a
 * label for that code.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

/**
 * @Introduction: 基类
 */
public class BaseSmartInfo {
    protected static String TAG = "BaseSmartInfo";
    /**
     * Stays 0 unless a subclass or the two-argument constructor sets it. getTypeDesc gives an
     * empty label for 0.
     */
    protected int dataType = 0;
    protected byte[] smartData;
    private long timeMs;

    /**
     * Only this constructor records the time; the two-argument constructor leaves timeMs at 0.
     */
    public BaseSmartInfo() {
        timeMs = System.currentTimeMillis();
    }

    public BaseSmartInfo(int type, byte[] data) {
        dataType = type;
        smartData = data;
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getSmartData() {
        return smartData;
    }

    @Override
    public String toString() {
        return "BaseSmartInfo[" +
                "dataType = " + dataType + "," + getTypeDesc(dataType) +
                "timeMs = " + timeMs +
                "]";
    }

    /**
     * Codes 1 to 7 get a label. Any other code, including the default 0, returns the empty string.
     */
    private String getTypeDesc(int type) {
        String desc = "";
        switch (type) {
            case 1: {
                desc = "识别信息";
                break;
            }
            case 2: {
                desc = "属性信息";
                break;
            }
            case 3: {
                desc = "抓图信息";
                break;
            }
            case 4: {
                desc = "人脸建模信息";
                break;
            }
            case 5: {
                desc = "人脸防假信息";
                break;
            }
            case 6: {
                desc = "智能信息";
                break;
            }
            case 7: {
                desc = "人脸统计结果";
                break;
            }
        }
        return desc;
    }

}
