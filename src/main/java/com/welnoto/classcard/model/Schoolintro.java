/*
 * School introduction with a title, content and an image path.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

/**
 * 学校简介
 */
public class Schoolintro implements Serializable {
    public String title;

    public String content;

    public String filesrc; //学校简介的图片
}
