/*
 * Serializable data holder pairing a subject title with an integer value.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class SubjectItemModel implements Serializable {
    public String title; //标题
    public int value;   //值
}
