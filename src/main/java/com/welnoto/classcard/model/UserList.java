/*
 * Serializable wrapper around a list of User records.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class UserList implements Serializable {

    public List<User> list;
}
