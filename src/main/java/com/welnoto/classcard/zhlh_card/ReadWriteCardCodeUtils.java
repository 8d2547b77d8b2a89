/*
 * Maps a result code from OrderCode to a Chinese message for display. It uses one switch over the
 * statically imported constants, and each case sets the message and breaks. Any int not listed,
 * including ORDER_READ_VALUE, CPU_RESET, CPU_CONFIG_CARD, CPU_WRITE_WALLET and CPU_READ_ERROR,
 * gets the default "unknown card error" text.
 */
package com.welnoto.classcard.zhlh_card;

import static com.welnoto.classcard.zhlh_card.OrderCode.*;

public class ReadWriteCardCodeUtils {

    public static String getStrByCode(int type) {
        // Every branch, the default included, sets this value, so the method never returns the
        // empty string.
        String msg = "";

        // The OrderCode fields are compile-time constants, which lets them act as case labels. A
        // new code needs its own case here, or it falls to the default.
        switch (type) {
            case SUCCESS:
                msg = "成功";
                break;
            case ORDER_BEEP:
                msg = "蜂鸣异常";
                break;
            case ORDER_REQUEST:
                msg = "寻卡异常";
                break;
            case ORDER_ANTICOLL:
                msg = "防冲突";
                break;
            case ORDER_SELECT:
                msg = "从多个卡中选取一个给定序列号的卡";
                break;

            case ORDER_LOAD_KEY:
                msg = "装载密钥异常";
                break;
            case ORDER_AUTHEN:
                msg = "验证密钥异常";
                break;
            case ORDER_READ:
                msg = "读取扇区数据异常";
                break;
            case ORDER_WRITE:
                msg = "写扇区数据异常";
                break;
            case ORDER_CARD_NO:
                msg = "防冲突的寻卡结果不一致";
                break;
            case DEVICE_ERROR:
                msg = "读卡器未初始化异常";
                break;
            case SUBSIDY_WRITE_DATA:
                msg = "主、补助钱包写卡异常";
                break;
            case SUBSIDY_WRITE_COPE_DATA:
                msg = "主、补助钱包备份钱包写卡异常";
                break;
            case SUB_WRITE_DATA:
                msg = "子钱包写卡异常";
                break;
            case SUB_WRITE_COPE_DATA:
                msg = "子钱包备份钱包写卡异常";
                break;
            case ORDER_COPY_READ:
                msg = "读取备份扇区数据失败";
                break;
            case ORDER_COPE_WRITE:
                msg = "写备份扇区数据失败";
                break;
            case DATA_SUCCESS_NO_WRITE:
                msg = "数据请求成功还未写卡";
                break;
            case CPU_COMMAND:
                msg = "CPU操作异常";
                break;
            // This also covers negative and other unlisted values, so the method never returns
            // null.
            default:
                msg = "未知卡异常";
                break;
        }


        return msg;
    }
}
