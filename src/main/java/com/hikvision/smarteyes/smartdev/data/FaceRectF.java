/*
 * Describes one detected face: a sequence number, a box given by its top-left corner and size, and
 * five landmark points. keyDspCov moves the landmarks by adding the box's x and y to each point.
 * equals and hashCode both compare every field, including the landmark points, so changing a point
 * changes both equality and hash.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.PointF;

import java.util.Objects;

/**
 * 人脸识别框 详细数据
 */
public class FaceRectF {
    /**
     * Sequence number of the face; it also takes part in equality and hashing.
     */
    private int faceSeq;
    //	人脸识别框，即ROI ，左上角的X坐标
    private float x;
    //	矩形框左上角Y坐标
    private float y;
    //	矩形框宽度
    private float width;
    //	矩形框高度
    private float height ;
    //	人脸特征点坐标：左眼、右眼、鼻尖、左嘴角、右嘴角
    private PointF leftEye;
    private PointF rightEye;
    private PointF nose;
    private PointF leftMouse;
    private PointF rightMouse;


    /**
     * Box values stay 0 and all five points stay null until they are set; keyDspCov does nothing
     * until all five points are set.
     */
    public FaceRectF(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public FaceRectF(int faceSeq, float x, float y, float width, float height) {
        this.faceSeq = faceSeq;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds five new PointF objects, so the later in-place changes made by keyDspCov touch only
     * this instance's points.
     */
    public void setFeaturePoint(float eLx, float eLy, float erx, float ery, float nx, float ny, float mlx, float mly, float mrx, float mry){
        leftEye = new PointF(eLx,eLy);
        rightEye = new PointF(erx,ery);
        nose = new PointF(nx,ny);
        leftMouse = new PointF(mlx,mly);
        rightMouse = new PointF(mrx,mry);
    }

    /**
     * Stores the caller's PointF references as given. keyDspCov changes them in place, so the
     * caller's objects shift too, and a point shared between faces shifts once per face.
     */
    public void setFeaturePoint(PointF leftEye, PointF rightEye, PointF nose, PointF leftMouse, PointF rightMouse) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.nose = nose;
        this.leftMouse = leftMouse;
        this.rightMouse = rightMouse;
    }

    //人脸框关键点坐标转换
    public void keyDspCov(){
        // All five points must be present. If any one is null, none is moved.
        if(leftEye == null||rightEye == null||nose == null||leftMouse == null||rightMouse == null){
            return;
        }
        // Adds the box corner to each point. For example, with x = 100 and y = 50, a leftEye of
        // (20, 30) becomes (120, 80). A second call adds the offset again, so the method must run
        // only once per face.
        leftEye.x = leftEye.x+ x;
        rightEye.x = rightEye.x+ x;
        nose.x = nose.x+ x;
        leftMouse.x = leftMouse.x+ x;
        rightMouse.x = rightMouse.x+ x;
        leftEye.y = leftEye.y+y;
        rightEye.y = rightEye.y+y;
        nose.y = nose.y+y;
        leftMouse.y = leftMouse.y+y;
        rightMouse.y = rightMouse.y+y;

    }

    public int getFaceSeq() {
        return faceSeq;
    }

    public void setFaceSeq(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PointF getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(PointF leftEye) {
        this.leftEye = leftEye;
    }

    public PointF getRightEye() {
        return rightEye;
    }

    public void setRightEye(PointF rightEye) {
        this.rightEye = rightEye;
    }

    public PointF getNose() {
        return nose;
    }

    public void setNose(PointF nose) {
        this.nose = nose;
    }

    public PointF getLeftMouse() {
        return leftMouse;
    }

    public void setLeftMouse(PointF leftMouse) {
        this.leftMouse = leftMouse;
    }

    public PointF getRightMouse() {
        return rightMouse;
    }

    public void setRightMouse(PointF rightmouse) {
        this.rightMouse = rightmouse;
    }

    @Override
    public String toString() {
        return "FaceRectF{" +
                "faceSeq=" + faceSeq +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", nose=" + nose +
                ", leftMouse=" + leftMouse +
                ", rightMouse=" + rightMouse +
                '}';
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // getClass comparison means a subclass instance never equals a FaceRectF.
        if (obj == null||this.getClass() != obj.getClass()) {
            return false;
        }
        FaceRectF faceRectF = (FaceRectF) obj;
        // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        return faceSeq == faceRectF.faceSeq &&
                Float.compare(faceRectF.x, x) == 0 &&
                Float.compare(faceRectF.y, y) == 0 &&
                Float.compare(faceRectF.width, width) == 0&&
                Float.compare(faceRectF.height, height) == 0&&
                Objects.equals(leftEye,faceRectF.leftEye)&&
                Objects.equals(rightEye,faceRectF.rightEye)&&
                Objects.equals(nose,faceRectF.nose)&&
                Objects.equals(leftMouse,faceRectF.leftMouse)&&
                Objects.equals(rightMouse,faceRectF.rightMouse);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects hash alike. Because the
        // points are mutable, calling keyDspCov changes the hash; do not do this while the object
        // is a key in a hash-based collection.
        return Objects.hash(faceSeq,x,y,width,height,leftEye,rightEye,nose,leftMouse,rightMouse);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
