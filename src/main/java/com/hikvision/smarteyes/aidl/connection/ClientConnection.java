/*
 * Client side of a bound Android service connection that wraps every call to a remote
 * face-recognition AIDL interface. A single shared instance binds to a fixed component, keeps the
 * binder proxy once the system reports the connection, registers two callback stubs with it, and
 * has manager objects reapply the face configuration and resume earlier work. Each int-returning
 * remote call copies the proxy into a local, returns 1002 if it is null, otherwise forwards its
 * parameter and, for most calls, force-kills the service process when the result is 1001 or 1002.
 * When the service disconnects, a pool task keeps starting and binding it every second until
 * onServiceConnected sets the connected flag again. Image and model-library bytes cross the binder
 * as a duplicated descriptor of a shared-memory MemoryFile.
 */
package com.hikvision.smarteyes.aidl.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.hikvision.dmb.system.InfoSystemApi;
import com.hikvision.smarteyes.aidl.CreateHandleParam;
import com.hikvision.smarteyes.aidl.DestroyHandleParam;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.aidl.FrBuildModel2Param;
import com.hikvision.smarteyes.aidl.FrBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceCompare2Param;
import com.hikvision.smarteyes.aidl.FrFaceCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceConfigParam;
import com.hikvision.smarteyes.aidl.FrRectLandMarkDetectParam;
import com.hikvision.smarteyes.aidl.IFaceCompareListener;
import com.hikvision.smarteyes.aidl.IFaceRectListener;
import com.hikvision.smarteyes.aidl.SendBytesParam;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.android.FACE_RECT_KEYLANDMARK_DATA;
import com.hikvision.smarteyes.smartdev.android.Recognition;
import com.hikvision.smarteyes.smartdev.android.SoloFrMgr;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acts as its own ServiceConnection, so the same object is handed to bindService and receives the
 * connect and disconnect callbacks.
 */
public class ClientConnection implements ServiceConnection {
    private static final String TAG = "ClientConnection";
    private static final String REMOTE_SERVICE_PACKAGE_NAME = "com.hikvision.smarteyes";
    private static final String REMOTE_SERVICE_CLASS_NAME = "com.hikvision.smarteyes.service.SmartFaceService";
    /**
     * Created lazily in getInstance; binding, unbinding and the reconnect loop pass this static
     * reference rather than this, so getInstance has to run before bindRemoteService.
     */
    private static ClientConnection clientConnection;
    /**
     * Volatile because the reconnect loop polls it on a pool thread while the ServiceConnection
     * callbacks set it on another thread; it is true from the end of onServiceConnected until a
     * disconnect or unBindRemoteService.
     */
    public volatile boolean connected;
    /**
     * Binder proxy, null before the first connection and after a disconnect. Call methods read it
     * once into a local so a disconnect on another thread cannot null it between the check and the
     * call.
     */
    private FaceRemoteInterface faceRemoteInterface;
    /**
     * Target of the compare-callback stub; the stub dereferences it directly, so it has to be set
     * before the service reports any result.
     */
    private FaceCompareResultListener faceCompareResultListener;
    private FaceRectResultListener faceRectResultListener;
    private SmartDevMgr smartDevMgr;
    /**
     * Context from the last bindRemoteService call, reused for the manager lookups in
     * onServiceConnected and by the reconnect loop.
     */
    private Context mContext;
    private MemoryFile picMemoryFile = null;
    private MemoryFile certMemoryFile = null;

    private SoloFrMgr soloFrMgr;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected){
        this.connected = connected;
    }

    /**
     * Synchronized so two threads calling for the first time still end up sharing one instance.
     */
    public static synchronized ClientConnection getInstance() {
        if (clientConnection == null) {
            clientConnection = new ClientConnection();
        }
        return clientConnection;
    }

    /**
     * Starts the service before binding so it also exists as a started service, then returns 0
     * when bindService accepts the request and 1001 otherwise. A 0 result does not mean connected;
     * that flag only turns true later in onServiceConnected.
     */
    public int bindRemoteService(Context context) {
        mContext = context;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(REMOTE_SERVICE_PACKAGE_NAME, REMOTE_SERVICE_CLASS_NAME));// 显式Intent跳转
        context.startService(intent);
        boolean bindService = context.bindService(intent, clientConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bindRemoteService: bindService " + bindService);
        // Android expects unbindService even when bindService returns false, so the connection is
        // released before 1001 is returned.
        if (bindService == false) {
            context.unbindService(clientConnection);
            return 1001;
        }
        return 0;
    }

    /**
     * Does nothing unless a connection is live. Both callback stubs are unregistered while the
     * proxy is still usable, then the service is unbound; clearing connected here starts no
     * reconnect loop, because only onServiceDisconnected launches it.
     */
    public void unBindRemoteService(Context context) {
        if (clientConnection != null && clientConnection.isConnected()) {
            DLog.i(TAG, "unBindRemoteService: enter");
            try {
                // If the first unregister throws, the second is skipped, but the exception is only
                // logged and unbinding still follows.
                faceRemoteInterface.UnRegisterFaceRectListener(faceRectListener);
                faceRemoteInterface.UnRegisterListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            context.unbindService(clientConnection);
            setConnected(false);
        }
    }

    public void setCompareResultListner(FaceCompareResultListener faceCompareResultListener) {
        this.faceCompareResultListener = faceCompareResultListener;
    }

    public void setRectResultListner(FaceRectResultListener faceRectResultListener) {
        this.faceRectResultListener = faceRectResultListener;
    }


    /**
     * Wraps the binder, registers both callback stubs, then restores manager state, all before
     * connected becomes true. Because the flag is set last, a running reconnect loop keeps issuing
     * binds until this whole sequence has finished.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected");
        faceRemoteInterface = FaceRemoteInterface.Stub.asInterface(service);
        RegisterListener(listener);
        RegisterFaceRectListener(faceRectListener);
        smartDevMgr = SmartDevMgr.getInstances(mContext);
        soloFrMgr = SoloFrMgr.getInstance(mContext);
        // Reads the stored face config and passes it back through setFaceConfig after each new
        // binding; a null config is skipped, and continueLastWork only runs when the device
        // manager exists.
        if (smartDevMgr != null) {
            FaceConfig faceConfig = smartDevMgr.getFaceConfig();
            if (faceConfig != null) {
                smartDevMgr.setFaceConfig(faceConfig);
            }
            soloFrMgr.continueLastWork();
        }
        connected = true;

    }

    /**
     * Clears the proxy and flag first so every call method returns 1002 at once, notifies the solo
     * manager, kills any leftover service process, and then hands the restart work to a pool
     * thread.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        faceRemoteInterface = null;
        connected = false;

        // One-element array so the anonymous Runnable can increment a counter held by this
        // effectively final local; it counts the bind attempts of the loop.
        final int[] times = {0};//reconnect times
        SoloFrMgr.getInstance(mContext).onRemoteDisconnected();

        DLog.i(TAG, "onServiceDisconnected: pkill");
        // Force-kills processes matching the service package name, so the following start begins a
        // new service process.
        InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");

        // 循环重新启动并绑定远端服务，直到重新连接成功
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {

                try {
                    // Waits 500 ms after the kill before the first restart; an interrupt only
                    // shortens this wait.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each pass starts and binds again, then sleeps 1000 ms, until onServiceConnected
                // sets connected. Starting at 0.5 s, binds go out at about 0.5, 1.5 and 2.5 s, so
                // three seconds without a connection mean three attempts.
                while (!connected) {
                    times[0]++;
                    Log.i(TAG, "onServiceDisconnected Thread running");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(REMOTE_SERVICE_PACKAGE_NAME, REMOTE_SERVICE_CLASS_NAME));// 显式Intent跳转
                    mContext.startService(intent);
                    mContext.bindService(intent, clientConnection, Context.BIND_AUTO_CREATE);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    /**
     * Only logs the event; it clears neither the proxy nor the connected flag.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        Log.e(TAG, "onBindingDied");
    }


    /**
     * 功能：创建实例句柄
     */
    public int CreateHandle(CreateHandleParam createHandleParam) {
        // Returns 1002 without any call when unbound. A 1001 or 1002 from the service, or the
        // preset 1001 left by a RemoteException, force-kills the service process; Android then
        // reports the loss through onServiceDisconnected, which starts the reconnect loop.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        // Preset so a failed binder call yields 1001 and reaches the kill check below.
        int status = 1001;
        try {
            Log.i(TAG, "CreateHandle");
            status = remote.CreateHandle(createHandleParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "CreateHandle: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：销毁实例句柄
     */
    public int DestroyHandle(DestroyHandleParam destroyHandleParam) {
        // Same guard, default and kill rule as CreateHandle; the early 1002 return skips the kill
        // because nothing is bound then.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "DestroyHandle");
            status = remote.DestroyHandle(destroyHandleParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "DestroyHandle: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;
    }

    /**
     * 功能：检测出人脸区域和人脸个数
     */
    public int FrRectLandMarkDetect(FrRectLandMarkDetectParam frRectLandMarkDetectParam) {
        // Forwards the detection request unchanged; its status goes through the same 1001/1002
        // kill check.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "FrRectLandMarkDetect");
            status = remote.FrRectLandMarkDetect(frRectLandMarkDetectParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrRectLandMarkDetect: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;
    }

    /**
     * 功能：根据人脸区域信息提取特征数据
     */
    public int FrBuildModel(FrBuildModelParam frBuildModelParam) {
        // Same call pattern as CreateHandle, with the status checked for 1001 or 1002 before it is
        // returned.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "FrBuildModel");
            status = remote.FrBuildModel(frBuildModelParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrBuildModel: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }

        return status;
    }


    /**
     * 功能：根据人脸区域信息提取特征数据
     */
    public int FrBuildModel2(FrBuildModel2Param frBuildModel2Param) {
        // Identical to FrBuildModel apart from the parameter type and remote method.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "FrBuildModel2");
            status = remote.FrBuildModel2(frBuildModel2Param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrBuildModel2: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;
    }

    /**
     * 功能：特征比对库下载
     */
    public int FrFaceModelLibDownload(Recognition.FACE_MODEL_LIB_DATA data) {
        // Checks the field up front and reads it again into remote only after the shared memory is
        // ready, so a disconnect in between leaves status at 1001 and triggers the kill.
        if (faceRemoteInterface == null) {
            return 1002;
        }

        int status = 1001;
        byte[] byteArray = data.getData();
        MemoryFile memoryFile = null;
        OutputStream memoryOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // The region is sized exactly to the payload; for a 4096-byte library, 4096 bytes are
            // written and the same 4096 is passed as the length argument.
            memoryFile = new MemoryFile("lib", byteArray.length);

            memoryOutputStream = memoryFile.getOutputStream();
            memoryOutputStream.write(byteArray);

            // 此处用反射获取MemoryFile的fd，以便传递到service进程中应用。
            Method method = memoryFile.getClass().getDeclaredMethod("getFileDescriptor");
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);

            FaceRemoteInterface remote = faceRemoteInterface;
            if (remote != null) {
                Log.i(TAG, "FrFaceModelLibDownload");
                // The duplicate is a separate descriptor for the binder call; the finally block
                // closes it together with the stream and the MemoryFile once the call returns.
                parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
                status = remote.FrFaceModelLibDownload(parcelFileDescriptor, byteArray.length);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions, and closes in the order stream, shared
            // memory, descriptor copy.
            if (memoryOutputStream != null) {
                try {
                    memoryOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (memoryFile != null) {
                memoryFile.close();
            }

            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every caught exception leaves status at 1001, so a failure while setting up the shared
        // memory also kills the service process.
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrFaceModelLibDownload: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：设置人脸
     */
    public int FrFaceConfig(FrFaceConfigParam frFaceConfigParam) {
        // Logs the result before the kill check, then follows the same 1001/1002 rule as the other
        // calls.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int res = 1001;
        try {
            Log.i(TAG, "FrFaceConfig");
            res = remote.FrFaceConfig(frFaceConfigParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "FrFaceConfig res = " + res);
        if (res == 1001 || res == 1002) {
            DLog.i(TAG, "FrFaceConfig: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return res;
    }

    /**
     * 功能：单帧人脸比对，人脸库比对
     */
    public int FrFaceCompare(FrFaceCompareParam frfacecompareParam) {
        // Also catches any other Exception thrown by the call, which likewise leaves 1001 and
        // leads to the kill.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }

        int status = 1001;
        try {
            Log.i(TAG, "FrFaceCompare");
            status = remote.FrFaceCompare(frfacecompareParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrFaceCompare: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：双目人脸比对
     */
    public int FrFaceCompare2(FrFaceCompare2Param frfaceCompare2Param) {
        // Same pattern as FrFaceCompare, but only RemoteException is caught here.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }

        int status = 1001;
        try {
            Log.i(TAG, "FrFaceCompare2");
            status = remote.FrFaceCompare2(frfaceCompare2Param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrFaceCompare2: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：身份证照片的人脸提取
     */
    public int FrCertBuildModel(FrCertBuildModelParam frCertBuildModelParam) {
        // Same guard, preset and kill rule as CreateHandle.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }

        int status = 1001;
        try {
            Log.i(TAG, "FrCertBuildModel");
            status = remote.FrCertBuildModel(frCertBuildModelParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrCertBuildModel: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：根据身份证的人脸特征值检索人脸库
     */
    public int FrCertCompare(FrCertCompareParam frCertCompareParam) {
        // Same guard, preset and kill rule as CreateHandle.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }

        int status = 1001;
        try {
            Log.i(TAG, "FrCertCompare");

            status = remote.FrCertCompare(frCertCompareParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "FrCertCompare: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：向远端服务发送字节数据
     */
    public int SendBytes(SendBytesParam sendBytesParam) {
        // Forwards the byte payload in its parameter object directly through the binder, unlike
        // the shared-memory path of sendPic.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }

        int status = 1001;
        try {
            Log.i(TAG, "------------------------SendBytes-----------------------------");
            status = remote.SendBytes(sendBytesParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "SendBytes: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：注册人脸信息回调的listener
     * 输入：IFaceCompareListener
     */
    public int RegisterListener(IFaceCompareListener iFaceCompareListener) {
        // Called from onServiceConnected with the compare stub; a 1001 or 1002 result here kills
        // the service right after binding, which sets off another disconnect and reconnect cycle.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "RegisterListener");
            status = remote.RegisterListener(iFaceCompareListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (status == 1001 || status == 1002) {
            DLog.i(TAG, "RegisterListener: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return status;

    }

    /**
     * 功能：注册人脸框回调的listener
     * 输入：IFaceRectListener
     */
    public int RegisterFaceRectListener(IFaceRectListener iFaceRectListener) {
        // Unlike RegisterListener, never kills the service; a failed registration just returns
        // 1001 or whatever status the service gave.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "RegisterFaceRectListener");
            status = remote.RegisterFaceRectListener(iFaceRectListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return status;

    }

    /**
     * 功能：注销人脸框回调的listener
     * 输入：IFaceRectListener
     */
    public int UnRegisterFaceRectListener(IFaceRectListener iFaceRectListener) {
        // Also exempt from the kill rule; the status is only logged and returned.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "UnRegisterListener");
            status = remote.UnRegisterFaceRectListener(iFaceRectListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "UnRegisterListener res = " + status);
        return status;

    }

    /**
     * 功能：注销人脸检测信息回调的listener
     * 输入：IFaceCompareListener
     */
    public int UnRegisterListener(IFaceCompareListener iFaceCompareListener) {
        // Also exempt from the kill rule; the status is only logged and returned.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int status = 1001;
        try {
            Log.i(TAG, "UnRegisterListener");
            status = remote.UnRegisterListener(iFaceCompareListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "UnRegisterListener res = " + status);
        return status;

    }


    /**
     * 功能：获取句柄编号
     */
    public int GetHandleID() {
        // The returned id doubles as a status, so an id equal to 1001 or 1002 counts as failure
        // and kills the service.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int id = 1001;
        try {
            id = remote.GetHandleID();
            Log.i(TAG, "GetHandleID id = " + id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (id == 1001 || id == 1002) {
            DLog.i(TAG, "GetHandleID: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return id;

    }

    /**
     * 功能：获取句柄状态
     * 输入：句柄id
     */
    public int GetHandleIDState(int id) {
        // The state value is checked against 1001 and 1002 in the same way as a status before it
        // is returned.
        FaceRemoteInterface remote = faceRemoteInterface;
        if (remote == null) {
            return 1002;
        }
        int state = 1001;
        try {
            Log.i(TAG, "GetHandleIDState");
            state = remote.GetHandleIDState(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (state == 1001 || state == 1002) {
            DLog.i(TAG, "GetHandleIDState: pkill.");
            InfoSystemApi.execCommand("pkill -9 com.hikvision.smarteyes");
        }
        return state;

    }

    /**
     * Passes image bytes to the service through shared memory and returns nothing. When unbound
     * the memory is still filled and then released without a call, and every error is only logged.
     */
    public void sendPic(byte[] bytes) {
        MemoryFile memoryFile = null;
        OutputStream memoryOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            memoryFile = new MemoryFile("pic", bytes.length);

            memoryOutputStream = memoryFile.getOutputStream();
            memoryOutputStream.write(bytes);

            // 此处用反射获取MemoryFile的fd，以便传递到service进程中应用。
            Method method = memoryFile.getClass().getDeclaredMethod("getFileDescriptor");
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);

            // Read once after the copy, so a disconnect during the write just skips the remote
            // call.
            FaceRemoteInterface remote = faceRemoteInterface;
            if (remote != null) {
                parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
                remote.setPicParcelFileDescriptor(parcelFileDescriptor, bytes.length);
            }
            memoryFile.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (memoryOutputStream != null) {
                try {
                    memoryOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (memoryFile != null) {
                memoryFile.close();
            }

            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same transfer as sendPic, but under the region name cert and through
     * setCertParcelFileDescriptor; the MemoryFile is closed only in the finally block.
     */
    public void sendCertPic(byte[] bytes) {
        MemoryFile memoryFile = null;
        OutputStream memoryOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            memoryFile = new MemoryFile("cert", bytes.length);

            memoryOutputStream = memoryFile.getOutputStream();
            memoryOutputStream.write(bytes);

            // 此处用反射获取MemoryFile的fd，以便传递到service进程中应用。
            Method method = memoryFile.getClass().getDeclaredMethod("getFileDescriptor");
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);

            // Read once after the copy, so a disconnect during the write just skips the remote
            // call.
            FaceRemoteInterface remote = faceRemoteInterface;
            if (remote != null) {
                parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);
                remote.setCertParcelFileDescriptor(parcelFileDescriptor, bytes.length);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (memoryOutputStream != null) {
                try {
                    memoryOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (memoryFile != null) {
                memoryFile.close();
            }

            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on a binder thread of this process when the service reports a comparison, and forwards
     * all five values unchanged to the listener set through setCompareResultListner.
     */
    private IFaceCompareListener listener = new IFaceCompareListener.Stub() {
        @Override
        public void faceCompareCall(int type, int frcResult, int fasResult, int faceId, float frcScore) throws RemoteException {
            Log.i(TAG, "faceCompareCall");
            faceCompareResultListener.onResult(type, frcResult, fasResult, faceId, frcScore);
        }
    };

    /**
     * Forwards the face count and rectangle and landmark data from the service unchanged to the
     * listener set through setRectResultListner.
     */
    private IFaceRectListener faceRectListener = new IFaceRectListener.Stub() {
        @Override
        public void faceRectCall(int faceNum, FACE_RECT_KEYLANDMARK_DATA rectKeyData) throws RemoteException {
            faceRectResultListener.onResult(faceNum, rectKeyData);
        }

    };

    /**
     * Callback contract for users of this class; unlike the AIDL stubs, its method declares no
     * RemoteException.
     */
    public interface FaceCompareResultListener {
        void onResult(int type, int frcResult, int fasResult, int faceId, float frcScore);
    }

    public interface FaceRectResultListener {
        void onResult(int faceNum, FACE_RECT_KEYLANDMARK_DATA rectKeyData);
    }

}
