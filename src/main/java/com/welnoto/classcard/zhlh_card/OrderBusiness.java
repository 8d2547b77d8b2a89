package com.welnoto.classcard.zhlh_card;

/**
 * Command type ids run 0x00 to 0x07 in sequence, and each value is distinct.
 */
public class OrderBusiness {

    //命令封装  beep(0)
    public static final int TYPE_BEEP = 0x00;

    //命令封装  findCard(1)  找卡
    public static final int TYPE_FIND_CARD = 0x01;

    //命令封装  readAddr(2)  基础读块接口

    public static final int TYPE_READ_ADR = 0x02;

    //命令封装  writerAddr(3) 基础写块接口

    public static final int TYPE_WRITE_ADR = 0x03;

    //CPU接口读数据
    public static final int TYPE_CPU_READ_CADR = 0x04;

    //CPU接口写数据
    public static final int TYPE_CPU_WRITE_CADR = 0x05;

    // cpu接口读块 多次读取

    public static final int TYPE_CPU_READEM_CADR = 0x06;

    // cpu择卡模式和忽略卡模式

    public static final int TYPE_CPU_CHOICE_CARD_IGNORE = 0x07;




}
