/*
 * Carries SDK settings as plain mutable values with defaults: a face library capacity of 10,000,
 * capture during recognition off and a recognition interval of 0. The setters store any value
 * without checks, so limits must be enforced by whoever reads them.
 */
package com.hikvision.smarteyes.smartdev.data;

/*
  Description: 配置参数
 */
public class SdkConfig {

    private int maxFaceLibLimit = 10000; //人脸库容量上限 默认一万张
    private boolean recogCapture = false;//是否启用识别时抓拍图片
    /**
     * The class sets no unit for this interval; 0 is the default.
     */
    private int recogInterval = 0; //识别间隔

    public int getMaxFaceLibLimit() {
        return maxFaceLibLimit;
    }

    public void setMaxFaceLibLimit(int maxFaceLibLimit) {
        this.maxFaceLibLimit = maxFaceLibLimit;
    }

    public boolean isRecogCapture() {
        return recogCapture;
    }

    public void setRecogCapture(boolean recogCapture) {
        this.recogCapture = recogCapture;
    }

    public int getRecogInterval() {
        return recogInterval;
    }

    public void setRecogInterval(int recogInterval) {
        this.recogInterval = recogInterval;
    }

    /**
     * Prints all three settings, which suits logging the configuration in effect.
     */
    @Override
    public String toString() {
        return "SdkConfig{" +
                "maxFaceLibLimit=" + maxFaceLibLimit +
                ", recogCapture=" + recogCapture +
                ", recogInterval=" + recogInterval +
                '}';
    }
}
