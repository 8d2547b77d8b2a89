/*
 * Login-state response carrying an error code and text, the current identity type, user and parent
 * ids, session token, avatar, IM server address and a list of student numbers.
 */
package com.welnoto.classcard.model;

import java.util.List;

public class UserInfoModel{

    /**
     * Named values for type; the field itself is a free string, and nothing here limits it to
     * these three.
     */
    public static final String TYPE_STUDENT = "student";
    public static final String TYPE_TEACHER = "teacher";
    public static final String TYPE_NO = "noLogin";

    public int errno;       //错误码
    public String error;    //错误信息

    public String type;     //当前用户身份
    public String username; //当前用户名
    public String suid;     //当前家长id
    public String uid;     //当前用户id
    public String sessid;   //登录凭证
    public String avatar;   //用户头像
    public String im_server_ip; // im 服务器地址

    public List<StudentNumber> stuNums; //学号

    /**
     * One entry of stuNums, tying a student's user id to a school id and a student number, all
     * kept as strings.
     */
    public static class StudentNumber{
        public String uid; //学生当前用户id
        public String sid; //学生学校id
        public String stuNum; //学生学号
    }
}
