/*
 * Serializable record of one album picture: its id, file name, thumbnail and source addresses,
 * plus a cachePath for a local copy.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class AlbumCaheInfo implements Serializable {
    public int id;
    public String filename;
    public String thumb;
    public String filesrc;
    public String cachePath;


    /**
     * Lists all five fields for debugging and quotes the four strings; a null string prints as
     * 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "AlbumCaheInfo{" +
                "id=" + id +
                ", filename='" + filename + '\'' +
                ", thumb='" + thumb + '\'' +
                ", filesrc='" + filesrc + '\'' +
                ", cachePath='" + cachePath + '\'' +
                '}';
    }
}
