/*
 * Serializable list of UserAction entries, each carrying an image, a text and a date as plain
 * strings.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class UserActionList implements Serializable {

    public List<UserAction> list;

    public static class UserAction implements Serializable {
        public String image;
        public String text;
        public String date;
    }
}
