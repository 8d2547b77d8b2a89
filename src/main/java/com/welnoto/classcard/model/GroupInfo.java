/*
 * Chat group description with an id, name, admin details, group type and the viewer's member type,
 * all mapped from snake_case JSON keys.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    /**
     * Group type codes 0 to 3, compared against groupType.
     */
    public static final int GROUP_TYPE_CITY = 0;
    public static final int GROUP_TYPE_AREA = 1;
    public static final int GROUP_TYPE_SCHOOL = 2;
    public static final int GROUP_TYPE_CLASS = 3;

    /**
     * Member type codes are compared against memberType. Their 0 has the same value as
     * GROUP_TYPE_CITY, but the two apply to different fields.
     */
    public static final int MEMBER_TYPE_0 = 0; //自定义群聊

    public static final int MEMBER_TYPE_1 = 1; //群主
    public static final int MEMBER_TYPE_2 = 2; //待审核
    public static final int MEMBER_TYPE_4 = 4; //冻结
    public static final int MEMBER_TYPE_5 = 5; //退出
    public static final int MEMBER_TYPE_7 = 7; //被拒


    @SerializedName("gid")
    public long groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("admin_username")
    public String adminUsername;
    @SerializedName("admin_avatar")
    public String adminAvatar;
    /**
     * adminUid is a string while groupId is a long, so comparing an admin with a numeric user id
     * needs a conversion.
     */
    @SerializedName("admin_uid")
    public String adminUid;
    @SerializedName("group_type")
    public int groupType;
    @SerializedName("mtype")
    public int memberType;
}
