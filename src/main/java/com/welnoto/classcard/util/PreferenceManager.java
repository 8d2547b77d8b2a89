/*
 * Keeps the logged-in user in the SharedPreferences file user_config, and the device's class head
 * and its attendance and pick-up flags in volatile fields, all behind one lazily made instance.
 * login wipes the file and stores only the uid; the other setters fill in the rest afterwards.
 * logout wipes the file and broadcasts a logout intent. Neither call touches the in-memory fields,
 * which last until the process ends.
 */
package com.welnoto.classcard.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welnoto.classcard.app.App;
import com.welnoto.classcard.model.UserInfoModel;

/**
 * The logged-in user (kept in SharedPreferences until logout) and, while the process runs, the
 * device's class head and its attendance and pick-up windows. The device settings are in
 * net.caldara.isus.preference.PreferenceManager.
 */
public class PreferenceManager {
    private static final String ACTION_LOGOUT = "action_logout";

    /**
     * Every key below lives in this one file, which login and logout clear as a whole.
     */
    private static final String CONFIG_PATH = "user_config";
    private static final String UID = "UID";
    private static final String USER_TYPE = "USER_TYPE";
    private static final String USER_ICON = "USER_ICON";
    private static final String USER_NAME = "USER_NAME";
    private static final String STUDENT_NUMBER = "STUDENT_NUMBER";
    private static final String USER_CLASS_ID = "USER_CLASS_ID";
    private static final String USER_CLASS_NAME = "USER_CLASS_NAME";
    private static final String USER_MASTER_NAME = "USER_MASTER_NAME";
    private static final String USER_CLASS_MEMBER_TYPE = "USER_CLASS_MEMBER_TYPE";

    /**
     * volatile together with the double check in getInstance, so no thread sees a half-built
     * instance and at most one is created.
     */
    private static volatile PreferenceManager mInstance;

    private final SharedPreferences mPreferences;
    /**
     * Read and written without locks; volatile makes each write visible to other threads at once.
     */
    private volatile String mDeviceMasterName = "";
    private volatile boolean mInAttend;
    private volatile boolean mInTransfer;

    public static PreferenceManager getInstance() {
        if (mInstance == null) {
            synchronized (PreferenceManager.class) {
                if (mInstance == null) {
                    mInstance = new PreferenceManager();
                }
            }
        }
        return mInstance;
    }

    private PreferenceManager() {
        // App.getContext() must already be available when getInstance is first called.
        mPreferences = App.getContext().getSharedPreferences(CONFIG_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Starts a session for uid; the rest of the user is filled in as the login calls answer.
     */
    public void login(String uid) {
        // clear and putString go into one edit, so no value of the previous user survives. apply
        // updates memory at once and writes to disk in the background.
        mPreferences.edit().clear().putString(UID, uid).apply();
    }

    /**
     * Forgets the user and tells listeners with "action_logout".
     */
    public void logout() {
        mPreferences.edit().clear().apply();
        // Sent after the clear, so receivers that read this object already find no user.
        App.getContext().sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    public String getUid() {
        // "" when no user is stored, for example after logout.
        return mPreferences.getString(UID, "");
    }

    public void setUserType(String userType) {
        mPreferences.edit().putString(USER_TYPE, userType).apply();
    }

    public boolean isStudent() {
        // A missing type compares as null and gives false; isTeacher works the same way.
        return UserInfoModel.TYPE_STUDENT.equals(mPreferences.getString(USER_TYPE, null));
    }

    public boolean isTeacher() {
        return UserInfoModel.TYPE_TEACHER.equals(mPreferences.getString(USER_TYPE, null));
    }

    /**
     * No pupil or teacher is logged in.
     */
    public boolean isVisitor() {
        // Also true for a stored type that matches neither constant.
        return !isStudent() && !isTeacher();
    }

    public String getUserIcon() {
        return mPreferences.getString(USER_ICON, "");
    }

    public void setUserIcon(String userIcon) {
        mPreferences.edit().putString(USER_ICON, userIcon).apply();
    }

    public String getUserName() {
        return mPreferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        mPreferences.edit().putString(USER_NAME, userName).apply();
    }

    public String getStudentNumber() {
        return mPreferences.getString(STUDENT_NUMBER, "");
    }

    public void setStudentNumber(String studentNumber) {
        mPreferences.edit().putString(STUDENT_NUMBER, studentNumber).apply();
    }

    public long getUserClassId() {
        // 0 when no class has been stored.
        return mPreferences.getLong(USER_CLASS_ID, 0);
    }

    public void setUserClassId(long userClassId) {
        mPreferences.edit().putLong(USER_CLASS_ID, userClassId).apply();
    }

    public String getUserClassName() {
        return mPreferences.getString(USER_CLASS_NAME, "");
    }

    public void setUserClassName(String userClassName) {
        mPreferences.edit().putString(USER_CLASS_NAME, userClassName).apply();
    }

    public String getUserMasterName() {
        return mPreferences.getString(USER_MASTER_NAME, "");
    }

    public void setUserMasterName(String userMasterName) {
        mPreferences.edit().putString(USER_MASTER_NAME, userMasterName).apply();
    }

    /**
     * 1: head teacher of the class.
     */
    public int getUserClassMemberType() {
        // 0 when never set, which is not the head-teacher value.
        return mPreferences.getInt(USER_CLASS_MEMBER_TYPE, 0);
    }

    public void setUserClassMemberType(int memberType) {
        mPreferences.edit().putInt(USER_CLASS_MEMBER_TYPE, memberType).apply();
    }

    /**
     * The head teacher of the device's own class.
     */
    public String getDeviceMasterName() {
        return mDeviceMasterName;
    }

    public void setDeviceMasterName(String deviceMasterName) {
        mDeviceMasterName = deviceMasterName;
    }

    /**
     * The class attendance window is open (Kotlin callers use both inAttend and isInAttend).
     */
    public boolean isInAttend() {
        return mInAttend;
    }

    public boolean getInAttend() {
        return mInAttend;
    }

    public void setInAttend(boolean inAttend) {
        mInAttend = inAttend;
    }

    /**
     * The pick-up window is open.
     */
    public boolean isInTransfer() {
        return mInTransfer;
    }

    public void setInTransfer(boolean inTransfer) {
        mInTransfer = inTransfer;
    }
}
