package com.hikvision.smarteyes.common;

/**
 * Interface fields are implicitly public static final. These int and String compile-time constants
 * are inlined into callers, so changing a value needs every user recompiled.
 */
public interface SmartConsts {

    int DEV_TYPE_ANDROID = 1;//安卓
    int DEV_TYPE_SMARTEYES = 2;//鹰眼
    int DEV_TYPE_DARKEYES = 3;//夜眼
    int DEV_TYPE_SUPERBRAIN = 4;//超脑

    int DEV_STATUS_OFFLINE = 0;//离线
    int DEV_STATUS_ONLINE = 1;//在线
    /**
     * Device status codes run 0 to 4, with offline as 0.
     */
    int DEV_STATUS_UPGRADE = 2;//升级中(设备重复插入，设备会断开连接)
    int DEV_STATUS_REMOTE_DISCONNECT = 3;//usb通过一根线,拔出线相互提醒
    int DEV_STATUS_DOWNLOADFILE = 4;//安卓pad存储空间不足时需要拔出usb下载usb里的文件

    int DEV_MAX_SMARTDATA_CACHED = 100;

    int DEV_SMARTDATA_IDENTIFY = 0;//内部比对
    int DEV_SMARTDATA_LOCATION = 1;//定框
    int DEV_SMARTDATA_CAPTURE = 2;//抓拍
    int DEV_SMARTDATA_CERTFACE = 3;//证件照
    int DEV_SMARTDATA_IDCARDINFO = 4;//身份证信息

    int HIBOARD_INVALID = 0;//无效密钥
    int HIBOARD_IDENTITY = 1;//比对密钥
    int HIBOARD_CAPBUILD = 2;//建模密钥
    int HIBOARD_PICBUILD = 3;//图片建模密钥

    int MODE_FACE_COMPARE = 0;//比对模式
    int MODE_FACE_CERT_COMPARE = 1;//证件比对模式
    int MODE_FACE_CERT_BUILDMODEL = 2;//证件建模
    int MODE_FACE_DETECT = 3;//定框
    int MODE_FACE_CAPTURE = 4;//抓拍
    int MODE_FACE_CAPTURE_SINGLE = 5;//单次抓拍

    int CERTFACE_MODE_START = 0;
    int CERTFACE_MODE_PAUSE = 1;
    int CERTFACE_MODE_FINISH = 2;

    int DEV_CAPTURE_ONCE = 1;
    int DEV_CAPTURE_CONTINUE = 2;

    int DEV_FACE_ORIGIN_TYPE_YUV_I420 = 0;//YUV 格式:I420
    int DEV_FACE_ORIGIN_TYPE_YUV_YV12 = 1;//YUV 格式:YV12
    int DEV_FACE_ORIGIN_TYPE_YUV_NV12 = 2;//YUV 格式:NV12
    int DEV_FACE_ORIGIN_TYPE_YUV_NV21 = 3;//YUV 格式:NV21
    int DEV_FACE_ORIGIN_TYPE_YUV_RGB24 = 4;//RGB格式（bgr）

    /**
     * Picture types continue at 5 after the raw frame formats 0–4, so the two sets of values never
     * overlap.
     */
    int DEV_FACE_PICTURE_TYPE_JPG = 5;//图片类型jpg
    int DEV_FACE_PICTURE_TYPE_PNG = 6;//图片类型png

    /**
     * Task numbering differs from the MODE_FACE_* numbering: single capture is 1 here but 5 as a
     * mode. Do not pass one where the other is expected.
     */
    int FACE_TASK_EMPTY = 0;//无人脸业务
    int FACE_TASK_SINGLE_CAPTURE = 1;//单次抓拍
    int FACE_TASK_CAPTURE = 2;//比对抓拍
    int FACE_TASK_DETECT = 3;//定框
    int FACE_TASK_IDENTITY = 4;//内部比对
    int FACE_TASK_CERT_IDENTITY = 5;//证件比对

    /**
     * Length of one model's feature data.
     */
    int FACE_MODEL_LENGTH = 272;//建模数据长度

    String DEV_INFO_INITED_KEY = "dev_info_key";//初始化设备信息key值
    int COMPARE_MODEL_0 = 0;//比对方案_0
    int COMPARE_MODEL_1 = 1;//比对方案_1
    int COMPARE_MODEL_2 = 2;//比对方案_2

    /**
     * Changing these key strings leaves values already stored under the old keys unreachable.
     */
    String DEV_SDK_CONFIG_KEY = "sdk_config_key";//sp key
    String DEV_FACE_CONFIG_KEY = "face_config_key";//sp key

    int DEV_OPERATE_BUILDMODEL = 0;//库操作类型：建模
    int DEV_OPERATE_USB_IMPORT = 1;//库操作类型：usb导入
    int DEV_OPERATE_USB_EXPORT = 2;//库操作类型：usb导出

    /**
     * Value order does not follow meaning: busy is 3, while the wait codes are 1 and 2.
     */
    int SMART_SUCESS = 0;
    int SMART_OPERATE_BUSY = 3;
    int SMART_WAIT_SUCESS = 1;//建库等操作
    int SMART_WAIT_NEEDED = 2;

    //---------------------------设备通信错误码-------------------------------------
    int ERRCODE_SUCCESS_1 = 1;
    /**
     * Both 0 and ERRCODE_SUCCESS_1 (1, above) mean success. Every communication failure is
     * negative, from -1 to -24.
     */
    int ERRCODE_SUCCESS = 0;
    int ERRCODE_NODEVICE = -1;
    int ERRCODE_INDEXERR = -2;
    int ERRCODE_TIMEOUT = -3;
    int ERRCODE_CANCEL = -4;
    int ERRCODE_DEVBUSY = -5;
    int ERRCODE_UPIMAGE = -6;
    int ERRCODE_DEVLIST = -7;
    int ERRCODE_IOSEND = -8;
    int ERRCODE_IORECV = -9;
    int ERRCODE_HANDLE_NULL = -10;
    int ERRCODE_CRC = -11;
    int ERRCODE_MEMORY_OVER = -12;
    int ERRCODE_ID_CARD_FIND = -13;
    int ERRCODE_ID_CARD_READ = -14;
    int ERRCODE_ANTENNA_ON = -15;
    int ERRCODE_TCPIOSEND = -16;
    int ERRCODE_TCPIORECV = -17;
    int ERRCODE_TCPSERVER_INI = -18;
    int ERRCODE_TCP_STATE = -19;
    int ERRCODE_SAVE_IDBMP = -20;
    int ERRCODE_READ_ID_MODULE = -21;
    int ERRCODE_RESET_ID = -22;
    int ERRCODE_ID_MSG = -23;
    int ERRCODE_ANTENNA_OFF = -24;

    //数据库字段
    String DB_DYNAMIC_FACE_PIC_DATA = "facePicData";//人脸图片二进制数据
    String DB_DYNAMIC_FACE_MODEL_DATA = "faceModelData";//特征值二进制数据
    String DB_DYNAMIC_FACE_MODEL_DATATYPE = "faceModelDataType";//特征值类型
    String DB_DYNAMIC_FACE_PATH = "facePicPath";//人脸图片地址
    /**
     * "_id" is the primary-key column name that Android cursor adapters expect.
     */
    String DB_DYNAMIC_FACE_ID = "_id";//主键id

    String DB_STORAGE = "aGlrMTIzLg==";//数据库加密密钥
    /**
     * Renaming the storage name or the keys below loses access to previously saved settings.
     */
    String DB_SP_NAME = "smartfacesp";//存储名

    String SP_FACE_LIB_PATH = "face_lib_path_key";//人脸库目录地址
    String SP_DYNAMIC_FIELD_KEY = "face_pic_field_key";//sp动态人脸库存图片二进制数据还是存地址现状key

    /**
     * 800 * 1024 = 819200 bytes, i.e. 800 KiB per picture.
     */
    int DB_FACE_PIC_MAX_DATA_LIMIT = 819200;//800*1024图片数据最大范围

    //=================================大多数接口执行顺序==========================================
    int DB_ERR_1000 = 1000;//打开数据库错误
    int DB_ERR_1001 = 1001;//打开数据库错误_sd卡不存在

    int DB_ERR_1002 = 1002;//保存到数据库图片_sd卡内保存文件失败
    //=================================典型接口错误==================================================
    int DB_ERR_1003 = 1003;//导出csv文件失败
    int DB_ERR_1004 = 1004;//导入csv文件_文件中少字段,没有加密密钥
    int DB_ERR_1005 = 1005;//记录不存在,删除,修改失败
    //=================================其他接口==================================================
    int DB_ERR_1006 = 1006;//升级时判断,桌面Icon配置失败
    int DB_ERR_1007 = 1007;//手机端db文件复制失败-手机内存剩余或sd卡内存不足
    int DB_ERR_1008 = 1008;

    /**
     * 0x20 = 32 bytes of header before the model data.
     */
    int DB_MODEL_FILE_HEADER_SIZE = 0x00000020;//32个字节

//============================本地区间===============================
    int DB_ERR_1107 = 1107;//csv按执行顺序循环报错
    int DB_ERR_1108 = 1108;//图片导入失败,非法字符
    int DB_ERR_1109 = 1109;//usb内存检测
    int DB_ERR_1110 = 1110;//usb内存不足机器内存
    int DB_ERR_1111 = 1111;//usb内读取图片失败
    int DB_ERR_1112 = 1112;//来自usb post图片到本机中
    int DB_ERR_1113 = 1113;//来自usb 数据库手机端内复制失败
    int DB_ERR_1114 = 1114;//动态图片数据转换失败
    int DB_ERR_1115 = 1115;//升级时_密码重置失败
    int DB_ERR_1116 = 1116;//图片文件夹无效,sd卡中没有或sd卡不存在
    int DB_ERR_1117 = 1117;//机器内图片文件夹超出上限
    int DB_ERR_1118 = 1118;//usb内图片文件夹超出上限
    //---------------------------------正常流程---------------------------------------------
    int DB_ERR_1120 = 1120;//正在制作usb升级包
    int DB_ERR_1121 = 1121;//正在操作中省略重复动作
    int DB_ERR_1129 = 1129;//当前设备不是抓拍设备,不能抓拍
    //---------------------------------建模失败---------------------------------------------
    int DB_ERR_1130 = 1130;//多张图片建模失败
    int DB_ERR_1131 = 1131;//无人脸
    int DB_ERR_1132 = 1132;//多张人脸
    int DB_ERR_1133 = 1133;//没有参考框

    int DB_ERR_1134 = 1134;//保存至服务端,记录不存在
    int DB_ERR_1135 = 1135;//自定义图片,无人脸???

    //---------------------------------建模成功---------------------------------------------
    int DB_ERR_1101 = 1101;//建模成功
    /**
     * Codes are grouped by section rather than sorted, so 1101–1106 sit here below 1107. Values
     * must stay unique across all groups.
     */
    int DB_ERR_1102 = 1102;//保存bin文件featureA,sd卡空间不足
    int DB_ERR_1103 = 1103;//保存建库数据库,没有图片目录video
    int DB_ERR_1104 = 1104;//导入usb文件不存在,权限修改错误
    int DB_ERR_1105 = 1105;//建库记录恢复失败(磁盘空间不足/usb未插好),恢复时如果按[确定]键时,会执行方案2,反馈[1101]服务端记录不存在(恢复起点)
    int DB_ERR_1106 = 1106;//自定义接口-数据库保存失败,磁盘空间不足

    //==========================modelV2恢复================================
    //-----------------------modelV1------------------
    int DB_ERR_1139 = 1139;//保存开始-usb无内存
    int DB_ERR_1138 = 1138;//保存bin文件modelv2,有效特征值不连续
    //-----------------------modelv2(目标)---------------------------------------------
    int DB_ERR_1141 = 1141;//保存bin文件modelv2_数据长度错误
    int DB_ERR_1140 = 1140;//保存bin文件modelv2

    //-----------------------模型获取---------------------------------------------------
    int DB_ERR_1142 = 1142;//deveyes特征值获取(修改json,重修设置无效)
    int DB_ERR_1143 = 1143;//darkeyes特征值获取(修改json,重修设置无效)
    //========================================================
    //-----------------------------------------------------------
    int DB_ERR_1136 = 1136;//保存开始-无人脸业务
    int DB_ERR_1137 = 1137;//保存完成
    //---------------------恢复时不执行对应方案,方案本身会出现问题----------------------
    int DB_ERR_1128 = 1128;//usb导入recover保存usb异常情况
    int DB_ERR_1122 = 1122;//意外中断,执行恢复方案_方案1
    int DB_ERR_1123 = 1123;//正在保存配置文件

    //==========================人脸库制作图片============================
    int DEV_ERR_1276 = 1276;// 图片分辨率和内存检测,解码中
    /**
     * Minimum accepted picture size is 200x200 pixels.
     */
    int DEV_ERR_1277 = 1277;// 图片像素小于最小值200x200
    int DEV_ERR_1278 = 1278;// 图片解码失败|无效
    int DEV_ERR_1279 = 1279;//  文件操作正在进行中
    int DEV_ERR_1274 = 1274;// 开启第一个线程
    int DEV_ERR_1275 = 1275;//文件操作失败
    int DEV_ERR_1301 = 1301;//向设备保存图片成功
    int DEV_ERR_1302 = 1302;//当前设备不支持人脸库抓拍,返回usb(设备断开)
    int DEV_ERR_1303 = 1303;//人脸库制作CUT图片失败
//---------------------------特征值获取-------------------------------------
    int DEV_ERR_1280 = 1280;//多张图片建模失败
    /**
     * 1280–1283 carry the same meanings as DB_ERR_1130–1133 but with their own values. Compare
     * against the constant, not the description.
     */
    int DEV_ERR_1281 = 1281;//无人脸
    int DEV_ERR_1282 = 1282;//多张人脸
    int DEV_ERR_1283 = 1283;//没有参考框
    int DEV_ERR_1284 = 1284;//秘钥不重复获取
    int DEV_ERR_1285 = 1285;//多张图片建模
    int DEV_ERR_1286 = 1286;//USB导出正在进行中
    int DEV_ERR_1287 = 1287;//USB导入正在进行中
    int DEV_ERR_1288 = 1288;//当前无法获取模型
    int DEV_ERR_1289 = 1289;//定框多人脸失败
    int DEV_ERR_1290 = 1290;//网络断开
    int DEV_ERR_1291 = 1291;//图片分辨率和内存检测,不复制
    int DEV_ERR_1292 = 1292;//二进制图片复制,超出内存
    /**
     * Same meaning as DEV_ERR_1201 but a different value.
     */
    int DEV_ERR_1293 = 1293;//接近边框
    int DEV_ERR_1294 = 1294;
    int DEV_ERR_1295 = 1295;
    int DEV_ERR_1296 = 1296;
    int DEV_ERR_1297 = 1297;
    int DEV_ERR_1298 = 1298;
    int DEV_ERR_1299 = 1299;
//---------------------------USB导出-------------------------------------
    int DEV_ERR_1273 = 1273;//图片分辨率和内存检测,导出分辨率内存不足
    int DEV_ERR_1272 = 1272;//usb无效
    int DEV_ERR_1271 = 1271;//usb内存不足制作usb升级包
    int DEV_ERR_1270 = 1270;//usb导出log数据失败
    int DEV_ERR_1269 = 1269;//usb导出uid数据失败
//---------------------------PAD找不到识别类型-------------------------------------
    int DEV_ERR_1255 = 1255;//USB安卓更新修改sd卡权限
    int DEV_ERR_1250 = 1250;//没有识别到uid
    int DEV_ERR_1251 = 1251;//检测到DarkEyes
    int DEV_ERR_1252 = 1252;//检测到SmartEyes
//---------------------------图片绑定开始业务时-------------------------------------
    int DEV_ERR_1256 = 1256;//人脸库绑定与某个市场配置不匹配
//---------------------------数据校验返回-------------------------------------
    int DEV_ERR_1244 = 1244;//文件校验,文件操作正在进行中
    int DEV_ERR_1245 = 1245;
    int DEV_ERR_1246 = 1246;//无法读取文件list数据,权限错误
//---------------------------工具使用-------------------------------------
    int DEV_ERR_1243 = 1243;//识别到usb-工具使用
//---------------------------图片压缩-------------------------------------
    int DEV_ERR_1230 = 1230;//忙碌中,执行中(高版本api)
    int DEV_ERR_1231 = 1231;//没有压缩空间
    int DEV_ERR_1232 = 1232;//图片
    int DEV_ERR_1233 = 1233;//文件操作失败
    int DEV_ERR_1234 = 1234;//图片压缩成功后保存数据库成功
    int DEV_ERR_1235 = 1235;//图片压缩成功后保存数据库中图片路径
    int DEV_ERR_1236 = 1236;//数据库图片路径保存到csv过程中
    int DEV_ERR_1237 = 1237;//数据有效
    int DEV_ERR_1238 = 1238;//当前素材类型不支持
    //---------------------------usb导出-------------------------------------
    int DEV_ERR_1240 = 1240;//usb有效跳转密码开始导出
    int DEV_ERR_1241 = 1241;//usb无效,是否继续读取usb
    //---------------------------http请求-------------------------------------
    int DEV_ERR_1242 = 1242;//websitURL未配置
    //---------------------------阿拉伯数字提示-------------------------------------
    int DEV_ERR_1210 = 1210;//疑似假脸，不复制
    int DEV_ERR_1211 = 1211;//无人脸参考
    int DEV_ERR_1212 = 1212;
    //---------------------------建库桌面辅助提示-------------------------------------
    int DEV_ERR_1220 = 1220;//usb权限不足
    int DEV_ERR_1221 = 1221;//免责不授权
    int DEV_ERR_1222 = 1222;//用户不存在
    int DEV_ERR_1223 = 1223;//加密csv失败,更改导出路径
    int DEV_ERR_1224 = 1224;//文件错误
    int DEV_ERR_1225 = 1225;//usb无法切割目录
    int DEV_ERR_1226 = 1226;//免责文件不能重复写入
    //---------------------------默认IO导入库-------------------------------------
    int DEV_ERR_1213 = 1213;//没有图片
    int DEV_ERR_1214 = 1214;//定框长宽比高于此值(==、>、<)
    int DEV_ERR_1215 = 1215;//疑似假脸
    int DEV_ERR_1216 = 1216;//ID参考无红外,无人脸
    int DEV_ERR_1217 = 1217;//年龄低于此值
    //---------------------------默认提示-------------------------------------
    int DEV_ERR_1201 = 1201;//接近边框
    int DEV_ERR_1202 = 1202;//人脸太小
    int DEV_ERR_1203 = 1203;//人脸太大
    int DEV_ERR_1204 = 1204;//分辩率
    int DEV_ERR_1205 = 1205;//多人
    int DEV_ERR_1206 = 1206;//俯仰角
    int DEV_ERR_1207 = 1207;//无人脸
    int DEV_ERR_1208 = 1208;//imo检测
    //---------------------------error ---------------------------------------------
    int SMART_ERR_1010 = 1010;//搜索模型库错误
    int SMART_ERR_1011 = 1011;//模型库初始化失败
    int SMART_ERR_1012 = 1012;//模型库文件名错误
    int SMART_ERR_1013 = 1013;//模型库搜索初始化失败
    int SMART_ERR_1014 = 1014;//设置识别库错误

    /**
     * Directory and file names used to find existing libraries on USB and on the device. Renaming
     * them makes earlier copies invisible.
     */
    String USB_FACE_LIB_FORLDER_NAME = "smartFaceLib";//usb 中人脸库文件夹名
    String FACE_MODEL_DIR = "faceModel";//人脸库特征值文件夹
    /**
     * The leading dot hides the directory on Unix-style file listings.
     */
    String FACE_MODEL_DIR_INNER = ".faceModel";//隐藏的人脸库特征值文件夹
    String FACE_MODEL_INNER_BIN = "inner.m";//挂接人脸库特征值文件

    String FACE_PIC_DIR = "facePic";//人脸库图片文件夹
    String FACE_PIC_DIR_INNER = ".facePic";//隐藏的人脸库图片文件夹
    String USB_FACE_LIB_INFO = "faceInfo.xls";//从人脸库xls文件
    String USB_FACE_LIB_IMPORT_LOG = "importLog.txt";//人脸库导入log文件
    /**
     * USB import modes 0–2, from full overwrite to using pictures in place on the USB drive.
     */
    int USB_IMPORT_TYPE_ALLCOVER = 0;//导入人脸库类型，用户库全部覆盖，包括人脸图片信息和模型文件
    int USB_IMPORT_TYPE_SAVE_LOCAL = 1;//人按库导入类型，分开保存，本地保存人脸图片并建模，usb中的文件只拷贝保存或识别建模本地再保存
    int USB_IMPORT_TYPE_SAVE_USB = 2;//人脸库导入类型，分开保存，本地不保存人脸文件，启用usb中的人脸文件，usb中没有则只拷贝文件保存

    /*
     * 识别库存储路径地址
     * */
    String modelFolder = "/sdcard/";
    /*
     * 识别库文件名称
     * */
    String modelName = "DFR_ARM_v1.2.x_v2_gen20190128.bin";

}
