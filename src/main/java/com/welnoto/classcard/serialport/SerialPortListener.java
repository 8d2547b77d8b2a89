/*
 * Callback interface through which decoded serial-port text is handed to a listener.
 */
package com.welnoto.classcard.serialport;

/**
 * 描述 串口监听
 */

public interface SerialPortListener {

    void callBack(String serialPortMsg);

}
