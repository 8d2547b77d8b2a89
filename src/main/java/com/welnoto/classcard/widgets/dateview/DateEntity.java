package com.welnoto.classcard.widgets.dateview;

/**
 * A day picked in DateView.
 */
public class DateEntity {

    /**
     * Local midnight of the day, in epoch milliseconds.
     */
    public long million;

    public DateEntity(long million) {
        this.million = million;
    }
}
