/*
 * Serializable wrapper around the list of emergency notices.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 紧急通知的列表
 */
public class EmergencyList implements Serializable {
    public List<EmergencyModel> list;
}
