/*
 * Serializable pair of a username string and a password string.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;

public class ChildMeta implements Serializable {
    public String username;
    public String password;
}
