/*
 * Serializable wrapper around the list of menu entries.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class MenuList implements Serializable {
    public List<MenuModel> list;
}
