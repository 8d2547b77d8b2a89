package com.welnoto.classcard.model;

import java.io.Serializable;

/**
 * 解析用戶身份
 */

public class UserType implements Serializable {

    /**
     * errno : 0
     * error :
     * type : teacher
     */

    private String type;

}
