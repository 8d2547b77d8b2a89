/*
 * One face match, with a user id and a similarity score stored as a double.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class FaceMatchInfo implements Serializable {
    public int x;
    public int y;
    public int w;
    public int h;
    public int uid;
    public double similarity; //相似度
}
