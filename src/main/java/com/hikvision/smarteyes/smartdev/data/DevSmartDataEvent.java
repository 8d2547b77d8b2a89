/*
 * Event value that carries a data type plus, depending on the constructor used, an error code and
 * either a similarity or a rect id; fields a constructor does not set stay 0.
 */
package com.hikvision.smarteyes.smartdev.data;

public class DevSmartDataEvent {
    private int dataType;
    private int erroCode;
    private int rectID;
    private float fsim;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public DevSmartDataEvent(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Overload with a float third argument. An int literal as the third argument instead picks the
     * rectID constructor, so new DevSmartDataEvent(1, 0, 5) sets rectID = 5, while new
     * DevSmartDataEvent(1, 0, 5f) sets fsim = 5.0.
     */
    public DevSmartDataEvent(int dataType, int erroCode, float fsim) {
        this.dataType = dataType;
        this.erroCode = erroCode;
        this.fsim = fsim;
    }

    public DevSmartDataEvent(int dataType, int erroCode) {
        this.dataType = dataType;
        this.erroCode = erroCode;
    }

    public DevSmartDataEvent(int dataType, int erroCode, int rectID) {
        this.dataType = dataType;
        this.erroCode = erroCode;
        this.rectID = rectID;
    }

    /**
     * Only dataType appears in the text; the error code, rect id and similarity are not shown.
     */
    @Override
    public String toString() {
        return "DevSmartDataEvent{" +
                "dataType=" + dataType +
                '}';
    }

    public int getErroCode() {
        return erroCode;
    }

    public void setErroCode(int erroCode) {
        this.erroCode = erroCode;
    }

    public int getRectID() {
        return rectID;
    }

    public void setRectID(int rectID) {
        this.rectID = rectID;
    }
}
