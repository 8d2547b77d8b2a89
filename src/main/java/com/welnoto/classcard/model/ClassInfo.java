/*
 * Holds a url, a school name and a class name as private strings.
 */
package com.welnoto.classcard.model;

public class ClassInfo {

    private String url;
    private String school;
    private String classes;
}
