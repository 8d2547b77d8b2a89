// Stand-in for the Hikvision DMB system API (com.hikvision.dmb, not served): the DMB service of a device whose
// only DMB hardware is the swipe-card reader. The host feeds the reader with InfoManager.feedCard(card).
// Process protection and the white list are kept in memory; hardware this device lacks (433 MHz module,
// Wiegand, door relay and locks, breathing lamp, pairing) answers failure, as do install and root.
package com.hikvision.dmb;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoManager {

    private static final String TAG = "InfoManager";
    private static final InfoManager INSTANCE = new InfoManager();

    private final DeviceInfoUtil infoUtil = new DeviceInfoUtil();

    private InfoManager() {
    }

    public static InfoManager getInstance() {
        return INSTANCE;
    }

    public IInfoUtil getInfoUtil() {
        return infoUtil;
    }

    /**
     * A card swiped on the reader: every registered callback gets it on this thread. card is what the reader
     * reports, "prefix:decimal card number" (e.g. "IC:305419896"). Returns how many callbacks got it.
     */
    public static int feedCard(String card) {
        int reached = 0;
        for (SwingCardCallback callback : INSTANCE.infoUtil.cardCallbacks) {
            try {
                callback.getInfo(card);
                reached++;
            } catch (RemoteException e) {
                INSTANCE.infoUtil.cardCallbacks.remove(callback);
            }
        }
        Log.i(TAG, "card " + card + " -> " + reached + " callback(s)");
        return reached;
    }

    private static class DeviceInfoUtil implements IInfoUtil {

        final List<SwingCardCallback> cardCallbacks = new CopyOnWriteArrayList<>();
        private final Map<String, Boolean> protection = new HashMap<>();
        private final Set<String> whiteList = new LinkedHashSet<>();
        private boolean whiteListEnabled;
        private boolean startDMB;
        private boolean usbEnabled = true;

        @Override
        public synchronized int addProtection(PackageInfo info) {
            protection.put(info.getPackageName(), true);
            return 0;
        }

        @Override
        public synchronized void enableProtection(String packageName, boolean enable) {
            if (protection.containsKey(packageName)) {
                protection.put(packageName, enable);
            }
        }

        @Override
        public void startUp(String packageName, String actionName) {
            Log.i(TAG, "startUp " + packageName + " " + actionName);
        }

        @Override
        public void closeDown(String packageName) {
            Log.i(TAG, "closeDown " + packageName);
        }

        @Override
        public boolean isStartup() {
            return true;
        }

        @Override
        public synchronized boolean isStartDMB() {
            return startDMB;
        }

        @Override
        public synchronized boolean setStartDMBFlag() {
            startDMB = true;
            return true;
        }

        @Override
        public boolean swingCard(SwingCardCallback callback) {
            if (callback == null || cardCallbacks.contains(callback)) {
                return false;
            }
            return cardCallbacks.add(callback);
        }

        @Override
        public boolean unregisterSwingCard(SwingCardCallback callback) {
            return cardCallbacks.remove(callback);
        }

        @Override
        public boolean setGhzState(byte state) {
            return false;
        }

        @Override
        public int getGhzState() {
            return -1;
        }

        @Override
        public boolean clearGhzSerialNum() {
            return false;
        }

        @Override
        public String getGhzSerialNum() {
            return null;
        }

        @Override
        public synchronized int setUsbSwitch(boolean state) {
            usbEnabled = state;
            Log.i(TAG, "usb " + (usbEnabled ? "on" : "off"));
            return 0;
        }

        @Override
        public int setUsbState(UsbConfig config) {
            return 0;
        }

        @Override
        public synchronized int setWhiteListState(boolean enable) {
            whiteListEnabled = enable;
            return 0;
        }

        @Override
        public synchronized int addWhiteList(String packageName) {
            whiteList.add(packageName);
            return 0;
        }

        @Override
        public synchronized int removeWhiteList(String packageName) {
            return whiteList.remove(packageName) ? 0 : -1;
        }

        @Override
        public synchronized List<String> getWhiteList() {
            return new ArrayList<>(whiteList);
        }

        @Override
        public synchronized boolean isInWhiteList(String packageName) {
            return whiteListEnabled && whiteList.contains(packageName);
        }

        @Override
        public int silentInstallation(String apkPath) {
            return -1;
        }

        @Override
        public int getRoot() {
            return -1;
        }

        @Override
        public TaskInfo getTaksInfo(String packageName) {
            return new TaskInfo();
        }

        @Override
        public boolean sendWiegand26(String hex) {
            return false;
        }

        @Override
        public boolean sendWiegand34(String hex) {
            return false;
        }

        @Override
        public boolean startWiegandRecvService(SwingCardCallback callback) {
            return false;
        }

        @Override
        public boolean stopWiegandRecvService(SwingCardCallback callback) {
            return false;
        }

        @Override
        public void setAccessControl(boolean enable) {
        }

        @Override
        public boolean getAccessControl() {
            return false;
        }

        @Override
        public int setElectricLock(int index, boolean state) {
            return -1;
        }

        @Override
        public boolean getElectricLock(int index) {
            return false;
        }

        @Override
        public int setBlnControl(BreathingLampConfig config) {
            return -1;
        }

        @Override
        public int setPairingFuncState(int state) {
            return -1;
        }

        @Override
        public int getPairingFuncState() {
            return -1;
        }
    }
}
