/*
 * Drives a USB HID smart-card reader from Android and builds card tasks on top of it: contact and
 * PSAM slot power-on and APDU exchange, contactless type A/B and block commands, magnetic-track
 * reads, identity-card reads through a native decoder, social-security and health-card records,
 * and bank card number lookup. Every reader command is a frame of marker 0x02, bytes 0x08 0x00, a
 * two-byte little-endian length, a command byte, its parameters and an XOR check byte.
 * HidD_SetFeature and HidD_GetFeature move those frames as 32-byte HID feature reports.
 * HDRead_Write, HDRead_Reader and HDRead_PICCReader split and rejoin longer frames in 0x82-marked
 * packets. The constructor registers a permission receiver, openDevice and that receiver claim the
 * HID interface, and closeDevice releases both. For the health-card methods, powernOnHealthCard
 * must fill cardNo and readIssuerAgency must fill cityCode before AuthIRK, which
 * readPersonalInformation and readAddressInformation call, can build its command.
 */
package com.solravan.usbdevice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;

public final class HdosUsbDeviceLib
{
	/**
	 * Both are implemented in the library loaded by the static block below. PICC_Reader_ReadIDMsg
	 * calls HdosIdUnpackRelease with the 1024 photo bytes, an output buffer and a path, and copies
	 * the image out only when it returns zero.
	 */
	public native byte[] HdosIdUnpack( byte[] DateIn, String path);
	public native int HdosIdUnpackRelease( byte[] bAppMsg,  byte[] bPath,  String path);
	/**
	 * The PendingIntent and the IntentFilter both use this action string, so the permission reply
	 * that requestPermission triggers is delivered to mUsbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION ="com.solravan.usbdevice.UsbDeviceLib.USB_PERMISSION";
	private static final String TAG = "com.solravan.usbdevice.HdosUsbDeviceLib";
	/**
	 * openDevice uses a device only when both its vendor id and its product id equal these two
	 * values.
	 */
	private static final int VendorID = 1839;
	private static final int ProductID = 37077;
	
	/**
	 * deviceOnCmd copies these into the first four bytes of its frame: marker, 0x08, 0x00 and the
	 * low length byte.
	 */
	private static final byte CardCommandT1 = 0x02;
	private static final byte CardCommandT3 = 0x08;
	private static final byte CardCommandT4 = 0x02;

	/**
	 * Contact methods map cslot 0x01 to slot byte 0x0C and 0x11 to 0x0D. SLOT_USER therefore
	 * addresses 0x0C, and the slotNo field below, which holds 0x11, addresses 0x0D.
	 */
	private static final byte SLOT_USER = 0x01;
	private static final byte PSAM_USER = 0x11;
	
	private static final byte ID_READ = (byte)0xB4;
	private static final byte ID_READ_UID = 0x12;
	private static final byte GetTimeOut = (byte)0xB3;
	private static final byte SetCpuETU=0x7A;
	private UsbManager myUsbManager;
	private UsbDevice myUsbDevice;
	private UsbInterface myInterface;
	private UsbDeviceConnection myDeviceConnection;
	private Context MainActivityContext;
	/**
	 * Static, so every constructor call replaces the PendingIntent that all instances then pass to
	 * requestPermission.
	 */
	private static PendingIntent mPendingIntent;
	/**
	 * While true, ICC_Reader_pre_PowerOn reads the ATR after power-on and may exchange speed
	 * parameters and send ICC_SetCpuETU before it returns.
	 */
	private static  boolean _bpps = true;
	/* 驱动错误码定义 */
	
	private static final int IFD_ICC_NoExist = -2;		/*!< 卡不存在*/
	/**
	 * Most contactless command methods return this value minus 99, that is -100, when a reply does
	 * not begin with the marker bytes 0x02 0x02.
	 */
	private static final int IFD_ICC_TypeError = -1;	/*!< 卡类型错误*/
	/**
	 * Despite its name, the packet helpers return this for any failed transfer and for a reply
	 * length that does not fit the caller's buffer.
	 */
	private static final int IFD_CheckSumError = -15;
	private static final int IFD_ICC_NoResponse = -4;	/*!< 卡没响应*/
	/**
	 * Returned by the command methods that begin with an isOpen() check when that check fails.
	 */
	private static final int IFD_UnConnected = -12;
	public final int IFD_OK = 0;

	/**
	 * These command bytes go into frame index 6. Index 7 then carries the slot, type or block
	 * parameter, and the XOR check byte follows the last parameter.
	 */
	private static final byte Reader_Mag = (byte)0x30;
	private static final byte Reader_RFControl = (byte)0x4E; 	/*!< 关闭天线*/
	private static final byte  Reader_PowerOff =0x73;	
	private static final byte  Reader_pre_PowerOn =0x74;	
	private static final byte  Reader_Request =0x41;	
	private static final byte  Reader_anticoll =0x42;	
	private static final byte  Reader_SetType =(byte)0x87;	
	private static final byte  Reader_SetTypeA =0x41;	
	private static final byte  Reader_SetTypeB =0x42;


	private static final byte  CPUOVERFLOWTITLE1	=	(byte)0x82;
	private static final byte PowerOnTypeA = (byte)0x85;	
	private static final byte PowerOnTypeB = (byte)0x88;		
	private static final byte Reader_Application =0x72;
	private static final byte Reader_Application1 =(byte)0x86;
	private static final byte M1_Verify =0x44;	
	private static final byte M1_Read =0x46;	
	private static final byte M1_Write =0x47;	
	/**
	 * Set to 1 or 2 by PICC_Reader_Select depending on which select byte it sent.
	 */
	private int _cardtype = 0;
	/**
	 * Runs once when the class loads. A missing native library fails here with
	 * UnsatisfiedLinkError, before any instance exists.
	 */
	static
	{
		System.loadLibrary("HdosIdentityCard");
	}

	
	/**
	 * PICC_Reader_Application flips the low bit on every call. Frame byte 7 is 0x00 in both
	 * states.
	 */
	private byte _FLAG = 0X00;
	/**
	 * longtimedata and flagLong pass state from HDRead_PICCReader to the next
	 * PICC_Reader_Application call. flagLong is static, so all instances share it.
	 */
	private byte[] longtimedata = new byte[3];
	private static int flagLong = 0;

	/**
	 * Slot used for PSAM traffic by powernOnPSAM, verificationPSAM, AuthIRK and SelectFile when
	 * cmdtype is not 0. It maps to slot byte 0x0D.
	 */
	byte slotNo = 0x11;
	private final int AN_style = 1;
	private final int CN_style = 2;
	private final int B_style = 3;
	private final int RK_DDF1 = 0;
	private final int RK_DF01 = 1;
	private final int RK_DF02 = 2;
	private final int RK_DF03 = 3;
	/**
	 * powernOnHealthCard fills cardNo and readIssuerAgency fills cityCode. AuthIRK copies both,
	 * eight bytes each, into the command it sends to the PSAM.
	 */
	private byte[] cardNo = new byte[8];
	private byte[] cityCode = new byte[8];
	
	/**
	 * Indexed directly by the two-digit decimal code read from an identity card. Codes 1 to 56
	 * select their own entry, and any other value selects index 57; indexes 0 and 58 are empty
	 * strings.
	 */
	private static final String[] g_nation=
	{
		"",
		"汉",      // 01
		"蒙古",    // 02
		"回",      // 03
		"藏",      // 04
		"维吾尔",  // 05
		"苗",      // 06 
		"彝",      // 07
		"壮",      // 08
		"布依",    // 09
		"朝鲜",    // 0A
		"满",      // 0B
		"侗",      // 0C
		"瑶",      // 0D
		"白",      // 0E
		"土家",    // 0F
		"哈尼",    // 10
		"哈萨克",  // 11
		"傣",      // 12
		"黎",      // 13
		"傈僳",    // 14
		"佤",      // 15
		"畲",      // 16
		"高山",    // 17
		"拉祜",    // 18
		"水",      // 19
		"东乡",    // 1A
		"纳西",    // 1B
		"景颇",    // 1C
		"柯尔克孜", // 1D
		"土",      // 1E
		"达斡尔",   // 1F
		"仫佬",    // 20 
		"羌",      // 21
		"布朗",    // 22
		"撒拉",    // 23
		"毛南",    // 24
		"仡佬",    // 25
		"锡伯",    // 26
		"阿昌",    // 27
		"普米",    // 28
		"塔吉克",  // 29
		"怒",      // 2A
		"乌孜别克", // 2B
		"俄罗斯",   // 2C 
		"鄂温克",   // 2D 
		"德昂",    // 2E
		"保安",    // 2F
		"裕固",    // 30
		"京",      // 31
		"塔塔尔",  // 32
		"独龙",    // 33
		"鄂伦春",  // 34
		"赫哲",    // 35 
		"门巴",    // 36 
		"珞巴",    // 37
		"基诺",    // 38 
		"其他",
		""
	};
	/**
	 * Only stores the context, builds the permission PendingIntent and registers mUsbReceiver; no
	 * USB access happens here. Each instance registers once, so closeDevice must be called once to
	 * unregister.
	 */
	public HdosUsbDeviceLib(Context contextparent)
	{
		MainActivityContext = contextparent;
		// Request code 0 and flags 0. Because the field is static, a second instance overwrites
		// the first one's PendingIntent.
		mPendingIntent = PendingIntent.getBroadcast(MainActivityContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
		 IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		 MainActivityContext.registerReceiver(mUsbReceiver, filter);
	}
	
	/**
	 * Finds the reader by vendor and product id and the first HID interface on it, then opens and
	 * claims that interface when permission is already held. When permission is missing it asks
	 * for it and returns false; mUsbReceiver finishes the opening once the user grants access.
	 */
	public boolean openDevice()
	{
		//find UsbDeviceConnection
		HashMap<String, UsbDevice> deviceList;
        myUsbManager = (UsbManager) MainActivityContext.getSystemService(Context.USB_SERVICE);
        deviceList = myUsbManager.getDeviceList();
        // With no attached USB devices the method returns at once and leaves myUsbDevice and
        // myInterface as they were.
        if (deviceList.size()<=0)
        	return false;
        if(!deviceList.isEmpty())
        { // deviceList不为空
        	// Every matching device is visited, so with several matches the last one seen stays in
        	// myUsbDevice. A permission request is sent for each match that lacks permission.
        	for (UsbDevice device : deviceList.values())
        	{
        		if (device.getVendorId() == VendorID && device.getProductId() == ProductID)
        		{
        			myUsbDevice = device;
        			if (!myUsbManager.hasPermission(device))
        			{
        				myUsbManager.requestPermission(myUsbDevice, mPendingIntent);
        				// Without permission isOpen() is false, so this call returns early without
        				// sending anything.
        				demoBeepOn();
        			}
        		}
        	}
        }
        
        if (null != myUsbDevice)
        {	 // find HdosDevice
        	Log.d(TAG,"interfaceCounts : " + myUsbDevice.getInterfaceCount());
        	UsbInterface tmpInterface;
    		for (int i = 0; i < myUsbDevice.getInterfaceCount(); i++)
    		{
    			tmpInterface = myUsbDevice.getInterface(i);
    			Log.d(TAG,"interface class =" + tmpInterface.getInterfaceClass()+
    					" ;InterfaceSubclass=" + tmpInterface.getInterfaceSubclass()+
    					" ;InterfaceProtocol=" + tmpInterface.getInterfaceProtocol());
    			// Interface class 0x03 is the USB HID class. The first interface with class 0x03,
    			// subclass 0 and protocol 0 is kept, and the loop stops there.
    			if((tmpInterface.getInterfaceClass() == 0x03) &&
    				(tmpInterface.getInterfaceSubclass() == 0x00) &&
    				(tmpInterface.getInterfaceProtocol() == 0x00))
    			{
    				myInterface = tmpInterface;
    				break;
    			}
    		}
        }
        
        if (null != myInterface)
        { //write permission
        	if (myUsbManager.hasPermission(myUsbDevice))
        	{	//write permission obtained
        		Log.d(TAG,"has permission");
        		// Closes an earlier connection before opening a new one, so calling openDevice
        		// twice does not leave the old handle open.
        		if(null != myDeviceConnection)
        		{
        			myDeviceConnection.close();
        			myDeviceConnection = null;
        		}
        		UsbDeviceConnection conn = myUsbManager.openDevice(myUsbDevice);
        		if(null == conn)
        		{
        			return false;
        		}
        		
        		// Passing true asks Android to detach any kernel driver from the interface before
        		// claiming it. If the claim fails, the new connection is closed and no connection
        		// is kept.
        		if(conn.claimInterface(myInterface, true))
        		{
        			myDeviceConnection = conn;
        		}
        		else
        		{
        			conn.close();
        			return false;
        		}
        		return true;
        	}
        	else
        	{
        		//have no write permission
        		Log.d(TAG,"no permission");
        	}
        }
		return false;
	}
	
	/**
	 * True only when the manager, device, interface and connection are all set and permission is
	 * still held. HidD_SetFeature and HidD_GetFeature do not check this, so methods that skip it
	 * need an open connection.
	 */
	public boolean isOpen()
	{
		if ((null == myUsbManager) || 
			(null == myUsbDevice) ||
			(null == myInterface) ||
			(null == myDeviceConnection))
		{
			return false;
		}
		
		if (!myUsbManager.hasPermission(myUsbDevice))
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Shared scratch buffers used by demoBeepOn, powernOnPSAM and powernOnHealthCard. RecvBuffer
	 * is 32 bytes, so any ATR or card reply stored there must fit that size.
	 */
	int[] SendLength = new int[1];
    int[] RecvLength = new int[1];
	byte[] RecvBuffer = new byte[32];
	byte[] SendBuffer = new byte[32];
	/**
	 * Sends the 8-byte frame from deviceOnCmd straight through a control transfer, without the
	 * one-byte shift HidD_SetFeature applies, then reads one report back. It returns true once the
	 * device is open, whatever the transfers return.
	 */
	public boolean demoBeepOn()
	{
		final int USB_TIMEOUT = 0;
		
		//check myDeviceConnection
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return false;
		}
		
		SendLength[0] = deviceOnCmd(SendBuffer);
	  
		// Request type 0x21 with request 0x09 is the HID class SET_REPORT. The following 0xA1 with
		// request 0x01 is GET_REPORT, which reads the reader's answer into RecvBuffer.
		myDeviceConnection.controlTransfer(0x21, 0x9, 0x20, 0,
				SendBuffer, SendLength[0],USB_TIMEOUT);//发送指令
		
		myDeviceConnection.controlTransfer(0xA1, 1, 0x20, 0,
				RecvBuffer, RecvBuffer.length, USB_TIMEOUT);
		
		Log.i(TAG,"beepOn");
		return true;
	}
	
	/**
	 * Writes the frame from index 0, with marker, 0x08, 0x00, length 2, command 0xB2, parameter
	 * 0x14 and the check byte. That check byte is the XOR of bytes 1 to 6: 08^00^02^00^B2^14 =
	 * 0xAC. A buffer shorter than 8 bytes gets -1 and is left unchanged.
	 */
	private int deviceOnCmd(byte[] pBeepBuffer)
	{
		final int BEEP_CMD_LEN = 8;

		if(pBeepBuffer.length < BEEP_CMD_LEN)
        {
        	return -1;// 参数错误
        }

        pBeepBuffer[0] = CardCommandT1;
        pBeepBuffer[1] = CardCommandT3;
        pBeepBuffer[2] = 0x00;
        pBeepBuffer[3] = CardCommandT4;
        pBeepBuffer[4] = 0x00;
        pBeepBuffer[5] = (byte)0xB2;
        pBeepBuffer[6] = 0x14;
        pBeepBuffer[7] = (byte)0xAc;
		
		return BEEP_CMD_LEN;
	}
	
	/**
	 * Powers on a contact slot and copies the reader's reply into SendBuff, returning its length.
	 * With _bpps set, it then reads RecvBuf[5] onward as the card's ATR and may send a
	 * speed-change exchange and ICC_SetCpuETU first. Errors are IFD_UnConnected,
	 * IFD_ICC_NoResponse and -1.
	 */
	public int ICC_Reader_pre_PowerOn(byte CardType,  byte[] SendBuff)
	{		
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		SendBuf[1] = 0x02;
	    SendBuf[2] = (byte)0x08;
	    SendBuf[3] = 0x00;
	    SendBuf[4] = 0x03;
	    SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_pre_PowerOn;	
		// The same slot map appears in every contact command: 0x01→0x0C, 0x11→0x0D, 0x12→0x0E,
		// 0x13→0x0F, 0x14→0x10. Any other CardType leaves byte 7 at zero.
		if(CardType == 0x01)
			SendBuf[7] = 0x0C;		
		else if(CardType == (byte)0x11)
			SendBuf[7] = 0x0D;
		else if(CardType == 0x12)
			SendBuf[7] = 0x0E;
		else if(CardType == 0x13)
			SendBuf[7] = 0x0F;
		else if(CardType == 0x14)
			SendBuf[7] = 0x10;

		SendBuf[8] = 0x13;
		// The check byte is the XOR of frame bytes 2 to 8. Byte 0 is never sent, because
		// HidD_SetFeature drops it.
		SendBuf[9]= (byte) (SendBuf[2]^SendBuf[3]^SendBuf[4]^SendBuf[5]^SendBuf[6]^SendBuf[7]^SendBuf[8]);
		HidD_SetFeature(SendBuf,33);
		HidD_GetFeature(RecvBuf,33);	
		// A positive status byte at RecvBuf[3] is a reader-side failure. A status with the top bit
		// set reads as negative here and is not treated as an error.
		if(RecvBuf[3] > 0)
		{
			return IFD_ICC_NoResponse;
		}
		// The reply length is the single byte RecvBuf[4], and the data starts at RecvBuf[5]. A
		// length larger than SendBuff is refused rather than copied in part.
		int RecvLen = (int)RecvBuf[4];              	
		if (RecvLen > SendBuff.length)
		{
			return IFD_ICC_NoResponse;
		}
		int n=0;
		for(int i=0; i<RecvLen; i++)
		{
			SendBuff[n] = RecvBuf[(5+i)];
			n++;
		}
        if (_bpps)
        {
            // When the low nibble of RecvBuf[6] is zero, power-on ends here and the slot speed is
            // left unchanged.
            byte atr_ta_flag = (byte)(RecvBuf[6] & 0x0f);
            if (atr_ta_flag <= 0)
            {
                return RecvLen;
            }
            // Under ISO 7816-3, bit 0x10 of the format byte means TA1 is present, and the code
            // reads it from RecvBuf[7].
            if (((RecvBuf[6] )&0x1f& 0x10)==0x10)
            {
                // abParam is a four-byte request made of 0xFF, 0x10, the card's TA1, and the XOR
                // of the first three bytes. For TA1 = 0x13 that gives FF^10^13 = 0xFC, so the
                // request is FF 10 13 FC.
                byte[] abParam={(byte)0xff,0x10,0x12,(byte)0xfd};
                byte[] RecvBuffer=new byte[20];
                 abParam[2] = RecvBuf[7];                
                abParam[3] = (byte)(abParam[0] ^ abParam[1] ^ abParam[2]);
                // Bit 0x80 means TD1 follows. position counts TB1 (0x20) and TC1 (0x40) so that
                // RecvBuf[8 + position] lands on TD1, since TA1 sits at index 7.
                if ((byte)((RecvBuf[6]) & 0x80) == 0x80)
                {
                    int position = 0;
                    if (((RecvBuf[6]) & 0x40) == 0x40) position++;
                    if (((RecvBuf[6]) & 0x20) == 0x20) position++;
                    byte atr_td_flag = RecvBuf[8 + position++];
                    // If TD1 announces a TA2, that byte is read next. The ETU is set directly,
                    // with no exchange, only when TA2's 0x10 bit is clear and TA1's high nibble is
                    // 1 or 9, for example TA1 = 0x95. With any other TA2 nothing more is sent.
                    if ((atr_td_flag & 0x10) == 0x10)
                    {
                        atr_td_flag = RecvBuf[8 + position++];
                        if ((atr_td_flag & 0x10) != 0x10)
                        {
                            if (((RecvBuf[7]) & 0xF0) == 0x10 || ((RecvBuf[7]) & 0xF0) == 0x90)
                            {
                                ICC_SetCpuETU(CardType, (byte)0, (byte)RecvBuf[7]);
                            }
                        }                       
                    }
                    else
                    {                      
                        // Sends the four-byte request through the normal APDU path and keeps the
                        // card's echo in the local 20-byte RecvBuffer, which hides the field of
                        // the same name.
                        ICC_Reader_Application(CardType, (byte)0x04/*txlen*/, abParam, RecvBuffer);
                        
                        if (((RecvBuf[7]) & 0x0F) == 0x02)
                        {                          
                            // For TA1 low nibbles 2, 3, 4 and 8, power-on fails with -1 only when
                            // both the first echoed byte and the low nibble of the second differ
                            // from the request. Other nibbles skip the comparison.
                            if ((RecvBuffer[0] != abParam[0])
                                && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                            {
                                return -1;
                            }
                        }
                        else if (((RecvBuf[7]) & 0x0F) == 0x03)
                        {                          
                            if ((RecvBuffer[0] != abParam[0])
                                && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                            {                               
                                return -1;
                            }
                        }
                        else if (((RecvBuf[7]) & 0x0F) == 0x04)
                        {                           
                            if ((RecvBuffer[0] != abParam[0])
                                && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                            {                               
                                return -1;
                            }
                        }
                        else if (((RecvBuf[7]) & 0x0F) == 0x08)
                        {                          
                            if ((RecvBuffer[0] != abParam[0])
                                && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                            {                            
                                return -1;
                            }
                        }                      
                        // After the exchange, the reader is told the new parameter, TA1, for this
                        // slot.
                        ICC_SetCpuETU(CardType, (byte)0, (byte)RecvBuf[7]);
                    }
                }
                else
                {                   
                    ICC_Reader_Application(CardType, (byte)0x04/*txlen*/, abParam, RecvBuffer);
                    
                    if (((RecvBuf[7]) & 0x0F) == 0x02)
                    {                       
                        if ((RecvBuffer[0] != abParam[0])
                            && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                        {                           
                            return -1;
                        }
                    }
                    else if (((RecvBuf[7]) & 0x0F) == 0x03)
                    {                       
                        if ((RecvBuffer[0] != abParam[0])
                            && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                        {                     
                            return -1;
                        }
                    }
                    else if (((RecvBuf[7]) & 0x0F) == 0x04)
                    {                       
                        if ((RecvBuffer[0] != abParam[0])
                            && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                        {                          
                            return -1;
                        }
                    }
                    else if (((RecvBuf[7]) & 0x0F) == 0x08)
                    {                      
                        if ((RecvBuffer[0] != abParam[0])
                            && (RecvBuffer[1] & 0x0F) != (abParam[1] & 0x0F))
                        {                             
                            return -1;
                        }
                    }                    
                    ICC_SetCpuETU(CardType, (byte)0, (byte)RecvBuf[7]);
                }
            }
        }	
		return RecvLen;
	}

	/**
	 * Frame length 4 covers the command, slot, reswt and parameter bytes, and the XOR of bytes 2
	 * to 9 goes in byte 10. The reader's reply is not read, and the method always returns 0.
	 */
	private int ICC_SetCpuETU(byte cslot, byte reswt,byte paramter)
	{
			byte[] SendBuf = new byte[0xff];				
			java.util.Arrays.fill(SendBuf, (byte)0x00);			
		    SendBuf[1] = 0x02;
		    SendBuf[2] = (byte)0x08;
		    SendBuf[3] = 0x00;
		    SendBuf[4] = 0x04;
		    SendBuf[5] = 0x00;
		    SendBuf[6] = SetCpuETU;	
			if(cslot == 0x01)
				SendBuf[7] = 0x0C;		
			else if(cslot == (byte)0x11)
				SendBuf[7] = 0x0D;
			else if(cslot == 0x12)
				SendBuf[7] = 0x0E;
			else if(cslot == 0x13)
				SendBuf[7] = 0x0F;
			else if(cslot == 0x14)
				SendBuf[7] = 0x10;
			SendBuf[8] = reswt;
			SendBuf[9] = (byte)paramter;			
					byte xor = 0;
					for (int i = 2; i < 10; i++)//校验和
						xor ^= SendBuf[i];
				SendBuf[10] = xor;	
			HidD_SetFeature(SendBuf,33);					
		return 0;
		}
	
	/**
	 * Powers off one contact slot. For cslot 0x01 the checked bytes are 08 00 02 00 73 0C, so the
	 * check byte is 0x75. It returns the reader's positive status code or IFD_ICC_TypeError when
	 * the reply lacks the 0x02 0x02 header.
	 */
	public int ICC_Reader_PowerOff(int cslot)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_PowerOff;
	    if(cslot == 0x01)
			SendBuf[7] = 0x0C;		
		else if(cslot == 0x11)
			SendBuf[7] = 0x0D;
		else if(cslot == 0x12)
			SendBuf[7] = 0x0E;
		else if(cslot == 0x13)
			SendBuf[7] = 0x0F;
		else if(cslot == 0x14)
			SendBuf[7] = 0x10;    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 // Replies from simple commands are accepted only when the first two bytes after the
		 // report byte are 0x02 0x02. A positive status byte is then passed back to the caller as
		 // the return value.
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Wraps txlen APDU bytes in a 0x72 frame for a contact slot, sends it through HDRead_Write and
	 * reads the answer with HDRead_Reader. It returns the number of bytes placed in recvbuf.
	 * Callers read the status word at recvbuf[result-2] and recvbuf[result-1].
	 */
	public int ICC_Reader_Application(byte cslot, int txlen,  byte[] sendbuf, byte[] recvbuf)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		// The length covers the command, the slot, the zero byte and the APDU, split into low and
		// high bytes. For txlen 5 the length is 8, giving bytes 8 and 0.
		SendBuf[4] = (byte)((3 + txlen)%0x100);
		SendBuf[5] = (byte)((3 + txlen)/0x100);
		SendBuf[6] = Reader_Application;
		if(cslot == 0x01)
			SendBuf[7] = 0x0C;		
		else if(cslot == 0x11)
			SendBuf[7] = 0x0D;
		else if(cslot== 0x12)
			SendBuf[7] = 0x0E;
		else if(cslot== 0x13)
			SendBuf[7] = 0x0F;
		else if(cslot== 0x14)
			SendBuf[7] = 0x10;
		 SendBuf[8] = 0x00;
		 // sendbuf must hold at least txlen bytes. With the check byte at index 9+txlen in a
		 // 255-byte frame, txlen can be at most 245.
		 for(int i=0; i<txlen; i++)
			 SendBuf[9+i] = sendbuf[i];
		 int xor = 0;
		 for(int i=2; i<txlen+9; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[9+txlen] = (byte)xor;
		 // Seven header bytes, counted from index 0, plus the length. A 5-byte APDU gives 15 and
		 // fits one report; AuthIRK's 29-byte command gives 39 and is split into two.
		 int SendLen = SendBuf[4]+SendBuf[5]*0x100+7;
		 int Error = HDRead_Write(SendBuf, SendLen);
		 if(Error < 0)
		 {
			 return Error ;
		 }
		 int[] pRecvLen = new int[1];
		 // An interrupt during the reader's waits puts the thread's interrupt flag back and
		 // reports the slot as not responding.
		 try
		 {
			 Error = HDRead_Reader(recvbuf,pRecvLen);
		 } 
		 catch (InterruptedException e)
		 {
			 e.printStackTrace();
			 Thread.currentThread().interrupt();
			 return IFD_ICC_NoResponse;
		 }			
		 if(Error < 0)
			 return Error;	        	
		return pRecvLen[0];
	}
	
	/**
	 * Sends a frame of wLen bytes counted from index 0. Frames up to 33 bytes go in one report.
	 * Longer frames go as a first report carrying bytes 0 to 32, then reports of 31 bytes marked
	 * 0x82, then a final 0x02 report with the rest. For wLen 70 that is 33, then 31, then 6 bytes.
	 */
	private int HDRead_Write(byte[] pWrite, int wLen)
	{
		byte[] data = new byte[300];
		java.util.Arrays.fill(data, (byte)0x00);

		if (wLen > 33)
		{
			// Writes the continuation marker into the caller's frame, so after a long send
			// pWrite[1] holds 0x82 rather than 0x02.
			pWrite[1] = (byte)0x82;
			int j = 0;
			for (int i = 0; i < 33; i++,j++)
			{
				data[i] = pWrite[j];
			}
			// HidD_SetFeature skips data[0], so each report carries data[1] to data[32]. In
			// continuation reports the marker is at data[1] and the payload occupies data[2] to
			// data[32].
			if (HidD_SetFeature(data, 33) <= 0)
			{
				return IFD_CheckSumError;
			}

			wLen -= 33;
			while (wLen > 31)
			{
				data[1] = (byte)0x82;
				for (int i=0; i < 31; i++,j++)
				{
					data[i+2] = pWrite[j];
				}

				if (HidD_SetFeature(data, 33) <= 0)
				{
					return IFD_CheckSumError;
				}
				wLen -= 31;
			}

			// The 0x02 marker on the last report ends the frame. Bytes after the remaining wLen
			// are sent as well, still holding whatever the previous report put there.
			data[1] = 0x02;
			for (int i = 0; i < wLen; i++,j++)
			{
				data[i+2] = pWrite[j];
			}
			if (HidD_SetFeature(data, 33) <= 0)
			{
				return IFD_CheckSumError;
			}

			return 0;
		}

		// A frame of 33 bytes or fewer is copied and sent as a single report, and any positive
		// transfer count counts as success.
		for (int i = 0; i < wLen; i++)
		{
			data[i] = pWrite[i];
		}

		if (HidD_SetFeature(data, 33) > 0)  // 发送成功
		{
			return 0;
		}

		return IFD_CheckSumError;  // 计算机未响应
	}
	
	/**
	 * Waits 100 ms, then reads reports for as long as the status byte data[3] is 0x16, sleeping
	 * 200 ms between reads and with no retry limit. It then copies the reply into pRead and puts
	 * its length in bufSize[0]. It returns 0, -20 for a positive status, or IFD_CheckSumError.
	 */
	private int HDRead_Reader(byte[] pRead, int[] bufSize) throws InterruptedException  
	{
		byte[] data = new byte[512];
		java.util.Arrays.fill(data, (byte)0x00);
		int rLen;
		Thread.sleep(100);
		  
		HidD_GetFeature(data, 33);  // 读数据
		while(data[3] == 0x16) 
		{
			  Thread.sleep(200);
			  HidD_GetFeature(data, 33);  // 读数据
		 }
		if(data[3] > 0)
		{
			return -20;
		}

		// Signed bytes are lifted into 0 to 255 by adding 256, so 0xC8 becomes 200. A
		// single-report reply uses only data[4] as its length, and a multi-report reply adds
		// data[5] × 256.
		if (2 == data[1]) 
		{
			rLen = (data[4] >= 0 ? data[4]:(256 + data[4]));   // datalen
		} 
		else 
		{
			rLen = (data[4] >= 0 ? data[4]:(256 + data[4])) + ((data[5] >= 0 ? data[5]:(256 + data[5])) * 256);
		}
		// The reply is refused before any copying when it would not fit pRead. A multi-report
		// reply also needs room for the 27 bytes in its first report.
		if (rLen > pRead.length || ((byte)0x82 == data[1] && pRead.length < 27))
		{
			return IFD_CheckSumError;
		}
		bufSize[0] = rLen;
		   
		if(0x02 == data[1]) 
		{
			int ipBufCnt = 0;
			for (int i=0;i<rLen;i++,ipBufCnt++) 
			{
				pRead[ipBufCnt] = data[i + 6];
			}
		} 
		else if((byte)0x82 == data[1])
		{
			 // The first report gives 27 bytes from data[6], each further report gives 31 from
			 // data[2], and a last read gives the rest. For rLen 70 that is 27, then 31, then 12
			 // bytes.
			 int ipBufCnt = 0;
			 for(int i=0;i<27;i++,ipBufCnt++) 
			{
				pRead[ipBufCnt] = data[i+6];
			}
			 rLen -= 27;
			 while(rLen > 31)
			{
				  HidD_GetFeature(data, 33);  // 读数据
				  for(int i=0;i<31;i++,ipBufCnt++) 
				{				 
					pRead[ipBufCnt] = data[i+2];
				 }
				  rLen -= 31;
			}
			 if (HidD_GetFeature(data, 33) > 0)  // 读数据
			{
				 for(int i = 0;i<rLen;i++,ipBufCnt++) 
				{
					pRead[ipBufCnt] = data[i+2];
				}
			}
			 else 
			{
				return IFD_CheckSumError;
			}
		}
		printByteArrray(pRead,bufSize[0]);
    	return 0;
	}

	/**
	 * Tells the reader to switch its contactless side to type A. The return is IFD_OK, a positive
	 * reader status, or IFD_ICC_TypeError for a malformed reply.
	 */
	public int PICC_Reader_SetTypeA()
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_SetType;
	    SendBuf[7] = Reader_SetTypeA;  
	    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Length 1 carries only the command byte. The check byte over 08 00 01 00 41 is 0x48. A
	 * malformed reply returns -100.
	 */
	public int PICC_Reader_Request()
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_Request;
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError -99;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Runs the contactless anticollision command and writes the first four reply bytes into
	 * sCardID as eight uppercase hex characters. For example, the bytes 12 34 AB CD become the
	 * text 1234ABCD, so sCardID must hold at least 8 bytes.
	 */
	public int PICC_Reader_anticoll(byte[] sCardID)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_anticoll;
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }
		 
		 // The reply length comes from RecvBuf[4] and must not exceed the 10-byte local buffer.
		 // Only four bytes are used even when more arrive.
		 byte len = RecvBuf[4];
		 byte[] buffer = new byte[10];
		 if (len > buffer.length)
		 {
			 return IFD_ICC_TypeError-99;
		 }
		 
		 for(int i = 0;i<len;i++) 
		{
			buffer[i] = RecvBuf[i+5];
		}	
		
		byte[] encode = new byte[256];
		 
		 System.arraycopy(buffer, 0, encode, 0, 4);
		 
		 String CardId = arrayByteToString(encode,4);
		 
		 byte[] tmp = CardId.getBytes();
		 System.arraycopy(tmp, 0, sCardID, 0, tmp.length);
		 return IFD_OK;
	}

	/**
	 * Mode equal to 0x41 sends 'C' and sets _cardtype to 1. Any other value sends 0x8A and sets
	 * _cardtype to 2.
	 */
	public int PICC_Reader_Select(byte Mode)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
		if(Mode == Reader_SetTypeA)
		{
			SendBuf[6] = 'C';
			_cardtype = 1;
		}
	    else
		{
	    	SendBuf[6] = (byte)0x8A;
			_cardtype = 2;
		}	    
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);

		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError -99;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Powers on a type A card and copies RecvBuf[4] bytes from RecvBuf[5] into rcvdata, returning
	 * that count. A reader error or an rcvdata that is too small returns -20.
	 */
	public int PICC_Reader_PowerOnTypeA(byte[] rcvdata)
	{	
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = PowerOnTypeA;
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return -20;
		 }	
		 else
		 {
			 return IFD_ICC_TypeError;
		 }
		 int len = (int)RecvBuf[4];
		 if (len > rcvdata.length)
		 {
			 return -20;
		 }
		 for(int i = 0;i<len;i++) 
		{
			rcvdata[i] = RecvBuf[i+5];
		}
		return len;
	}
	
	
	/**
	 * Same frame as PICC_Reader_SetTypeA, but with the type B parameter byte.
	 */
	public int PICC_Reader_SetTypeB()
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_SetType;
	    SendBuf[7] = Reader_SetTypeB;  
	    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Same flow as PICC_Reader_PowerOnTypeA, using the type B power-on command.
	 */
	public int PICC_Reader_PowerOnTypeB(byte[] rcvdata)
	{	
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = PowerOnTypeB;
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return -20;
		 }	
		 else
		 {
			 return IFD_ICC_TypeError;
		 }
		 int len = (int)RecvBuf[4];
		 if (len > rcvdata.length)
		 {
			 return -20;
		 }
		 for(int i = 0;i<len;i++) 
		{
			rcvdata[i] = RecvBuf[i+5];
		}
		return len;
	}     

	/**
	 * Reads one block at BlockAdd and copies 16 bytes from RecvBuf[5] into rcvData, so rcvData
	 * needs at least 16 bytes. The reply's length byte is not consulted.
	 */
	public int PICC_Reader_Reead(byte BlockAdd, byte[] rcvData)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = M1_Read;
		SendBuf[7] = BlockAdd;	
	    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }		
		 byte[] buffer = rcvData;
		 for(int i = 0;i<16;i++) 
		{
			buffer[i] = RecvBuf[i+5];
		}
		 return IFD_OK;
	}
	
	/**
	 * Length 9 counts the command, Mode, BlockAdd and six key bytes. puchKey must hold six bytes,
	 * and the check byte lands at index 15.
	 */
	public int PICC_Reader_Authentication_Pass(byte Mode, byte BlockAdd,  byte[] puchKey)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x09;
		SendBuf[5] = 0x00;
	    SendBuf[6] = M1_Verify;
	    SendBuf[7] = Mode;
	    SendBuf[8] = BlockAdd; 
	    for(int i = 0;i< 6;i++)
	    	SendBuf[9+i] = puchKey[i];
	    
		 int xor = 0;
		 for(int i=2; i<15; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[15] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Length 18 counts the command, the block address and 16 data bytes. If wrtData is shorter
	 * than 16, the rest of the block is sent as zeros from the cleared frame.
	 */
	public int PICC_Reader_Write(byte BlockAdd,  byte[] wrtData)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 18;
		SendBuf[5] = 0x00;
	    SendBuf[6] = M1_Write;
	    SendBuf[7] = BlockAdd;	    
	    // 16 bytes of block data follow the block address
	    for(int i=0; i<16 && i<wrtData.length; i++)
			 SendBuf[8+i] = wrtData[i];
		 int xor = 0;
		 for(int i=2; i<24; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[24] = (byte)xor;
	    
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }		
		 return IFD_OK;
	}
	
	/**
	 * Sends the status byte as the single parameter of the antenna-control command and returns the
	 * usual reply status.
	 */
	public int PICC_Reader_RFControl(byte status)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_RFControl;
	    SendBuf[7] = status;	    
	    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }	
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }		
		 return IFD_OK;
	}

	/**
	 * Asks for a magnetic track read. If the first reply is not ready, it polls every 200 ms for a
	 * budget of mode × 1000 ms. With mode 3 that allows 15 polls. It stops early on success (0) or
	 * a hard error; otherwise it sends ICC_GetTimeOut(2) and returns the last poll result.
	 */
	public int Rcard(int mode, int track, int[] APDU_Leng, byte[] APDU)throws InterruptedException
	{
		
		if(!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}
		int det = Rcard1(mode,track,APDU_Leng,APDU);
		if(det!=0)
		{
			  int nT = mode*1000;
			  while(true)
			  {
				  if(nT > 0)
				  {
					  Thread.sleep(200);
					  det = ICC_PassCheck1(APDU_Leng, APDU);
					  if(det == 0)
					  {
						  return 0;
					  }
					  else if (det == -1)
					  {
						  return IFD_ICC_TypeError;
					  }
					  else if (det == -2)
					  {
						  // Only the not-ready result -2 uses up budget. ICC_PassCheck1 returns
						  // nothing other than 0, -1 and -2, so the loop always ends.
						  nT -= 200;
					  }

				  }
				  else 
				  {
					  break;
				  }

			  }
			  ICC_GetTimeOut((byte)0x02);
			  return det;
			}
		return 0;
	}
	/**
	 * Sends the 0x30 command with track (1 to 3) and mode, then copies the reply into APDU. Status
	 * 0x16 returns IFD_ICC_NoResponse, which makes Rcard start polling; any other positive status
	 * returns IFD_ICC_TypeError.
	 */
	int Rcard1(int mode, int track, int[] APDU_Leng, byte[] APDU)throws InterruptedException
	{
		if (track < 1 ||track > 3 )
		{
			return IFD_ICC_NoResponse;
		}
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = Reader_Mag;
	    SendBuf[7] = (byte)track;
	    SendBuf[8] = (byte)mode;
	    
		 int xor = 0;
		 for(int i=2; i<9; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[9] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[3] > 0)
		 {
			 if(RecvBuf[3] == 0x16)
				 return IFD_ICC_NoResponse;
			 else
				 return IFD_ICC_TypeError;
		 }
		 long length = RecvBuf[4];
		 if (0x02 == RecvBuf[1] && length > APDU.length)
		 {
			 return IFD_ICC_TypeError;
		 }
		 APDU_Leng[0] = (int)length;
		 int mNumRead = 0;
		   
		 if(0x02 == RecvBuf[1]) 
		 {
			int ipBufCnt = 0;
			for (int i=0;i<length;i++,ipBufCnt++) 
			{
				APDU[ipBufCnt] = RecvBuf[i + 6];
			}
		 } 
		 else if((byte)0x82 == RecvBuf[1])
		 {
			 int ipBufCnt = 0;
			 // A multi-report reply's total length is RecvBuf[4] plus RecvBuf[5] shifted up eight
			 // bits. It is checked against APDU before copying.
			 long mNumToRead = length + (RecvBuf[5]<<8);
			 if (Math.max(mNumToRead, 27) > APDU.length)
			 {
				 return IFD_ICC_TypeError;
			 }
			 APDU_Leng[0] = (int)mNumToRead;
			 for(int i=0;i<27;i++,ipBufCnt++) 
			{
				APDU[ipBufCnt] = RecvBuf[i+6];
			}
			mNumToRead -= 27;
			 // After the 27 bytes in the first report, pkt_num = remaining/31 + 1 further reports
			 // are read. For a total of 70, 43 remain and two reads follow: 31 bytes, then 12.
			 // With exactly 31 remaining, the last read copies nothing.
			 int pkt_num = (int)(mNumToRead/31+1);
			 
			 while(pkt_num>=1)
			{
				if(pkt_num != 1)
				{
					  HidD_GetFeature(RecvBuf, 33);  // 读数据
					  for(int i=0;i<31;i++,ipBufCnt++,mNumRead++) 
					{				 
						APDU[ipBufCnt] = RecvBuf[i+2];
					}
				}
				else
				{
					 int rLen = (int)(mNumToRead-mNumRead);
					 HidD_GetFeature(RecvBuf, 33);  // 读数据
					 for(int i = 0;i<rLen;i++,ipBufCnt++) 
					{
						APDU[ipBufCnt] = RecvBuf[i+2];
					}
				}
				 pkt_num--;
			}
		  }
		  return IFD_OK;
	}
	/**
	 * Reads one report from a pending track read. It returns 0 with the data in OutData, -1 for a
	 * failed transfer, status 1 or a length that does not fit, and -2 while the reader has nothing
	 * yet or the report lacks a 0x02/0x82 marker.
	 */
	private int ICC_PassCheck1(int[] out_len, byte[] OutData)
	{
		byte[] RecvBuff = new byte[0xff];
		RecvBuff[0] = (byte)0x00;
		int mNumRead = 0;
		int mNumToRead = 0;
		int Status = HidD_GetFeature(RecvBuff,33);	
		 
		if(Status <= 0)
		{
			return -1;  //设备没有插好
		}
		if(RecvBuff[3] == 1)
		{
			return -1; // 设置磁道号错误
		}
		if(RecvBuff[3] != 0)
		{
			out_len[0] = 0;
			return -2;
		}
		if((RecvBuff[1] != 0x02) && (RecvBuff[1] != (byte)0x82))
		{
			return -2;
		}
		out_len[0] = RecvBuff[4] + RecvBuff[5]*0x100;
		mNumToRead = out_len[0];
		// Both size checks run before any copying. A multi-report reply needs OutData to hold at
		// least 28 bytes and one more than the stated length.
		if ((0x02 == RecvBuff[1] && (mNumToRead > OutData.length || mNumToRead + 6 > RecvBuff.length))
				|| ((byte)0x82 == RecvBuff[1] && Math.max(mNumToRead + 1, 28) > OutData.length))
		{
			return -1;
		}
		 if(0x02 == RecvBuff[1]) 
		 {
			int ipBufCnt = 0;
			for (int i=0;i<out_len[0];i++,ipBufCnt++) 
			{
				OutData[ipBufCnt] = RecvBuff[i + 6];
			}
			return 0;
		 } 
		 else if((byte)0x82 == RecvBuff[1])
		 {
			 int ipBufCnt = 0;						
			 for(int i=0;i<27;i++,ipBufCnt++) 
			{
				OutData[ipBufCnt] = RecvBuff[i+6];
			}
			mNumToRead -= 27;
			int pkt_num = mNumToRead/31+1;
			 
			 while(pkt_num>=1)
			{
				if(pkt_num != 1)
				{
					HidD_GetFeature(RecvBuff, 33);  // 读数据
					for(int i=0;i<31;i++,ipBufCnt++,mNumRead++) 
					{																
						OutData[ipBufCnt] = RecvBuff[i+2];
					}
				}
				else
				{
					 int rLen = mNumToRead-mNumRead;
					 HidD_GetFeature(RecvBuff, 33);  // 读数据
					 for(int i = 0;i<rLen;i++,ipBufCnt++) 
					{
						OutData[ipBufCnt] = RecvBuff[i+2];
					}
				}
				 pkt_num--;
			}				
		}
		return 0;
	} 
	
	/**
	 * Sends the 0xB3 command with one timeout byte. It returns IFD_ICC_NoExist for a positive
	 * status. There is no isOpen() check, so it needs an open connection.
	 */
	public int ICC_GetTimeOut(byte timeout)
	{
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x02;
		SendBuf[5] = 0x00;
	    SendBuf[6] = GetTimeOut;
	    SendBuf[7] = timeout;
	    
		 int xor = 0;
		 for(int i=2; i<8; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[8] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[3] > 0)
		 {
			 return IFD_ICC_NoExist;
		 }		
		 
		 return IFD_OK;
		
	}
	
	/**
	 * Sends sendLen APDU bytes to the contactless card in a 0x86 frame and reads the answer with
	 * HDRead_PICCReader. It returns the frame's length value minus two. Callers then read the
	 * status word at rcvBuf[result-2].
	 */
	public int PICC_Reader_Application(int sendLen, byte[] sendBuf, byte[] rcvBuf)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);

		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = (byte)((3 + sendLen)%0x100);
		SendBuf[5] = (byte)((3 + sendLen)/0x100);
		SendBuf[6] = Reader_Application1;
		_FLAG ^= 0x01;
		if(_FLAG	==	0x01)
		{
			SendBuf[7] = 0x00;
		}
		else if(_FLAG	==	0x00)
		{
			SendBuf[7] = 0x00;
		}
		// When HDRead_PICCReader has set flagLong, this call sends the two saved bytes instead of
		// an APDU and clears the flag. sendBuf is not read on this path, which is why a null can
		// be passed. The length is still 3+sendLen, so sendLen must be 1 for the frame to match.
		if(flagLong	==	0x01)
		{
			SendBuf[8]=longtimedata[0];
			SendBuf[9]=longtimedata[1];
			int xor = 0;
			for(int i=2; i<10;i++ )
			 {
				 xor ^= SendBuf[i];
			 }
			 SendBuf[10] = (byte)xor;
			 flagLong=0;
		}
		else
		{
		 SendBuf[8] = 0x00;
		 for(int i=0; i<sendLen; i++)
			 SendBuf[9+i] = sendBuf[i];
		 int xor = 0;
		 for(int i=2; i<sendLen+9; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[9+sendLen] = (byte)xor;
		}
		 // Same sizing as in ICC_Reader_Application: seven header bytes plus the length field.
		 int SendLen = SendBuf[4]+SendBuf[5]*0x100+7;
		 int Error = HDRead_Write(SendBuf, SendLen);
		 if(Error < 0)
		 {
			 return Error;
		 }
		 int[] pRecvLen = new int[1];
		 Error = HDRead_PICCReader(rcvBuf,pRecvLen);
		 if(Error < 0)
			 return Error;
		 
 		// A negative count is lifted by 256 before two is subtracted. For example, a length field
 		// of 0x12 becomes 16.
 		if(pRecvLen[0] < 0)
 		{
 			pRecvLen[0] += 256;
 		}
 		pRecvLen[0] -= 2;

	     return pRecvLen[0];
	}
	
	/**
	 * Reads a contactless reply, polling every 200 ms while status byte recvbuf[3] is 0x16.
	 * Interrupts are printed and the polling continues. It copies rLen bytes from recvbuf[8] into
	 * pRecvBuf, returning 0, -15 for a failed transfer or -20 for an error status or an oversize
	 * reply.
	 */
	int HDRead_PICCReader(byte[] pRecvBuf, /*[out]*/int[] pRecvLen)
	{
		byte[] recvbuf = new byte[300];
		java.util.Arrays.fill(recvbuf, (byte)0x00);
		int Id_len = 0;
		Id_len = HidD_GetFeature(recvbuf, 33);  // 读数据
		if (Id_len <= 0)
		{
			return -15;// 计算机未响应
		}
		while(recvbuf[3] == 0x16)
 		{
 			try 
 			{
				Thread.sleep(200);
			} 
 			catch (InterruptedException e) 
 			{
				e.printStackTrace();
			}
 			HidD_GetFeature(recvbuf, 33);
 		}
		printByteArrray(recvbuf,Id_len);         
		 if(recvbuf[3] > 0)
		 {
			 return -20;// 返回数据出错
		 }
		 
		 if ((recvbuf[7]>>4) ==0x0f)		
		 {
			 // In this branch the two bytes after the header are saved and the same command path
			 // is entered again to send them back. The nested result is stored plus two so the
			 // outer call's minus two yields the nested count unchanged.
			 flagLong=1;	
			 longtimedata[0]=recvbuf[7];
			 longtimedata[1]=recvbuf[8];
			 int len = PICC_Reader_Application(1, null, pRecvBuf);
			 pRecvLen[0] = len + 2;
			 return len < 0 ? len : 0;
		 }
		 
		 // Both length bytes are read unsigned, low byte first. For example, 0x2C and 0x01 give 44
		 // + 256 = 300.
		 int rLen = 0;
		 if (recvbuf[4] < 0)
		 {
			  rLen += recvbuf[4] + 256;
		 }
		 else
		 {
			  rLen += recvbuf[4];
		 }
		 if (recvbuf[5] < 0)
		 {
			  rLen += (recvbuf[5] + 256)*256;
		 }
		 else
		 {
			  rLen += recvbuf[5]*256;
		 }
		 if (rLen > pRecvBuf.length
				 || (0x02 == recvbuf[1] && rLen + 8 > recvbuf.length)
				 || ((byte)0x82 == recvbuf[1] && pRecvBuf.length < 25))
		 {
			 return -20;// 返回数据出错
		 }
		pRecvLen[0] = rLen;   	
		if(0x02 == (byte)recvbuf[1]) 
		 {
			int ipBufCnt = 0;
			for (int i=0;i<rLen;i++,ipBufCnt++) 
			{
				pRecvBuf[ipBufCnt] = recvbuf[i + 8];
			}
		 } 
		 else if((byte)0x82 == recvbuf[1])
		 {
			 // Payload starts at index 8 here, so the first report carries 25 bytes, then 31 per
			 // report. For rLen 70 that is 25, then 31, then 14 bytes.
			 int ipBufCnt = 0;
			 for(int i=0;i<25;i++,ipBufCnt++) 
			{
				pRecvBuf[ipBufCnt] = recvbuf[i+8];
			}
			 rLen -= 25;
			 while(rLen>31)
			{
				  Id_len = HidD_GetFeature(recvbuf, 33);  // 读数据
				  if(Id_len <= 0)
				  {
					  return -15;
				  }
				  for(int i=0;i<31;i++,ipBufCnt++) 
				  {
				  	pRecvBuf[ipBufCnt] = recvbuf[i+2];
				  }
				  rLen -= 31;
			}
			 Id_len = HidD_GetFeature(recvbuf, 33);  // 读数据
			 if(Id_len <= 0)
			 {
				 return -15;
			 }
			 for(int i=0;i<rLen;i++,ipBufCnt++) 
			 {
				pRecvBuf[ipBufCnt] = recvbuf[i+2];
			 }		
		 }
		 return 0;
	 }
	
	/**
	 * Sends buffer[1] to buffer[BufferLenght-1] as a HID SET_REPORT, so index 0 of every frame is
	 * never transmitted and 33 means 32 bytes on the wire. It returns the control transfer's
	 * result, which is negative on failure. myDeviceConnection must be set, or a
	 * NullPointerException is thrown.
	 */
	public int HidD_SetFeature(byte[] buffer,int BufferLenght)
	{
		final int USB_TIMEOUT = 0;
		byte[] buffer1 = new byte[256];
		java.util.Arrays.fill(buffer1, (byte)0x00);
		int j = 0;
		for(int i=0;i<BufferLenght-1;i++,j++)
		{
			buffer1[i] = buffer[j+1];
		}
		int mLength = myDeviceConnection.controlTransfer(0x21, 0x9, 0x20, 0,
				buffer1, BufferLenght-1,USB_TIMEOUT);
		return mLength;//发送指令
	}
	/**
	 * Reads BufferLenght-1 bytes with GET_REPORT into buffer[1] onward and sets buffer[0] to 0, so
	 * reply offsets match the send frames. It returns the transfer's result. The copy happens even
	 * when that result is negative.
	 */
	public int HidD_GetFeature(byte[] buffer,int BufferLenght)
	{
		final int USB_TIMEOUT = 0;
		byte[] buffer1 = new byte[256];
		java.util.Arrays.fill(buffer1, (byte)0x00);
		int mLength = myDeviceConnection.controlTransfer(0xA1, 1, 0x20, 0,
				buffer1, BufferLenght-1,USB_TIMEOUT);
		buffer[0] = 0;
		int j = 0;
		for(int i=0;i<BufferLenght-1;i++,j++)
		{
			buffer[j+1] = buffer1[i];
		}
		return mLength;
	}

	/**
	 * Handles the permission reply from openDevice. On a grant it opens the stored myUsbDevice,
	 * not the device named in the intent, claims myInterface and beeps. Any exception, including
	 * one from a failed open, is logged and the connection stays unset.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
	{
	
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action))
			{
				synchronized (this)
				{
					UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					{
						if(device != null)
						{
							try 
							{
								UsbDeviceConnection conn = myUsbManager.openDevice(myUsbDevice);// 返回UsbDeviceConnection实例
								if(conn.claimInterface(myInterface, true))
								{
									myDeviceConnection = conn;
								}
								else
								{
									conn.close();
								}
							}
							catch (Exception e)
							{
								Log.e("OPEN","打开设备出现错误",e);
							}	
							demoBeepOn();
							Log.d(TAG, "permission request get" + device);
						}
					}
					else
					{
						Log.d(TAG, "permission denied for device " + device);
					}
				}
			}
		}
	};

	/**
	 * Sends the 0xB0 identity-card request, whose check byte over 08 00 01 00 B0 is 0xB9. It
	 * returns -2 on any positive status and 0 otherwise, and it does not check isOpen().
	 */
	public int  PICC_Reader_ID_Request()
	{
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = (byte)0xB0;
		 int xor = 0;
	     xor ^= SendBuf[2];
         xor ^= SendBuf[3];
         xor ^= SendBuf[4];
         xor ^= SendBuf[5];
         xor ^= SendBuf[6];

		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33); 
		 if(RecvBuf[3] > 0)
		 {
			 return -2;//"无卡";
		 }		
		 return 0;
		
	}

	/**
	 * Sends the 0xB4 read, waits one second, then collects the reply into rcvdata and returns its
	 * length, or -20 on error. A multi-report reply carries 27 bytes first, then
	 * ceil((length-27)/31) more reports. A length of 1280 leaves 1253, which is read as 40 reports
	 * of 31 and then 13 bytes.
	 */
	private   long PICC_Reader_ID_Read(byte[] rcvdata) throws InterruptedException 
	{
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[2048];
		java.util.Arrays.fill(RecvBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = ID_READ;		
		 int xor = 0;
	     xor ^= SendBuf[2];
         xor ^= SendBuf[3];
         xor ^= SendBuf[4];
         xor ^= SendBuf[5];
         xor ^= SendBuf[6];

		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 Thread.sleep(1000);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[3] > 0)
		 {
			 return -20;//返回数据出错
		 }
		 // For a single-report reply the length is the signed byte RecvBuf[4], and data starts at
		 // RecvBuf[6].
		 long length = RecvBuf[4];
		 if(0x02 == (byte)RecvBuf[1]) 
		 {
			int ipBufCnt = 0;
			for (int i=0;i<length;i++,ipBufCnt++) 
			{
				rcvdata[ipBufCnt] = RecvBuf[i + 6];
			}
		 }
		 else if((byte)0x82 == RecvBuf[1])
		 {
			 int ipBufCnt = 0;
			 length = length + (RecvBuf[5]<<8);
			 if (Math.max(length, 27) > rcvdata.length)
			 {
				 return -20;//返回数据出错
			 }
			 for(int i=0;i<27;i++,ipBufCnt++) 
			{
				rcvdata[ipBufCnt] = RecvBuf[i+6];
			}
			long remain = length - 27;
			 int pkt_num = (int)((remain == 0)?0:(((remain-1)/31)+1));   
			 int mNumRead = 0;
			 while(pkt_num>=1)
			{
				if(pkt_num != 1)
				{
					  HidD_GetFeature(RecvBuf, 33);  // 读数据
					  for(int i=0;i<31;i++,ipBufCnt++,mNumRead++) 
					{				 
						rcvdata[ipBufCnt] = RecvBuf[i+2];
					}
				}
				else
				{
					 int rLen = (int)(remain-mNumRead);
					 HidD_GetFeature(RecvBuf, 33);  // 读数据
					 for(int i = 0;i<rLen;i++,ipBufCnt++) 
					{
						rcvdata[ipBufCnt] = RecvBuf[i+2];
					}
				}
				 pkt_num--;
			}			 
		 }
		return length;
	}

	/**
	 * Same frame as the request with command 0xB1, whose check byte is 0xB8, and the same -2 and 0
	 * results.
	 */
	public int  PICC_Reader_ID_Select()
	{
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = (byte)0xB1;
		 int xor = 0;
	     xor ^= SendBuf[2];
         xor ^= SendBuf[3];
         xor ^= SendBuf[4];
         xor ^= SendBuf[5];
         xor ^= SendBuf[6];

		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[3] > 0)
		 {
			 return -2;//无卡
		 }		
		 return 0;
	}

	/**
	 * Runs request, select and read, then cuts the fixed-offset fields out of the 1300-byte buffer
	 * into the caller's arrays. It returns -2 when no card is found, -4 when select or read fails,
	 * and otherwise the native photo decoder's result. name and cridDep need 32 bytes, address 72,
	 * and biopic 38556.
	 */
	public int	PICC_Reader_ReadIDMsg(
			byte[] biopic,   byte[] name,  byte[] sex , byte[]  nation,byte[]  birth,
			byte[]  address, byte[] crid, byte[] cridDep, byte[] rq ,
			byte[]  ID,byte[]  idcrc, String path )
	throws UnsupportedEncodingException,InterruptedException
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}
		byte[] pBuffer = new byte[1300];

		if(PICC_Reader_ID_Request() != 0)
		{
			"无卡".getBytes("Unicode");
			return -2;
		}
		if(PICC_Reader_ID_Select() != 0)
		{
			"选卡失败".getBytes("Unicode");
			return -4;
		}
		
		int length = (int)PICC_Reader_ID_Read(pBuffer);
		if(length < 0)
		{
			return -4;
		}
		
		// name gets FF FE, the little-endian UTF-16 byte-order mark, followed by the first 30 raw
		// bytes, so callers can decode it as UTF-16 text.
		byte[] Name = new byte[32];
		Name[0]	=	(byte)0xFF;
		Name[1]	=	(byte)0xFE;
		System.arraycopy(pBuffer,	0,Name,2,30);
		System.arraycopy(Name,0,name,0,32);
		for(int i=0;i<4;i++)
		{
			System.out.println(pBuffer[i]+" ");
		}
		System.out.println(pBuffer[28]+" ");
		System.out.println(pBuffer[29]+" ");
		
		byte[] Sex = new byte[2];
		System.arraycopy(pBuffer,	30,Sex,0,2);
		byte[] Sex1;
		// A first byte of '1' (0x31) or '2' (0x32) selects one of two strings; anything else
		// selects the fallback. Unlike name, the output is re-encoded through the charset named
		// "Unicode".
		if(Sex[0] == 0x31)
		{
			Sex1 = "男".getBytes("Unicode");
		}
		else if(Sex[0] == 0x32)
		{
			Sex1 = "女".getBytes("Unicode");
		}else
		{
			Sex1 = "其他".getBytes("Unicode");
		}
		System.arraycopy(Sex1,0,sex,0,Sex1.length);
		
		byte[] Nation	= new byte[4];
		byte[] Nation1 = new byte[2];
		// Taking every other byte of the four bytes at offset 32 keeps the low bytes of two
		// UTF-16LE characters, which are two ASCII digits. For example, "05" parses to 5 and
		// selects g_nation[5]. Non-digit bytes make parseInt throw a NumberFormatException out of
		// this method.
		System.arraycopy(pBuffer,	32,Nation,0,4);
		
		for(int i=0;i<2;i++)
		{
			Nation1[i]	=	Nation[i*2];
		}
		int a = Integer.parseInt(new String(Nation1));
		String b = null;
		// Cases 1 to 56 all read g_nation[a], so the switch amounts to a range check. Any value
		// outside that range, including 0, falls to index 57.
		switch (a) 
		{
		case 01:
			b = g_nation[a];
			break;
		case 02:
			b = g_nation[a];
			break;
		case 03:
			b = g_nation[a];
			break;
		case 04:
			b = g_nation[a];
			break;
		case 05:
			b = g_nation[a];
			break;
		case 06:
			b = g_nation[a];
			break;
		case 07:
			b = g_nation[a];
			break;
		case 8:
			b = g_nation[a];
			break;
		case 9:
			b = g_nation[a];
			break;
		case 10:
			b = g_nation[a];
			break;
		case 11:
			b = g_nation[a];
			break;
		case 12:
			b = g_nation[a];
			break;
		case 13:
			b = g_nation[a];
			break;
		case 14:
			b = g_nation[a];
			break;
		case 15:
			b = g_nation[a];
			break;
		case 16:
			b = g_nation[a];
			break;
		case 17:
			b = g_nation[a];
			break;
		case 18:
			b = g_nation[a];
			break;
		case 19:
			b = g_nation[a];
			break;
		case 20:
			b = g_nation[a];
			break;
		case 21:
			b = g_nation[a];
			break;
		case 22:
			b = g_nation[a];
			break;
		case 23:
			b = g_nation[a];
			break;
		case 24:
			b = g_nation[a];
			break;
		case 25:
			b = g_nation[a];
			break;
		case 26:
			b = g_nation[a];
			break;
		case 27:
			b = g_nation[a];
			break;
		case 28:
			b = g_nation[a];
			break;
		case 29:
			b = g_nation[a];
			break;
		case 30:
			b = g_nation[a];
			break;
		case 31:
			b = g_nation[a];
			break;
		case 32:
			b = g_nation[a];
			break;
		case 33:
			b = g_nation[a];
			break;
		case 34:
			b = g_nation[a];
			break;
		case 35:
			b = g_nation[a];
			break;
		case 36:
			b = g_nation[a];
			break;
		case 37:
			b = g_nation[a];
			break;
		case 38:
			b = g_nation[a];
			break;
		case 39:
			b = g_nation[a];
			break;
		case 40:
			b = g_nation[a];
			break;
		case 41:
			b = g_nation[a];
			break;
		case 42:
			b = g_nation[a];
			break;
		case 43:
			b = g_nation[a];
			break;
		case 44:
			b = g_nation[a];
			break;
		case 45:
			b = g_nation[a];
			break;
		case 46:
			b = g_nation[a];
			break;
		case 47:
			b = g_nation[a];
			break;
		case 48:
			b = g_nation[a];
			break;
		case 49:
			b = g_nation[a];
			break;
		case 50:
			b = g_nation[a];
			break;
		case 51:
			b = g_nation[a];
			break;
		case 52:
			b = g_nation[a];
			break;
		case 53:
			b = g_nation[a];
			break;
		case 54:
			b = g_nation[a];
			break;
		case 55:
			b = g_nation[a];
			break;
		case 56:
			b = g_nation[a];
			break;
		default:
			b = g_nation[57];
			break;
		}
		byte[] Nation2 = b.getBytes("Unicode");
		System.arraycopy(Nation2,0,nation,0,Nation2.length);
		
		// The 16 bytes at offset 36 become eight characters by taking every other byte. The blocks
		// at offsets 188 and 204 are handled the same way for rq and ID.
		byte[] OutDate=new byte[16];
		byte[] birth_date;
		birth_date = new byte[8]; 
		System.arraycopy(pBuffer,36,OutDate,0,16);
		for(int i=0;i<8;i++)
		{	
			birth_date[i]=OutDate[i*2];
		}
		Nation1 = new String(birth_date).getBytes("Unicode");
		System.arraycopy(Nation1,0,birth,0,Nation1.length);

		byte[] Addr = new byte[72];
		Addr[0]	=	(byte)0xFF;
		Addr[1]	=	(byte)0xFE;
		System.arraycopy(pBuffer,52,Addr,2,70);
		System.arraycopy(Addr,0,address,0,72);
		
		// The 36 bytes at offset 122 become 18 ASCII characters the same way, then are re-encoded
		// and written to crid.
		byte[] Crid = new byte[36];		
		byte[] Crid1 = new byte[18];
		System.arraycopy(pBuffer,122,Crid,0,36);
		
		for(int i=0;i<18;i++)
		{
			Crid1[i] = Crid[i*2];
		}
		byte[] Crid2 = new String(Crid1).getBytes("Unicode");
		System.arraycopy(Crid2,0,crid,0,Crid2.length);
		
		byte[] CridDep = new byte[32];
		CridDep[0]	=	(byte)0xFF;
		CridDep[1]	=	(byte)0xFE;
		System.arraycopy(pBuffer,158,CridDep,2,30);
		System.arraycopy(CridDep,0,cridDep,0,CridDep.length);
		
		OutDate=new byte[16];
		byte[] RQ;
		RQ = new byte[8]; 
		System.arraycopy(pBuffer,188,OutDate,0,16);
		for(int i=0;i<8;i++)
		{	
			RQ[i]=OutDate[i*2];
		}
		Nation1 = new String(RQ).getBytes("Unicode");
		System.arraycopy(Nation1,0,rq,0,Nation1.length);
		
		OutDate=new byte[16]; 
		byte[] ID1;
		ID1 = new byte[8]; 
		System.arraycopy(pBuffer,204,OutDate,0,16);
		for(int i=0;i<8;i++)
		{	
			ID1[i]=OutDate[i*2];
		}
		Nation1 = new String(ID1).getBytes("Unicode");
		System.arraycopy(Nation1,0,ID,0,Nation1.length);
		
		// The 1024 bytes from offset 256 go to the native decoder, which writes into the
		// 40000-byte Bmp1. Only a zero result copies an image out.
		byte[] Bmp = new byte[1025];
		byte[] Bmp1 = new byte[40000];
		Arrays.fill(Bmp, (byte)0x00);
		Arrays.fill(Bmp1, (byte)0x00);
		System.arraycopy(pBuffer,256,Bmp,0,1024);
		int err = HdosIdUnpackRelease(Bmp,Bmp1,path);
			
		if(err == 0)
		{
			// reverse the whole image, then mirror each row back
			for(int i=0;i<19278;i++)
			{
				int temp;
		    	temp = Bmp1[i];
		    	Bmp1[i] = Bmp1[38555-i];
		    	Bmp1[38555-i] = (byte) temp;
			}
			int x,y;
			for(int j=0;j<126;j++)
			{
				for(int i=0;i<153;i++)
				{
					int temp;
					x=j*102*3+i;
					y=j*102*3+(305-i);
					temp = Bmp1[x];
					Bmp1[x] = Bmp1[y];
					Bmp1[y] = (byte) temp;
				}
			}
			System.arraycopy(Bmp1,0,biopic,0,38556);
		}
		
		return err;
	}
	/**
	 * Same request, select and read as PICC_Reader_ReadIDMsg, with the same -2 and -4 results, but
	 * it fills only crid from offset 122 and returns 0.
	 */
	public   int PICC_Reader_ReadIDMsg_SFZH(byte[]  crid, byte[]  puk)
	throws UnsupportedEncodingException,InterruptedException
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}
		byte[] pBuffer = new byte[1300];

		if(PICC_Reader_ID_Request() != 0)
		{
			"无卡".getBytes("Unicode");
			return -2;
		}
		if(PICC_Reader_ID_Select() != 0)
		{
			"选卡失败".getBytes("Unicode");
			return -4;
		}
		int length = (int)PICC_Reader_ID_Read(pBuffer);
		if(length < 0)
		{
			return -4;
		}

		byte[] Crid = new byte[36];		
		byte[] Crid1 = new byte[18];
		System.arraycopy(pBuffer,122,Crid,0,36);
		
		for(int i=0;i<18;i++)
		{
			Crid1[i] = Crid[i*2];
		}
		byte[] Crid2 = new String(Crid1).getBytes("Unicode");
		System.arraycopy(Crid2,0,crid,0,Crid2.length);
		return 0;
	}

	/**
	 * Sends the 0x12 UID command and writes eight reply bytes, taken from RecvBuf[6], into uid as
	 * 16 hex characters. uid must hold 16 bytes.
	 */
	public int PICC_Reader_ID_ReadUID(byte[] uid)
	{
		if (!isOpen())
		{
			Log.i(TAG,"Device not open");
			return IFD_UnConnected;
		}	
		byte[] SendBuf = new byte[0xff], RecvBuf = new byte[0xff];
		java.util.Arrays.fill(SendBuf, (byte)0x00);
		RecvBuf[0] = (byte)0x00;
		
		SendBuf[1] = 0x02;
		SendBuf[2] = (byte)0x08;
		SendBuf[3] = 0x00;
		SendBuf[4] = 0x01;
		SendBuf[5] = 0x00;
	    SendBuf[6] = ID_READ_UID;
		 int xor = 0;
		 for(int i=2; i<7; i++)
		 {
			 xor ^= SendBuf[i];
		 }
		 SendBuf[7] = (byte)xor;
		 HidD_SetFeature(SendBuf,33);
		 HidD_GetFeature(RecvBuf,33);	
		 if(RecvBuf[1]==0x02 && RecvBuf[2]==0x02)
		 {
			 if(RecvBuf[3] > 0)
				 return RecvBuf[3];
		 }
		 else
		 {
			 return IFD_ICC_TypeError-99;
		 }
		 
		 byte[] buffer = new byte[20];
		 for(int i = 0;i<8;i++) 
		{
			buffer[i] = RecvBuf[i+6];
		}	
		
		byte[] encode = new byte[256];
		 System.arraycopy(buffer, 0, encode, 0, 8);
		 String CardId = arrayByteToString(encode,8);
		 System.arraycopy(CardId.getBytes(), 0, uid, 0, 16);
		 return IFD_OK;
	}

	/**
	 * Powers on the contact slot, selects the application, then reads records from two files into
	 * the output arrays with tlvRespToOutput. The records copied into record05 and record06 only
	 * add a message to errMsg when they fail. Card number, name, idNo and sex failures return -6,
	 * -3, -4 and -8, and failed selects return -5 or -2.
	 */
	public int SSSE_ReadPeopleInfo(byte[] cardNum, byte[] idNo, byte[] name, byte[] reserved, byte[] sex,
			byte[] record0B, byte[] record0D, byte[] record05, byte[] record06, byte[] errMsg)
	{
		byte[] Data = new byte[255];
		byte[] atr = new byte[30];
		int ret = ICC_Reader_pre_PowerOn(SLOT_USER, atr);
		if(ret<0){
			System.arraycopy("社保卡上电失败".getBytes(),0,errMsg,0,"社保卡上电失败".getBytes().length);
			return -1;
		}
		// if selecting the SSSE application fails on a card whose ATR ends with "sh", power it on again
		if(ICC_Reader_Application(SLOT_USER,20,HexString2Bytes("00A404000F7378312E73682EC9E7BBE1B1A3D5CF"),Data)<0
				&& atr[ret-2]==0x73 && atr[ret-1]==0x68 && ICC_Reader_pre_PowerOn(SLOT_USER, atr)<0){
			System.arraycopy("社保卡上电失败".getBytes(),0,errMsg,0,"社保卡上电失败".getBytes().length);
			return -1;
		}
		// Each file select is tried with P1 00 and, if it fails or doesn't answer 0x90, again with
		// P1 02.
		int re = ICC_Reader_Application(SLOT_USER,7,HexString2Bytes("00A4000002EF05"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			re = ICC_Reader_Application(SLOT_USER,7,HexString2Bytes("00A4020002EF05"),Data);
			if(re<0||Data[re-2]!=(byte)0x90){
				System.arraycopy("选05失败".getBytes(),0,errMsg,0,"选05失败".getBytes().length);
				return -5;
			}
		}
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B2050006"),Data);
		if(re<0){
			System.arraycopy("读发卡日期失败".getBytes(),0,errMsg,0,"读发卡日期失败".getBytes().length);
		}
		else if(re>=4)
		{
			tlvRespToOutput(2,re,Data,record05);
		}
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B2060006"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			System.arraycopy("读卡失败".getBytes(),0,errMsg,0,"读卡失败".getBytes().length);
		}
		else if(re>=4)
			tlvRespToOutput(2,re,Data,record06);
		// The card-number record is required, so its failure is the first one after the file
		// select that ends the method.
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B207000B"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			System.arraycopy("读卡号失败".getBytes(),0,errMsg,0,"读卡号失败".getBytes().length);
			return -6;
		}
		tlvRespToOutput(1,re,Data,cardNum);
		re = ICC_Reader_Application(SLOT_USER,7,HexString2Bytes("00A4000002EF06"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			re = ICC_Reader_Application(SLOT_USER,7,HexString2Bytes("00A4020002EF06"),Data);
			if(re<0||Data[re-2]!=(byte)0x90){
				System.arraycopy("选06失败".getBytes(),0,errMsg,0,"选06失败".getBytes().length);
				return -2;
			}
		}
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B2090020"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			System.arraycopy("读姓名失败".getBytes(),0,errMsg,0,"读姓名失败".getBytes().length);
			return -3;
		}
		tlvRespToOutput(1,re,Data,name);
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B2080014"),Data);
		if(re<0||Data[re-2]!=(byte)0x90){
			System.arraycopy("读身份证号失败".getBytes(),0,errMsg,0,"读身份证号失败".getBytes().length);
			return -4;
		}
		tlvRespToOutput(1,re,Data,idNo);
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B20A0003"),Data);
		if(re<0){
			System.arraycopy("读性别失败".getBytes(),0,errMsg,0,"读性别失败".getBytes().length);
			return -8;
		}
		tlvRespToOutput(1,re,Data,sex);
		// The last two records are optional. Their outputs are filled only when the reply has at
		// least four bytes, and errors are ignored.
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B20B0003"),Data);
		if(re>=4)
			tlvRespToOutput(2,re,Data,record0B);
		re = ICC_Reader_Application(SLOT_USER,5,HexString2Bytes("00B20D0006"),Data);
		if(re>=4)
			tlvRespToOutput(2,re,Data,record0D);
		return 0;
	}

	/**
	 * 银行卡操作
	 * ICCard Operation 
	 */
	public int getBankCardNo(byte[] cardNum)
	{
		// Finds a bank card number over the contact slot. It selects a directory by name, reads a
		// record, selects the entry found in it, reads a record again and extracts the digits.
		// Failures return -1 to -5 or -99. A card with no number found still returns 0 with
		// cardNum untouched.
		byte[] arrRcvData = new byte[255];
		int wlgth = 0;//arrRcvData接收长度
		int rtcode = 0;
		
		wlgth = ICC_Reader_pre_PowerOn(SLOT_USER,arrRcvData);
		if(wlgth<0)
			return -1;
		byte[] arrSendData = new byte[20];
		// Bytes 0 and 3 stay zero. A 5-byte header plus the 14 name bytes makes the 19 bytes sent.
		arrSendData[1] = (byte)0xA4;
		arrSendData[2] = 4;
		arrSendData[4] = 14;
		arrSendData[5]  = 0x31;
		arrSendData[6]  = 0x50;
		arrSendData[7]  = 0x41;
		arrSendData[8]  = 0x59;
		arrSendData[9]  = 0x2E;
		arrSendData[10] = 0x53;
		arrSendData[11] = 0x59;
		arrSendData[12] = 0x53;
		arrSendData[13]  = 0x2E;
		arrSendData[14]  = 0x44;
		arrSendData[15]  = 0x44;
		arrSendData[16]  = 0x46;
		arrSendData[17]  = 0x30;
		arrSendData[18] = 0x31;
		
		wlgth = ICC_Reader_Application(SLOT_USER, 19,arrSendData,arrRcvData);
		if(wlgth<0){
		return -2;
		} 
		byte[] respData = null;
		wlgth = ICC_Reader_Application(SLOT_USER, 5, HexString2Bytes("00B2010C00"), arrRcvData);
			// Under ISO 7816, status 0x6C means the expected length was wrong and SW2 gives the
			// right one, so the read is repeated with that byte as Le.
			if(wlgth >= 0 && arrRcvData[wlgth - 2] == 0x6C)
			{
				byte[] sendData = new byte[5];
				sendData[1]= (byte)0xB2;
				sendData[2]=0x01;
				sendData[3]=0x0C;
				sendData[4] = arrRcvData[wlgth - 1];
				wlgth = ICC_Reader_Application(SLOT_USER, 5, sendData, arrRcvData);
			}else if(wlgth<0)
			{
				return -3;
			} else if(arrRcvData[wlgth - 2] != (byte)0x90) {
				return -99;
			}

			 respData = new byte[100];
		   byte LB = 0;
		   int  i = 0;
			// Scans for the first byte equal to 0x4F, takes the next byte as a length LB and
			// copies LB bytes after it. If no such byte is found, LB stays 0.
			for (i = 0; i < wlgth; i++) {
		        if (arrRcvData[i] == 0x4f) {
		            LB = arrRcvData[i + 1];
		            i += 2;
		            System.arraycopy(arrRcvData, i, respData, 0 , LB);
		            break;
		        }
		    }

			arrSendData = new byte[5 + LB];
			arrSendData[1]=(byte)0xA4;
			arrSendData[2]=4;
			arrSendData[4]=LB;// Lc
			System.arraycopy(respData, 0, arrSendData, 5, LB);
			
			wlgth = ICC_Reader_Application(SLOT_USER, LB + 5, arrSendData, arrRcvData);
			// Either 0x61 or 0x90 as the first status byte counts as success for this select.
			if (arrRcvData[wlgth -2] != 0x61 && arrRcvData[wlgth - 2] != (byte)0x90) {
	           return -4;
			}

			wlgth = ICC_Reader_Application(SLOT_USER, 5, HexString2Bytes("00B2010C00"), arrRcvData);

			byte LA =   arrRcvData[wlgth - 1];
			if(arrRcvData[wlgth - 2] == 0x6C)
			{
				byte[] sendData = new byte[5];
				sendData[1]= (byte)0xB2;
				sendData[2]=0x01;
				sendData[3]=0x0C;
				sendData[4] = arrRcvData[wlgth - 1];
				wlgth = ICC_Reader_Application(SLOT_USER, 5, sendData, arrRcvData);
			}else if(arrRcvData[wlgth - 2] != 0x6C && arrRcvData[wlgth - 2] != (byte)0x90) {
	           return -5;
			}
			
			LB = 0;
			// Finds the first 0x57 byte and leaves i at the start of the value after its length
			// byte.
			for (i = 0; i < wlgth; i++) {
		        if (arrRcvData[i] == 0x57) {
		            LB = arrRcvData[i + 1];
		            i += 2;
		            break;
		        }
		    }
			
			// LB+2 bytes are turned into hex text, which is cut at the first 'D'. For example, the
			// bytes 12 34 5D 67 give "12345D67" and then "12345". Text with no 'D' would make
			// substring throw.
			if(LB > 0 && LB < 32)
			{
				byte[] desCard = new byte[255];
				System.arraycopy(arrRcvData, i, desCard, 0, LB + 2);
				String cardNo = arrayByteToString(desCard,LB + 2);
				int nD = cardNo.indexOf('D');
				String cardNo1 = cardNo.substring(0,nD);
				System.arraycopy(cardNo1.getBytes(), 0, cardNum,0,cardNo1.length());
			}
			return rtcode;
	}
	/**
	 * 银行卡操作
	 * ICCard Operation 
	 */
	public int getBankCardNoRF(byte[] cardNum)
	{
		// Same steps as getBankCardNo, but the card is powered on and addressed through the
		// contactless path. The first record read is checked only for status, with no separate
		// error test.
		byte[] arrRcvData = new byte[255];
		int wlgth = 0;//arrRcvData接收长度
		int rtcode = 0;
		
		wlgth = PICC_Reader_PowerOnTypeA(arrRcvData);
		if(wlgth<0)
			return -1;
		byte[] arrSendData = new byte[20];
		arrSendData[1] = (byte)0xA4;
		arrSendData[2] = 4;
		arrSendData[4] = 14;
		arrSendData[5]  = 0x31;
		arrSendData[6]  = 0x50;
		arrSendData[7]  = 0x41;
		arrSendData[8]  = 0x59;
		arrSendData[9]  = 0x2E;
		arrSendData[10] = 0x53;
		arrSendData[11] = 0x59;
		arrSendData[12] = 0x53;
		arrSendData[13]  = 0x2E;
		arrSendData[14]  = 0x44;
		arrSendData[15]  = 0x44;
		arrSendData[16]  = 0x46;
		arrSendData[17]  = 0x30;
		arrSendData[18] = 0x31;
		
		wlgth = PICC_Reader_Application(19,arrSendData,arrRcvData);
		if(wlgth<0){
		return -2;
		} 
		byte[] respData = null;
		wlgth = PICC_Reader_Application(5, HexString2Bytes("00B2010C00"), arrRcvData);
			if(arrRcvData[wlgth - 2] == 0x6C)
			{
				byte[] sendData = new byte[6];
				sendData[1]= (byte)0xB2;
				sendData[2]=0x01;
				sendData[3]=0x0C;
				sendData[4] = arrRcvData[wlgth - 1];
				wlgth = PICC_Reader_Application(5, sendData, arrRcvData);
			}else if(arrRcvData[wlgth - 2] != 0x6C && arrRcvData[wlgth - 2] != (byte)0x90)
			{
				return -3;
			}


			 respData = new byte[100];
		   byte LB = 0;
		   int  i = 0;
			for (i=0; i < wlgth; i++) 
			{
		        if (arrRcvData[i] == 0x4f) 
		        {
		            LB = arrRcvData[i + 1];
		            i += 2;
		            System.arraycopy(arrRcvData, i, respData, 0 , LB);
		            break;
		        }
		    }

			arrSendData = new byte[5 + LB];
			arrSendData[1]=(byte)0xA4;
			arrSendData[2]=4;
			arrSendData[4]=LB;// Lc
			System.arraycopy(respData, 0, arrSendData, 5, LB);
			
			wlgth = PICC_Reader_Application(LB + 5, arrSendData, arrRcvData);
			if (arrRcvData[wlgth -2] != 0x61 && arrRcvData[wlgth - 2] != (byte)0x90) 
			{
	           return -4;
			}

			wlgth = PICC_Reader_Application(5, HexString2Bytes("00B2010C00"), arrRcvData);

			byte LA =   arrRcvData[wlgth - 1];
			if(arrRcvData[wlgth - 2] == 0x6C)
			{
				byte[] sendData = new byte[5];
				sendData[1]= (byte)0xB2;
				sendData[2]=0x01;
				sendData[3]=0x0C;
				sendData[4] = arrRcvData[wlgth - 1];
				wlgth = PICC_Reader_Application( 5, sendData, arrRcvData);
			}else if(arrRcvData[wlgth - 2] != 0x6C && arrRcvData[wlgth - 2] != (byte)0x90) {
	           return -5;
			}
			i = 0;
			LB = 0;
			for (i = 0; i < wlgth; i++) {
		        if (arrRcvData[i] == 0x57) {
		            LB = arrRcvData[i + 1];
		            i += 2;
		            break;
		        }
		    }
			
			if(LB > 0 && LB < 32)
			{
				byte[] desCard = new byte[255];
				System.arraycopy(arrRcvData, i, desCard, 0, LB + 2);
				String cardNo = arrayByteToString(desCard,LB + 2);
				int nD = cardNo.indexOf('D');
				String cardNo1 = cardNo.substring(0,nD);
				System.arraycopy(cardNo1.getBytes(), 0, cardNum,0,cardNo1.length());
			}
			return rtcode;
	}
	/**
	 * Parses two hex characters per byte, so "0AFF" gives {0x0A, 0xFF}. The string must have an
	 * even length, since an odd one throws StringIndexOutOfBoundsException.
	 */
	public static byte[] hex2byte(String str) { // 字符串转二进制
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; 2 * i < str.length(); i++) {
			bytes[i] = (byte) (Integer
					.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue());
		}
	return bytes;
	}
	public static String byte2Hex(byte[] bytes) { // 二进制转字符串
	if (bytes == null)
		return "null";
	return byte2Hex(bytes, 0, bytes.length);
	}

	/**
	 * Each byte becomes two uppercase hex digits, with a leading 0 for values under 16. A null
	 * array yields the text "null".
	 */
	public static String byte2Hex(byte[] bytes, int offset, int len) {
	if (bytes == null)
		return "null";
	StringBuilder sb = new StringBuilder();
	for (int i = offset; i < offset + len; i++) {
		int bt = bytes[i]; // byte的范围是-128~127,将负数转为正数方便调用Integer.toHexString方法
		if (bt < 0) {
		bt = 256 + bt;
		}
		if (bt < 16) {
		sb.append("0"); // 保证一个byte占两个字节
		}
		sb.append(Integer.toString(bt, 16)); // byte转换为16进制的两字节
	}
	return sb.toString().toUpperCase();
	}
	/**
	 * Powers on the user contact slot and returns the reply length, or -1 when the result is zero
	 * or negative.
	 */
	public int ICPowerOn(String pOut) {

    byte[] uid = new byte[255];
    int ret;
    ret=ICC_Reader_pre_PowerOn(SLOT_USER,uid);
    if(ret<=0) {
        return -1;
    }
    pOut=byte2Hex(uid,0,ret);
    return ret;
}
	/**
	 * Runs the type A sequence of set type, request, anticollision and select, ignoring each
	 * step's result. The return is the power-on reply length, or -1.
	 */
	public int PICPowerOn(String pOut) {

    byte[] uid = new byte[0x400];
    int ret;
    PICC_Reader_SetTypeA();
    PICC_Reader_Request();
    PICC_Reader_anticoll( uid);
    PICC_Reader_Select((byte) 0x41);
    ret=PICC_Reader_PowerOnTypeA(uid);
    if(ret<=0) {
        return -1;
    }
    pOut=byte2Hex(uid,0,ret);
    return ret;
}
	public String ICRunAPDU(String apdu) {
    return ICRunAPDU(apdu, false);
}
	public String PICRunAPDU(String apdu) {
    return PICRunAPDU(apdu, false);
}
	/**
	 * Runs one hex APDU on the user contact slot. It returns null when fewer than two bytes come
	 * back. With getRaw false, the full hex reply is returned for status 9000, 61xx or 18F7, and
	 * only the four status characters otherwise. For example, 1234 9000 gives "12349000", while 6A
	 * 82 gives "6A82".
	 */
	public String ICRunAPDU(String apdu, boolean getRaw) {


    byte[] txdata= hex2byte(apdu);
    byte[] rxdata=new byte[0x400];
    int rxlen = ICC_Reader_Application(SLOT_USER,txdata.length,txdata,rxdata);
    if(rxlen<2) {
        return null;
    }
    String ret = byte2Hex(rxdata, 0, rxlen);
    if(!getRaw){
        String sw = ret.substring(rxlen*2-4);
        if(sw.equals("9000") || sw.startsWith("61") || sw.equals("18F7")) {
            return ret;
        } else {
            return sw;
        }
    }
    return ret;
}
	/**
	 * Contactless version of ICRunAPDU, with the same null rule and status filter.
	 */
	public String PICRunAPDU(String apdu, boolean getRaw) {


    byte[] txdata= hex2byte(apdu);
    byte[] rxdata=new byte[0x400];
    int rxlen = PICC_Reader_Application(txdata.length,txdata,rxdata);
    if(rxlen<2) {
        return null;
    }
    String ret = byte2Hex(rxdata, 0, rxlen);
    if(!getRaw){
        String sw = ret.substring(rxlen*2-4);
        if(sw.equals("9000") || sw.startsWith("61") || sw.equals("18F7")) {
            return ret;
        } else {
            return sw;
        }
    }
    return ret;
}
	/**
	 * String-based version of getBankCardNo for the contact slot, working on hex text. Results are
	 * not null-checked, so a failed exchange makes the string calls throw.
	 */
	public String getBankNOinCPU() {



    String ret;
    ICPowerOn("");
    ret=ICRunAPDU("00A404000E315041592E5359532E4444463031");		//select PSE
    ret=ICRunAPDU("00B2010C00");									//read record 1.1 (SFI 1)
    if(!ret.endsWith("9000")){
        // A reply not ending in 9000 is retried with its last two hex characters as the new Le,
        // which is the SW2 of a 6C status.
        ret=ICRunAPDU("00B2010C"+ret.substring(ret.length()-2));
    }
    // pos+2 points at the length characters, and the select sends the length plus 2×alen value
    // characters. In the second search, pos+4 skips the tag and length to reach the digits, which
    // end at the next 'D'.
    int pos = ret.indexOf("4F");
    int alen=Integer.valueOf(ret.substring(pos+2,pos+4),16).intValue();
    ICRunAPDU("00A40400"+ret.substring(pos+2,pos+2+2+2*alen));
    ret=ICRunAPDU("00B2010C00");									//read record 1.1 (SFI 1)
    if(!ret.endsWith("9000")){
        ret=ICRunAPDU("00B2010C"+ret.substring(ret.length()-2));
    }
    pos = ret.indexOf("57");
    int pos2 = ret.indexOf("D",pos+4);
    return ret.substring(pos+4,pos2);
}
	/**
	 * Contactless version of getBankNOinCPU, built on PICPowerOn and PICRunAPDU.
	 */
	public String getBankNOinCPURF() {



    String ret;
    PICPowerOn("");
    ret=PICRunAPDU("00A404000E315041592E5359532E4444463031");		//select PSE
    ret=PICRunAPDU("00B2010C00");									//read record 1.1 (SFI 1)
    if(!ret.endsWith("9000")){
        ret=PICRunAPDU("00B2010C"+ret.substring(ret.length()-2));
    }
    int pos = ret.indexOf("4F");

    int alen=Integer.valueOf(ret.substring(pos+2,pos+4),16).intValue();
    PICRunAPDU("00A40400"+ret.substring(pos+2,pos+2+2+2*alen));
    ret=PICRunAPDU("00B2010C00");									//read record 1.1 (SFI 1)
    if(!ret.endsWith("9000")){
        ret=PICRunAPDU("00B2010C"+ret.substring(ret.length()-2));
    }
    pos = ret.indexOf("57");
    int pos2 = ret.indexOf("D",pos+4);
    return ret.substring(pos+4,pos2);
}
	/**
	 * Powers on the PSAM slot into the shared 32-byte RecvBuffer and beeps on success. It returns
	 * 1, or -1 when the reply length is zero or negative.
	 */
	public int powernOnPSAM() 
	{
	    RecvLength[0] = ICC_Reader_pre_PowerOn(slotNo,RecvBuffer);//psmcard上电
	    if(RecvLength[0]>0)
	    {
	        demoBeepOn();
	        return 1;
	    }
	    return -1;
	}
	/**
	 * Runs the type A sequence, returning -1 to -5 for whichever step fails. It then keeps eight
	 * bytes of the power-on reply, from RecvBuffer[5], in cardNo for AuthIRK, beeps and returns 1.
	 */
	public int powernOnHealthCard() {


        if (PICC_Reader_SetTypeA() != 0) {
            return -1;
        }
        if (PICC_Reader_Request() != 0) {
            return -2;
        }
        if (PICC_Reader_anticoll(RecvBuffer) != 0) {
            return -3;
        }
        if (PICC_Reader_Select((byte) 0x41) != 0) {
            return -4;
        }
        //上电
        RecvLength[0] = PICC_Reader_PowerOnTypeA(RecvBuffer);
        if (RecvLength[0] <= 0) {
            return -5;
        }
        System.arraycopy(RecvBuffer,5,cardNo,0,8);
        demoBeepOn();
        return 1;
    }
	/**
	 * Selects the application and its file over the contactless path, then reads ten records into
	 * the caller's arrays. Each failure returns its own code from -1 to -12 and writes a message
	 * to errMsg. On success it returns 1 and sets cityCode for AuthIRK.
	 */
	public int readIssuerAgency(byte[] cardType, byte[] cardVersion, byte[] orgCode, byte[] orgCertificate, 
			byte[] orgName, byte[] issueDate, byte[] cardNum, byte[] cardVerify, byte[] chipSn, 
			byte[] appListcityCode, byte[] errMsg ) {


    int ret;
	byte[] pbData = new byte[ 512 ];
    ret = PICC_Reader_Application(7,HexString2Bytes("00A4000002DDF1"),pbData);
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("选择SSSE失败".getBytes(),0,errMsg,0,"选择SSSE失败".getBytes().length);
        return -1;
    }
    ret = PICC_Reader_Application(7,HexString2Bytes("00A4000002EF05"),pbData);
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("选择SSSE-EF05失败".getBytes(),0,errMsg,0,"选择SSSE-EF05失败".getBytes().length);
        return -2;
    }
    ret = PICC_Reader_Application(5,HexString2Bytes("00B2010003"),pbData);	//读卡的类别
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取卡的类别失败".getBytes(),0,errMsg,0,"读取卡的类别失败".getBytes().length);
        return -3;
    }
    tlvRespToOutput(1,ret,pbData,cardType);
    ret = PICC_Reader_Application(5,HexString2Bytes("00B2020006"),pbData);	//读卡的规范版本，readCardVerson
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取卡的规范版本失败".getBytes(),0,errMsg,0,"读取卡的规范版本失败".getBytes().length);
        return -4;
    }
    tlvRespToOutput(1,ret,pbData,cardVersion);
    ret = PICC_Reader_Application(5,HexString2Bytes("00B2030020"),pbData);	//卡发卡机构名称，cardDeviceName
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取发卡机构名称失败".getBytes(),0,errMsg,0,"读取发卡机构名称失败".getBytes().length);
        return -5;
    }
    tlvRespToOutput(1,ret,pbData,orgName);
    ret = PICC_Reader_Application(5,HexString2Bytes("00B204000D"),pbData);	//卡发卡机构代码，cardDeviceNo
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取发卡机构代码失败".getBytes(),0,errMsg,0,"读取发卡机构代码失败".getBytes().length);
        return -6;
    }
    byte[] certificateDate = new byte[1024];
    tlvRespToOutput(2,ret,pbData,certificateDate);
    // The record is first turned into hex text, and orgCode receives the characters before the
    // first 'F' (0x46).
    for(int i=0;i<1024;i++)
    {
        if(certificateDate[i] == (byte)0x46){
            break;
        }
        orgCode[i] =  certificateDate[i];
    }

    ret = PICC_Reader_Application(5,HexString2Bytes("00b20500B6"),pbData);	//读发卡机构证书
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取发卡机构证书失败".getBytes(),0,errMsg,0,"读取发卡机构证书失败".getBytes().length);
        return -7;
    }
    tlvRespToOutput(2,ret,pbData,orgCertificate);

    ret = PICC_Reader_Application(5,HexString2Bytes("00b2060006"),pbData);	//读卡的发卡日期
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取发卡日期失败".getBytes(),0,errMsg,0,"读取发卡日期失败".getBytes().length);
        return -8;
    }
    tlvRespToOutput(2,ret,pbData,issueDate);

    ret = PICC_Reader_Application(5,HexString2Bytes("00b2080014"),pbData);	//读卡的号码，readCardNo
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取卡号失败".getBytes(),0,errMsg,0,"读取卡号失败".getBytes().length);
        return -9;
    }
    tlvRespToOutput(1,ret,pbData,cardNum);

    ret = PICC_Reader_Application(5,HexString2Bytes("00b2090005"),pbData);	//读卡中卡的安全码cardSafetyCode
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取安全码失败".getBytes(),0,errMsg,0,"读取安全码失败".getBytes().length);
        return -10;
    }
    tlvRespToOutput(1,ret,pbData,cardVerify);
    ret = PICC_Reader_Application(5,HexString2Bytes("00b20A000C"),pbData);//芯片序列号
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取芯片序列号失败".getBytes(),0,errMsg,0,"读取芯片序列号失败".getBytes().length);
        return -11;
    }
    tlvRespToOutput(1,ret,pbData,chipSn);

    ret = PICC_Reader_Application(5,HexString2Bytes("00b2390005"),pbData);//有关城市的代码
    if(ret<0||pbData[ret-2]!=(byte)0x90){
        System.arraycopy("读取应用城市代码失败".getBytes(),0,errMsg,0,"读取应用城市代码失败".getBytes().length);
        return -12;
    }
    tlvRespToOutput(2,ret,pbData,appListcityCode);
    // cityCode is padded with ASCII '0' (0x30), then its first two bytes are overwritten with the
    // first two bytes of appListcityCode.
    Arrays.fill(cityCode,(byte)0x30);
    System.arraycopy(appListcityCode,0,cityCode,0,2);
    return 1;
}
	/**
	 * Sends the verify command with strpass as hex to the PSAM slot and, on success, selects a
	 * file there. It returns -1 when the first reply byte is 0x69, the second reply byte when the
	 * first is 0x63, 1 when the select answers 0x61, and -2 or -1 otherwise.
	 */
	public int verificationPSAM(String strpass) {


    byte[] abRcvData = new byte[512];

    // The length byte is half the hex length. For strpass "123456" the command is
    // 0020000003123456, and j = 4 + 3 + 1 = 8 bytes sent.
    String len = byteToString(strpass.length()/2);
    int j = 4 + strpass.length()/2 + 1;
    byte[] abSendData = new byte[j + 1];
    abSendData = HexString2Bytes("00200000" + len + strpass);
    RecvLength[0] = ICC_Reader_Application(slotNo,j, abSendData, abRcvData);//验证密码

    //未上电
    if(abRcvData[0] == (byte)0x69)
    {
        return -1;
    }
    else if(abRcvData[0] == (byte)0x63) //密码错误，返回错误次数
    {
        return (int)abRcvData[1];
    }
    else if(abRcvData[0] == (byte)0x90)                      //密码正确
    {
        byte[] sd = HexString2Bytes("00A4000002" + "DF01");
        RecvLength[0] = ICC_Reader_Application(slotNo,7, sd, abRcvData);		//选择DF01文件
        if(abRcvData[0] == (byte)0x61)
            return 1;
        else
            return -2;
    }
    return -1;
}
	/**
	 * Selects two levels over the contactless path, authenticates with AuthIRK(0), then reads five
	 * records. Two go through the zero-stopping copy and three become hex text. Any failure
	 * returns the negative result or -1, and success returns 0.
	 */
	public int readPersonalInformation(byte[] chsXM, byte[] chsXB, byte[] chsMZ, byte[] chsCSRQ, byte[] chsCODE) {

    int ret,re;

    ret = SelectFile(0,"DDF1",null,"EF06");
    if(ret<0)
        return ret;
    ret = AuthIRK(0);
    if(ret<0)
        return ret;
    byte[] Data = new byte[512];
    for(int g=0;g<512;g++)
    {
        Data[g] = (byte)0x00;
    }
    re = PICC_Reader_Application(5,HexString2Bytes("00b2010400"),Data);//姓名应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(1,re,Data,chsXM);
    System.out.println("re=    "+re);
    for(int i = 0;i<20;i++)
    {
        System.out.println("chsXM["+i+"]= "+ Integer.toHexString(chsXM[i]&0xff));

    }

    re = PICC_Reader_Application(5,HexString2Bytes("00b2020400"),Data);//性别应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(2,re,Data,chsXB);

    re = PICC_Reader_Application(5,HexString2Bytes("00b2030400"),Data);//民族应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(2,re,Data,chsMZ);

    re = PICC_Reader_Application(5,HexString2Bytes("00b2040400"),Data);//出生日期应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(2,re,Data,chsCSRQ);

    re = PICC_Reader_Application(5,HexString2Bytes("00b2050400"),Data);//公民身份号码应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(1,re,Data,chsCODE);
    return 0;
}
	/**
	 * Selects three levels and authenticates with AuthIRK(1) before the four reads. For the
	 * hex-text outputs, byte 1 is then set to zero. A single byte 0x31 becomes "31", which is cut
	 * down to "3" followed by a zero byte.
	 */
	public int readAddressInformation(byte[] chsZZSX, byte[] chsHKSX_ZZBS, byte[] chsZZXX_ZZXZ, byte[] chsZZXX_XXDZ) {
 //读住址信息文件下的住址所属派出所，户口所在地，住址性质，现住地
    int ret,re;
    ret = SelectFile(0,"DDF1","DF01","EF05");
    if(ret<0)
        return ret;
    ret = AuthIRK(1);
    if(ret<0)
        return ret;
    byte[] Data = new byte[512];
    re = PICC_Reader_Application(5,HexString2Bytes("00b2010400"),Data);
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(2,re,Data,chsZZSX);
    chsZZSX[1] = (byte)0x00;
    re = PICC_Reader_Application(5,HexString2Bytes("00b2020400"),Data);//户口所在地应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    // With a zero byte at index 10, the length passed becomes 12, so tlvRespToOutput copies
    // Data[2] to Data[9]. With no zero byte, the full reply length is used.
    int length = find0x00(Data,re);
    tlvRespToOutput(1,(length>0)?(length+2):re,Data,chsHKSX_ZZBS);
    re = PICC_Reader_Application(5,HexString2Bytes("00b2030400"),Data);//户口性质信息应用(住址性质)
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    tlvRespToOutput(2,re,Data,chsZZXX_ZZXZ);
    chsZZXX_ZZXZ[1] = (byte)0x00;
    re = PICC_Reader_Application(5,HexString2Bytes("00b2040400"),Data);//现住地信息应用
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    length = find0x00(Data,re);
    tlvRespToOutput(1,(length>0)?(length+2):re,Data,chsZZXX_XXDZ);
    return 0;
}
	/**
	 * Returns the index of the first zero byte among the first length bytes. It also returns 0
	 * when there is none, so a zero at index 0 and no zero at all look the same.
	 */
	public int find0x00(byte[] src,int length)
	{
    for(int i = 0;i < length;i++)
    {
        if(src[i] == (byte)0x00)
            return (int)i;
    }
    return 0;
}
	/**
	 * Gets eight random bytes from the contactless card and sends a 29-byte command to the PSAM:
	 * header, cardNo, cityCode, random bytes. It checks the PSAM's replies, XORs the two halves of
	 * a 16-byte answer and sends a 22-byte command to the card. It returns 1 on success and -1 on
	 * any failed step.
	 */
	public int AuthIRK(int model)
	{
    byte[] Data = new byte[512];
    byte[] rand = new byte[8];
    int re;
    String str = "0084000008";//获取随机数
    re = PICC_Reader_Application(5,HexString2Bytes(str),Data);
    if(re<0||Data[re-2]!=(byte)0x90)
    {
        return -1;
    }
    System.arraycopy(Data,0,rand,0,8);
    switch (model)
    {
        case 0:
            str = "80DE473118";
            break;
        case 1:
            str = "80DE473218";
            break;
        case 2:
            str = "80DE473318";
            break;
        case 3:
            str = "80DE473418";
            break;
    }
    byte[] authIRK = new byte[64];
    System.arraycopy(HexString2Bytes(str),0,authIRK,0,5);//AuthIRK
    System.arraycopy(cardNo,0,authIRK,5,8);//卡号
    System.arraycopy(cityCode,0,authIRK,13,8);
    System.arraycopy(rand,0,authIRK,21,8);//随机数

    re = ICC_Reader_Application(slotNo,29,authIRK,Data);		//将AuthIRK命令数据发给卡片
    if(re<0||Data[re-2]!=(byte)0x90)
        return -1;
    // This PSAM exchange must answer exactly 61 10, meaning 16 bytes are waiting. The following
    // GET RESPONSE must end in 90 00.
    re = ICC_Reader_Application(slotNo,21,HexString2Bytes("80FA00001011223344556677880000000000000000"),Data);
    if(re<0||Data[0]!=(byte)0x61||Data[1]!=(byte)0x10)
        return -1;
    re = ICC_Reader_Application(slotNo,5,HexString2Bytes("00C0000010"),Data);
    if(re<0||Data[re-2]!=(byte)0x90||Data[re-1]!=(byte)0x00)
        return -1;
    byte[] mingwen = new byte[8];
    System.arraycopy(Data,8,mingwen,0,8);
    // Each byte of the second eight response bytes is XORed with the matching byte of the first
    // eight, for example 0x5A ^ 0x0F = 0x55, giving the eight bytes sent to the card.
    for(int i = 0;i < 8;i++)
    {
        mingwen[i] ^= Data[i];
    }
    // Model 0 uses one P2 value and every other model uses 0x84. The rest of the 64-byte buffer
    // after byte 22 is not sent.
    String tmp = (model==0)?("0082000411"):("0082008411");

    System.arraycopy(HexString2Bytes(tmp),0,authIRK,0,5);
    System.arraycopy(mingwen,0,authIRK,5,8);
    System.arraycopy(HexString2Bytes("112233445566778801"),0,authIRK,13,9);

    re = PICC_Reader_Application(22,authIRK,Data);
    if(re<0||Data[re-2]!=(byte)0x90)
        return -1;
    else
        return 1;
}
	/**
	 * Selects up to three files by hex id, in order, skipping null or empty ones. cmdtype 0 uses
	 * the contactless path, and any other value uses the PSAM slot. Each select must answer 0x90,
	 * or the method returns -1; it returns 1 when all succeed. For "DDF1" the command is 5 + 2 = 7
	 * bytes.
	 */
	public int SelectFile(int cmdtype,String szDdf1,String szFileName,String szFileId)
{
    byte[] rebuf = new byte[512];
    int relen;
    if(szDdf1!=null && szDdf1.length()!=0)
    {
        if(cmdtype==0)
        {
            relen = PICC_Reader_Application( (szDdf1.length()/2+5),HexString2Bytes("00A4000002" + szDdf1),rebuf);
        }
        else {
            byte[] data = new byte[szDdf1.length()/2 + 5];
            data = HexString2Bytes("00A4000002" + szDdf1);
            relen = ICC_Reader_Application(slotNo,(szDdf1.length()/2+5),data,rebuf);
        }
        if (relen < 0)
        {
            return -1;
        }
        if (rebuf[relen-2] != (byte)0x90)
        {
            return -1;
        }
    }
    if(szFileName!=null && szFileName.length()!=0)
    {
        if(cmdtype==0)
        {
            relen = PICC_Reader_Application((szFileName.length()/2+5),HexString2Bytes("00A4000002" + szFileName),rebuf);
        }
        else {
            byte[] data = new byte[szFileName.length()/2 + 5];
            data = HexString2Bytes("00A4000002" + szFileName);
            relen = ICC_Reader_Application(slotNo,(szFileName.length()/2+5),data,rebuf);
        }
        if (relen < 0)
        {
            return -1;
        }
        if (rebuf[relen-2] != (byte)0x90)
        {
            return -1;
        }
    }
    if(szFileId!=null && szFileId.length()!=0)
    {
        if(cmdtype==0)
        {
            relen = PICC_Reader_Application((5+szFileId.length()/2),HexString2Bytes("00A4000002" + szFileId),rebuf);
        }
        else {
            byte[] data = new byte[5 + szFileId.length()/2];
            data = HexString2Bytes("00A4000002" + szFileId);
            relen = ICC_Reader_Application(slotNo,(5+szFileId.length()/2),data,rebuf);
        }
        if (relen < 0)
        {
            return -1;
        }
        if (rebuf[relen-2] != (byte)0x90)
        {
            return -1;
        }
    }
    return 1;
}
	/**
	 * Skips the two leading bytes of a reply and drops the last two. Type 1 copies bytes until the
	 * first zero, type 2 writes the bytes as hex text, and type 3 copies them raw. For the reply
	 * 5F 03 41 42 43 90 00 (length 7), type 1 gives ABC and type 2 gives the text 414243, which is
	 * twice as long.
	 */
	public void tlvRespToOutput(int Type, int indesLen, byte[] inputData,byte[] outData) {

    switch (Type){
        case 1: {
            int nLen = indesLen - 4;
            int j = 0;
            for (int i = 0; i < nLen; i++) {

                if (inputData[i + 2] != (byte) 0x00) {
                    outData[j] = inputData[i + 2];
                    j++;
                } else {
                    break;
                }
            }
            break;
        }
        case 2: {
            byte[] tmp=new byte[256];
            int nLen=indesLen-4;
            System.arraycopy(inputData,2,tmp,0,nLen);
            String sTmp="";
            sTmp=arrayByteToString(tmp,nLen);
            byte[] conveTmp = sTmp.getBytes();
            System.arraycopy(conveTmp, 0, outData, 0,nLen*2);

            break;
        }
        case 3: {
            System.arraycopy(inputData,2,outData,0,indesLen-4);
            break;
        }
        default:
            break;

    }
}
	/**
	 * Reads each ASCII character as one hex digit and joins them high nibble first. For example,
	 * '9' and '0' give 0x90.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
    byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
    _b0 = (byte) (_b0 << 4);
    byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
    byte ret = (byte) (_b0 ^ _b1);
    return ret;
}
	/**
	 * Converts hex text two characters at a time through uniteBytes. With an odd length the last
	 * character is ignored.
	 */
	public static byte[] HexString2Bytes(String src) {
    byte[] ret = new byte[src.length() / 2];
    byte[] tmp = src.getBytes();
    for (int i = 0; i < src.length() / 2; i++) {
        ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
    }
    return ret;
}
	public static String arrayByteToString(byte[] in,int inUint8Length ){
	  String out = "";
	  for(int i = 0; i < inUint8Length; i++) {
	   out += byteToString(in[i]);
	  }
	  return out;
	 }
	/**
	 * Works on sign-extended bytes as well. For the byte 0xA5 (-91), masking and shifting give
	 * 0xFA, which findHex maps to 'A', so the result is "A5".
	 */
	public static String byteToString (int by)
     {
         StringBuffer sb = new StringBuffer();
         sb.append(findHex((byte) ((by & ~0x0F)>>4)));
         sb.append(findHex((byte) (by & 0x0F)));

         return sb.toString();
     }
	/**
	 * Negative nibble values from sign extension are lifted by 16, so -6 becomes 10 and prints as
	 * 'A'.
	 */
	private static char findHex (byte b)
     {
         int t = new Byte(b).intValue();
         t = t < 0 ? t + 16 : t;

         if ((0 <= t) && (t <= 9))
         {
             return (char)(t + '0');
         }

         return (char)(t - 10 + 'A');
     }
	/**
	 * Logs the low byte of each element as two lowercase hex digits followed by a space.
	 */
	public void printShortArrray(Short[] arr,int arrLenght)
	{
	    String strShort = new String();
	    for(int i = 0;i<arrLenght;i++)
	    {
	        strShort += String.format("%02x ",(arr[i] & 0xff));
	    }
	    Log.i(TAG,strShort);
	}
	public void printByteArrray(byte[] arr,int arrLenght)
	{
	}
	/**
	 * Packs each byte triple into an opaque ARGB int, so 0x12 0x34 0x56 becomes 0xFF123456. A
	 * trailing incomplete triple becomes opaque black 0xFF000000, and an empty array returns null.
	 */
	public int[] convertByteToColor(byte[] data) 
	{
	   int size = data.length;
	   if (size == 0) {
	    return null;
	   }

	   // 理论上data的长度应该是3的倍数，这里做个兼容
	   int color[] = new int[size / 3 + (size % 3 != 0 ? 1 : 0)];

	   if ((size % 3 != 0 ? 1 : 0) == 0){
		   for (int i = 0; i < color.length; i++) 
		   {
			   color[i] = (data[i * 3]<<16 & 0x00ff0000) | (data[i * 3 + 1]<<8 & 0x0000ff00) | (data[i * 3 + 2] & 0x000000ff) | 0xff000000;
		   }
	   }
	   else{
		   for(int i = 0; i < color.length-1; i++) 
		   {
			   color[i] = (data[i * 3]<<16 & 0x00ff0000) | (data[i * 3 + 1]<<8 & 0x0000ff00) | (data[i * 3 + 2] & 0x000000ff) | 0xff000000;
		   }
		   color[color.length - 1] = 0xff000000;
	   }
	   return color; 
	}
	/**
	 * Unregisters the receiver added by the constructor and closes any connection. A second call
	 * would make Android's unregisterReceiver throw IllegalArgumentException, so call it once per
	 * instance.
	 */
	public void closeDevice()
	{
        MainActivityContext.unregisterReceiver(mUsbReceiver);
        if(null != myDeviceConnection)
        {
        	myDeviceConnection.close();
        }
	}
}
