package com.welnoto.classcard.api;

import java.util.List;

/**
 * The envelope of most backend answers: code 0 means success, msg says why not; the payload is in
 * data, or in list for the calls that answer a list of items.
 */
public class LslResponse<T> {
    public int code;
    public String msg;
    public T data;
    public List<T> list;
}
