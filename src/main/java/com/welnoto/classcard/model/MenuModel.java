/*
 * Menu entry with an icon, key, id, title and description. The KEY_ constants list the known key
 * values.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class MenuModel implements Serializable {
    public static final String KEY_HOMEWORK = "homework";
    public static final String KEY_MESSAGE = "message";
    /**
     * Some names differ from their values; for example, KEY_SCHEDULE is "timetable" and KEY_IN_OUT
     * is "run". Always match on the string value.
     */
    public static final String KEY_SCHEDULE = "timetable";
    public static final String KEY_LEAVE = "leave"; //请假
    public static final String KEY_RECIPE = "recipes"; //菜谱
    public static final String KEY_IN_OUT = "run"; //出入
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_CLASS = "class";
    public static final String KEY_ATTEND = "attendance";
    public static final String KEY_MEETING = "meeting";
    public static final String KEY_REPAIR = "repair";

    public String icon;
    public String key;
    public String id;
    public String title;
    public String desc;
}
