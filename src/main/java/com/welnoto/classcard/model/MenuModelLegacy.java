/*
 * Menu item whose name and resource id are set by the constructor. iconUrl stays null until
 * assigned.
 */
package com.welnoto.classcard.model;

//菜单
public class MenuModelLegacy {
    public String name;
    public int resId;
    public String iconUrl;

    public MenuModelLegacy(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
