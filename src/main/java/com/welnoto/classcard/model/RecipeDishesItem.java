/*
 * A dish with an integer id and a name.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class RecipeDishesItem implements Serializable {
    public int id;
    public String name;
}
