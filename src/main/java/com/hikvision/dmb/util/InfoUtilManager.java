/*
 * Wraps the remote IInfoUtil service in a single shared instance, so callers make plain method
 * calls for process protection, startup flags, card-swipe and Wiegand callbacks, sub-GHz state,
 * USB, the whitelist, silent install, access control, electric locks, the breathing lamp and
 * pairing. Each public method fetches the service again through getService, passes its arguments
 * to the matching remote method and returns that result. Only RemoteException is caught: it is
 * printed and turned into a fallback value that differs between methods, so callers must know
 * which value each method uses. isAvailable and getProperty do not use the service and read a
 * system property through reflection instead.
 */
package com.hikvision.dmb.util;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.dmb.BreathingLampConfig;
import com.hikvision.dmb.IInfoUtil;
import com.hikvision.dmb.InfoManager;
import com.hikvision.dmb.PackageInfo;
import com.hikvision.dmb.SwingCardCallback;
import com.hikvision.dmb.TaskInfo;
import com.hikvision.dmb.UsbConfig;

import java.lang.reflect.Method;
import java.util.List;

public class InfoUtilManager {

    private static final String TAG = "InfoUtilManager";

    /**
     * Holds the single instance that getInstance builds lazily; it stays null until the first
     * call.
     */
    static InfoUtilManager mInstance = null;

    /**
     * Caches the last value getService fetched. Callers use what getService returns rather than
     * this field, and each call overwrites it.
     */
    private static IInfoUtil mService = null;

    private static IInfoUtil getService() {
        // Looked up on every call rather than once, so each call uses whatever InfoManager returns
        // at that moment.
        mService = InfoManager.getInstance().getInfoUtil();
        return mService;
    }

    private InfoUtilManager() {
    }

    public static InfoUtilManager getInstance() {
        // The outer null check skips locking once the instance exists. The inner check, made under
        // the class lock, stops two threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (InfoUtilManager.class) {
                if (mInstance == null)
                    mInstance = new InfoUtilManager();
            }
        }
        return mInstance;
    }

    /**
     *    添加进程到 dmb 进程管理
     *    返回值说明：
     * 			-1 -- 异常失败
     */
    public int addProtection(PackageInfo info) {
        // info is read here, before the try, so a null info throws NullPointerException to the
        // caller instead of returning -1.
        Log.d(TAG, "addProtection() , paras packageName = " + info.getPackageName() + " processName= " +
                info.getProcessName() + " isApp = " + info.isApp() + " className = " + info.getClassName() + " actionName = " +
                info.getActionName());
        IInfoUtil service = getService();
        try {
            // RemoteException maps to -1. Any other exception from the service call reaches the
            // caller, because only RemoteException is caught.
            return service.addProtection(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void enableProtection(String packageName, boolean enable) {
        Log.d(TAG, "enableProtection(), paras packageName = " + packageName + " enable = " + enable);
        IInfoUtil service = getService();
        try {
            // Void methods like this one only print a failure, so the caller gets no sign that the
            // remote call failed.
            service.enableProtection(packageName, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startUp(String packageName, String actionname) {
        Log.d(TAG, "startUp(), paras packageName = " + packageName + " = " + actionname);
        IInfoUtil service = getService();
        try {
            service.startUp(packageName, actionname);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeDown(String packageName) {
        Log.d(TAG, "closeDown(), paras packageName = " + packageName);
        IInfoUtil service = getService();
        try {
            service.closeDown(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询是否已启动，异常时返回 true
     */
    public boolean isStartup() {
        Log.d(TAG, "isStartup()");

        IInfoUtil service = getService();

        try {

            // The result comes straight from the service. Only the failure path below sets a value
            // locally.
            return service.isStartup();
        } catch (RemoteException e) {
            e.printStackTrace();

            // Failure reports "started", so a caller that starts work only when this returns false
            // will do nothing while the service is unreachable.
            return true;
        }
    }


    public boolean isStartDMB() {
        Log.d(TAG, "isStartDMB()");
        IInfoUtil service = getService();
        try {
            return service.isStartDMB();
        } catch (RemoteException e) {
            e.printStackTrace();
            // Like isStartup, this reports true when the call fails, so a set flag cannot be told
            // apart from a failed query.
            return true;
        }
    }

    public boolean setStartDMBFlag(){
        Log.d(TAG, "isStartDMB()");
        IInfoUtil service = getService();
        try {
            return service.setStartDMBFlag();
        } catch (RemoteException e) {
            e.printStackTrace();
            // Unlike the two queries above, failure here returns false, meaning the flag was not
            // set.
            return false;
        }
    }

    /**
     * 注册刷卡回调
     * @param swingCardCallback
     */
    public boolean swingCard(SwingCardCallback swingCardCallback) {
        Log.d(TAG, "swingCard()");
        IInfoUtil service = getService();
        try {
            // false on RemoteException, so false covers both a refusal from the service and a
            // failed call.
            return service.swingCard(swingCardCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 卸载刷卡回调
     * @param swingCardCallback
     */
    public boolean unregisterSwingCard(SwingCardCallback swingCardCallback) {
        Log.d(TAG, "unregisterSwingCard()");
        IInfoUtil service = getService();
        try {
            return service.unregisterSwingCard(swingCardCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean setGhzState(byte state) {
        Log.d(TAG, "subGhzSetHostState");
        IInfoUtil service = getService();
        try {
            // The byte is passed through unchanged, with no range check here.
            return service.setGhzState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    public int getGhzState() {
        Log.d(TAG, "subGhzGetHostState");
        IInfoUtil service = getService();
        try {
            return service.getGhzState();
        } catch (RemoteException e) {
            e.printStackTrace();
            // -1 is the failure value, so a state of -1 from the service would look the same as a
            // failed call.
            return -1;
        }
    }


    public boolean clearGhzSerialNum() {
        Log.d(TAG, "subGhzClearRmtcSerialNum");
        IInfoUtil service = getService();
        try {
            return service.clearGhzSerialNum();
        } catch (RemoteException e) {
            e.printStackTrace();
            // Returns false on failure, the same value as an unsuccessful clear.
            return  false;
        }
    }


    public String getGhzSerialNum() {
        Log.d(TAG, "subGhzGetRmtcSerialNum");
        IInfoUtil service = getService();
        try {
            return service.getGhzSerialNum();
        } catch (RemoteException e) {
            e.printStackTrace();
            // Returns null on failure, so callers must check for null before using the serial
            // string.
            return null;
        }
    }


    public int setUsbSwitch(boolean state) {
        Log.d(TAG, "setUsbSwitch()");
        IInfoUtil service = getService();
        try {
            return service.setUsbSwitch(state);
        } catch (RemoteException e) {
            e.printStackTrace();
            // The failure value here is -4, not the -1 that most methods in this class return.
            return -4;
        }
    }

    /**
     *  设置 USB 状态
     *
     * @param config USB 配置
     * @return 异常时返回 0
     */
	public int setUsbState(UsbConfig config) {
        Log.d(TAG, "setUsbSwitch()");

        IInfoUtil service = getService();
        try {
            return service.setUsbState(config);
        } catch (RemoteException e) {
            e.printStackTrace();
            // The failure value is 0 here, unlike setUsbSwitch, which returns -4.
            return 0;
        }
    }

    public boolean isAvailable() {

        // The property is read twice. TextUtils.isEmpty treats both null and "" as empty, and
        // getProperty returns "" when reflection fails, so an unreadable property gives false. For
        // example, "1" gives true, while "0" or "true" gives false.
        if (TextUtils.isEmpty(getProperty("sys.hik.sdk"))){
            return false;
        }
        if (getProperty("sys.hik.sdk").equals("1")){
            return true;
        }
        return false;
    }


    public  static String getProperty(String key) {
        try {
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection
                // instead of a compile-time reference.
                Class<?> sysclass = Class.forName("android.os.SystemProperties");

                Method getmethod = sysclass.getMethod("get", new Class[]{String.class});
                // get is static, so invoke ignores the receiver passed to it. The returned Object
                // is cast to String.
                return (String) getmethod.invoke(sysclass, new Object[]{key});
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reflective failures such as a missing class or method end here and give "".
                // Errors that are not Exceptions fall through to the outer Throwable catch, which
                // also returns "".
                return "";
            }
        } catch (Throwable th) {
            return  "";
        }

    }


    /**
     *  设置白名单开关
     * @param enable
     * @return  －1：代表失败
     */
    public int setWhiteListState(boolean enable){
        Log.d(TAG, "setWhiteListState enable " + enable);
        IInfoUtil service = getService();
        try {
            // Returns the service's own status code, or -1 on RemoteException.
            return service.setWhiteListState(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
            return  -1;
        }
    }

    /**
     * 添加包名到白名单
     * @param packageName
     * @return  －1：代表失败
     */
    public int addWhiteList(String packageName){
        Log.d(TAG, "addWhiteList packageName = " + packageName);
        IInfoUtil service = getService();
        try {
            // The package name is passed as given, with no null or empty check here.
            return service.addWhiteList(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 从白名单中删除包名
     * @param packageName
     * @return -1表示失败
     */
    public int removeWhiteList(String packageName){
        Log.d(TAG, "removeWhiteList packageName = " + packageName);
        IInfoUtil service = getService();
        try {
            return service.removeWhiteList(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     *  获取白名单包名
     */
    public List<String> getWhiteList(){
        Log.d(TAG, " getWhiteList ");
        IInfoUtil service = getService();
        try {
            // Returns null on failure rather than an empty list, so callers must check for null
            // before iterating.
            return service.getWhiteList();
        } catch (RemoteException e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     *  判断包名是否在白名单中
     * @param packageName
     */
    public boolean isInWhiteList(String packageName){
        Log.d(TAG, " isInWhiteList packageName =" + packageName);
        IInfoUtil service = getService();
        try {
            return service.isInWhiteList(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            // false on failure looks the same as "not in the whitelist".
            return  false;
        }

    }

    /**
     *  静默安装 app
     * @param apkPath app的路径地址
     */
    public int silentInstallation(String apkPath){
        Log.d(TAG, " silentInstallation path =" + apkPath);
        IInfoUtil service = getService();
        try {
            // The path is passed unchanged. -1 is returned only when RemoteException is caught.
            return service.silentInstallation(apkPath);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }


    }


    public int getRoot(){
        Log.d(TAG, " getRoot ");
        IInfoUtil service = getService();
        try {
            // Returns -1 on RemoteException, so any other result comes from the service.
            return service.getRoot();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }


    public TaskInfo getTaksInfo(String packageName){
        Log.d(TAG, " getTaksInfo ");
        IInfoUtil service = getService();
        try {
            return service.getTaksInfo(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            // On failure this returns a newly built TaskInfo instead of null, so this path never
            // yields null, but that object holds no data from the service.
            return  new TaskInfo();
        }
    }


    /**
     * 发送 wiegand 26位信息
     */
    public boolean sendWiegand26(String wiegandDataHexStr) {
        IInfoUtil service = getService();
        try {
            // The hex string is passed as given; any parsing is left to the service. Returns false
            // on failure.
            return service.sendWiegand26(wiegandDataHexStr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送 wiegand 34位信息
     */
    public boolean sendWiegand34(String wiegandDataHexStr) {
        IInfoUtil service = getService();
        try {
            return service.sendWiegand34(wiegandDataHexStr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 注册 wiegand 刷卡回调
     * @param swingCardCallback
     */
    public boolean registerWiegandCallback(SwingCardCallback swingCardCallback) {
        IInfoUtil service = getService();
        try {
            // Registration goes through startWiegandRecvService and uses the same
            // SwingCardCallback type as swingCard.
            return service.startWiegandRecvService(swingCardCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean unregisterWiegandCallback(SwingCardCallback swingCardCallback) {
        IInfoUtil service = getService();

        try {

            // Calls stopWiegandRecvService, which pairs with the start call in
            // registerWiegandCallback.
            return  service.stopWiegandRecvService(swingCardCallback);

        } catch (RemoteException e) {

            e.printStackTrace();

            return false;
        }
    }

    /**
     *  设置门禁控制开关
     * @param enable
     */
    public void setAccessControl(boolean enable){
        IInfoUtil service = getService();

        try {

            // Errors are only printed, so use getAccessControl to check whether the new state took
            // effect.
            service.setAccessControl(enable);

        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }


    /**
     *  获取门禁控制状态，异常时返回 false
     */
    public boolean getAccessControl(){
        IInfoUtil service = getService();

        try {

            return service.getAccessControl();

        } catch (RemoteException e) {

            e.printStackTrace();

            // false on failure looks the same as access control being off.
            return false;
        }
    }


    /**
     * 设置锁
     * @param index 锁的索引
     * @param state 锁状态
     * @return -1：表示异常
     */
    public int setElectricLock(int index, boolean state){

        IInfoUtil service = getService();

        try {

            // index is passed without a range check. -1 is returned only on RemoteException.
            return service.setElectricLock(index, state);

        } catch (RemoteException e) {

            e.printStackTrace();

            return -1;
        }

    }


    /**
     * 获取锁状态
     * @param index 锁的索引
     */
    public boolean getElectricLock(int index){

        IInfoUtil service = getService();

        try {

            // false on failure looks the same as a lock state of false.
            return service.getElectricLock(index);

        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 设置呼吸灯
     * @param breathingLampConfig BreathingLampConfig 对象
     */
    public int setBlnControl(BreathingLampConfig breathingLampConfig){
        IInfoUtil service = getService();
        try {
            // The config object is passed to the service as is. Returns -1 on RemoteException.
            return service.setBlnControl(breathingLampConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }


    /**
     * 设置 pairing 状态
     * @param state
     */
    public int setPairingFuncState(int state){
        IInfoUtil service = getService();
        try {
            // Returns -1 on RemoteException. Other values come from the service.
            return service.setPairingFuncState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }



    public int getPairingFuncState(){
        IInfoUtil service = getService();
        try {
            // -1 on failure, so a pairing state of -1 from the service would look the same as a
            // failed call.
            return service.getPairingFuncState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }


}
