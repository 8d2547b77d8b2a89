// Stand-in for the Hikvision DMB system API (com.hikvision.dmb, not served): the DMB service interface.
package com.hikvision.dmb;

import android.os.RemoteException;

import java.util.List;

public interface IInfoUtil {
    int addProtection(PackageInfo info) throws RemoteException;

    void enableProtection(String packageName, boolean enable) throws RemoteException;

    void startUp(String packageName, String actionName) throws RemoteException;

    void closeDown(String packageName) throws RemoteException;

    boolean isStartup() throws RemoteException;

    boolean isStartDMB() throws RemoteException;

    boolean setStartDMBFlag() throws RemoteException;

    boolean swingCard(SwingCardCallback callback) throws RemoteException;

    boolean unregisterSwingCard(SwingCardCallback callback) throws RemoteException;

    boolean setGhzState(byte state) throws RemoteException;

    int getGhzState() throws RemoteException;

    boolean clearGhzSerialNum() throws RemoteException;

    String getGhzSerialNum() throws RemoteException;

    int setUsbSwitch(boolean state) throws RemoteException;

    int setUsbState(UsbConfig config) throws RemoteException;

    int setWhiteListState(boolean enable) throws RemoteException;

    int addWhiteList(String packageName) throws RemoteException;

    int removeWhiteList(String packageName) throws RemoteException;

    List<String> getWhiteList() throws RemoteException;

    boolean isInWhiteList(String packageName) throws RemoteException;

    int silentInstallation(String apkPath) throws RemoteException;

    int getRoot() throws RemoteException;

    TaskInfo getTaksInfo(String packageName) throws RemoteException;

    boolean sendWiegand26(String hex) throws RemoteException;

    boolean sendWiegand34(String hex) throws RemoteException;

    boolean startWiegandRecvService(SwingCardCallback callback) throws RemoteException;

    boolean stopWiegandRecvService(SwingCardCallback callback) throws RemoteException;

    void setAccessControl(boolean enable) throws RemoteException;

    boolean getAccessControl() throws RemoteException;

    int setElectricLock(int index, boolean state) throws RemoteException;

    boolean getElectricLock(int index) throws RemoteException;

    int setBlnControl(BreathingLampConfig config) throws RemoteException;

    int setPairingFuncState(int state) throws RemoteException;

    int getPairingFuncState() throws RemoteException;
}
