/*
 * Moves a face library between the device and a USB folder. Import reads entries from an Excel
 * sheet or from an encrypted SQLite table under a smartFaceLib folder. It resolves conflicts with
 * local data according to the chosen mode, then either hands each entry to the device manager to
 * build a model or inserts it directly, reporting each outcome with the entry's list index as seq.
 * onReceive counts those outcomes, appends to importLog.txt and posts progress, while a monitor
 * thread reports the remaining entries as failed once results stop arriving for five seconds.
 * Export copies the local picture folder, model folder and database to the USB folder while a
 * second thread posts progress; the shared processStatus field ends both flows.
 */
package com.hikvision.smarteyes.facelib;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.DevInsertFaceEvent;
import com.hikvision.smarteyes.smartdev.data.DevUsbInputEvent;
import com.hikvision.smarteyes.smartdev.data.DevUsbOutputEvent;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.utils.BytesUtils;
import com.hikvision.smarteyes.utils.DataUtils;
import com.hikvision.smarteyes.utils.FileUtils;
import com.hikvision.smarteyes.utils.PicUtils;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsbIOMgr {
    private static final String TAG = "UsbIOMgr";
    private Context context;
    /**
     * Set to 1 when an import starts and 2 when an export starts; 0 means idle. stopProc clears
     * it, and every loop in both flows polls it so it can stop early.
     */
    private int processStatus = 0;
    /**
     * Number of entries expected to report a result in the current import. Together with the two
     * counters below it decides completion, both in onReceive and in the monitor thread, so all
     * three are volatile.
     */
    private volatile int usbFaceLibLen = 0;
    private volatile int importSuccNum = 0;
    private volatile int importFailNum = 0;
    private SQLiteDatabase usbDatabase;
    /* Face infos waiting for their insert result, keyed by seq */
    private Map<String, FaceInfoBase> imWaitMaps = new HashMap<String, FaceInfoBase>();

    /**
     * Longest gap between two insert results before the monitor thread gives up on the entries
     * still outstanding.
     */
    private static final int INSERT_STOP_TIMEOUT = 1000 * 5;//5s
    private String importFolder;

    /**
     * True only for Excel imports; onReceive then appends the matching face info to each log line.
     */
    private boolean isWriteLog = false;
    private SmartDevMgr smartDevMgr = null;
    private SmartDBHelper smartDBHelper = null;

    /**
     * Time of the latest insert result. onReceive refreshes it, and the monitor thread compares it
     * against INSERT_STOP_TIMEOUT to detect a stall.
     */
    private volatile long lastInsertTime = 0;

    /**
     * Registering on the default EventBus is what routes DevInsertFaceEvent to onReceive, so each
     * instance needs a matching release call to unregister.
     */
    public UsbIOMgr(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        smartDevMgr = SmartDevMgr.getInstances(context);
        smartDBHelper = SmartDBHelper.getInstance(context);
    }

    /* Sync add map value */
    private final Object mapLock = new Object();

    private void addMap(String key, FaceInfoBase data) {
        synchronized (mapLock) {
            imWaitMaps.put(key, data);
        }
    }

    /* Sync remove map value */
    private FaceInfoBase removeMapValue(String key) {
        synchronized (mapLock) {
            return imWaitMaps.remove(key);
        }
    }

    /*
     * Description: Gets the first element of the collection,
     * which represents the seq of the first element.
     * */
    private int getFirstKey() {
        // The key set is copied under the lock so the iteration below runs outside it while
        // onReceive may be removing entries. Because the copy is a HashSet, the "first" key is any
        // waiting seq rather than the lowest one.
        Set<String> seqSet;
        synchronized (mapLock) {
            seqSet = new HashSet<>(imWaitMaps.keySet());
        }
        // Stays -1 when nothing is waiting or when the chosen key is not a number.
        int key = -1;
        if (seqSet != null && seqSet.iterator().hasNext()) {
            String seqStr = seqSet.iterator().next();
            if (seqStr != null && !seqStr.isEmpty()) {
                try {
                    key = Integer.parseInt(seqStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    /**
     * After this call the manager and helper references are null, which is why the import and
     * export paths check them again before each use and return quietly.
     */
    protected void release() {
        EventBus.getDefault().unregister(this);
        context = null;
        smartDevMgr = null;
        smartDBHelper = null;
        if (usbDatabase != null) {
            usbDatabase.close();
            usbDatabase = null;
        }
    }

    /**
     * Only clears the flag: the import loop, the monitor thread and the export progress thread
     * stop at their next check of processStatus.
     */
    protected void stopProc() {
        processStatus = 0;
    }

    /**
     * Runs on the caller's thread. srcPath is the USB root that holds smartFaceLib. When optType
     * is 0 the local library is wiped first; when it is 2, USB entries replace local ones; for any
     * other value, local entries win. usbFilter is the column that identifies conflicting entries,
     * filterFilter builds a FaceInfoBase from one row, and fromFace 2 selects Excel rather than
     * database input.
     */
    protected void startImportData(String srcPath, int optType, String usbFilter, FaceInfoBase filterFilter, int fromFace) {
        processStatus = 1;
        importFolder = srcPath;

        List<ContentValues> usbList = null;

        if (fromFace == 2) {
            File excelFile = new File(srcPath + File.separator + "smartFaceLib", "faceInfo.xls");
            usbList = getExcelData(excelFile);
            isWriteLog = true;
        } else {
            usbList = getDbData(srcPath + File.separator + "smartFaceLib");
            isWriteLog = false;
        }

        // A missing source, unreadable source or empty source all arrive here as null or empty,
        // reported as 1133 with the status reset.
        if (usbList == null || usbList.isEmpty()) {
            DevUsbInputEvent devAddFaceEvent = new DevUsbInputEvent();
            devAddFaceEvent.setErrCode(1133);
            EventBus.getDefault().post(devAddFaceEvent);
            processStatus = 0;
            return;
        }

        if (smartDevMgr == null) {
            DevUsbInputEvent devAddFaceEvent = new DevUsbInputEvent();
            devAddFaceEvent.setErrCode(1008);
            EventBus.getDefault().post(devAddFaceEvent);
            processStatus = 0;
            return;
        }

        int maxNum = smartDevMgr.getSdkConfig().getMaxFaceLibLimit();
        int modelDataSmartType = smartDevMgr.getModelDataType();
        // The list may be exactly as large as the SDK limit. For example, with a limit of 5000, a
        // 5000-entry list passes and a 5001-entry list is rejected with 1141.
        if (usbList.size() > maxNum) {
            DevUsbInputEvent devAddFaceEvent = new DevUsbInputEvent();
            devAddFaceEvent.setErrCode(1141);
            EventBus.getDefault().post(devAddFaceEvent);
            processStatus = 0;
            return;
        }
        DLog.i(TAG, "startImportData: type = " + fromFace + ",list size = " + usbList.size());

        DevUsbInputEvent devImportFaceEvent = new DevUsbInputEvent();
        // Full replace: every local entry is deleted before import, so no conflict checks are
        // needed.
        if (optType == 0) {
            if (smartDBHelper == null) {
                DLog.i(TAG, "startImportData: smartDBHelper == null");
                return;
            }
            int ret = smartDBHelper.deleteAllSmartData();
            Log.i(TAG, "startImportData: USB_IMPORT_TYPE_ALLCOVER deleteAllSmartData result = " + ret);
        } else if (optType == 2) {
            Log.i(TAG, "startImportData: USB_IMPORT_TYPE_SAVE_USB");
            for (int i = 0; i < usbList.size(); i++) {
                String conflictValue = usbList.get(i).getAsString(usbFilter);
                if (conflictValue == null || conflictValue.isEmpty()) {
                    continue;
                }
                String ss[] = {conflictValue};
                if (smartDBHelper == null) {
                    DLog.i(TAG, "startImportData: smartDBHelper == null");
                    return;
                }
                List<ContentValues> conflicts = smartDBHelper.querySmartData(usbFilter + " = ?", ss);
                if (conflicts != null && !conflicts.isEmpty()) {
                    Log.i(TAG, "startImportData: USB_IMPORT_TYPE_SAVE_USB conflicts size = " + conflicts.size());
                    for (int j = 0; j < conflicts.size(); j++) {
                        if (smartDBHelper == null) {
                            DLog.i(TAG, "startImportData: smartDBHelper == null");
                            return;
                        }
                        smartDBHelper.deleteSmartData(conflicts.get(j).getAsInteger("_id"));
                    }
                }
            }
        } else {
            Log.i(TAG, "startImportData: USB_IMPORT_TYPE_SAVE_LOCAL");
            for (int i = usbList.size() - 1; i >= 0; i--) {// Drop conflicting usb data, iterating in reverse to keep indexes valid
                String conflictValue = usbList.get(i).getAsString(usbFilter);
                if (conflictValue == null || conflictValue.isEmpty()) {
                    continue;
                }
                String ss[] = {conflictValue};
                if (smartDBHelper == null) {
                    DLog.i(TAG, "startImportData: smartDBHelper == null");
                    return;
                }
                List<ContentValues> conflicts = smartDBHelper.querySmartData(usbFilter + " = ?", ss);
                if (conflicts != null && !conflicts.isEmpty()) {
                    Log.i(TAG, "startImportData: USB_IMPORT_TYPE_SAVE_LOCAL conflicts size = " + conflicts.size() + ",delete usb data.");
                    usbList.remove(i);
                }
            }
            // When every USB entry conflicted, success is posted at once and processStatus is
            // cleared. That makes the status check before the first progress event return without
            // importing.
            if (usbList.isEmpty()) {
                Log.i(TAG, "startImportData: USB_IMPORT_TYPE_SAVE_LOCAL report succ.");
                DevUsbInputEvent devUsbInputEvent = new DevUsbInputEvent();
                devUsbInputEvent.setProcess(100);
                EventBus.getDefault().post(devUsbInputEvent);
                processStatus = 0;
            }
        }

        // The counters are reset after filtering, so the total covers only the entries that will
        // actually be attempted.
        usbFaceLibLen = usbList.size();//all face info
        importSuccNum = 0;
        importFailNum = 0;

        String logFilePath = srcPath +
                File.separator + "smartFaceLib" +
                File.separator + "importLog.txt";
        File logFile = new File(logFilePath);
        // The old log is removed so that importLog.txt holds only this run's lines, which
        // onReceive appends.
        if (logFile.exists()) {
            logFile.delete();
        }

        if (processStatus == 0) return;
        devImportFaceEvent.setProcess(0);
        EventBus.getDefault().post(devImportFaceEvent);

        // Each entry is either reported straight away with an error or result code, or handed to
        // faceModelAndStorage. The list index i is used as its seq in both cases.
        for (int i = 0; i < usbList.size(); i++) {
            if (processStatus == 0) return;
            if (smartDBHelper == null) {
                DLog.i(TAG, "startImportData: smartDBHelper == null");
                return;
            }
            String facePP = smartDBHelper.getFacePicPath();
            if (facePP == null) {
                DLog.i(TAG, "startImportData: facePP == null");
                return;
            }
            // Free space is checked against the local picture path for every entry. Below 100 MB
            // the entry is reported as 1115 and skipped, but the loop goes on with later entries.
            long freeStoreSize = FileUtils.getAvailableStoreByMb(facePP);
            if (freeStoreSize < 100) {
                SdkEventUtil.sendDevInsertFaceEvent(i, 1115, null, null);
                continue;
            }
            if (fromFace == 2) {
                // Use the row index as the id of the excel entry
                ContentValues currentCv = usbList.get(i);
                currentCv.put("_id", i);
                Log.i(TAG, "startImportData: excel type usbList (" + i + ") = " + currentCv.toString());
                String usbPicFolder = srcPath +
                        File.separator + "smartFaceLib" +
                        File.separator + "facePic";
                String usbImgPath = usbPicFolder +
                        File.separator + currentCv.getAsString("facePicPath");
                // A null result, or the prototype itself coming back, means the row could not be
                // turned into a face info object; this is reported as 1137.
                FaceInfoBase faceBase = filterFilter.createNewObjFromCv(currentCv);
                if (faceBase == null || faceBase == filterFilter) {
                    SdkEventUtil.sendDevInsertFaceEvent(i, 1137, null, null);
                    continue;
                }
                faceBase.setId(i);
                // The entry joins the wait map before the checks below, so a failure reported
                // afterwards still finds its face info for the log line.
                addMap(String.valueOf(i), faceBase);

                if (optType != 0) {//The cover doesn't need to judge the userId
                    String userId = currentCv.getAsString(usbFilter);
                    if (userId == null
                            || userId.isEmpty()) {
                        SdkEventUtil.sendDevInsertFaceEvent(i, 1140, null, null);
                        continue;
                    }
                }
                // Canonical paths are compared, so a facePicPath such as "../x.jpg" that resolves
                // outside facePic yields no picture and is reported as 1136.
                byte[] picData = isInsideFolder(new File(usbPicFolder), new File(usbImgPath))
                        ? PicUtils.getPicData(usbImgPath) : null;
                if (picData == null) {
                    SdkEventUtil.sendDevInsertFaceEvent(i, 1136, null, null);
                    continue;
                }
                faceBase.setPicData(picData);
                if (processStatus == 0) return;
                if (smartDevMgr == null) return;
                // A return of 1 is only logged here, a return of 2 means retry, and any other
                // value is reported as the error code for this index.
                int ret = smartDevMgr.faceModelAndStorage(faceBase);
                if (ret == 2) {
                    Log.i(TAG, "startImportData: build model neet wait,i = " + i);
                    // With the loop's increment this retries the same index after 200 ms. For
                    // example, i = 7 becomes 6 and then 7 again. The retries have no count limit;
                    // only processStatus or a null manager ends them.
                    i -= 1;//must re do;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (ret != 1) {
                    Log.i(TAG, "startImportData: build model failed,ret = " + ret);
                    SdkEventUtil.sendDevInsertFaceEvent(i, ret, null, null);
                } else {
                    Log.i(TAG, "startImportData: build model succ," + "seq = " + faceBase.getId());
                }
            } else {
                Log.i(TAG, "startImportData: db type, usbList.get(i) = " + usbList.get(i));
                FaceInfoBase faceBase = filterFilter.createNewObjFromCv(usbList.get(i));
                if (faceBase == null || faceBase == filterFilter) {
                    SdkEventUtil.sendDevInsertFaceEvent(i, 1137, null, null);
                    continue;
                }
                // The model and picture files are looked up by the row's own id, not by the list
                // index. For example, id 42 reads faceModel/42.m and facePic/42.
                FaceInfoBase usbFaceBaseInfo = getUsbFaceData(srcPath, faceBase.getId());
                if (usbFaceBaseInfo == null || usbFaceBaseInfo.getPicData() == null) {
                    SdkEventUtil.sendDevInsertFaceEvent(i, 1136, null, null);
                    continue;
                }
                /*
                * When data model conversions occur,
                * they not only store images of face information but also need to build models for face information
                * */
                if (usbFaceBaseInfo.getModelData() == null || modelDataSmartType != usbFaceBaseInfo.getModelType()) {
                    faceBase.setPicData(usbFaceBaseInfo.getPicData());
                    // The list index replaces the row id, so the seq used for the result matches
                    // the wait-map key added on success below.
                    faceBase.setId(i);
                    if (processStatus == 0) return;
                    if (smartDevMgr == null) return;
                    int ret = smartDevMgr.faceModelAndStorage(faceBase);
                    if (ret == 2) {
                        Log.i(TAG, "startImportData: build model neet wait,i = " + i);
                        i -= 1;//must re do;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (ret != 1) {
                        SdkEventUtil.sendDevInsertFaceEvent(i, ret, null, null);
                    } else {
                        addMap(String.valueOf(i), faceBase);
                        Log.i(TAG, "startImportData: build model succ," + "seq = " + faceBase.getId());
                    }
                } else {
                    // A model of the current type is already present, so the picture and model are
                    // stored directly. insertSmartData's return value is reported as the code, and
                    // onReceive counts only 0 as a success.
                    faceBase.setPicData(usbFaceBaseInfo.getPicData());
                    faceBase.setModelType(usbFaceBaseInfo.getModelType());
                    faceBase.setModelData(usbFaceBaseInfo.getModelData());
                    if (smartDBHelper == null) {
                        DLog.i(TAG, "startImportData: smartDBHelper == null");
                        return;
                    }
                    SdkEventUtil.sendDevInsertFaceEvent(i, smartDBHelper.insertSmartData(faceBase), null, null);
                    Log.i(TAG, "startImportData: ");
                }
            }
        }

        // Starting the stall clock here gives the first results a full five seconds to arrive
        // after the loop finishes.
        lastInsertTime = System.currentTimeMillis();
        Thread monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Exits once every entry has a result or the import has been stopped; it polls
                // once per second.
                while (importSuccNum + importFailNum < usbFaceLibLen && processStatus != 0) {
                    long now = System.currentTimeMillis();
                    if ((now - lastInsertTime) > INSERT_STOP_TIMEOUT) {
                        // For example, with 10 entries, 6 successes and 1 failure, three 1142
                        // reports are sent, each using whatever seq getFirstKey returns at that
                        // moment.
                        int faceNum = usbFaceLibLen - importSuccNum - importFailNum;
                        DLog.i(TAG, "startImportData-run: time out num = " + faceNum);
                        for (int i = 0; i < faceNum; i++) {
                            int key = getFirstKey();
                            SdkEventUtil.sendDevInsertFaceEvent(key, 1142, null, null);
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        monitorThread.start();
    }

    /**
     * The trailing separator stops a sibling such as "facePic2/a.jpg" from passing as inside
     * "facePic". Any failure to resolve a path counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Obtain face model data and picture data of face information
     * */
    private FaceInfoBase getUsbFaceData(String srcPath, int id) {
        // Always returns an object. Its model fields stay unset when there is no .m file, and its
        // picture is whatever readDncFile returns, so the caller must check the picture itself.
        FaceInfoBase faceBase = new FaceInfoBase();
        //get model data info first.
        String modelFolder = srcPath +
                File.separator + "smartFaceLib" +
                File.separator + "faceModel";
        byte[] modelDataSmart = FileUtils.readDncFile(modelFolder, String.valueOf(id) + ".m");
        if (modelDataSmart != null) {
            // 16-byte header: total length at offset 0, model type at offset 8
            int totalLen = BytesUtils.recvBufToInt(modelDataSmart, 0, 4);
            int modelType = BytesUtils.recvBufToInt(modelDataSmart, 8, 4);
            // The model bytes are the declared total minus the 16-byte header. For example, a
            // total of 1040 copies 1024 bytes starting at offset 16.
            int modelDataLen = totalLen - 16;
            byte[] modelData = new byte[modelDataLen];
            System.arraycopy(modelDataSmart,
                    16,
                    modelData, 0, modelDataLen);
            faceBase.setModelType(modelType);
            faceBase.setModelData(modelData);
        }

        //get face picture
        String picFolder = srcPath +
                File.separator + "smartFaceLib" +
                File.separator + "facePic";
        faceBase.setPicData(FileUtils.readDncFile(picFolder, String.valueOf(id)));

        return faceBase;
    }

    /* Description:Get db headers */
    protected Set<String> getDbHeader(String usbDbPath) {
        // Returns null only when the database cannot be opened. An existing table with no rows
        // gives an empty set, because column names are read only when the cursor has a row.
        openDataBase(usbDbPath);
        if (usbDatabase == null) {
            Log.i(TAG, "getDbHeader: usbDatabase open failed.");
            return null;
        }
        Set<String> headers = new HashSet<>();
        Cursor cursor = usbDatabase.query("facelibtable", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            int faceNameIndex = cursor.getColumnCount();
            Log.i(TAG, "getDbHeader: cursor columns = " + faceNameIndex);
            for (int i = 0; i < faceNameIndex; i++) {
                String columName = cursor.getColumnName(i);
                headers.add(columName);
            }
        }
        if (cursor != null)
            cursor.close();
        return headers;
    }

    /*
     * Description: Get table data of database
     * */
    private List<ContentValues> getDbData(String usbDbPath) {
        // Returns null both when the database cannot be opened and when facelibtable has no rows;
        // the import treats both cases as empty.
        List<ContentValues> resultList = null;
        openDataBase(usbDbPath);
        if (usbDatabase == null) return null;
        Cursor cursor = usbDatabase.query(
                "facelibtable",
                null, null, null,
                null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            resultList = new ArrayList<>();
            while (cursor.moveToNext()) {
                ContentValues cv = addResultData(cursor);
                resultList.add(cv);
            }
        }

        if (cursor != null)
            cursor.close();

        return resultList;
    }

    /**
     * Each column is copied under its own name with the cursor's storage type. NULL columns match
     * no branch and are left out of the result, and integer columns are read as int.
     */
    private ContentValues addResultData(Cursor cursor) {
        ContentValues resultData = new ContentValues();
        int faceNameIndex = cursor.getColumnCount();
        for (int i = 0; i < faceNameIndex; i++) {
            String columName = cursor.getColumnName(i);
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                resultData.put(columName, cursor.getInt(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                resultData.put(columName, cursor.getFloat(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                resultData.put(columName, cursor.getString(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                resultData.put(columName, cursor.getBlob(i));
            }
        }
        return resultData;
    }

    private void openDataBase(String usbDbPath) {
        // An open database is reused, so usbDbPath is ignored until release closes it. The
        // password comes from the Base64 sdkPw field of the version-info JSON. If any step is
        // missing, usbDatabase stays null, and callers check for that.
        if (usbDatabase == null || !usbDatabase.isOpen()) {
            if (usbDbPath == null) return;
            String path = usbDbPath + File.separator + "usbfacelib.db";
            String versionInfoFile = FileUtils.readVersionInfo();
            if (versionInfoFile == null) {
                DLog.i(TAG, "createDataBase: readVersionInfo is null.");
                return;
            }
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<SmartVersionInfo>() {
            }.getType();
            SmartVersionInfo verInfo = gson.fromJson(versionInfoFile, type);
            if (verInfo == null || verInfo.getSdkPw() == null) {
                DLog.i(TAG, "createDataBase: sdkpw is null.");
                return;
            }

            byte[] password = Base64.decode(verInfo.getSdkPw(), Base64.DEFAULT);
            usbDatabase = SQLiteDatabase.openOrCreateDatabase(path, password, null);
        }
    }

    /**
     * Runs on the caller's thread. A helper thread posts export progress once per second until
     * processStatus drops back to 0 at the end.
     */
    protected void startExportData(String exportPath) {
        Log.i(TAG, "startExportData: folder = " + exportPath);
        processStatus = 2;

        if (smartDBHelper == null) {
            DLog.i(TAG, "startExportData: smartDBHelper == null");
            return;
        }
        String picPath = smartDBHelper.getFacePicPath();
        if (picPath == null) {
            DLog.i(TAG, "startExportData: srcPath == null");
            return;
        }
        int sumAllFile = FileUtils.getDirFileNum(picPath);
        DLog.i(TAG, "startExportData: src all fileNum = " + sumAllFile);
        // Slot 2 is preset to the total file count; the copy calls below receive the whole array.
        long progress[] = new long[4];// copy progress, updated by FileUtils

        progress[2] = sumAllFile;//total file count
        Thread notifyProcess = new Thread(new Runnable() {
            @Override
            public void run() {
                while (processStatus > 0) {
                    try {
                        int process = 0;
                        // Slot 1 over slot 0 gives one percentage and slot 3 over slot 2 gives
                        // another; the first is then scaled by 1/slot 2 and added to the second.
                        // For example, slots 0–3 = 200, 50, 10, 4 give 25% and 40%, so 40 + 2 =
                        // 42.
                        if (progress[0] != 0) {
                            if (progress[2] != 0) {
                                int imageProcess = (int) (progress[1] * 100 / progress[0]);
                                int batchPocess = (int) (progress[3] * 100 / progress[2]);
                                double imageProcessF = 1.0 / progress[2];
                                process = batchPocess + (int) (imageProcess * imageProcessF);
                            } else {
                                process = (int) (progress[1] * 100 / progress[0]);
                            }
                        }
                        // 100 is reserved for the final event posted after all copies, so the
                        // polling thread never reports completion itself.
                        if (process == 100) process = 99;
                        DevUsbOutputEvent devDcExportFaceEvent = new DevUsbOutputEvent();
                        devDcExportFaceEvent.setProcess(process);
                        EventBus.getDefault().post(devDcExportFaceEvent);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        notifyProcess.start();

        String destPath = picPath + File.separator + ".facePic";
        String destFolder = exportPath +
                File.separator + "smartFaceLib" +
                File.separator + "facePic";
        // The picture folder is copied first, then the model folder, then the database file, all
        // sharing one progress array.
        FileUtils.copyDir(destPath, destFolder, progress);

        destPath = picPath + File.separator + ".faceModel";
        destFolder = exportPath +
                File.separator + "smartFaceLib" +
                File.separator + "faceModel";
        FileUtils.copyDir(destPath, destFolder, progress);

        if (smartDBHelper == null) {
            DLog.i(TAG, "startExportData: smartDBHelper == null");
            return;
        }
        destPath = smartDBHelper.getFacePicPath() + "smartfacelib.db";
        destFolder = exportPath +
                File.separator + "smartFaceLib" +
                File.separator + "usbfacelib.db";
        FileUtils.copyFile(destPath, destFolder, progress);

        // Clearing the status ends the progress thread's loop before the final 100 event is
        // posted.
        processStatus = 0;
        DevUsbOutputEvent devDcExportFaceEvent = new DevUsbOutputEvent();
        devDcExportFaceEvent.setProcess(100);
        EventBus.getDefault().post(devDcExportFaceEvent);
        Log.i(TAG, "startExportData: usb export done.");
    }

    protected int getProcessStatus() {
        return processStatus;
    }

    /**
     * Synchronized so that results arriving from several threads update the counters and the log
     * one at a time.
     */
    @Subscribe
    public synchronized void onReceive(DevInsertFaceEvent devInsertFaceEvent) {
        // Results that arrive while processStatus is 0 are dropped, so entries that report after a
        // stop or after completion change nothing.
        if (processStatus == 0) return;
        int errCode = devInsertFaceEvent.getErrCode();
        DevUsbInputEvent devAddFaceEvent = new DevUsbInputEvent();
        Log.i(TAG, "onReceive: devInsertFaceEvent = " + devInsertFaceEvent);
        StringBuilder importLog = new StringBuilder();
        importLog.append(DataUtils.getTime1()).append("->");

        int seq = devInsertFaceEvent.getSeq();
        if (errCode == 0) {
            Log.i(TAG, "onReceive: build model or insert succ,seq = " + seq);
            importSuccNum++;
            importLog.append("import succ");

        } else {
            Log.i(TAG, "onReceive: build model or insert failed,seq = " + seq + ",error = " + devInsertFaceEvent.getErrCode());
            importLog.append("import failed,error code = " + devInsertFaceEvent.getErrCode());
            importFailNum++;
        }
        Log.i(TAG, "onReceive: num--->importSuccNum = " + importSuccNum + " importFailNum = " + importFailNum + " usbFaceLibLen = " + usbFaceLibLen);

        // The waiting entry is removed on success and on failure alike, so the map holds only
        // entries still without a result.
        FaceInfoBase faceBase = removeMapValue(String.valueOf(seq));
        if (isWriteLog) {
            importLog.append(", -->>face info = " + faceBase);
        }
        if (importFolder != null) {
            FileUtils.addLineToFile(
                    importFolder + File.separator + "smartFaceLib" +
                            File.separator + "importLog.txt",
                    importLog.toString());
        }

        // The >= test still finishes the run if more results arrive than entries, such as monitor
        // timeouts racing real results.
        if (importSuccNum + importFailNum >= usbFaceLibLen) {
            Log.i(TAG, "onReceive: build process done");
            devAddFaceEvent.setProcess(100);
            EventBus.getDefault().post(devAddFaceEvent);

            if (importFolder != null) {
                String lastLog = "import done，success（" + importSuccNum + "）,failed（" + importFailNum + "）.";
                FileUtils.addLineToFile(
                        importFolder + File.separator + "smartFaceLib" +
                                File.separator + "importLog.txt",
                        lastLog);
            }
            processStatus = 0;
        } else {
            // Integer division rounds down. For example, 3 of 7 entries done gives 42, and the
            // value is capped at 99 until completion.
            int process = (importSuccNum + importFailNum) * 100 / usbFaceLibLen;
            if (process >= 100) process = 99;
            devAddFaceEvent.setProcess(process);
            Log.i(TAG, "onReceive: build process = " + process);
            EventBus.getDefault().post(devAddFaceEvent);
        }

        // Every counted result pushes back the monitor thread's five-second timeout.
        lastInsertTime = System.currentTimeMillis();
    }

    /**
     * Row 0 of the first sheet supplies the keys and each later row becomes one ContentValues of
     * strings. Returns null on an I/O error, a missing sheet or an empty header.
     */
    private List<ContentValues> getExcelData(File excelFile) {
        List<ContentValues> usbList = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(excelFile);
            HSSFWorkbook wb = new HSSFWorkbook(is);
            HSSFSheet sheet = wb.getSheetAt(0);
            if (sheet == null) {
                Log.i(TAG, "getExcelHeader: sheet == null");
                return null;
            }
            int sheetCount = sheet.getLastRowNum() + 1;
            Row row1 = sheet.getRow(0);
            int sheetColumns = row1.getPhysicalNumberOfCells();
            if (sheetColumns == 0) {
                Log.i(TAG, "getExcelHeader: sheetColumns == 0");
                return null;
            }

            usbList = new ArrayList<>();
            // Data rows start at 1 because row 0 is the header. Missing rows are skipped, so list
            // positions can differ from sheet row numbers.
            for (int i = 1; i < sheetCount; i++) {
                ContentValues cv = new ContentValues();
                Row row = sheet.getRow(i);
                if (row == null) continue;
                for (int j = 0; j < sheetColumns; j++) {

                    String tabName = "";
                    Cell cell = row1.getCell(j);
                    if (cell == null) continue;

                    switch (cell.getCellType()) {
                        case Cell.CELL_TYPE_NUMERIC:
                            double oddNum = cell.getNumericCellValue();

                            // Whole-number headers lose their decimal part, so 3.0 becomes "3"
                            // while 2.5 stays "2.5". Header cells of any other type leave the name
                            // empty and the column is skipped.
                            if (String.valueOf(oddNum).endsWith(".0")) {
                                tabName = String.valueOf((int) oddNum);
                            } else {
                                tabName = String.valueOf(oddNum);
                            }
                            break;
                        case Cell.CELL_TYPE_STRING:
                            tabName = row1.getCell(j).getStringCellValue();
                            break;
                        case Cell.CELL_TYPE_BOOLEAN:
                            tabName = String.valueOf(row1.getCell(j).getBooleanCellValue());
                            break;
                    }

                    if (tabName.isEmpty()) continue;

                    String cellValue = "";
                    cell = row.getCell(j);
                    if (cell != null) {
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_NUMERIC:
                                // Date cells and formula cells are stored as the markers "#" and
                                // "=" rather than their values. A string starting with "#" has
                                // that mark stripped, so "#007" becomes "007".
                                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                    cellValue = "#";//date
                                } else {
                                    double oddNum = cell.getNumericCellValue();
                                    if (String.valueOf(oddNum).endsWith(".0")) {
                                        cellValue = String.valueOf((int) oddNum);
                                    } else {
                                        cellValue = String.valueOf(oddNum);
                                    }
                                }
                                break;
                            case Cell.CELL_TYPE_STRING:
                                cellValue = cell.getStringCellValue();
                                if (cellValue.startsWith("#")) {//String mark
                                    cellValue = cellValue.substring("#".length(), cellValue.length());
                                }
                                break;
                            case Cell.CELL_TYPE_FORMULA:
                                cellValue = "=";//formula mark
                                break;
                            case Cell.CELL_TYPE_BOOLEAN:
                                cellValue = String.valueOf(cell.getBooleanCellValue());
                                break;
                            default:
                                cellValue = "";
                                break;
                        }
                    }
                    cv.put(tabName, cellValue);
                }

                // A row whose every value is an empty string is treated as blank and left out.
                if (!isCvDataEmpty(cv)) {
                    usbList.add(cv);
                    Log.i(TAG, "getExcelData: cv =  " + cv);
                } else {
                    Log.i(TAG, "getExcelData: cv is empty ");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return usbList;
    }

    /**
     * Empty or null data counts as empty. Otherwise the first non-empty string value proves it has
     * data. The values are expected to be non-null strings, as getExcelData produces.
     */
    private boolean isCvDataEmpty(ContentValues resData) {
        if (resData == null || resData.size() == 0) return true;
        Set<String> keys = resData.keySet();
        for (String key :
                keys) {
            if (!resData.getAsString(key).isEmpty()) return false;
        }
        return true;
    }

    /* Description:Get excel headers */
    protected Set<String> getExcelHeader(File excelFile) {
        // Header cells are formatted as their displayed text, and duplicate names collapse in the
        // set. Returns null on an I/O error, a missing sheet or an empty header row.
        FileInputStream is = null;
        try {
            is = new FileInputStream(excelFile);
            HSSFWorkbook wb = new HSSFWorkbook(is);
            HSSFSheet sheet = wb.getSheetAt(0);
            if (sheet == null) {
                Log.i(TAG, "getExcelHeader: sheet == null");
                return null;
            }
            Row row = sheet.getRow(0);
            int sheetColumns = row.getPhysicalNumberOfCells();
            if (sheetColumns == 0) {
                Log.i(TAG, "getExcelHeader: sheetColumns == 0");
                return null;
            }
            Set<String> tabNames = new HashSet<>();
            for (int i = 0; i < sheetColumns; i++) {
                String tabName = new DataFormatter().formatCellValue(row.getCell(i));
                tabNames.add(tabName);
            }
            return tabNames;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /* Description:Create an excel file holding only the header row */
    protected int writeExcelHeader(String excelFolder, String excelFilename, String[] tabName) {
        // Returns 1120 when the folder is missing, 1121 when the file cannot be created, 1122 when
        // writing fails, and 0 on success. Any existing file is overwritten with a single
        // "faceInfo" sheet that holds only the header row.
        File folder = new File(excelFolder);
        if (!folder.exists()) {
            return 1120;
        }
        File excelFile = new File(excelFolder, excelFilename);
        if (!excelFile.exists()) {
            boolean success = false;
            try {
                success = excelFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return 1121;
            }
            if (!success) return 1121;
        }
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        wb.setSheetName(0, "faceInfo");
        Row row = sheet.createRow(0);
        for (int i = 0; i < tabName.length; i++) {
            Cell cell = row.createCell(i);
            cell.setCellValue(tabName[i]);
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(excelFile);
            wb.write(os);
        } catch (Exception e) {
            e.printStackTrace();
            return 1122;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                wb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
