/*
 * Serializable record of a user with sid, uid, role, avatar and username, plus nested Group
 * entries that each hold mtype, msubtype, gid and uid.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

public class UserDetectionInfo implements Serializable {
    public int sid;
    public int uid;
    public String role;
    public String avatar;
    public String username;
    public List<Group> groups;

    public static class Group implements Serializable {
        public int mtype;
        public int msubtype;
        public int gid;
        public int uid;
    }
}
