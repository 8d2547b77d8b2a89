/*
 * Serializable response wrapper holding an error code, error text and the subject list data.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class SubjectListModel implements Serializable {
    public int errno;   //返回值
    public String error;    //错误信息
    public SubjectModel data;   //列表数据
}
