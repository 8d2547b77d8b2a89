/*
 * Declares the Java side of a native card library: many native kd_ calls, data and conversion
 * helpers, a 32-byte direct ByteBuffer shared with native code, and two serial read/write methods
 * that pass their work to a CardCallback. The constructor registers the buffer through the native
 * setDirectBuffer, so the native library must already be loaded when a JniClient is built;
 * otherwise construction fails with UnsatisfiedLinkError. setCallBack must run before wrSerial or
 * rdSerial is used.
 */
package com.lantafen.jni;

import com.welnoto.classcard.zhlh_card.CardCallback;

import java.nio.ByteBuffer;

public class JniClient {

    private String TAG="JniClient";

    /**
     * 与本地库共享的直接缓冲区
     */
    public ByteBuffer revDirectBuffer;

    /**
     * Stays null until setCallBack runs. wrSerial and rdSerial use it without a null check.
     */
    private CardCallback callBack;


    /**
     * Every kd_ method except kd_des takes the int type as its first argument. Array parameters
     * are references, so anything the native side writes into them is visible to the caller after
     * return.
     */
    public native int kd_init(int type,int value);

    public native int kd_open(int type,byte info[]);

    public native int kd_exit(int type);

    public native int kd_request(int type,int b,int dat[]);

    public native int kd_anticoll(int type,int b,int dat[]);

    public native int kd_select(int type,long dsnr,byte i[]);

    public native int kd_authentication(int type,int b,int numb);

    public native int kd_halt(int type);

    public native int kd_read(int type,int adr,byte dt[]);

    public native int kd_write(int type,int adr,byte sdt[]);

    public native int kd_increment(int type,int adr,int value);

    public native int kd_decrement(int type,int adr,int value);

    public native int kd_restore(int type,int adr);

    public native int kd_transfer(int type,int adr);

    public native int kd_initval(int type,int adr,int value);

    public native int kd_readval(int type,int adr,int zvalue[]);

    public native int kd_load_key(int type,byte b,byte nkey,byte snkey[]);

    public native int kd_authentication_pass(int type,int b,int numb,byte pass[]);

    public native int kd_authentication_2(int type,int b,int numb,int nkey );

    public native int kd_card(int type,int b,int id[]);

    public native int kd_cardstr(int type,int b,String id);

    public native int kd_cardAB(int type,byte a[],byte b[],byte c[]);

    public native int kd_beep(int type,int msec );

    public native int kd_config_card(int type,byte card);

    public native int kd_card_double(int type,int b,byte CardSnr[]);


    public native int kd_cpureset(int type,byte atr[],byte atrlen[]);

    public native int kd_cpuapdu(int type,byte slen,byte sendbuff[],byte relen[],byte receivebuff[]);

    public native int kd_setcpu(int type,byte msec);


    public native int kd_pro_reset(int type,byte atr[],byte atrlen[]);

    public native int kd_pro_command(int type,byte slen,byte sendbuff[],byte relen[],byte receivebuff[],byte msec);

    public native int kd_pro_commandlink(int type,byte slen,byte sendbuff[],byte relen[],byte receivebuff[],byte msec,byte link);


    public native int kd_disp_str(int type,String pText);


    public native int kd_getver(int type,byte vv[]);


    public native int kd_DownEl(int type);

    public native int kd_up(int type);



    public native int kd_setbright(int type,int bright);

    public native int kd_high_disp(int type,int rowno,int dotlineno,byte data[]);


    public native int kd_gettime(int type,byte i[]);

    public native int kd_gettime_hex(int type,byte i[]);

    public native int kd_settime(int type,byte i[]);

    public native int kd_settime_hex(int type,byte i[]);



    public native int kd_srd_eeprom(int type,int adr,int ldata,byte readdata[]);

    public native int kd_swr_eeprom(int type,int adr,int ldata,byte writedata[]);




    public native int kd_changeb3(int type,int b,byte PassOrKey[],int accmode,int useA, int userB, int writeA, int writeB, byte NewPass[]);

    public native int kd_authentication_pass_hex(int type,int b,int numb,String spass);

    public native int kd_disp_mode(int type,int mode);

    public native int kd_read_hex(int type,int b,byte dt[]);

    public native int kd_write_hex(int type,int b,byte sdt[]);

    public native int kd_authentication_passaddr(int type,int mode,int addr,byte input[]);

    public native int kd_authentication_passaddr_hex(int type,int mode,int addr,String spass);

    /**
     * hex_a and a_hex take no type, only two arrays and a length. They return nothing, so any
     * result can only come back through an array.
     */
    public native void hex_a(byte ASC[],byte HEX[],int len);

    public native void a_hex(byte HEX[],byte ASC[],int len);

    /**
     * The one kd_ method without a type argument: it takes key, input and output arrays plus an
     * int mode.
     */
    public native int kd_des(byte key[],byte input[],byte output[],int mode);


    public native int kd_load_key_hex(int type,int b,int numb,byte pass[]);

    public native int       kd_HL_authentication(int type,int mode,int key_loc,int ver_key,int key_type);

    public native int       kd_HL_read(int type,int mode,int key_loc,int ver_key,byte key[],int pdata[]);

    public native int       kd_HL_write(int type,int mode,int ver_key,int pdata[],byte key[]);

    public native int       kd_reset(int type,int time);


    /**
     * The size is passed with the buffer so native code knows how many bytes it may use; setBuffer
     * passes the capacity, 32.
     */
    public  native  void	setDirectBuffer(ByteBuffer buffer, int size);

    public  native  int     writeData(int type,byte buffer[],int size,byte data[]);

    public  native  int     writeDataCom(int type,byte buffer[],int size,byte data[]);

    public int wrSerial(byte buffer[],int size) {
        // Returns whatever the callback returns. If no callback has been set, this throws
        // NullPointerException.
        return callBack.wrSerial(buffer,size);
    }

    public int rdSerial(byte buffer[],int size) {
        return callBack.rdSerial(buffer,size);
    }

    public void setCallBack(CardCallback cardcallback) {
        // Replaces any earlier callback. Passing null brings back the state in which wrSerial and
        // rdSerial throw.
        callBack=cardcallback;
    }

    public JniClient() {
        // Runs in the constructor so the buffer is registered before any other method can be
        // called on the instance.
        setBuffer();
    }


    private void setBuffer() {
        // allocateDirect zero-fills the 32 bytes and sets position 0, so native code starts from
        // an all-zero buffer.
        revDirectBuffer = ByteBuffer.allocateDirect(32);
        if (revDirectBuffer == null) {
            return;
        }
        // capacity() is 32 here, so native code is told the full size of the buffer.
        setDirectBuffer(revDirectBuffer, revDirectBuffer.capacity());
    }
}
