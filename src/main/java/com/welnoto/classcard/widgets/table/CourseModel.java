/*
 * Holds one course cell. Every field is set once by the constructor, and there are no setters. A
 * cell covers rows section through section + sectionSpan - 1, so section 3 with span 2 fills rows
 * 3 and 4.
 */
package com.welnoto.classcard.widgets.table;

/**
 * One cell of the course table: a course in a section (row, from 1) spanning sectionSpan rows.
 */
public class CourseModel {

    private int id;
    private String courseName;
    private String className;
    private int section;
    private int sectionSpan;
    private int week;
    private String teacherName;
    private int style;

    public CourseModel(int id, String courseName, String className, int section, int sectionSpan,
                       int week, String teacherName, int style) {
        this.id = id;
        this.courseName = courseName;
        this.className = className;
        this.section = section;
        this.sectionSpan = sectionSpan;
        this.week = week;
        this.teacherName = teacherName;
        this.style = style;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getClassName() {
        return className;
    }

    public int getSection() {
        return section;
    }

    public int getSectionSpan() {
        return sectionSpan;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
