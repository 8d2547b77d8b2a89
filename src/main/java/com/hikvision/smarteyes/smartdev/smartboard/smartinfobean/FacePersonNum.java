/*
 * Adds no fields; constructing it only sets the inherited dataType to 7.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

/**
 * @Introduction: 人脸统计结果
 */
public class FacePersonNum extends BaseSmartInfo {

    public FacePersonNum() {
        dataType = 7;
    }
}
