/*
 * Holds the shared numeric codes for talking to the smart board, plus one lookup from code to
 * English text. The codes cover the upload port and timing values, the picture marker words, board
 * event codes, parameter-type codes and upload data kinds. They also cover face model status
 * codes, general and transfer result codes, face-build error codes and build picture limits.
 * getErrDesc fills a private map once, keyed by each code's decimal string, and reads it on every
 * later call. Codes with no entry get a fixed fallback text.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import java.util.HashMap;
import java.util.Map;

public final class DevCons {
    public static final int BOARD_UPLOAD_PORT = 8009;
    public static final int LOGIN_TIME = 30;
    public static final int OFFLINE_TIME = 3;
    public static final int PICTURE_MAGIC = 0x87654321;
    public static final int FACE_PICTURE_MAGIC = 0x12345678;
    /**
     * FaceCapture checks the first four bytes after its 16-byte header against this value.
     */
    public static final int JPG_PICTURE_START = -16581119;
    /**
     * FaceCapture checks the last four bytes of the whole receive buffer against this value.
     */
    public static final int JPG_PICTURE_END = -16450045;
    public static final int MAX_BATCH_BUILD_NUM = 5;
    public static final int LARGE_DATA_CMD = 1142788;
    public static final int MAX_FACE_SMART_DATA_NUM = 100;
    /**
     * The length in bytes of one face model. A 352-byte buffer parsed by FaceFeature at offset 0
     * yields a model of 352 - 80 = 272 bytes.
     */
    public static final int FACE_MODEL_LENGTH = 272;
    public static final int BOARD_MODEL_UNKNOW_ERROR = 14;
    // board events
    public static final int EVENT_BOARD_DISABLE = 1;
    public static final int EVENT_BOARD_ONLINE = 2;
    public static final int EVENT_BOARD_OFFLINE = 3;
    public static final int EVENT_BOARD_UPGRADE = 4;
    public static final int EVENT_DATA_SET_SUCC = 5;
    public static final int EVENT_DATA_SET_FAILED = 6;
    // param type
    public static final int SET_FACE_FUNC_PARAM = 1;
    /**
     * Has the same value, 1, as SET_FACE_FUNC_PARAM. A single Java switch cannot have both as case
     * labels, because duplicate case constants do not compile.
     */
    public static final int GET_SMART_ANALYZE_OUTPUT = 1; // get
    public static final int SET_FACE_FUNC_SWITCH = 2;
    public static final int SET_FACE_CAP_MODE = 3;
    public static final int SET_FACE_SIMILAR = 4;
    public static final int SET_FACE_ATTR_DECT_SWITCH = 5;
    public static final int SET_FACE_ADVANCE_ATTR = 6;
    public static final int SET_VCA_UPLOAD_MODE = 7;
    public static final int SET_FACE_RULE = 8;
    public static final int SET_FACE_QUALITY = 9;
    public static final int SET_VCA_SHOW_MODE = 10;
    public static final int SET_FACE_FEATURE_DATASET = 11;
    public static final int SET_FACE_MODEL = 12;
    public static final int SET_PREVIEW_RESOLUTION = 13;
    public static final int SET_FACE_MODE = 14;
    public static final int SET_FACE_BUILD_SWITCH = 15;
    public static final int SET_FACE_LIVE_SWITCH = 16;
    public static final int GET_SMART_BOARD_INFO = 32;
    public static final int SET_SMART_BOARD_TIME = 33;
    //param
    public static final int FACE_UPLOAD_INVALID = 0;
    public static final int FACE_LOCAL_DATAERROR = -1;
    public static final int FACE_UPLOAD_IDENTIFY_INFO = 1;
    public static final int FACE_UPLOAD_ATTR_INFO = 2;
    public static final int FACE_UPLOAD_CAPTURE_IMG = 3;
    public static final int FACE_UPLOAD_FEATURE_INFO = 4;
    public static final int FACE_UPLOAD_DEFEND_FAKE_INFO = 5;
    public static final int FACE_UPLOAD_VCA_INFO = 6;
    public static final int FACE_UPLOAD_FACE_PERSON_NUM = 7;
    public static final int FACE_UPLOAD_POSITION = 8;
    public static final int FACE_UPLOAD_KEY_POINT = 9;
    public static final int FACE_UPLOAD_BUTT = 64;
    //model
    public static final int FACE_MODEL_STATUS_INVALID = 0;
    public static final int FACE_MODEL_STATUS_READY = 1;
    public static final int FACE_MODEL_STATUS_SUCCESS = 2;
    public static final int FACE_MODEL_STATUS_FAIL = 3;
    public static final int FACE_MODEL_STATUS_FORMAT_ERR = 4;
    public static final int FACE_MODEL_STATUS_RESOLUTION_ERR = 5;
    public static final int FACE_MODEL_STATUS_DECODE_ERR = 6;
    public static final int FACE_MODEL_STATUS_DETECT_ERR = 7;
    public static final int FACE_MODEL_STATUS_LOCATE_FAIL = 8;
    public static final int FACE_MODEL_STATUS_QUALITY_FAIL = 9;
    public static final int FACE_MODEL_STATUS_MODEL_ERR = 10;
    public static final int FACE_MODEL_STATUS_BUTT = 11;
    // 通用返回码定义
    public static final int DEV_OK = 1; // 操作成功
    public static final int BOARD_BUFF_FULL = 2; // DSP BUFF 已满
    /**
     * Has no entry in errMap, so getErrDesc(11) returns "undefined error".
     */
    public static final int FACE_BUILD_FORMAT = 11; // 人脸建模图片格式错误
    //智能板涉及底部描述符
    public static final int LARGE_ERROR_NOT_LOGIN = 1002; // 未登录
    public static final int LARGE_ERROR_DATA_TOO_LARGE = 1003; // 待发送数据太大
    public static final int LARGE_ERROR_NET_EXCEPTION = 1004; // 网络异常
    public static final int LARGE_ERROR_RET_FAILED = 1005; // 设备返回失败
    // 建模时相关异常码
    public static final int FACE_BUILD_PIC_UNKNOW_ERROR = 1010;
    public static final int FACE_BUILD_PIC_NOT_EXISTS = 1011; // 建模图片不存在
    public static final int FACE_BUILD_PIC_FORMAT_ERROR = 1012; // 图片文件格式错误
    public static final int FACE_BUILD_PIC_WIDTH_ERROR = 1013; // 人脸图片宽度错误，范围是[64,1920]
    public static final int FACE_BUILD_PIC_HEIGHT_ERROR = 1014; // 人脸图片高度错误，范围是[64,1920]
    public static final int FACE_BUILD_PIC_SIZE_ERROR = 1015; // 人脸图片大小错误，范围是(0,1M]
    public static final int FACE_MODEL_LIB_EMPTY = 1016; // 人脸库为空
    public static final int FACE_MODEL_DATA_EMPTY = 1017; // 人脸建模数据为空
    public static final int FACE_BUILD_PIC_SEQ_EMPTY = 1018;
    // 建模图片限制
    public static final int MIN_FACE_BUILD_PIC_WH = 64; // 文件：jpg格式最小宽高
    public static final int MAX_FACE_BUILD_PIC_WIDTH = 1920; // 文件：jpg格式最大宽
    public static final int MAX_FACE_BUILD_PIC_HEIGHT = 1920; // 文件：jpg格式最大高
    /**
     * 1048576 is 1024 * 1024 bytes, which is the upper bound of the (0,1M] range in
     * FACE_BUILD_PIC_SIZE_ERROR.
     */
    public static final int MAX_FACE_BUILD_PIC_SIZE = 1048576; // 文件：jpg格式最大大小
    public static final int FACE_BUILD_WAIT_INTERVAL = 1000;

    /**
     * Keys are codes written as decimal strings, for example "1003". The map stays empty until the
     * first getErrDesc call fills it.
     */
    private static Map<String, String> errMap = new HashMap<>();

    /**
     * Turns ret into its decimal string and looks it up. For example, getErrDesc(1004) gives "send
     * socket exception." and getErrDesc(1018) gives "undefined error".
     */
    public static String getErrDesc(int ret) {
        // The empty check makes the fill run only on the first call; every later call reuses the
        // filled map.
        if (errMap.isEmpty()) {
            errMap.put(String.valueOf(DEV_OK), "operate success.");
            errMap.put(String.valueOf(BOARD_BUFF_FULL), "dsp buff size is full.");
            errMap.put(String.valueOf(BOARD_MODEL_UNKNOW_ERROR), "face model board unknow error.");

            errMap.put(String.valueOf(LARGE_ERROR_NOT_LOGIN), "not login devices.");
            errMap.put(String.valueOf(LARGE_ERROR_DATA_TOO_LARGE), "send data is too large.");
            errMap.put(String.valueOf(LARGE_ERROR_NET_EXCEPTION), "send socket exception.");
            errMap.put(String.valueOf(LARGE_ERROR_RET_FAILED), "dev ret failed.");
            // 建模时相关异常码
            errMap.put(String.valueOf(FACE_BUILD_PIC_NOT_EXISTS), "pictrue file not exist.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_FORMAT_ERROR), "pictrue format error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_WIDTH_ERROR), "pictrue width error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_HEIGHT_ERROR), "pictrue height error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_SIZE_ERROR), "pictrue size error.");
            errMap.put(String.valueOf(FACE_MODEL_LIB_EMPTY), "face model lib is empty.");
            errMap.put(String.valueOf(FACE_MODEL_DATA_EMPTY), "face model data is empty.");
        }
        String key = String.valueOf(ret);
        // containsKey comes before get so that any unmapped code returns the fixed fallback rather
        // than null.
        if (errMap.containsKey(key)) {
            return errMap.get(key);
        } else {
            return "undefined error";
        }
    }

}
