package com.welnoto.classcard.widgets.banner;

/**
 * One banner page: type 0 an image at url, type 1 a web page at url.
 */
public class BannerEntity {

    public int type;
    public String url;
    public String title;

    public BannerEntity(int type, String url, String title) {
        this.type = type;
        this.url = url;
        this.title = title;
    }
}
