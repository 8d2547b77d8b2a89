/*
 * Mutable holder pairing a Record with the certificate face bitmap, the captured bitmap and a
 * similarity score; it only stores and returns the values it is given.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Bitmap;

import com.hikvision.smarteyes.certface.Record;

public class CertFaceResultData {
    private Record mRecord;
    private Bitmap certFacePic;
    private float sim;
    private Bitmap capBitmap;

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public Bitmap getCertFacePic() {
        return certFacePic;
    }

    public void setCertFacePic(Bitmap certFacePic) {
        this.certFacePic = certFacePic;
    }


    public Record getmRecord() {
        return mRecord;
    }

    public void setmRecord(Record mRecord) {
        this.mRecord = mRecord;
    }



    public Bitmap getCapBitmap() {
        return capBitmap;
    }

    public void setCapBitmap(Bitmap capBitmap) {
        this.capBitmap = capBitmap;
    }


    @Override
    public String toString() {
        // The text includes the record, certFacePic and sim but leaves out capBitmap.
        return "CertFaceResultData{" +
                "mRecord=" + mRecord +
                ", certFacePic=" + certFacePic +
                ", sim=" + sim +
                '}';
    }


}
