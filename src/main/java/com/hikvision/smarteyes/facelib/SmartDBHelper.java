/*
 * Manages an on-device face library: an encrypted SQLite table of per-person fields and, for each
 * row id, an encrypted picture file under .facePic and a model file under .faceModel, all inside a
 * folder saved in shared preferences. A single process-wide instance caches the loaded models in
 * modelDataMap, keyed by the row id as a string. Insert, delete and query keep the table, the
 * files and this cache in step, and destroy() dumps the cache to .faceModel/inner.m so the next
 * start can reload it in one read. initSmartDb must succeed first, because the table columns come
 * from the field list it saves and the other operations depend on the folder and field list it
 * stores. USB import, export and template writing share one UsbIOMgr slot guarded by usbIOLock, so
 * only one such job runs at a time; stopUsbProcess frees the slot.
 */
package com.hikvision.smarteyes.facelib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.SdkConfig;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.utils.BytesUtils;
import com.hikvision.smarteyes.utils.FileUtils;
import com.hikvision.smarteyes.utils.SPUtils;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 自研计算设备的人脸库操作类。(创建，插入，删除，查询)
 */
public class SmartDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "SmartDBHelper";

    /**
     * Sole instance, created lazily by getInstance and cleared by destroy; both touch it while
     * holding the class monitor.
     */
    private static SmartDBHelper instance;

    /**
     * Name of the encrypted database file, placed directly inside the face library folder saved
     * under face_lib_path_key.
     */
    protected static final String DATABASE_NAME = "smartfacelib.db";
    /**
     * Single table holding one row per person; its _id also names that person's picture file and
     * model file.
     */
    protected static final String FACE_TABLE = "facelibtable";

    /**
     * A file with this name inside the import folder's smartFaceLib directory selects database
     * import instead of spreadsheet import.
     */
    protected static final String DATABASE_USB_NAME = "usbfacelib.db";

    /**
     * Open connection shared by all operations. It is null until openDataBase or createDataBase
     * succeeds, and it is set back to null by closeDataBase or when the expected table is missing.
     */
    private SQLiteDatabase database;
    private static final int DATABASE_VERSION = 1;

    // 人脸信息字典：<人脸库字段名称，人脸库字段的数据类型>
    private Map<String, String> dynamicFieldMap;

    /**
     * Lazily parsed limits cache filled by getSdkConfig; once set, it is never reloaded.
     */
    private SdkConfig sdkConfig;

    /**
     * Kept for SPUtils and UsbIOMgr construction; destroy sets it to null.
     */
    private Context context;

    /**
     * Preference store holding face_lib_path_key, face_pic_field_key and sdk_config_key. destroy
     * releases it and sets it to null, and readDynimicField recreates it if needed.
     */
    private SPUtils spUtils;

    /**
     * In-memory model cache: the key is the row _id as a decimal string and the value is the raw
     * model bytes without the 16-byte file header. Writers lock on readModelLock; its size is also
     * used as the current library count for the insert limit.
     */
    private Map<String, byte[]> modelDataMap;

    // usb导入导出管理类
    private UsbIOMgr usbIOMgr;

    /**
     * Guards the check-and-set and the release of usbIOMgr, so that two USB jobs cannot both claim
     * the slot.
     */
    private final Object usbIOLock = new Object();

    // 读人像模型数据的锁
    private final Object readModelLock = new Object();

    /**
     * Row count seen by the last background load, later overwritten with the cache size on each
     * insert.
     */
    private int faceLibNum = 0;

    /**
     * SmartDBHelper 构造器，加载数据库库文件并加载本地人像模型数据。
     * @param context 上下文
     * @see Context
     */
    private SmartDBHelper(Context context) {
        // The helper's own create and upgrade path only logs; the database is actually opened with
        // a key by createDataBase and openDataBase.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DLog.i(TAG, "SmartDBHelper: Created.");

        modelDataMap = new HashMap<>();

        this.context = context;
        spUtils = new SPUtils(context);
        // The SQLCipher native libraries must be loaded before any database call, including the
        // one made by the background load started on the next line.
        SQLiteDatabase.loadLibs(context);

        // Returns at once; the cache fills asynchronously, so queries made right after
        // construction may miss the cache and read models from the per-id files instead.
        loadModelData();

    }

    /**
     * 从模型文件中加载人像模型数据
     * <p>
     * 步骤1：判断人脸库是否已经初始化
     * <p>
     * 步骤2：读取人脸图片的存放目录(人像模型数据和图片在同一目录下)，读取.faceModel目录下的inner.m
     * <p>
     * 步骤3：先读inner.m文件，解析出图片ID，当前人像库个数，以及人像模型数据的长度。将数据整合到modelDataMap中
     * <p>
     * 步骤4：modelDataMap集合中人像库个数不等后，以数据库人像库个数为准。直接从数据库读取人像模型数据整合进modelDataMap中
     */
    private void loadModelData() {

        // Without a saved library folder the library was never initialized, so there is nothing to
        // load.
        if (!spUtils.contain("face_lib_path_key")) {
            DLog.e(TAG, "loadModelData: error 1 code = 1101");
            return;
        }

        final String facePicPath = getFacePicPath();
        if (facePicPath == null || !FileUtils.isFileExists(facePicPath)) {
            DLog.e(TAG, "loadModelData: error 2 code = 1101");
            return;
        }

        // Loads the saved field list; the query below needs it and fails without it.
        if (!readDynimicField()) {
            DLog.e(TAG, "loadModelData: error 3 code = 1101");
            return;
        }

        // Runs on the shared thread pool so that construction does not block on database and file
        // reads.
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override public void run() {
                DLog.i(TAG, "loadModelData: load local data start.");
                // A null where clause fetches every row; the row count decides whether inner.m can
                // be trusted.
                List<ContentValues> datas = querySmartData(null, null);
                if (datas == null || datas.isEmpty()) {
                    return;
                }

                faceLibNum = datas.size();
                DLog.i(TAG, "loadModelData: load local data lib size = " + faceLibNum);

                String innerPath = facePicPath + File.separator + ".faceModel" + File.separator + "inner.m";
                File innerFile = new File(innerPath);
                byte[] innerData;
                synchronized (readModelLock) {
                    // inner.m is read through the decrypting file reader, because writeModelData
                    // stores it with saveEncFile.
                    innerData = FileUtils.readDncFile(facePicPath + File.separator + ".faceModel", "inner.m");
                }

                // 如果inner.m文件存在，则先从此文件中加载人像模型
                if (innerData != null) {
                    DLog.i(TAG, "loadModelData: load local data from inner file.");

                    try {
                        // Header: the first int is the record count and the second is the record
                        // stride (288 when written by writeModelData).
                        int dataLength = BytesUtils.recvBufToInt(innerData, 0, 4);
                        int modelLength = BytesUtils.recvBufToInt(innerData, 4, 4);
                        for (int i = 0; i < dataLength; i++) {
                            // With stride 288, record i starts at 288*i. For i = 1, the id is read
                            // at offset 300 and the 272 model bytes (288 - 16) are copied from
                            // offset 312 up to 583, matching the write layout.
                            int modelIndex = i * modelLength;
                            int modelId = BytesUtils.recvBufToInt(innerData, modelIndex + 12, 4);
                            byte[] buf = new byte[modelLength - 16];
                            System.arraycopy(innerData, 24 + modelIndex, buf, 0, buf.length);
                            synchronized (readModelLock) {
                                modelDataMap.put(String.valueOf(modelId), buf);
                            }
                        }

                    } catch (Exception e) {
                        innerFile.delete();
                        DLog.i(TAG, "loadModelData: load local data from inner file exception,delete local file.");
                    }

                }

                // 检查加载模型数量是否与人像库数量一致，不一致则以数据库加载
                if (modelDataMap.size() != faceLibNum) {
                    synchronized (readModelLock) {
                        modelDataMap.clear();
                    }
                    int[] ids = new int[faceLibNum];

                    for (int i = 0; i < datas.size(); i++) {
                        // Each row's _id is also the name of its model file, so the ids alone are
                        // enough to rebuild the cache.
                        ids[i] = datas.get(i).getAsInteger("_id");
                    }
                    // Misses in the now-empty cache make querySmartModelData read each id's .m
                    // file and put the model back into modelDataMap; the returned list is not
                    // needed here.
                    querySmartModelData(ids);
                    DLog.i(TAG, "loadModelData: load model data from model file");
                }

                DLog.i(TAG, "loadModelData: load succ,size = " + modelDataMap.size());

            }
        });

    }

    /**
     * Serializes the model cache into .faceModel/inner.m in the layout that loadModelData reads.
     * It does nothing when the cache is empty or the library folder is gone.
     */
    private void writeModelData() {
        if (modelDataMap == null || modelDataMap.isEmpty()) {
            return;
        }

        if (!spUtils.contain("face_lib_path_key")) {
            DLog.e(TAG, "writeModelData: error code = 1101");
            return;
        }

        final String facePicPath = getFacePicPath();
        if (facePicPath == null || !FileUtils.isFileExists(facePicPath)) {
            DLog.e(TAG, "writeModelData: forder not eixst.");
            return;
        }

        byte[] data;
        int keySize;
        synchronized (readModelLock) {
            keySize = modelDataMap.size();
            // The file has an 8-byte header followed by 288 bytes per record. For example, 2
            // models give 2*288+8 = 584 bytes, and record 1 puts its id at offset 300 and its
            // model at 312 through 583, which ends exactly at the buffer end.
            data = new byte[keySize * 288 + 8];

            BytesUtils.intToSendBuffer(data, keySize, 0, 4);
            // The record stride is stored in the file so the reader can compute offsets without
            // assuming it.
            BytesUtils.intToSendBuffer(data, 288, 4, 4);

            int j = 0;
            Set<String> keys = modelDataMap.keySet();
            for (String key : keys) {
                int modelId = Integer.parseInt(key);
                byte[] modelData = modelDataMap.get(key);
                int modelIndex = j * 288;
                // The id goes at offset 12 inside each record; the bytes between the header fields
                // and the model are left zero.
                BytesUtils.intToSendBuffer(data, modelId, 12 + modelIndex, 4);
                // Exactly 272 bytes are copied per model. A model of any other length leaves no
                // inner.m, so the next start reads every model from its per-id .m file.
                if (modelData == null || modelData.length != 272) {
                    FileUtils.deleteFile(facePicPath + File.separator + ".faceModel" + File.separator + "inner.m");
                    return;
                }
                System.arraycopy(modelData, 0, data, 24 + modelIndex, 272);
                j++;
            }

            // Written while still holding readModelLock, so no insert or delete can change the
            // cache between sizing the buffer and saving it.
            FileUtils.saveEncFile(data, facePicPath + File.separator + ".faceModel",
                    "inner.m");
            DLog.i(TAG, "writeModelData: dome. model size = " + keySize);
        }

    }

    /**
     * 获取SmartDBHelper单例对象
     * @param context 上下文
     * @return 返回SmartDBHelper对象
     * @see Context
     */
    public synchronized static SmartDBHelper getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new SmartDBHelper(context);
        }
        return instance;
    }

    /**
     * 关闭数据库
     */
    public void destroy() {
        // Teardown order matters: the instance is cleared first so a later getInstance builds a
        // fresh helper, any USB job is stopped before the cache is dumped, and writeModelData runs
        // before spUtils is released because it reads the library folder from preferences.
        DLog.i(TAG, "destroy: enter");

        synchronized (SmartDBHelper.class) {
            instance = null;
        }

        stopUsbProcess();

        writeModelData();

        if (spUtils != null) {
            spUtils.release();
            spUtils = null;
        }

        context = null;

        dynamicFieldMap = null;
        closeDataBase();

        DLog.i(TAG, "destroy: end");
    }

    /**
     * <p>
     * 首先检查初始化的具体条件是否满足，包括：确认输入指定参数、检查人脸库是否已初始化，检查图片存放目录规则，
     * 检查人像库字段个数和数据类型。
     * <p>
     * 然后再创建人脸库存放目录(含图片存放目录、人像库模型存放目录)，创建本地数据库及接口规定的人像库字段，并将该目录保存到sp中。
     * <p>
     * 将指定人像字段保存到sp中。
     * @param faceInfoBase 人脸库字段信息
     * @param facePicPath 指定的创建人脸库存放目录
     * @return 返回初始化结果
     */
    public int initSmartDb(FaceInfoBase faceInfoBase, String facePicPath) {
        // Returns 0 on success or the first failing check's code. The preference keys are written
        // only at the very end, so a failure part-way leaves the library still uninitialized and a
        // retry is allowed.
        if (faceInfoBase == null || facePicPath == null || facePicPath.isEmpty()) {
            return 1000;
        }

        // 检查人像库是否已经初始化
        if (spUtils.contain("face_lib_path_key")) {
            return 1102;
        }

        // createDataBase and openDataBase append the database file name directly to the saved
        // path, so the path must end with a separator; this saved form is what later calls read.
        if (!facePicPath.endsWith(File.separator)) {
            facePicPath = facePicPath + File.separator;
        }

        // 检查目录
        File path = new File(facePicPath);
        if (!path.exists() || !path.isDirectory()) {
            return 1104;
        }

        // 1.删除该路径下所有文件
        FileUtils.deleteAllFile(facePicPath, false);
        // 2.创建图片及模型存放目录
        if (!new File(facePicPath, ".facePic").mkdirs()) {
            return 1103;
        }
        if (!new File(facePicPath, ".faceModel").mkdirs()) {
            return 1103;
        }

        // 3.检查规则，初始化本地数据库，写入本地数据库设计字段
        Field[] fields = faceInfoBase.getClass().getDeclaredFields();
        // key:字段名，value:字段的泛型类型
        Map<String, String> dataFieldMap = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            Log.i(TAG,
                    "initSmartDb: fields " + i + " = " + fields[i].getName() + ",type = " + fields[i]
                            .getGenericType());
            String name = fields[i].getName();
            // These two names are skipped here and in every other reflection loop in this class,
            // so they never become columns or count as mismatches.
            if (name.equals("$change") || name.equals("serialVersionUID")) {
                continue;
            }
            String descType = faceInfoBase.getFieldDBdesc(fields[i].getGenericType().toString());
            if (descType == null) {
                return 1105;
            }
            dataFieldMap.put(name, fields[i].getGenericType().toString());
        }

        if (dataFieldMap.isEmpty()) {
            return 1113;
        }

        StringBuilder createTableSQL = new StringBuilder(1024);
        createTableSQL.append("(");
        createTableSQL.append("_id INTEGER primary key autoincrement,"); // 设置id自增
        // Counts down so the last column is closed with ");" and the others with ",". For two
        // fields a and b this yields "(_id INTEGER primary key autoincrement,a <type>,b <type>);".
        int i = dataFieldMap.size();
        for (String key : dataFieldMap.keySet()) {
            createTableSQL.append(key);
            createTableSQL.append(" ");
            createTableSQL.append(
                    faceInfoBase.getFieldDBdesc(dataFieldMap.get(key)));
            i--;
            if (i == 0) {
                createTableSQL.append(");");
            } else {
                createTableSQL.append(",");
            }
        }

        // 打开本地数据库，没有则创建
        int res = createDataBase(facePicPath);
        if (res != 0) {
            return res;
        }
        database.execSQL("create table " + SmartDBHelper.FACE_TABLE + createTableSQL.toString());

        // 保存初始化信息
        String listJsonStr = new Gson().toJson(dataFieldMap, new TypeToken<Map<String, String>>(){}.getType());
        DLog.i(TAG, "initSmartDb: listJsonStr = " + listJsonStr);
        spUtils.putValue("face_pic_field_key", listJsonStr);

        // 保存模型文件存放目录
        spUtils.putValue("face_lib_path_key", facePicPath);

        return 0;
    }

    /**
     * 清空人脸库数据 ，该清除是完全清除，清除后可重新初始化人脸库
     * @return 返回清除结果
     */
    public int cleanSmartDb() {
        if (usbIOMgr != null) {
            return 1128;
        }

        String facePicPath = spUtils.getString("face_lib_path_key");
        boolean isDelete = FileUtils.deleteAllFile(facePicPath, false);
        DLog.i(TAG, "cleanSmartDb: delete db file = " + isDelete);
        spUtils.remove("face_lib_path_key");
        spUtils.remove("face_pic_field_key");

        synchronized (readModelLock) {
            modelDataMap.clear();
        }

        dynamicFieldMap = null;
        closeDataBase();

        return 0;
    }

    /**
     * 检测人脸库是否已初始化
     * @return true:初始化成功，false:未初始化
     */
    public boolean isInitSmartDb() {

        // Both preference keys must be present before the database file is even checked.
        if (!spUtils.contain("face_lib_path_key")
                || !spUtils.contain("face_pic_field_key")) {
            return false;
        }

        String p = getFacePicPath();
        // If preferences claim an initialized library but the database file is gone, the leftover
        // state is wiped so the library reads as uninitialized from now on.
        if (!FileUtils.isFileExists(p + File.separator + DATABASE_NAME)) {
            cleanSmartDb();
            return false;
        }
        return true;
    }

    /**
     * 获取人脸存放目录
     * @return 人脸存放目录
     */
    public String getFacePicPath() {
        // spUtils is null after destroy, so callers on a destroyed helper get a null path.
        if (spUtils == null) {
            return null;
        }
        return spUtils.getString("face_lib_path_key");
    }

    /**
     * 单条人像入库(照片、特征模型及其他信息)
     * <p>
     * 流程：1.判断是否满足入库条件，如：存储空间大小是否满足入库操作、数据库创建路径是否存在、人像信息是否合法
     * <p>
     * 2.判断当前入库人像数量是否超过最大可入库数量限制
     * <p>
     * 3.将除照片数据之外的其他信息插入到数据库
     * <p>
     * 4.在人像库本地存放目录下以数据库_ID保存图片及其模型数据文件“.facePic”、“.faceModel”
     * <p>
     * 5.把人像模型信息保存在内存中
     * @param faceInfo 待入库单条人像信息
     * @return 返回错误码
     * @see FaceInfoBase
     */
    public int insertSmartData(FaceInfoBase faceInfo) {

        // Order of work: checks, then the database row, then the picture file, then the model
        // file, then the cache. Each failure after the insert removes what was already written, so
        // no partial record remains.
        String base = getFacePicPath();
        if (!FileUtils.isFileExists(base)) {
            return 1117;
        }

        // 存储空间不足，无法入库
        if (FileUtils.getAvailableStoreByMb(base) < 100L) {
            return 1115;
        }

        int code = insertDataCheck(faceInfo);
        if (code != 0) {
            return code;
        }

        ContentValues values = faceInfo.readValue2Cv();
        if (values == null) {
            return 1114;
        }

        // 限制人像库最多入库人像数为maxLib
        SdkConfig sdkConfig = getSdkConfig();
        int maxLib = sdkConfig.getMaxFaceLibLimit();
        // The cache size serves as the current library count, so rows whose models are not yet
        // cached are not counted here.
        faceLibNum = modelDataMap.size();
        if (faceLibNum >= maxLib) {
            DLog.i(TAG, "insertSmartData: faceLibNum = " + faceLibNum + ",maxLib = " + maxLib);
            return 1118;
        }

        // Picture and model data go to files, not to the table, so these keys are stripped from
        // the values before the insert.
        values.remove("facePicData");
        values.remove("faceModelData");
        values.remove("faceModelDataType");

        openDataBase();

        if (database == null) {
            return 1106;
        }

        // 插入数据库
        long id = database.insert(FACE_TABLE, null, values);
        DLog.i(TAG, "insertSmartData id = " + id);
        if (id < 0) {
            return 1107;
        }

        // 保存图片文件
        boolean isSave = FileUtils.saveEncFile(faceInfo.getPicData(), base + File.separator + ".facePic", String.valueOf(id));
        if (!isSave) {
            String deleteId = String.valueOf(id);
            database.delete(FACE_TABLE, "_id = ?", new String[]{ deleteId });
            return 1108;
        }
        // 保存模型文件,4+4+4+4
        int mdLen = faceInfo.getModelData().length;
        byte[] data = new byte[mdLen + 16];

        BytesUtils.intToSendBuffer(data, data.length, 0, 4);
        BytesUtils.intToSendBuffer(data, (int) id, 4, 4);
        BytesUtils.intToSendBuffer(data, faceInfo.getModelType(), 8, 4);
        System.arraycopy(faceInfo.getModelData(), 0, data, 16, faceInfo.getModelData().length);

        isSave = FileUtils.saveEncFile(data, base + File.separator + ".faceModel", id + ".m");
        if (!isSave) {
            FileUtils.deleteFile(
                    base + File.separator + ".facePic" + File.separator + id);
            String deleteId = String.valueOf(id);
            database.delete(FACE_TABLE, "_id = ?", new String[]{ deleteId });
            return 1108;
        }

        // The cache holds the caller's array itself, without a header; querySmartModelData hands
        // out copies of cached arrays.
        synchronized (readModelLock) {
            modelDataMap.put(String.valueOf(id), faceInfo.getModelData());
            Log.i(TAG, "insertSmartData: model size = " + modelDataMap.size());
        }

        // If the cache has grown past the limit by the time this record is added, the new record
        // is removed again through the normal delete path and the limit code is returned.
        if (modelDataMap.size() > maxLib) {
            DLog.i(TAG, "insertSmartData: delete out data. id = " + id);
            deleteSmartData((int) id);
            return 1118;
        }

        return 0;
    }

    /**
     * 删除单条人像记录(照片及模型数据)
     * <p>
     * 流程：1.检查删除前置条件，如人脸库是否初始化、存放目录是否存在
     * <p>
     * 2.从数据库获取对应人像记录，并确认存在
     * <p>
     * 3.从数据库删除人像记录
     * <p>
     * 4.从人像库本地存放目录删除对应图片和模型数据
     * @param uid 指定删除人像ID
     * @return 返回删除结果
     */
    public int deleteSmartData(int uid) {

        if (!spUtils.contain("face_lib_path_key")) {
            return 1101;
        }

        String base = getFacePicPath();
        if (!FileUtils.isFileExists(base)) {
            return 1117;
        }

        openDataBase();

        if (database == null) {
            return 1106;
        }

        ContentValues values = querySmartData(uid);
        if (values == null) {
            return 1111;
        }

        if (values.size() == 0) {
            return 1112;
        }

        try {
            String uidStr = String.valueOf(uid);
            // The row is deleted before the files and the cache entry. A missing file does not
            // stop the rest of the delete.
            database.delete(FACE_TABLE, "_id=?", new String[]{ uidStr });

            FileUtils.deleteFile(
                    base + File.separator + ".facePic" + File.separator + uidStr);
            FileUtils.deleteFile(
                    base + File.separator + ".faceModel" + File.separator + uidStr + ".m");

            DLog.i(TAG, "deleteSmartData: delete face info id = " + uidStr);

            synchronized (readModelLock) {
                modelDataMap.remove(uidStr);
            }

            return 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            DLog.e(TAG, "deleteSmartData: SQLiteException e = " + e.getMessage());
            return 1116;
        }

    }

    /**
     * Removes every row, picture and model file and cache entry, but keeps the folder, the table
     * and the saved field list, so inserts can continue without reinitializing.
     */
    protected int deleteAllSmartData() {

        if (!spUtils.contain("face_pic_field_key") || !spUtils
                .contain("face_lib_path_key")) {
            return 1101;
        }

        String folder = getFacePicPath();
        if (!FileUtils.isFileExists(folder)) {
            return 1117;
        }

        openDataBase();

        if (database == null) {
            return 1106;
        }

        try {
            database.delete(FACE_TABLE, null, null);

            // Only the contents of the two subfolders are deleted (false keeps the folders), so
            // later saves into them still work.
            FileUtils.deleteAllFile(folder + File.separator + ".facePic", false);
            FileUtils.deleteAllFile(folder + File.separator + ".faceModel", false);

            DLog.i(TAG, "deleteAllSmartData: delete all face info.");
            synchronized (readModelLock) {
                modelDataMap.clear();
            }

            return 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            DLog.e(TAG, "deleteAllSmartData: SQLiteException e = " + e.getMessage());
            return 1116;
        }
    }

    /**
     * 根据指定人像ID查询人像基础字段信息
     * <p>
     * 流程：1.检查查询前置条件，如存放目录是否初始化
     * <p>
     * 2.从数据库查询人像基础字段信息
     * <p>
     * 3.返回查询结果，未查到记录时返回空的ContentValues
     * @param uid 待查询人像ID
     * @return 返回人像信息
     */
    public ContentValues querySmartData(int uid) {

        // Distinguishes two outcomes: null means a precondition or SQL failure, while an empty
        // ContentValues means no row has this _id.
        if (spUtils == null) {
            DLog.e(TAG, "querySmartData: spUtils == null ");
            return null;
        }

        if (!spUtils.contain("face_pic_field_key") || !spUtils
                .contain("face_lib_path_key")) {
            DLog.e(TAG, "querySmartData: error code = 1101");
            return null;
        }

        if (!readDynimicField()) {
            DLog.e(TAG, "querySmartData: error code = 1101");
            return null;
        }

        // 判断目录是否存在
        if (!FileUtils.isFileExists(getFacePicPath())) {
            return null;
        }

        ContentValues modelValues = new ContentValues();

        try {

            // 打开本地人脸库数据库
            openDataBase();

            if (database == null) {
                DLog.e(TAG, "querySmartData: error code = 1106");
                return null;
            }

            // 根据ID查询模型信息
            Cursor cursor = database
                    .query(FACE_TABLE, null, "_id=?",
                            new String[]{ String.valueOf(uid) }, null, null, null);

            if (cursor == null) {
                return null;
            }

            // _id is the primary key, so at most one row matches and only the first row is read.
            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                modelValues = addResultData(cursor);
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
            DLog.e(TAG, "querySmartData: SQLException e = " + e.getMessage());
            return null;
        }
        DLog.i(TAG, "querySmartData: done ");

        return modelValues;
    }

    /**
     * 根据指定人像ID查询人像信息
     * <p>
     * 流程：1.检查查询前置条件，如存放目录是否初始化；查询模式是否合法；查询ID是否合法
     * <p>
     * 2.根据模式从本地文件读取图片数据或模型数据
     * <p>
     * 3.返回人像查询对象
     * @param uid 待查询人像ID
     * @param queryModel 查询模式, 1：仅获图片数据，2：仅获模型数据，3：图片以及模型数据均获取
     * @return 返回人像信息
     */
    public FaceInfoBase querySmartFaceData(int uid, int queryModel) {

        if (!spUtils.contain("face_lib_path_key")) {
            DLog.e(TAG, "querySmartFaceData: error code = 1101");
            return null;
        }

        String folder = getFacePicPath();

        if (!FileUtils.isFileExists(folder)) {
            DLog.e(TAG, "querySmartFaceData: error code = 1101");
            return null;
        }

        if (queryModel < 1 || queryModel > 3 || uid < 0) {
            DLog.e(TAG, "querySmartFaceData: error code = 1000");
            return null;
        }

        if (!readDynimicField()) {
            DLog.e(TAG, "querySmartFaceData: error code = 1101");
            return null;
        }

        FaceInfoBase infoBase = new FaceInfoBase();

        if ((queryModel & 1) > 0) {
            byte[] data = FileUtils
                    .readDncFile(folder + File.separator + ".facePic", String.valueOf(uid));
            infoBase.setPicData(data);
            // The id is set from the argument here; when the model is also read, it is replaced by
            // the id stored in the model header.
            infoBase.setId(uid);
        }

        if ((queryModel & 2) > 0) {
            byte[] model = FileUtils.readDncFile(
                    folder + File.separator + ".faceModel", uid + ".m");

            int i = model == null ? 0 : model.length;
            // A file of 16 bytes or less holds no model past its header, so it is rejected before
            // the header is parsed.
            if (i <= 16) {
                DLog.i(TAG, "querySmartFaceData: readDncFile model failed");
                return null;
            }

            // Uses the total length stored in the header rather than the file length; for a
            // 288-byte file this copies bytes 16 through 287, giving a 272-byte model.
            int bLen = BytesUtils.recvBufToInt(model, 0, 4);
            int modelId = BytesUtils.recvBufToInt(model, 4, 4);
            int modelType = BytesUtils.recvBufToInt(model, 8, 4);
            byte[] buf = new byte[bLen - 16];
            DLog.i(TAG, "querySmartFaceData: readDncFile model id = " + modelId);
            System.arraycopy(model, 16, buf, 0, bLen - 16);
            infoBase.setModelData(buf);
            infoBase.setId(modelId);
            infoBase.setModelType(modelType);
        }
        DLog.i(TAG, "querySmartFaceData: done.");
        return infoBase;
    }

    /**
     * 批量人像模型查询
     * <p>
     * 流程：1.检查查询前置条件，如存放目录是否初始化；查询ID是否合法
     * <p>
     * 2.根据人像ID数组逐一查询对应人像的模型信息，并将查询到的人像模型信息封装成人像库对象
     * <p>
     * 3.返回封装的人像库对象列表
     * @param uids 指定待查询人像ID数组
     * @return 返回人像对象列表
     * @see FaceInfoBase
     */
    public ArrayList<FaceInfoBase> querySmartModelData(int[] uids) {

        if (!isInitSmartDb()) {
            DLog.e(TAG,
                    "querySmartModelData: isInitSmartDb error code = 1101");
            return null;
        }

        if (uids == null) {
            DLog.e(TAG, "querySmartModelData: ids error code = 1000");
            return null;
        }

        // One negative id rejects the whole batch with null before anything is looked up.
        for (int i = 0; i < uids.length; i++) {
            if (uids[i] < 0) {
                DLog.e(TAG,
                        "querySmartModelData: ids[i] error code = 1000");
                return null;
            }
        }

        FaceInfoBase infoBase;
        ArrayList<FaceInfoBase> list = new ArrayList<>();

        String mapIndex;
        for (int i = 0; i < uids.length; i++) {
            mapIndex = String.valueOf(uids[i]);

            if (modelDataMap.containsKey(mapIndex)) {
                infoBase = new FaceInfoBase();
                infoBase.setId(uids[i]);
                byte[] data = modelDataMap.get(mapIndex);
                byte[] mData = new byte[data.length];
                System.arraycopy(data, 0, mData, 0, mData.length);
                infoBase.setModelData(mData);
            } else {
                // 2：仅获取模型数据
                infoBase = querySmartFaceData(uids[i], 2);
                if (infoBase == null) {
                    DLog.i(TAG, "querySmartModelData: querySmartFaceData null,id = " + uids[i]);
                    continue;
                }

                synchronized (readModelLock) {
                    modelDataMap.put(String.valueOf(infoBase.getId()), infoBase.getModelData());
                }
            }

            list.add(infoBase);

        }

        DLog.i(TAG, "querySmartModelData: done.");
        return list;
    }

    /**
     * 按查询条件查询人像基础数据
     * <p>
     * 流程：1.检查查询前置条件，如人脸库是否初始化、存放目录是否存在
     * <p>
     * 2.按查询条件查询数据库，返回查询得到的人像基础数据列表
     * @param sql 查询条件(where子句)，为null时查询全部
     * @param selectionArgs 查询条件中占位符对应的参数
     * @return 返回查询得到的人像信息列表
     */
    public List<ContentValues> querySmartData(String sql, String[] selectionArgs) {

        if (!isInitSmartDb()) {
            DLog.e(TAG, "querySmartData: error code = 1101");
            return null;
        }

        // 读取人像库字段信息
        if (!readDynimicField() || !isInitSmartDb()) {
            DLog.e(TAG, "querySmartData: error code = 1101");
            return null;
        }

        String folder = getFacePicPath();

        // 判断目录是否存在
        if (!FileUtils.isFileExists(folder)) {
            DLog.e(TAG, "querySmartData: error code = 1101");
            return null;
        }

        List<ContentValues> resultList = new ArrayList<>();
        try {

            openDataBase();

            if (database == null) {
                Log.e(TAG, "querySmartData: error code = 1106");
                return null;
            }

            Cursor cursor = database.query(SmartDBHelper.FACE_TABLE, null, sql, selectionArgs, null, null, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() > 0) {
                // Each row is converted by addResultData, so NULL columns are absent from that
                // row's ContentValues.
                while (cursor.moveToNext()) {
                    resultList.add(addResultData(cursor));
                }
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
            DLog.e(TAG, "querySmartData: SQLException e = " + e.getMessage());
            return null;
        }

        DLog.i(TAG, "querySmartData: done.selection = " + sql);
        return resultList;
    }

    /**
     * 将导入到设备中的人像库数据导入到一体机本地数据库中
     * 在导入前请将待导入的人像库数据放入文件目录"/smartFaceLib"下
     * <p>
     * 流程：1.查询并校验人像库文件目录，根据文件类型查询头部匹配，确认导入模式
     * <p>
     * 2.校验当前信息是否满足导入前置条件，如一体机数据库是否初始化；人像库结构（即字段信息）是否与导入信息一致
     * <p>
     * 3.开启工作线程，将人像数据导入到一体机数据库中，导入结束后释放usb导入导出管理类
     * <p>
     * 4.返回开启结果
     * @param folder 待导入人像库存放路径，不包含smartFaceLib文件夹路径
     * @param uniqueType 指定人像库唯一值模式，取值0~2，为1或2时需指定唯一值字段
     * @param uValue 唯一值字段名称
     * @param faceInfoBase 导入人脸库字段信息
     * @return 返回开启结果，开启成功返回1
     * @see FaceInfoBase
     */
    public int importUsbFaceLib(final String folder, final int uniqueType, final String uValue,
                                final FaceInfoBase faceInfoBase) {

        DLog.i(TAG, "importUsbFaceLib: enter.");

        final int importType;

        // 检查人像库字段信息及初始化状态
        if (!readDynimicField() || dynamicFieldMap == null || !isInitSmartDb()) {
            return 1101;
        }

        // 检查是否已初始化设备信息
        if (SmartDevMgr.getInstances(context).getInitDevInfo() == null) {
            return 1201;
        }

        final String curPath = getFacePicPath();

        // 判断目录是否存在
        if (!FileUtils.isFileExists(curPath)) {
            return 1117;
        }

        // 参数检查
        if (uniqueType < 0 || uniqueType > 2
                || folder == null || folder.isEmpty()) {
            return 1000;
        }

        // Unique modes 1 and 2 need a named field that exists in the saved field list; mode 0
        // ignores uValue.
        if (uniqueType == 1 || uniqueType == 2) {
            if (uValue == null || uValue.isEmpty()) {
                return 1000;
            }

            if (!dynamicFieldMap.containsKey(uValue)) {
                return 1131;
            }
        }

        // 获取人像模型文件
        File fs = new File(folder, "smartFaceLib");
        if (!fs.exists() || !fs.isDirectory()) {
            return 1129;
        }
        File dbFile = new File(fs, DATABASE_USB_NAME);
        File excelFile = null;

        // 1：数据库导入，2：表格导入
        if (dbFile.exists()) {
            importType = 1;
        } else {
            excelFile = new File(fs, "faceInfo.xls");
            File pictFile = new File(fs, "facePic");
            if (!excelFile.exists() || !pictFile.exists() || !pictFile.isDirectory()) {
                return 1129;
            }
            importType = 2;
        }

        if (faceInfoBase == null) {
            return 1132;
        }

        // 获取当前人像字段姓名和人像字段类型
        Field[] fields = faceInfoBase.getClass().getDeclaredFields();
        // key:字段名，value:字段的泛型类型
        Map<String, String> dataFieldMap = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            if (name.equals("$change") || name.equals("serialVersionUID")) {
                continue;
            }

            String type = faceInfoBase.getFieldDBdesc(fields[i].getGenericType().toString());
            if (type == null) {
                return 1105;
            }

            DLog.i(TAG, "importUsbFaceLib: fields " + i + " = " + name + ",type = " + type);

            // Every declared field must exist in the saved list with the same generic type string.
            // Together with the size check below, this means the class's fields and the saved
            // fields are exactly the same set.
            if (!dynamicFieldMap.containsKey(name)) {
                DLog.i(TAG, "importUsbFaceLib: dynamicFieldMap not contain " + name);
                return 1139;
            }

            if (!dynamicFieldMap.get(name).equals(fields[i].getGenericType().toString())) {
                DLog.i(TAG,
                        "importUsbFaceLib: dynamicFieldMap field type error fn = " + name + ",type = "
                                + type);
                return 1139;
            }

            dataFieldMap.put(name, fields[i].getGenericType().toString());
        }

        if (dataFieldMap.size() != dynamicFieldMap.size()) {
            return 1139;
        }

        // Check and claim happen together under the lock, so a concurrent import, export or
        // template call gets 1128 instead of a second manager.
        synchronized (usbIOLock) {
            if (usbIOMgr != null) {
                return 1128;
            }
            usbIOMgr = new UsbIOMgr(context);
        }

        DLog.i(TAG, "importUsbFaceLib: importType = " + importType);
        if (importType == 2) {
            // 检查EXCEL文件格式
            Set<String> headerSet = usbIOMgr.getExcelHeader(excelFile);
            if (headerSet == null || headerSet.isEmpty()) {
                stopUsbProcess();
                return 1129;
            }

            DLog.i(TAG, "importUsbFaceLib: headerSet = " + headerSet);

            // toArray fills the first n slots from the map keys in the map's iteration order, and
            // the extra last slot is then set to "facePicPath". For fields {a, b} the headers to
            // check are a, b and facePicPath.
            String[] fileList = new String[dynamicFieldMap.size() + 1];
            String[] pNames = dynamicFieldMap.keySet().toArray(fileList);
            pNames[pNames.length - 1] = "facePicPath";

            for (int i = 0; i < pNames.length; i++) {
                if (!headerSet.contains(pNames[i])) {
                    stopUsbProcess();
                    return 1130;
                }
            }

            ThreadPoolUtil.getInstance().exe(new Runnable() {
                @Override public void run() {
                    UsbIOMgr mgr = usbIOMgr;
                    if (mgr != null) mgr.startImportData(folder, uniqueType, uValue, faceInfoBase,
                            2);
                    // Polls every 100 ms until the manager reports status 0 or another caller has
                    // already released it through stopUsbProcess; then the slot is freed.
                    while ((mgr = usbIOMgr) != null && mgr.getProcessStatus() != 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    stopUsbProcess();
                }
            });
        } else {
            // 检查数据库文件格式
            Set<String> headerSet = usbIOMgr
                    .getDbHeader(folder + File.separator + "smartFaceLib");
            DLog.i(TAG, "importUsbFaceLib: headerSet = " + headerSet);
            if (headerSet == null) {
                stopUsbProcess();
                return 1134;
            }

            if (headerSet.isEmpty()) {
                stopUsbProcess();
                return 1135;
            }

            for (String key : dynamicFieldMap.keySet()) {
                if (!headerSet.contains(key)) {
                    stopUsbProcess();
                    return 1130;
                }
            }

            ThreadPoolUtil.getInstance().exe(new Runnable() {
                @Override public void run() {
                    UsbIOMgr mgr = usbIOMgr;
                    if (mgr != null) mgr.startImportData(folder, uniqueType, uValue, faceInfoBase,
                            1);
                    while ((mgr = usbIOMgr) != null && mgr.getProcessStatus() != 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    stopUsbProcess();
                }
            });
        }
        return 1;
    }

    /**
     * 将一体机人像数据导出(包括人脸照片)
     * <p>
     * 流程：1.查看指定导出路径下的smartFaceLib目录是否已有文件，有则返回导出失败
     * <p>
     * 2.创建：“smartFaceLib”目录，同时在其中创建facePic和faceModel目录
     * <p>
     * 3.开启工作线程导出人像数据，导出结束后释放usb导入导出管理类
     * <p>
     * 4.返回人像数据导出开启结果
     * @param folder 指定导出的文件夹
     * @return 返回执行开启结果，开启成功返回1
     */
    public int exportUsbFaceLib(final String folder) {

        // 检查人像库字段信息及初始化状态
        if (!readDynimicField() || dynamicFieldMap == null || !isInitSmartDb()) {
            return 1101;
        }

        if (!FileUtils.isFileExists(getFacePicPath())) {
            return 1117;
        }

        // The manager is claimed before the folder is validated, so each later failure path must
        // call stopUsbProcess to free the slot.
        synchronized (usbIOLock) {
            if (usbIOMgr != null) {
                return 1128;
            }
            usbIOMgr = new UsbIOMgr(context);
        }

        if (folder == null || folder.isEmpty()) {
            stopUsbProcess();
            return 1000;
        }

        // 判断是否存在人脸库文件
        File file = new File(folder, "smartFaceLib");
        // listFiles returns null when the directory does not exist yet, which counts as empty; a
        // non-empty smartFaceLib folder is never overwritten.
        File[] lib = file.listFiles();
        if (lib != null && lib.length > 0) {
            stopUsbProcess();
            return 1123;
        }

        // 创建写入目录
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdir()) {
                stopUsbProcess();
                return 1120;
            }
        }

        File fileStream = new File(file, "facePic");
        if (!fileStream.exists() || !fileStream.isDirectory()) {
            if (!fileStream.mkdir()) {
                stopUsbProcess();
                return 1120;
            }
        }

        File modelStream = new File(file, "faceModel");
        if (!modelStream.exists() || !modelStream.isDirectory()) {
            if (!modelStream.mkdir()) {
                stopUsbProcess();
                return 1120;
            }
        }

        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override public void run() {
                UsbIOMgr mgr = usbIOMgr;
                // Unlike import, there is no polling: the slot is freed as soon as startExportData
                // returns.
                if (mgr != null) mgr.startExportData(folder);
                stopUsbProcess();
            }
        });

        DLog.i(TAG, "exportUsbFaceLib: folder = " + folder);
        return 1;
    }

    /**
     * 导入模板生成：根据初始化人像库字段，仅生成人像库模板表头
     * <p>
     * 流程：1.查看指定导出路径下的smartFaceLib目录是否已有文件，有则返回导入模板生成失败
     * <p>
     * 2.创建：“smartFaceLib”目录及其中的facePic目录，在smartFaceLib目录中生成骨架表格
     * <p>
     * 3.返回表格写入结果
     * @param folder 指定导出的文件夹
     * @return 返回执行结果
     */
    public int exportUsbFaceLibTemplate(String folder) {

        // 检查人像库字段信息及初始化状态
        if (!readDynimicField() || dynamicFieldMap == null || !isInitSmartDb()) {
            return 1101;
        }

        synchronized (usbIOLock) {
            if (usbIOMgr != null) {
                return 1128;
            }
            usbIOMgr = new UsbIOMgr(context);
        }

        // 判断是否存在人脸库文件
        File file = new File(folder, "smartFaceLib");
        File[] lib = file.listFiles();
        if (lib != null && lib.length > 0) {
            stopUsbProcess();
            return 1123;
        }

        File fileStream = new File(file, "facePic");
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdir()) {
                stopUsbProcess();
                return 1120;
            }
        }

        if (!fileStream.exists() || !fileStream.isDirectory()) {
            if (!fileStream.mkdir()) {
                stopUsbProcess();
                return 1120;
            }
        }

        // 首行表头
        String[] fileList = new String[dynamicFieldMap.size() + 1];
        String[] pNames = dynamicFieldMap.keySet().toArray(fileList);
        pNames[pNames.length - 1] = "facePicPath";

        String filePath = folder + File.separator + "smartFaceLib";

        int code = usbIOMgr.writeExcelHeader(filePath, "faceInfo.xls", pNames);

        stopUsbProcess();

        DLog.i(TAG, "exportUsbFaceLibTemplate: folder = " + folder);
        return code;
    }

    /**
     * Can be called any number of times: the first call stops and releases the manager and clears
     * the slot, and later calls do nothing. It is called from worker threads, failure paths and
     * destroy.
     */
    public void stopUsbProcess() {
        synchronized (usbIOLock) {
            if (usbIOMgr != null) {
                usbIOMgr.stopProc();
                usbIOMgr.release();
                usbIOMgr = null;
            }
        }
    }

    /**
     * 检查人像（人脸、模型）是否可入库
     * @param faceInfo 待检查人像信息
     * @return 返回检查结果，可以入库返回0，否则返回错误码
     */
    private int insertDataCheck(FaceInfoBase faceInfo) {
        if (!readDynimicField()) {
            return 1101;
        }

        // 人脸基本信息空白，不能入库
        if (faceInfo == null) {
            return 1109;
        }

        // 人脸图片数据或模型数据空白，不能入库
        if ((faceInfo.getPicData() == null || faceInfo.getPicData().length == 0)
                || (faceInfo.getModelData() == null || faceInfo.getModelData().length == 0)) {
            return 1109;
        }

        // 检查自定义字段是否与注册时一致
        Field[] fields = faceInfo.getClass().getDeclaredFields();
        String[] modelFields = new String[fields.length];

        for (int i = 0; i < fields.length; i++) {
            modelFields[i] = fields[i].getName();
        }

        // 人脸字段与设置的字段有差异则不允许入库
        for (int i = 0; i < modelFields.length; i++) {
            String field = modelFields[i];
            if (field.equals("$change") || field.equals("serialVersionUID")) {
                continue;
            }
            if (!dynamicFieldMap.containsKey(field)) {
                return 1110;
            }
        }
        return 0;
    }

    /**
     * Reads sdk_config_key once; if the key is absent or its JSON gives null, a default SdkConfig
     * is used and kept.
     */
    private SdkConfig getSdkConfig() {
        if (sdkConfig != null) {
            return sdkConfig;
        }

        if (spUtils.contain("sdk_config_key")) {
            String json = spUtils.getString("sdk_config_key");
            sdkConfig = new Gson().fromJson(json, new TypeToken<SdkConfig>(){}.getType());
        }

        if (sdkConfig == null) {
            sdkConfig = new SdkConfig();
        }
        return sdkConfig;
    }

    /**
     * Returns true once dynamicFieldMap holds at least one field. The map is cached after the
     * first successful read, and cleanSmartDb and destroy clear it so it is read again.
     */
    private boolean readDynimicField() {
        if (dynamicFieldMap != null) {
            return true;
        }

        if (spUtils == null) {
            Log.i(TAG, "readDynimicField: spUtils == null");
            // spUtils is null after destroy, so a fresh store is built. This relies on context,
            // which destroy also clears.
            spUtils = new SPUtils(context);
        }

        String listJsonStr = spUtils.getString("face_pic_field_key");
        if (listJsonStr != null && !listJsonStr.isEmpty()) {
            dynamicFieldMap = new Gson().fromJson(listJsonStr, new TypeToken<Map<String, String>>(){
            }.getType());

            if (dynamicFieldMap != null && !dynamicFieldMap.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens or creates the encrypted database at path + DATABASE_NAME, so path must end with a
     * separator. The key is the Base64-decoded sdk password from the version info, or a built-in
     * Base64 string when that is missing; openDataBase derives the key the same way, so both must
     * stay in step.
     */
    private int createDataBase(String path) {
        File file = new File(path + DATABASE_NAME);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return 1103;
            }
        }

        String version = FileUtils.readVersionInfo();
        String pw = null;
        if (version != null) {
            DLog.i(TAG, "createDataBase: readVersionInfo succ.");
            SmartVersionInfo versionInfo =
                    new Gson().fromJson(version, new TypeToken<SmartVersionInfo>() {
                    }.getType());
            if (versionInfo != null && versionInfo.getSdkPw() != null) {
                DLog.i(TAG, "createDataBase: sdkpw get succ.");
                pw = versionInfo.getSdkPw();
            }
        }

        if (pw == null) {
            DLog.i(TAG, "createDataBase: sdkpw is null.");
            pw = "REPLACEMEWITHDBKEY==";
        }

        // The decoded bytes, not the text, are passed as the database key.
        byte[] password = Base64.decode(pw, Base64.DEFAULT);
        database = SQLiteDatabase.openOrCreateDatabase(path + DATABASE_NAME, password, null);

        return 0;
    }

    /**
     * Synchronized on the instance, so concurrent callers cannot each open a connection. A
     * connection that is already open is reused as-is.
     */
    private synchronized void openDataBase() {
        if (database == null || !database.isOpen()) {
            String paths = getFacePicPath();
            if (paths == null) {
                return;
            }
            String path = paths + DATABASE_NAME;
            String twicePw = null;
            String oncePw = null;
            String version = FileUtils.readVersionInfo();
            if (version != null) {
                DLog.i(TAG, "openDataBase: readVersionInfo succ.");
                SmartVersionInfo versionInfo =
                        new Gson().fromJson(version, new TypeToken<SmartVersionInfo>() {
                        }.getType());
                if (versionInfo != null && versionInfo.getSdkPw() != null) {
                    DLog.i(TAG, "openDataBase: sdkpw get succ.");
                    oncePw = versionInfo.getSdkPw();
                }
            }

            if (oncePw == null) {
                DLog.i(TAG, "openDataBase: sdkpw is null.");
                oncePw = "REPLACEMEWITHDBKEY==";
            }

            twicePw = oncePw;

            // The key must be derived exactly as in createDataBase, or the existing encrypted file
            // cannot be opened.
            byte[] password = Base64.decode(twicePw, Base64.DEFAULT);
            database = SQLiteDatabase.openOrCreateDatabase(path, password, null);

            Set<String> tables = new HashSet<>();
            // Lists the table names to confirm that initSmartDb created facelibtable; without it,
            // database is left null and callers report 1106.
            Cursor cursor =
                    database.rawQuery("select name from sqlite_master where type='table' order by name", null);
            if (cursor == null) {
                database.close();
                database = null;
                return;
            }

            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                tables.add(name);
            }
            cursor.close();

            if (!tables.contains(FACE_TABLE)) {
                DLog.e(TAG, "openDataBase: db table error.");
                database.close();
                database = null;
            }
        }
    }

    /**
     * Always leaves database null, so the next openDataBase reopens the connection.
     */
    private void closeDataBase() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * Copies one cursor row into ContentValues by each column's storage type. Integers are read
     * with getInt and floats with getFloat, and NULL columns are skipped, so their keys are
     * absent.
     */
    private ContentValues addResultData(Cursor cursor) {
        ContentValues cv = new ContentValues();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String columnName = cursor.getColumnName(i);
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) { // 整型
                cv.put(columnName, cursor.getInt(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) { // 浮点型
                cv.put(columnName, cursor.getFloat(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) { // 字符串型
                cv.put(columnName, cursor.getString(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) { // 二进制
                cv.put(columnName, cursor.getBlob(i));
            }
        }
        return cv;
    }

    /**
     * The table is created by initSmartDb in a folder chosen at runtime, so there is no setup to
     * do here.
     */
    @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i(TAG, "onCreate: start.");
    }

    /**
     * DATABASE_VERSION is fixed at 1, and no migration is done here.
     */
    @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        Log.i(TAG, "onUpgrade: start.");
    }
}
