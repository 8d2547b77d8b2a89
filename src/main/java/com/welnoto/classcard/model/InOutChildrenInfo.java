package com.welnoto.classcard.model;

/**
 * One child on the pick-up board: who, the photo and time of the latest event (seconds), and
 * whether the child has arrived.
 */
public class InOutChildrenInfo {
    private String uid;
    private String username;
    private String avatar;
    private String pic;
    private long time;
    private boolean isArrive;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsArrive() {
        return isArrive;
    }

    public void setIsArrive(boolean isArrive) {
        this.isArrive = isArrive;
    }
}
