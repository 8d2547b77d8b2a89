/*
 * Serializable list of album entries, each with an id, a file name, a thumbnail address and an
 * original-image address.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class AlbumList implements Serializable {
    public static class AlbumInfos implements Serializable {
        public int id;
        public String filename; //文件名
        public String thumb; //缩略图地址
        public String filesrc; //原图地址
    }

    public List<AlbumInfos> list;
}
