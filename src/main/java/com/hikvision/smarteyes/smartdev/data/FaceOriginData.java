/*
 * Carries one raw image frame (bytes, rotation, a format code, width and height). checkData
 * validates these in a fixed order and returns the first failing code, or 1 when everything
 * passes.
 */
package com.hikvision.smarteyes.smartdev.data;

import java.util.Arrays;

public class FaceOriginData {
    private byte[] picData;
    private int rotation;
    private int dataType;
    private int dataWidth;
    private int dataHight;


    public byte[] getPicData() {
        return picData;
    }

    public void setPicData(byte[] picdata){
        picData = picdata;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(int dataWidth) {
        this.dataWidth = dataWidth;
    }

    public int getDataHight() {
        return dataHight;
    }

    public void setDataHight(int dataHight) {
        this.dataHight = dataHight;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so for a full frame the text runs to hundreds of
        // thousands of numbers.
        return "FaceOriginData{" +
                "picData=" + Arrays.toString(picData) +
                ", rotation=" + rotation +
                ", dataType=" + dataType +
                ", dataWidth=" + dataWidth +
                ", dataHight=" + dataHight +
                '}';
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Returns 1 on success, unlike FaceConfig.configCheck, which uses 0 for success. The null test
     * comes first, so later tests can read picData.length.
     */
    public int  checkData(){
        if(picData == null){
            return 1220;
        }
        if (dataHight > 1920 || dataWidth > 1920||dataHight < 64 || dataWidth < 64){//图像宽高范围 64-1920
            return 1221;
        }
        if(dataHight % 2 != 0||dataWidth % 2 != 0){//排除奇数
            return 1226;
        }
        // Only format codes 2 and 3 are accepted.
        if (dataType != 2&&dataType != 3){
            return 1222;
        }

        // Rotation must be one of the four right angles, in degrees.
        if (rotation != 0&&rotation != 90&&rotation != 180&&rotation != 270){
            return 1223;
        }

        //数据长度应为 宽*高*1.5，允许误差2
        double nv21len = dataWidth*dataHight*1.5 ;
        // For example, 640x480 expects 640*480*1.5 = 460800 bytes, so lengths 460798 to 460802
        // pass and anything else returns 1224.
        if(Math.abs(picData.length - nv21len) > 2.0){
            return 1224;
        }

        // Success is 1, which is distinct from every error code (1220 to 1226).
        return 1;

    }
}
