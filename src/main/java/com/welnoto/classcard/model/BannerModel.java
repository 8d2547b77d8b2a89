/*
 * Holds a banner's address and its menu type code, both set by the constructor.
 */
package com.welnoto.classcard.model;

public class BannerModel {
    public String url;
    public int type; //菜单类型

    public BannerModel(String url, int type) {
        this.url = url;
        this.type = type;
    }
}
