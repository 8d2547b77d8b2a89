/*
 * Subject option with a name, an integer value and a selection flag.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class SubjectInfoModel implements Serializable{

    /**
     * Leaves subject null, value 0 and isSelected false.
     */
    public SubjectInfoModel() {

    }

    /**
     * Stores name into subject and id into value.
     */
    public SubjectInfoModel(String name, int id) {
        this.subject = name;
        this.value = id;
    }

    public int value;
    public String subject;

    public boolean isSelected;
}
