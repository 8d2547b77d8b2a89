/*
 * Wraps the device's server endpoints as RxJava Observables built with OkGo. Each method reads ids
 * such as school, class or uid from one of the two preference stores and builds HttpParams. It
 * then sends a GET or POST to HostHelper's CDN host, parses the JSON into an LslResponse or a
 * model, and usually unwraps the payload. Most public chains subscribe on the io scheduler and
 * deliver on the Android main thread, while private helpers and the local timetable call stop at
 * io so other chains can compose them. Login is one fixed chain, loginOTP to login to getUserInfo
 * to getGroups to getUserType, and each step writes user state into the util PreferenceManager
 * that the next step or later requests read back. Remote timetable, notice and album lists fall
 * back to local endpoints, and the notice and album ones retry on a timer; attendance methods join
 * a user lookup with a tunnel event post.
 */
package com.welnoto.classcard.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;
import com.welnoto.classcard.model.AlbumList;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.AttendGateModel;
import com.welnoto.classcard.model.CardIdBindingInfo;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.ChildMeta;
import com.welnoto.classcard.model.ClassAction;
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.model.CourseTab;
import com.welnoto.classcard.model.EmergencyList;
import com.welnoto.classcard.model.EmergencyModel;
import com.welnoto.classcard.model.ExamList;
import com.welnoto.classcard.model.ExamModel;
import com.welnoto.classcard.model.FaceDetectInfo;
import com.welnoto.classcard.model.FaceMatchInfo;
import com.welnoto.classcard.model.GroupInfo;
import com.welnoto.classcard.model.HomeDetail;
import com.welnoto.classcard.model.HomeworkList;
import com.welnoto.classcard.model.HugeMsgInfo;
import com.welnoto.classcard.model.HugeNotice;
import com.welnoto.classcard.model.InOutHistoryModel;
import com.welnoto.classcard.model.LeaveInfo;
import com.welnoto.classcard.model.Meeting;
import com.welnoto.classcard.model.MenuList;
import com.welnoto.classcard.model.NoticeDetail;
import com.welnoto.classcard.model.NoticeInfoList;
import com.welnoto.classcard.model.PersonalAttend;
import com.welnoto.classcard.model.RecipeDishesList;
import com.welnoto.classcard.model.RecipeMenuItem;
import com.welnoto.classcard.model.RecipeMenuList;
import com.welnoto.classcard.model.RepairDetail;
import com.welnoto.classcard.model.RepairList;
import com.welnoto.classcard.model.SchoolTeacher;
import com.welnoto.classcard.model.Schoolintro;
import com.welnoto.classcard.model.TransferTimeInfo;
import com.welnoto.classcard.model.User;
import com.welnoto.classcard.model.UserActionList;
import com.welnoto.classcard.model.UserDetectionInfo;
import com.welnoto.classcard.model.UserInfoModel;
import com.welnoto.classcard.model.UserList;
import com.welnoto.classcard.model.Weather;
import com.welnoto.classcard.util.Environment;
import com.welnoto.classcard.util.HostHelper;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.caldara.isus.preference.PreferenceManager;

/**
 * APP 业务接口
 */
public class AppService {
    /**
     * Sent as app_platform by both login and logout, so the two requests name the same platform.
     */
    private static final String APP_PLATFORM = "hardware_class_badge";  //平台
    /**
     * Sent as device_type by login only; logout does not include it.
     */
    private static final String DEVICE_TYPE = "android"; //设备类型
    /**
     * Null until the first getInstance call, which creates it; after that every caller shares this
     * one object.
     */
    private static AppService mInstance;
    /**
     * Similarity cut-off for attendWithFaceId, compared with >= after unboxing: a match scored 0.7
     * is kept, one scored 0.69 is dropped without any lookup.
     */
    private static final Double SCORE = 0.7; //人脸识别匹配度阈值
    /**
     * Private, so getInstance is the only way to get an instance; the object holds no per-call
     * state, and each method builds its own params.
     */
    private AppService() {}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the second test inside the class lock stops two threads that both saw null from building two
     * objects.
     */
    public static AppService getInstance() {
        if (mInstance == null) {
            synchronized (AppService.class) {
                if (mInstance == null) {
                    mInstance = new AppService();
                }
            }
        }
        return mInstance;
    }

    public void getConfigInfo() {
        new HashMap<>();
    }

    /*----------------------------------------------------------
    |
    | 设备信息上报接口
    |
    ----------------------------------------------------------*/

    /**
     * 定时上报设备状态
     */
    public Observable<LslResponse<Void>> pong() {
        // Only the token from the Companion PreferenceManager is posted. The parsed LslResponse
        // goes to the caller unchanged, with no check of its code here, so the caller must read
        // code itself to tell success from a refused report.
        String url = HostHelper.getCdnHost() + "/eqptapi/pong";
        HttpParams params = new HttpParams();
        params.put("token", PreferenceManager.Companion.getInstance().getToken());
        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | User相关接口
    |
    ----------------------------------------------------------*/

    /**
     * 扫码或拍照登录
     * @param cardNum 条码内容, 或卡号, 若cardNum为空则用拍照方式登录
     * @param picture 图片
     * @param isShot true:原图 false:检测过的图
     */
    public Observable<UserInfoModel> loginOTP(String cardNum, File picture, boolean isShot) {
        String url = HostHelper.getCdnHost() + "/cdn/user/getLoginOTP";
        HttpParams params = new HttpParams();

        // Exactly one input must be set. A card number with no picture sends cardnum, and a
        // picture with an empty card number sends the file. If both or neither are given, no field
        // is added and the request is posted without them.
        if (!TextUtils.isEmpty(cardNum) && picture == null) {
            params.put("cardnum", cardNum);
        } else
        if (TextUtils.isEmpty(cardNum) && picture != null) {
            params.put("picture", picture);
            // isShot true tags the upload as "original"; false tags it as "detected".
            if (isShot) {
                params.put("image_profile", "original");
            } else {
                params.put("image_profile", "detected");
            }
        }
        // The response is not handed back; its username and password are used to start the full
        // login chain, so this method's result is whatever login finally emits.
        return OkGo.<LslResponse<ChildMeta>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<ChildMeta>>() {})
                .adapt(new ObservableBody<>())
                .flatMap((Function<LslResponse<ChildMeta>, ObservableSource<UserInfoModel>>) response -> {
                    // A nonzero code ends the stream with an exception. Code 5 gets an empty
                    // message and every other nonzero code carries response.msg, so the subscriber
                    // can only tell code 5 apart by the missing message text.
                    if (response.code != 0) {
                        if (response.code == 5) {
                            throw new Exception("");
                        } else {
                            throw new Exception(response.msg);
                        }
                    }
                    // These one-time credentials go straight into login; login's doOnError also
                    // covers this step, because login is subscribed inside this flatMap.
                    return login(response.data.username, response.data.password);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户登录
     */
    public Observable<UserInfoModel> login(String username, String password) {
        // The login POST sends app and device details next to the credentials; the app version and
        // OS release come from the running build.
        String url = HostHelper.getCdnHost() + "/mapi/login";
        HttpParams params = new HttpParams();
        params.put("app_platform", APP_PLATFORM);
        params.put("app_version", Environment.getPackageVersionName());
        params.put("device_type", DEVICE_TYPE);
        params.put("device_version", Build.VERSION.RELEASE);
        params.put("username", username);
        params.put("password", password);
        // Only a default locale whose language is "zh" sends "zh-cn"; any other language, for
        // example "en" or "ja", sends "english".
        params.put("language", "zh".equals(Locale.getDefault().getLanguage()) ? "zh-cn" : "english");
        params.put("deviceId", "");
        params.put("deviceManuf", Build.MANUFACTURER);
        params.put("deviceModel", Build.MODEL);

        // The doOnError below sits after the flatMap, so it fires for a failure in this request
        // and for any failure in getUserInfo, getGroups or getUserType chained from it. Any break
        // along the chain therefore resets the util PreferenceManager to logged out.
        return OkGo.<UserInfoModel> post(url)
                .params(params)
                .converter(new JsonConvert<UserInfoModel>() {})
                .adapt(new ObservableBody<>())
                .flatMap((Function<UserInfoModel, ObservableSource<UserInfoModel>>) response -> {
                    // A nonzero errno becomes an exception carrying response.error, which also
                    // triggers the logout in doOnError.
                    if (response.errno != 0) {
                        throw new Exception(response.error);
                    }
                    // session登录结果
                    com.welnoto.classcard.util.PreferenceManager.getInstance().login(response.uid + "");
                    // Just before this, the uid is recorded as the session login in the util
                    // PreferenceManager. getGroups reads the uid back from that store, so the
                    // store must happen before this call, and it does, in the same lambda. The uid
                    // is turned into text with + "".
                    return getUserInfo(response.uid);
                }).doOnError(throwable -> {
                    // session登录失败, 退出登录状态
                    com.welnoto.classcard.util.PreferenceManager.getInstance().logout();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户信息
     */
    private Observable<UserInfoModel> getUserInfo(String uid) {
        // The uid goes into the query string by plain concatenation rather than through
        // HttpParams, so it is sent as given, without escaping.
        String url = HostHelper.getCdnHost() + "/mapi/getUserInfoV2?uid=" + uid;
        return OkGo.<UserInfoModel> get(url)
                .converter(new JsonConvert<UserInfoModel>() {})
                .adapt(new ObservableBody<>())
                .flatMap((Function<UserInfoModel, ObservableSource<UserInfoModel>>) response -> {
                    // Same errno rule as login: nonzero ends the chain with response.error.
                    if (response.errno != 0) {
                        throw new Exception(response.error);
                    }
                    // Avatar and user name are stored before the student-number step, so they are
                    // written even when that list is empty.
                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserIcon(response.avatar);
                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserName(response.username);
                    // The first entry is stored as the default student number. The loop then
                    // overwrites it with the entry whose sid equals the configured school id and
                    // stops. For example, with entries for schools A and B and the device set to
                    // B, B's number wins; set to C, A's number stays. A null or empty list leaves
                    // the earlier stored number as it was.
                    if (response.stuNums != null && response.stuNums.size() > 0) {
                        com.welnoto.classcard.util.PreferenceManager.getInstance().setStudentNumber(response.stuNums.get(0).stuNum);
                        for (UserInfoModel.StudentNumber num : response.stuNums) {
                            // The school id from the Companion store is the receiver of equals, so
                            // a null school id here throws and ends the chain, which login's
                            // doOnError turns into a logout.
                            if (PreferenceManager.Companion.getInstance().getSchoolId().equals(num.sid)) {
                                com.welnoto.classcard.util.PreferenceManager.getInstance().setStudentNumber(num.stuNum);
                                break;
                            }
                        }
                    }
                    // The rest of the chain runs from here: getGroups, then getUserType, whose
                    // value becomes this method's result.
                    return getGroups();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户类型
     */
    private Observable<UserInfoModel> getUserType() {
        // Posts the device's configured school and class ids, not the logged-in user's, to learn
        // the user's type there.
        String url = HostHelper.getCdnHost() + "/api_billboard/getUserType";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());

        return OkGo.<LslResponse<UserInfoModel>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<UserInfoModel>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<UserInfoModel>, UserInfoModel>) response -> {
                    // The type is stored before the model is emitted. response.data is read
                    // without checking response.code, so an absent data field throws here; inside
                    // the login chain that failure logs the user out.
                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserType(response.data.type);
                    return response.data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Picks the user's class from their group list, stores it in the util PreferenceManager, and
     * then continues with getUserType. It is also public, and it reads the uid that login stored,
     * so calling it before a login sends whatever uid the store holds.
     */
    public Observable<UserInfoModel> getGroups() {
        String url = HostHelper.getCdnHost() + "/cdn/user/getGroupList";
        HttpParams params = new HttpParams();
        // The uid comes from the util store, written by login's session step.
        params.put("uid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
        return OkGo.<LslResponse<List<GroupInfo>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<GroupInfo>>>() {})
                .adapt(new ObservableBody<>())
                .flatMap((Function<LslResponse<List<GroupInfo>>, ObservableSource<UserInfoModel>>) response -> {
                    List<GroupInfo> list = response.data;
                    // A null or empty group list skips all class writes and keeps earlier values,
                    // but the chain still goes on to getUserType.
                    if (list != null && list.size() > 0) {
                        // The first group gives the default class id, name and admin name.
                        com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassId(list.get(0).groupId);
                        com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassName(list.get(0).groupName);
                        com.welnoto.classcard.util.PreferenceManager.getInstance().setUserMasterName(list.get(0).adminUsername);
                        // For the first group only memberType 4 is stored as is; any other value
                        // is stored as 7. For example, memberType 2 is saved as 7.
                        if (list.get(0).memberType == 4) {
                            com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassMemberType(4);
                        } else {
                            com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassMemberType(7);
                        }

                        // If the device has a class configured, the group whose groupId equals it
                        // replaces all four stored values. Here memberType is stored raw, without
                        // the 4-or-7 mapping. For example, with the device class "12" and groups 5
                        // and 12, group 12's values are kept; if no group matches, the first
                        // group's values stay.
                        String classId = PreferenceManager.Companion.getInstance().getClassId();
                        if (!TextUtils.isEmpty(classId)) {
                            for (GroupInfo info : list) {
                                // groupId is turned into text so it can be compared with the
                                // stored class id string.
                                if (classId.equals(info.groupId + "")) {
                                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassId(info.groupId);
                                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassName(info.groupName);
                                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserMasterName(info.adminUsername);
                                    com.welnoto.classcard.util.PreferenceManager.getInstance().setUserClassMemberType(info.memberType);
                                    break;
                                }
                            }
                        }
                    }
                    // getUserType's emitted model is the result of this method and of the whole
                    // login chain.
                    return getUserType();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户退出登录
     */
    public Observable<LslResponse<Void>> logout() {
        // Sends the same platform tag as login. Local logout happens in the map below only after a
        // response has been parsed.
        String url = HostHelper.getCdnHost() + "/mapi/logout";
        HttpParams params = new HttpParams();
        params.put("app_platform", APP_PLATFORM);
        params.put("deviceId", "");

        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<Void>, LslResponse<Void>>) response -> {
                    // Local state is cleared whatever response.code says, but a network or parse
                    // failure skips this map and leaves the device logged in locally.
                    com.welnoto.classcard.util.PreferenceManager.getInstance().logout();
                    return response;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 在线聊天相关接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取在线聊天会话列表
     */
    public Observable<List<ChatMsg>> getSessions() {
        // Takes no parameters. The map keeps, in server order, only the messages of wrappers whose
        // t equals 1 and drops the rest.
        String url = HostHelper.getCdnHost() + "/sxim/getSessions";
        return OkGo.<LslResponse<List<ChatMsg.ChatMsgWrapper>>> get(url)
                .converter(new JsonConvert<LslResponse<List<ChatMsg.ChatMsgWrapper>>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<List<ChatMsg.ChatMsgWrapper>>, List<ChatMsg>>) response -> {
                    List<ChatMsg> list = new ArrayList<>();
                    // response.data is iterated directly, so a response without data makes the map
                    // throw and ends the stream with that error.
                    for (ChatMsg.ChatMsgWrapper msg : response.data) {
                        if (msg.t == 1) {
                            list.add(msg.message);
                        }
                    }
                    return list;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取在线聊天会话列表
     * @param loginUid 登录用户ID      为0时不传
     */
    public Observable<List<ChatMsg>> getSessions(long loginUid) {
        // Same endpoint and the same t == 1 filtering as the no-argument overload, with an
        // optional loginuid.
        String url = HostHelper.getCdnHost() + "/sxim/getSessions";
        HttpParams params = new HttpParams();
        // A loginUid of 0 omits loginuid altogether; any other value is sent as text.
        if (loginUid != 0)
            params.put("loginuid", loginUid + "");
        return OkGo.<LslResponse<List<ChatMsg.ChatMsgWrapper>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<ChatMsg.ChatMsgWrapper>>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<List<ChatMsg.ChatMsgWrapper>>, List<ChatMsg>>) response -> {
                    List<ChatMsg> list = new ArrayList<>();
                    for (ChatMsg.ChatMsgWrapper msg : response.data) {
                        if (msg.t == 1) {
                            list.add(msg.message);
                        }
                    }
                    return list;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户信息
     */
    public Observable<List<User>> getUsersInfo(String userIds) {
        // userIds is passed through as one string, in whatever format the caller built. The
        // emitted value is data.list of the parsed UserList.
        String url = HostHelper.getCdnHost() + "/api_user/getUserInfo";

        HttpParams params = new HttpParams();
        params.put("userIds", userIds);

        return OkGo.<LslResponse<UserList>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<UserList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<UserList>, List<User>>) response -> response.data.list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送消息
     */
    public Observable<LslResponse<Void>> sendMessage(String rid, String message) {
        // The receiver id rid is sent under the field name uid. The response comes back whole, so
        // the caller checks its code.
        String url = HostHelper.getCdnHost() + "/sxim/setUserChart";

        HttpParams params = new HttpParams();
        params.put("uid", rid);
        params.put("message", message);

        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 教务系统相关接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取课表
     */
    public Observable<CourseTab> getCourseTab() {
        // Remote timetable for the configured school and class. On any error, including a parse
        // failure, the fallback below runs getCourseTabLocal with the configured class id. Only
        // this method adds the main-thread step.
        String url = HostHelper.getCdnHost() + "/api_billboard/getTimetable";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        return OkGo.<LslResponse<CourseTab>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<CourseTab>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<CourseTab>, CourseTab>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends CourseTab>>) throwable -> {
                            // When this request fails, the local timetable endpoint is called in
                            // its place. A value from that call reaches the caller. An error from
                            // it ends the stream with that error.
                            SyslogUtil.logN("获取课表失败，访问校园CDN");
                            return getCourseTabLocal();
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取课表, 本地接口
     */
    public Observable<CourseTab> getCourseTabLocal() {
        // The empty class id makes the overload below use the class configured in the Companion
        // store.
        return getCourseTabLocal("");
    }

    /**
     * 获取课表, 本地接口
     */
    public Observable<CourseTab> getCourseTabLocal(String classId) {
        // Explicit classId when given; otherwise the configured one. User fields are added only
        // for a logged-in, non-visitor user.
        String url = HostHelper.getCdnHost() + "/cdn/timetable/getTimetable";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        // An empty or null classId falls back to the Companion store's class id, so the
        // no-argument overload and the remote fallback both ask for the device's own class.
        if (!TextUtils.isEmpty(classId)) {
            params.put("classId", classId);
        } else
        {
            params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        }
        // Visitors send no user fields. Anyone else sends their uid and userType "student" or
        // "teacher", picked by isStudent.
        if (!com.welnoto.classcard.util.PreferenceManager.getInstance().isVisitor()) {
            params.put("userId", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
            params.put("userType", com.welnoto.classcard.util.PreferenceManager.getInstance().isStudent() ? "student" : "teacher");
        }
        // There is no observeOn, so a direct call delivers on an io thread. getCourseTab adds the
        // main-thread step after its fallback.
        return OkGo.<LslResponse<CourseTab>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<CourseTab>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<CourseTab>, CourseTab>) response -> response.data)
                .subscribeOn(Schedulers.io());
    }

    /*----------------------------------------------------------
    |
    | 班级通知相关接口
    |
    ----------------------------------------------------------*/
    /**
     * 下载文件
     * @param url  网络路径
     * @param file 本地下载路径
     */
    public Observable<File> downloadFile(String url, File file) {
        // FileConvert gets the target's parent folder and file name, so the download lands exactly
        // at the file passed in, and that File is emitted when done. The url is used as given, not
        // joined to the CDN host.
        return OkGo.<File> get(url)
                .converter(new FileConvert(file.getParent(), file.getName()))
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取班级动态列表
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<ClassAction> getClassActions(int startIndex, int pageSize) {
        // Paging is by start offset and page size. Page 3 with 20 items per page, counting pages
        // from 1, sends startIndex 40 and pageSize 20.
        String url = HostHelper.getCdnHost() + "/api_billboard/getClassActions";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<ClassAction>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<ClassAction>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<ClassAction>, ClassAction>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户动态列表
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<UserActionList> getUserActions(int startIndex, int pageSize) {
        // Scoped to the school only; unlike class actions, no class id is sent.
        String url = HostHelper.getCdnHost() + "/api_billboard/getUserActions";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<UserActionList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<UserActionList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<UserActionList>, UserActionList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取家庭作业列表
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     * @param subject    科目          0为全部
     */
    public Observable<HomeworkList> getHomeworkList(int startIndex, int pageSize, int subject)  {
        // Homework for the configured school and class, with optional subject filtering and offset
        // paging.
        String url = HostHelper.getCdnHost() + "/api_billboard/getHomeworkList";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        // Subject 0 omits the parameter, which the doc comment treats as all subjects; any other
        // value is sent as a filter.
        if (subject != 0) {
            params.put("subject", subject);
        }
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<HomeworkList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<HomeworkList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<HomeworkList>, HomeworkList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取家庭作业详情
     * @param topicId    话题ID
     */
    public Observable<HomeDetail> getHomeDetail(long topicId)  {
        // topicId picks the item, and the school and class ids are sent with it.
        String url = HostHelper.getCdnHost() + "/api_billboard/getHomeDetail";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("topicId", topicId);
        return OkGo.<LslResponse<HomeDetail>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<HomeDetail>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<HomeDetail>, HomeDetail>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取通知列表
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<NoticeInfoList> getNoticeList(int startIndex, int pageSize) {
        // POST for the configured class with offset paging. On any error it falls back to
        // getNoticeListLocal with the same startIndex and pageSize.
        String url = HostHelper.getCdnHost() + "/api_billboard/getNoticeList";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<NoticeInfoList>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<NoticeInfoList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<NoticeInfoList>, NoticeInfoList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends NoticeInfoList>>) throwable -> {
                            // Same fallback as the timetable. A failure calls the local notice
                            // list with the same startIndex and pageSize. Its result reaches the
                            // caller, and its error ends the stream.
                            SyslogUtil.logN("获取信息通知失败，访问校园CDN");
                            return getNoticeListLocal(startIndex, pageSize);
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取通知列表  本地接口
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<NoticeInfoList> getNoticeListLocal(int startIndex, int pageSize) {
        // Local notice list with the same fields as the remote one. Retries resubscribe the whole
        // upstream, so each retry sends a fresh HTTP request with the same params.
        String url = HostHelper.getCdnHost() + "/cdn/topic/getNoticeList";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<NoticeInfoList>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<NoticeInfoList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<NoticeInfoList>, NoticeInfoList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .retryWhen(observable ->
                        observable.zipWith(Observable.range(1, 4), (throwable, index) -> {
                            // Each failure is paired with the next number from 1 to 4. The first
                            // three wait 10 seconds before the request is tried again; the log
                            // shows index-1, so it reads 0, 1, 2 retries done. The fourth failure
                            // ends the stream with its error.
                            if (index > 3) throw Exceptions.propagate(throwable);
                            // The same message is written to the syslog and to logcat under the
                            // AppService tag.
                            SyslogUtil.logN("获取通知列表失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                            Log.e("AppService", "获取通知列表失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                            // The index returned here becomes a 10 second timer in the flatMap
                            // below, and that timer's emission starts the resubscription. Worst
                            // case through getNoticeList: one remote failure, then four local
                            // tries with 30 seconds of waiting, then an error.
                            return index;
                        }).flatMap(index -> Observable.timer(10, TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取通知详情
     * @param topicId 话题ID
     */
    public Observable<NoticeDetail> getNoticeDetail(long topicId) {
        // Notice detail by topicId, scoped to the configured school and class, with no fallback or
        // retry.
        String url = HostHelper.getCdnHost() + "/api_billboard/getNoticeDetail";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("topicId", topicId);
        return OkGo.<LslResponse<NoticeDetail>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<NoticeDetail>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<NoticeDetail>, NoticeDetail>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取相册列表
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<AlbumList> getAlbumList(int startIndex, int pageSize) {
        // POST for the configured class album with offset paging. On any error it falls back to
        // getAlbumListLocal with the same paging.
        String url = HostHelper.getCdnHost() + "/api_billboard/getAlbumList";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<AlbumList>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<AlbumList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<AlbumList>, AlbumList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends AlbumList>>) throwable -> {
                            // Same fallback as the timetable. A failure calls the local album
                            // list with the same paging. Its result reaches the caller, and its
                            // error ends the stream.
                            SyslogUtil.logN("获取班级相册失败，访问校园CDN");
                            return getAlbumListLocal(startIndex, pageSize);
                        })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取相册列表, 本地接口
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<AlbumList> getAlbumListLocal(int startIndex, int pageSize) {
        // Local album list with the same fields as the remote call. The retry below resubscribes
        // and so re-sends the same request.
        String url = HostHelper.getCdnHost() + "/cdn/topic/getAlbumList";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<AlbumList>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<AlbumList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<AlbumList>, AlbumList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .retryWhen(observable ->
                        observable.zipWith(Observable.range(1, 4), (throwable, index) -> {
                            // Same retry rule as the local notice list: three new tries, each
                            // after a 10 second wait, and the log counts from 0. The fourth
                            // failure ends the stream with its error.
                            if (index > 3) throw Exceptions.propagate(throwable);
                            // The syslog and logcat texts differ slightly, but both report the
                            // retry count index-1.
                            SyslogUtil.logN("获取相册列表失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                            Log.e("AppService", "获取相册失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                            return index;
                        }).flatMap(index -> Observable.timer(10, TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /*----------------------------------------------------------
    |
    | 学校信息接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取学校简介信息
     */
    public Observable<Schoolintro> getSchoolintro() {
        // Scoped to the configured school only.
        String url = HostHelper.getCdnHost() + "/api_billboard/getSchoolIntro";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        return OkGo.<LslResponse<Schoolintro>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Schoolintro>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<Schoolintro>, Schoolintro>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取学校老师信息
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<SchoolTeacher> getSchoolTeacher(int startIndex, int pageSize) {
        // Teachers of the whole school, with offset paging and no class id.
        String url = HostHelper.getCdnHost() + "/api_billboard/getSchoolTeacher";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);

        return OkGo.<LslResponse<SchoolTeacher>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<SchoolTeacher>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<SchoolTeacher>, SchoolTeacher>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取班级师资信息
     * @param startIndex 起始位置      从0开始
     * @param pageSize   本页大小
     */
    public Observable<ClassTeacherList> getClassTeacher(int startIndex, int pageSize)  {
        // Teachers of the configured class, with the same paging rule as the school-wide list.
        String url = HostHelper.getCdnHost() + "/api_billboard/getClassTeacher"; //班级老师
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        return OkGo.<LslResponse<ClassTeacherList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<ClassTeacherList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<ClassTeacherList>, ClassTeacherList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 应急通知接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取应急通知
     */
    public Observable<List<EmergencyModel>> getEmerNotice() {
        // Emergency notices for the configured class. searchTime is the device's current local
        // time as "yyyy-MM-dd HH:mm:ss", so a wrong device clock changes which notices are asked
        // for.
        String url = HostHelper.getCdnHost() + "/api_billboard/getEmerNotice";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("searchTime", TimeUtil.toTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return OkGo.<LslResponse<EmergencyList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<EmergencyList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<EmergencyList>, List<EmergencyModel>>) response -> response.data.list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取考试通知
     */
    public Observable<List<ExamModel>> getExamNotice() {
        // Exam notices use the same school, class and current-time fields as the emergency
        // notices.
        String url = HostHelper.getCdnHost() + "/api_billboard/getExam";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("classId", PreferenceManager.Companion.getInstance().getClassId());
        params.put("searchTime", TimeUtil.toTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return OkGo.<LslResponse<ExamList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<ExamList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<ExamList>, List<ExamModel>>) response -> response.data.list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 考勤接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取教室考勤信息
     */
    public Observable<AttendClassModel> getClassAttendList() {
        // 0 means no date, so the overload below omits the date field.
        return getClassAttendList(0);
    }

    /**
     * 获取教室考勤信息
     */
    public Observable<AttendClassModel> getClassAttendList(long date) {
        String url = HostHelper.getCdnHost() + "/cdn/sign/getClassSignList";
        HttpParams params = new HttpParams();
        params.put("class_id", PreferenceManager.Companion.getInstance().getClassId());
        // Only a positive date is sent; 0 and negative values both omit it.
        if (date > 0) {
            params.put("date", date);
        }
        return OkGo.<LslResponse<AttendClassModel>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<AttendClassModel>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<AttendClassModel>, AttendClassModel>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取校园中的考勤的信息
     */
    public Observable<List<AttendGateModel>> getGateAttendList(int limit, int offset) {
        // Gate records for the configured class under the name class_id, paged by limit and
        // offset. For example, limit 20 and offset 40 ask for the third block of 20.
        String url = HostHelper.getCdnHost() + "/api_sign_v2/record";
        HttpParams params = new HttpParams();
        params.put("class_id", PreferenceManager.Companion.getInstance().getClassId());
        params.put("limit", limit);
        params.put("offset", offset);
        return OkGo.<LslResponse<List<AttendGateModel>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<AttendGateModel>>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<List<AttendGateModel>>, List<AttendGateModel>>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取个人信息中的考勤的信息
     */
    public Observable<PersonalAttend> getPersonalClassAttendList(long dateStart, long dateEnd, int limit, int offset) {
        // Per-user attendance for the uid stored at login, filtered by the dateStart and dateEnd
        // passed in, and paged by limit and offset.
        String url = HostHelper.getCdnHost() + "/api_sign_v2/billboard_sign_detail";
        HttpParams params = new HttpParams();
        params.put("uid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
        params.put("date_start", dateStart);
        params.put("date_end", dateEnd);
        params.put("limit", limit);
        params.put("offset", offset);
        return OkGo.<LslResponse<PersonalAttend>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<PersonalAttend>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<PersonalAttend>, PersonalAttend>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取个人在校园中的考勤的信息
     */
    public Observable<List<AttendGateModel>> getPersonalGateAttendList(int limit, int offset) {
        // Same uid source as the personal class attendance, but only limit and offset; there is no
        // date range.
        String url = HostHelper.getCdnHost() + "/api_sign_v2/billboard_school_detail";
        HttpParams params = new HttpParams();
        params.put("uid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
        params.put("limit", limit);
        params.put("offset", offset);
        return OkGo.<LslResponse<List<AttendGateModel>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<AttendGateModel>>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<List<AttendGateModel>>, List<AttendGateModel>>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 进出校园考勤: 用户识别接口
     *
     * 返回服务器所有相关的用户信息
     * @param id  卡号或用户ID
     */
    private Observable<UserDetectionInfo> detectionUser(String id) {
        // Looks a user up by card number or uid and returns the server's user record with its
        // groups. It has no observeOn, so it emits on an io thread for the attendance chains to
        // extend.
        String url = HostHelper.getCdnHost() + "/cdn/combo/userclassdispatch";

        HttpParams params = new HttpParams();
        params.put("id", id);

        return OkGo.<LslResponse<UserDetectionInfo>>post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<UserDetectionInfo>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<UserDetectionInfo>, UserDetectionInfo>) response -> response.data)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 班级考勤： 刷卡接口
     * @param cardNumber  卡号
     */
    public Observable<UserDetectionInfo> attendWithCard(String cardNumber) {
        // Collects the matched user between the flatMap and the map. A new list is made on each
        // call, and at most one user is added.
        List<UserDetectionInfo> users = new ArrayList<>();
        return detectionUser(cardNumber)
                .flatMap((Function<UserDetectionInfo, ObservableSource<Integer>>) user -> {
                    PreferenceManager pref = PreferenceManager.Companion.getInstance();

                    // With no class configured the chain fails before any attendance event is
                    // posted.
                    if (TextUtils.isEmpty(pref.getClassId())) {
                        throw new Exception("刷卡考勤失败：班牌班级未配置");
                    }
                    // The first group whose gid, as text, equals the configured class id triggers
                    // the tunnel event; only a member of this class is recorded.
                    for (UserDetectionInfo.Group g : user.groups) {
                        if (pref.getClassId().equals(String.valueOf(g.gid))) {
                            users.add(user);
                            return attendWithCardInternal(cardNumber);
                        }
                    }
                    // No matching group ends the stream with an error naming the card number, and
                    // nothing is posted.
                    throw new Exception("刷卡考勤失败：非本班成员（卡号：" + cardNumber+ ")");
                })
                .map((Function<Integer, UserDetectionInfo>) code -> {
                    // A nonzero code from the tunnel post becomes a retry message. Code 0 emits
                    // the user stored above.
                    if (code != 0) {
                        throw new Exception("刷卡考勤失败，请重试");
                    }
                    return users.get(0);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 班级考勤： 刷卡接口
     * @param cardNumber  卡号
     */
    private Observable<Integer> attendWithCardInternal(String cardNumber) {
        // Posts an attendance event for a card. The server's code is emitted as is for
        // attendWithCard to judge, and there is no main-thread step.
        String url = HostHelper.getCdnHost() + "/campusng/tunnel";

        HttpParams params = new HttpParams();
        params.put("action", "event");
        params.put("cardnum", cardNumber);
        // A tunnel id of 0 is treated as unset and omits tunnelId; any other value is sent.
        int id = PreferenceManager.Companion.getInstance().getTunnelId();
        if (id != 0) {
            params.put("tunnelId", id);
        }

        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<Void>, Integer>) response -> response.code)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 班级考勤： 刷脸接口
     * @param face  人脸图片
     */
    public Observable<List<UserDetectionInfo>> attendWithFaceId(File face) {
        // Shared by every candidate branch below. Branches can finish on different io threads, so
        // adds to it are synchronized.
        List<UserDetectionInfo> users = new ArrayList<>();
        return faceMatch(face)
                .flatMap((Function<List<FaceMatchInfo>, Observable<List<UserDetectionInfo>>>) matchList -> {
                    // One observable per candidate that passes the score cut-off; only these are
                    // zipped.
                    List<Observable<List<UserDetectionInfo>>> yields = new ArrayList<>();
                    for (FaceMatchInfo info : matchList) {
                        // The cut-off is SCORE, 0.7. For example, matches scoring 0.9, 0.8 and 0.5
                        // produce two lookups, and the 0.5 match is never looked up.
                        if (info.similarity >= SCORE) {
                            // The matched uid is looked up like a card number, through the same
                            // detection endpoint.
                            yields.add(detectionUser(String.valueOf(info.uid))
                                    .flatMap((Function<UserDetectionInfo,
                                            ObservableSource<List<UserDetectionInfo>>>) user -> {
                                        PreferenceManager pref = PreferenceManager.Companion.getInstance();
                                        // No configured class makes this branch fail, but the
                                        // onErrorResumeNext below turns that into an empty list,
                                        // so other candidates still go ahead.
                                        if (TextUtils.isEmpty(pref.getClassId())) {
                                            throw new Exception("刷脸考勤失败：班牌班级未配置");
                                        }
                                        for (UserDetectionInfo.Group g : user.groups) {
                                            if (pref.getClassId().equals(String.valueOf(g.gid))) {
                                                // Posts the face event for this user; only the first
                                                // matching group is used.
                                                return attendWithFaceId(face, user.uid)
                                                        .map((Function<Integer, List<UserDetectionInfo>>) code -> {
                                                            // A nonzero code fails only this branch. The error
                                                            // is logged and swallowed below, and the user is not
                                                            // added.
                                                            if (code != 0) {
                                                                throw new Exception("人脸考勤失败，请重试！");
                                                            }
                                                            // Locked because sibling branches may add at the
                                                            // same moment from other io threads.
                                                            synchronized (users) {
                                                                users.add(user);
                                                            }
                                                            // Every branch emits the same shared list, so each
                                                            // one sees all users added so far.
                                                            return users;
                                                        });
                                            }
                                        }
                                        throw new Exception("刷脸考勤失败：非本班成员（uid：" + user.uid + ")");
                                    })
                                    .onErrorResumeNext(throwable -> {
                                        // Any branch error is only logged. The replacement emits
                                        // one empty list and never completes, so zip still gets
                                        // exactly one item from this source.
                                        SyslogUtil.logE(throwable.getMessage());
                                        return Observable.create(emitter -> emitter.onNext(new ArrayList<UserDetectionInfo>()));
                                    }));
                        }
                    }
                    // zip waits for one item from each candidate and then emits the shared users
                    // list; the per-branch values are ignored. For example, if A is in this class
                    // and B is not, the result is [A]. If no match reaches 0.7, the source list is
                    // empty and the zip completes without emitting anything.
                    return Observable.zip(yields, objects -> users);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 班级考勤： 人脸匹配接口
     * @param picture   人脸图片
     */
    private Observable<List<FaceMatchInfo>> faceMatch(File picture) {
        // Uploads the face image as "original" and asks for match_all. Only data.matches is
        // emitted, on an io thread.
        String url = HostHelper.getCdnHost() + "/campusng/zxface/image";

        HttpParams params = new HttpParams();
        params.put("picture", picture);
        params.put("profile", "original");
        params.put("require","match_all");

        return OkGo.<LslResponse<FaceDetectInfo>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<FaceDetectInfo>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<FaceDetectInfo>, List<FaceMatchInfo>>) response -> response.data.matches)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 班级考勤： 刷脸接口
     * @param face  人脸图片
     * @param uid   userId
     */
    final Observable<Integer> attendWithFaceId(File face, int uid) {
        // Posts a face attendance event with the user id and image, adding tunnelId only when it
        // is nonzero. The code is emitted raw for the caller.
        String url = HostHelper.getCdnHost() + "/campusng/tunnel";

        HttpParams params = new HttpParams();
        params.put("action", "event");
        params.put("user_id", uid);
        params.put("face_image", face);
        int id = PreferenceManager.Companion.getInstance().getTunnelId();
        if (id != 0) {
            params.put("tunnelId", id);
        }

        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<Void>, Integer>) response -> response.code)
                .subscribeOn(Schedulers.io());
    }

    /*----------------------------------------------------------
    |
    | 天气接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取天气
     */
    public Observable<Weather> getWeather() {
        // GET with no parameters. On failure it retries on a growing delay, as the comment below
        // describes, before erroring.
        String url = HostHelper.getCdnHost() + "/platform/campusng/equipment/getWeather";
        return OkGo.<LslResponse<Weather>> get(url)
                .converter(new JsonConvert<LslResponse<Weather>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<Weather>, Weather>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .retryWhen(observable ->
                    observable.zipWith(Observable.range(1, 4), (throwable, index) -> {
                                // Failures are paired with 1 to 4, and the wait grows as 8 to the
                                // power of index. That gives 8, 64 and 512 seconds, or 584 seconds
                                // of waiting in all. The fourth failure ends the stream with its
                                // error.
                                if (index > 3) throw Exceptions.propagate(throwable);
                                SyslogUtil.logN("获取天气预报失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                                Log.e("AppService", "获取天气预报失败，尝试再次访问, 已重试[" + (index-1) + "次]：" + throwable.getMessage());
                                // Math.pow gives a double, which is cast to long seconds; index 3
                                // gives exactly 512.
                                return index;
                    }).flatMap(index -> Observable.timer((long) Math.pow(8, index), TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    // getWeather as the list WeatherInfoFunction maps a tick to.
    public Observable<List<Weather>> getWeatherInfo() {
        // Wraps the single Weather in a one-element immutable list. Errors that remain after
        // getWeather's retries pass through unchanged.
        return getWeather().map(java.util.Collections::singletonList);
    }

    public Observable<TransferTimeInfo> getTransferTime() {
        // The device's configured class id is sent as gid, and the parsed TransferTimeInfo is
        // emitted.
        String url = HostHelper.getCdnHost() + "/kidscare/history/timelist";

        HttpParams params = new HttpParams();
        params.put("gid", PreferenceManager.Companion.getInstance().getClassId());

        return OkGo.<LslResponse<TransferTimeInfo>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<TransferTimeInfo>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<TransferTimeInfo>, TransferTimeInfo>() {
                    @Override
                    public TransferTimeInfo apply(LslResponse<TransferTimeInfo> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 班级校园动态获取接口
     * @param gid   班级id
     * @param date  统计日期, 为0时不传
     */
    public Observable<InOutHistoryModel> getInOutHistory(long gid, long date) {
        // gid comes from the caller, not the preferences. A date of 0 omits the date field; any
        // other value, negative included, is sent.
        String url = HostHelper.getCdnHost() + "/kidscare/history/list";

        HttpParams params = new HttpParams();
        params.put("gid", gid);
        if (date != 0) {
            params.put("date", date);
        }

        return OkGo.<LslResponse<InOutHistoryModel>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<InOutHistoryModel>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<InOutHistoryModel>, InOutHistoryModel>() {
                    @Override
                    public InOutHistoryModel apply(LslResponse<InOutHistoryModel> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 班级校园动态修正接口
     * @param gid   班级id
     * @param time  打卡事件时间戳
     */
    public Observable<LslResponse<Void>> setCorrection(long gid, long time, String uid) {
        // A GET with gid, event time and uid. The response is emitted whole, so the caller reads
        // its code to see if the correction was accepted.
        String url = HostHelper.getCdnHost() + "/kidscare/history/correction";

        HttpParams params = new HttpParams();
        params.put("gid", gid);
        params.put("time", time);
        params.put("uid", uid);

        return OkGo.<LslResponse<Void>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Meeting>> getMeetingInfo() {
        // The configured class id is sent as room_id, together with the school id and a date taken
        // from TimeUtil.
        String url = HostHelper.getCdnHost() + "/cfrc/bp_list";

        HttpParams params = new HttpParams();
        params.put("room_id", PreferenceManager.Companion.getInstance().getClassId());
        params.put("sid", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("date", TimeUtil.getSecondeZero());

        return OkGo.<LslResponse<List<Meeting>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<Meeting>>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<List<Meeting>>, List<Meeting>>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 报修接口
    |
    ----------------------------------------------------------*/

    /**
     * 创建报修
     */
    public Observable<LslResponse<Void>> createRepair(String name, String content, int reason, String cost, String image) {
        // Posts a repair request for the configured school; reason is sent as an int.
        String url = HostHelper.getCdnHost() + "/api_repair/createRepair";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("name", name);
        params.put("content", content);
        params.put("reason", reason);
        // cost and image are added only when non-empty. Both must be non-null, because isEmpty is
        // called on them directly and a null throws before the request is built.
        if (!cost.isEmpty()) {
            params.put("cost", cost);
        }
        if (!image.isEmpty()) {
            params.put("image", image);
        }
        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<Void>, LslResponse<Void>>() {
            @Override
            public LslResponse<Void> apply(LslResponse<Void> response) throws Exception {
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取报修列表
     */
    public Observable<RepairList> getMyRepair() {
        // Fixed paging, startIndex 0 and pageSize 1000, so one request returns the user's repairs
        // up to 1000 entries, with no further pages.
        String url = HostHelper.getCdnHost() + "/api_repair/myRepair";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("startIndex", 0);
        params.put("pageSize", 1000);
        return OkGo.<LslResponse<RepairList>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<RepairList>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<RepairList>, RepairList>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取报修详情
     */
    public Observable<RepairDetail> getRepairDetail(String id) {
        // The id goes as a query field after the trailing slash of the path, not as part of the
        // path.
        String url = HostHelper.getCdnHost() + "/api_repair/repairInfo/";
        HttpParams params = new HttpParams();
        params.put("id", id);
        return OkGo.<LslResponse<RepairDetail>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<RepairDetail>>() {})
                .adapt(new ObservableBody<>())
                .map((Function<LslResponse<RepairDetail>, RepairDetail>) response -> response.data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 请假接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取请假类型列表信息
     */
    public Observable<HashMap<String, String>> getLeaveType() {
        // Asks for leave types with ltype "array". The map reads response.list, not data.
        String url = HostHelper.getCdnHost() + "/api_leave/getLeaveType";
        HttpParams params = new HttpParams();
        params.put("ltype", "array");
        return OkGo.<LslResponse<HashMap<String, String>>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<HashMap<String, String>>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<HashMap<String, String>>, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> apply(LslResponse<HashMap<String, String>> response) throws Exception {
                // An empty list gives an empty map. Otherwise only the first map is emitted and
                // any later ones are ignored; a null list throws and ends the stream.
                if (response.list.size() == 0) {
                    return new HashMap<>();
                }
                return response.list.get(0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取所有请假信息列表
     */
    public Observable<List<LeaveInfo>> getLeaveInfos(int start, String applyTimeStart, String applyTimeEnd) {
        // cid and uid come from the util store that the login chain fills, so this gives useful
        // results only after getGroups has stored the user's class.
        String url = HostHelper.getCdnHost() + "/api_leave/getParentLeaveList";
        HttpParams params = new HttpParams();
        params.put("cid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUserClassId());
        params.put("uid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
        params.put("dtype", "obj");
        params.put("start", start);
        // Each bound of the apply-time range is sent only when non-empty, so either end can be
        // left open.
        if (!TextUtils.isEmpty(applyTimeStart)) {
            params.put("apply_time_start", applyTimeStart);
        }
        if (!TextUtils.isEmpty(applyTimeEnd)) {
            params.put("apply_time_end", applyTimeEnd);
        }
        return OkGo.<LslResponse<LeaveInfo>> get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<LeaveInfo>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<LeaveInfo>, List<LeaveInfo>>() {
            @Override
            public List<LeaveInfo> apply(LslResponse<LeaveInfo> response) throws Exception {
                // Emits response.list, the list form of the reply, rather than data.
                return response.list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取所有请假信息明细
     * @param id 请假信息ID
     */
    public Observable<LeaveInfo> getLeaveDetail(String id) {
        // Fetches one leave record by id and emits data.
        String url = HostHelper.getCdnHost() + "/api_leave/getLeave";
        HttpParams params = new HttpParams();
        params.put("id", id);
        return OkGo.<LslResponse<LeaveInfo>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<LeaveInfo>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<LeaveInfo>, LeaveInfo>() {
            @Override
            public LeaveInfo apply(LslResponse<LeaveInfo> response) throws Exception {
                return response.data;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建请假信息
     * @param startTime 开始请假时间
     * @param stopTime  请假结束时间
     * @param type      请假类型
     * @param msg       请假理由
     */
    public Observable<LslResponse<Void>> createLeave(String startTime, String stopTime, String type, String msg) {
        // Like the leave list, cid and uid come from the login-filled util store. The time strings
        // and type are passed in the caller's format.
        String url = HostHelper.getCdnHost() + "/api_leave/saveLeave";
        HttpParams params = new HttpParams();
        params.put("cid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUserClassId());
        params.put("uid", com.welnoto.classcard.util.PreferenceManager.getInstance().getUid());
        params.put("startTime", startTime);
        params.put("stopTime", stopTime);
        params.put("type", type);
        params.put("msg", msg);
        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<Void>, LslResponse<Void>>() {
            @Override
            public LslResponse<Void> apply(LslResponse<Void> response) throws Exception {
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消请假
     * @param id 请假ID
     */
    public Observable<LslResponse<Void>> cancelLeave(String id) {
        // Removes a leave by id. The response is emitted whole for the caller to check its code.
        String url =  HostHelper.getCdnHost() + "/api_leave/removeLeave";
        HttpParams params = new HttpParams();
        params.put("id", id);
        return OkGo.<LslResponse<Void>> post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<Void>, LslResponse<Void>>() {
                    @Override
                    public LslResponse<Void> apply(LslResponse<Void> response) throws Exception {
                        return response;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*----------------------------------------------------------
    |
    | 其它接口
    |
    ----------------------------------------------------------*/

    /**
     * 获取菜单列表信息
     */
    public Observable<MenuList> getMenuList(String userType) {
        // The menu is picked by the userType passed in, not by the stored one, together with the
        // configured school id.
        String url = HostHelper.getCdnHost() + "/api_billboard/getAppModule";

        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("userType", userType);

        return OkGo.<LslResponse<MenuList>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<MenuList>>() {})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<MenuList>, MenuList>() {
                    @Override
                    public MenuList apply(LslResponse<MenuList> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置消息已读
     */
    public Observable<LslResponse<Void>> messageReadMark(List<Long> messageIds) {
        // 0 means no loginuid is sent.
        return messageReadMark(messageIds, 0);
    }

    /**
     * 设置消息已读
     * @param loginUid 登录用户ID      为0时不传
     */
    public Observable<LslResponse<Void>> messageReadMark(List<Long> messageIds, long loginUid) {
        // Marks messages read for the configured school, adding loginuid only when it is nonzero.
        String url = HostHelper.getCdnHost() + "/api_billboard/setMsgReadMark";
        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        if (loginUid != 0)
            params.put("loginuid", loginUid + "");

        // The ids are joined with commas and the trailing comma is dropped: [3, 7, 9] becomes
        // "3,7,9". An empty list sends no mids field at all; a null list throws on isEmpty.
        StringBuilder builder = new StringBuilder();
        if (!messageIds.isEmpty()) {
            for (Long msgId : messageIds) {
                builder.append(msgId + ",");
            }
            builder.deleteCharAt(builder.length()-1);
            params.put("mids", builder.toString());
        }

        return OkGo.<LslResponse<Void>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<Void>>() {})
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取家长消息列表
     */
    public Observable<List<HugeMsgInfo>> getHugeParentMsgList() {
        // No parameters; emits data as the list of parent messages.
        String url = HostHelper.getCdnHost() + "/sxim/getParentsMsgList";
        return OkGo.<LslResponse<List<HugeMsgInfo>>>get(url)
                .converter(new JsonConvert<LslResponse<List<HugeMsgInfo>>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<List<HugeMsgInfo>>, List<HugeMsgInfo>>() {
                    @Override
                    public List<HugeMsgInfo> apply(LslResponse<List<HugeMsgInfo>> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取推送消息列表
     */
    public Observable<List<HugeNotice>> getHugeNoticeList() {
        // The only filter is the cmdbid from the Companion store.
        String url = HostHelper.getCdnHost() + "/loudspeaker/api_list";
        HttpParams params = new HttpParams();
        params.put("cmdbid", PreferenceManager.Companion.getInstance().getCMDB());
        return OkGo.<LslResponse<List<HugeNotice>>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<List<HugeNotice>>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<List<HugeNotice>>, List<HugeNotice>>() {
                    @Override
                    public List<HugeNotice> apply(LslResponse<List<HugeNotice>> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 卡号解析Uid
     */
    public Observable<CardIdBindingInfo> searchUid(String cardNum) {
        // Looks up the binding for one card number and emits data, without the attendance class
        // check that attendWithCard makes.
        String url = HostHelper.getCdnHost() + "/cdn/user/searchCardnum";
        HttpParams params = new HttpParams();
        params.put("cardnum", cardNum);
        return OkGo.<LslResponse<CardIdBindingInfo>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<CardIdBindingInfo>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<CardIdBindingInfo>, CardIdBindingInfo>() {
                    @Override
                    public CardIdBindingInfo apply(LslResponse<CardIdBindingInfo> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取菜单类型列表
     */
    public Observable<List<RecipeMenuItem>> getRecipeMenuList() {
        // Emits data.list of the menu types for the configured school; a response without data
        // throws in the map.
        String url = HostHelper.getCdnHost() + "/api_recipes/getMenuType";

        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());

        return OkGo.<LslResponse<RecipeMenuList>>get(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<RecipeMenuList>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<RecipeMenuList>, List<RecipeMenuItem>>() {
                    @Override
                    public List<RecipeMenuItem> apply(LslResponse<RecipeMenuList> response) throws Exception {
                        return response.data.list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POSTs the start and end date strings exactly as given, with the configured school id, and
     * emits the parsed dishes list.
     */
    public Observable<RecipeDishesList> getDishesList(String startDate, String endDate) {
        String url = HostHelper.getCdnHost() + "/api_recipes/searchMenuData";

        HttpParams params = new HttpParams();
        params.put("schoolId", PreferenceManager.Companion.getInstance().getSchoolId());
        params.put("startDate", startDate);
        params.put("endDate", endDate);

        return OkGo.<LslResponse<RecipeDishesList>>post(url)
                .params(params)
                .converter(new JsonConvert<LslResponse<RecipeDishesList>>(){})
                .adapt(new ObservableBody<>())
                .map(new Function<LslResponse<RecipeDishesList>, RecipeDishesList>() {
                    @Override
                    public RecipeDishesList apply(LslResponse<RecipeDishesList> response) throws Exception {
                        return response.data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
