/*
 * Serializable container for the list of SubjectItemModel entries.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class SubjectModel implements Serializable {
    public List<SubjectItemModel> list; //科目列表
}
