/*
 * Timing constants for card polling: the repeat interval and the delay before the first read.
 */
package com.welnoto.classcard.zhlh_card;

public class Config {

    /**
     * 循环寻卡间隔
     */
    public static final long READ_TIMER = 500;

    public static final long READ_CARD_INITIAL_DELAY_TIME = 1000;

}
