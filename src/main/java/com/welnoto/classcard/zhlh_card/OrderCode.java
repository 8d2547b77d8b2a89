/*
 * Integer result codes for card-reader operations, with 0 meaning success. The codes fall into
 * groups by value: 0x03e8 (1000) to 0x03f1 are failures of single commands; 0x0452 to 0x0457 cover
 * the device, backup sectors and "data ready but not yet written"; 0x0bb9 and 0x0bbb cover main
 * and subsidy wallet writes; 0x0fa1 and 0x0fa3 cover sub-wallet writes; and 0x1771 and up are
 * CPU-card errors.
 */
package com.welnoto.classcard.zhlh_card;

public class OrderCode {
    //错误码
    public static final int SUCCESS = 0;//成功
    public static final int ORDER_BEEP = 0x03e8;//蜂鸣异常
    public static final int ORDER_REQUEST = 0x03e9;//寻卡异常
    public static final int ORDER_ANTICOLL = 0x03ea;//防冲突
    public static final int ORDER_SELECT = 0x03eb;//从多个卡中选取一个给定序列号的卡

    public static final int ORDER_LOAD_KEY = 0x03ec;//装载密钥异常
    public static final int ORDER_AUTHEN = 0x03ed;//验证密钥异常
    public static final int ORDER_READ = 0x03ee;//读取扇区数据异常
    public static final int ORDER_WRITE = 0x03ef;//写扇区数据异常
    public static final int ORDER_CARD_NO = 0x03f0;//防冲突的寻卡结果不一致
    public static final int ORDER_READ_VALUE = 0x03f1;//读价异常
    public static final int DEVICE_ERROR = 0x0456;         //读卡器未初始化异常
    public static final int SUBSIDY_WRITE_DATA = 0x0bb9;   //主、补助钱包写卡异常
    public static final int SUBSIDY_WRITE_COPE_DATA = 0x0bbb;   //主、补助钱包备份钱包写卡异常
    public static final int SUB_WRITE_DATA = 0x0fa1;   //子钱包写卡异常
    public static final int SUB_WRITE_COPE_DATA = 0x0fa3;   //子钱包备份钱包写卡异常
    public static final int DATA_SUCCESS_NO_WRITE = 0x0457;   //数据请求成功还未写卡

    public static final int CPU_RESET = 0x1771;         //cpu操作异常
    public static final int CPU_CONFIG_CARD = 0x1772;         //cpu操作异常
    public static final int ORDER_COPY_READ = 0x0452;         //读取备份扇区数据失败
    public static final int ORDER_COPE_WRITE = 0x0453;         //写备份扇区数据失败
    public static final int CPU_WRITE_WALLET = 0x1777;         //cpu写钱包异常
    public static final int CPU_COMMAND =0x1783;         //cpu操作异常
    public static final int CPU_READ_ERROR =0x1782;         //cpu操作异常
}
