/*
 * Plain holder for a seat's name and an address string, both public and unset by default.
 */
package com.welnoto.classcard.model;

public class SeatInfoModel {
    public String name;
    public String url;
}
