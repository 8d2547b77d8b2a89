/*
 * Serializable wrapper holding the list of exam entries.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考试列表的类
 */
public class ExamList implements Serializable {
    public List<ExamModel> list;
}
