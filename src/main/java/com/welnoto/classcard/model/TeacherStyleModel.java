/*
 * Plain holder of an avatar URL, a name and a grade, all set through its only constructor.
 */
package com.welnoto.classcard.model;

public class TeacherStyleModel {

    public String avatarUrl;
    public String name;
    public String grade;
    public TeacherStyleModel(String avatarUrl,String name,String grade){
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.grade = grade;
    }
}
