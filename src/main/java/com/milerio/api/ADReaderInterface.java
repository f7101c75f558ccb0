package com.milerio.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.pda.serialport.SerialPort;

import com.milerio.reader.ADReader;
import com.milerio.reader.DriverK71V1;
import com.milerio.reader.DriverRPAN;
import com.milerio.reader.DrvierHDT01UHF;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.ISO18000p6CTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecCheckExistTag;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecList;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.NdkSupport;
import com.milerio.transport.SerialPortFinder;
import com.milerio.transport.Transport_Hid;
import com.milerio.transport.Transport_Ztek;
import com.milerio.utility.BookCaseTagDataReport;
import com.milerio.utility.TDRManager;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;
import com.milerio.utility.reloadcationGroupSet;
import com.urovo.hf.HfSwitchLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ADReaderInterface {

	private ADReader m_reader = null;
	private boolean isOpen=false;
	public ADReader GetReader()
	{
		return this.m_reader;
	}
	
	/**
	 * This function is used to open a reader device. After the device is opened
	 * all commands and operations are defaulted to it. The type of the reader and
	 * its communication parameter are specified in the configuration string.
	 * @param configString	The configuration string for reader. See <u>Reader operation Code</u> in the document for 
	 * detail format of  configure string.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_Open(String configString)
	{
		String rdType;
		String commType;

		StringBuffer strTempBuffer;

		ADReader rdInst;

		ConfigStrParser cfgParser;

		// Parse failures, a missing RDType or CommType, an unknown reader type and an unknown
		// CommType all return -3.
		cfgParser = new ConfigStrParser();
		if (cfgParser.Parse(configString) == false)
			return -3;

		strTempBuffer = new StringBuffer();
		if (cfgParser.ParseByName("RDType", strTempBuffer) == false)
			return -3;
		rdType = strTempBuffer.toString();

		strTempBuffer = new StringBuffer();
		if (cfgParser.ParseByName("CommType", strTempBuffer) == false)
			return -3;
		commType = strTempBuffer.toString();

		rdInst = ADReader.create(rdType, commType);
		// m_reader is set before the null check, so a failed create leaves it null.
		m_reader = rdInst;
		if (rdInst == null)
			return -3;
		// The M201 is powered before Init; RDR_Close powers it down through UnIntM201.
		if (m_reader.GetDeviceName() == "M201") {
			InitM201();
		}
		int iRet;
		iRet = m_reader.Init();
		if (iRet != 0)
			return iRet;

		// Addr takes precedence over Name. A Name is resolved through the paired devices with an
		// exact, case-sensitive match, and the first match wins.
		if (commType.equals("BLUETOOTH")) {
			String bluetoothAddr;
			bluetoothAddr = "";
			strTempBuffer = new StringBuffer();
			if (cfgParser.ParseByName("Addr", strTempBuffer) == false) {
				strTempBuffer = new StringBuffer();
				if (cfgParser.ParseByName("Name", strTempBuffer) == false) {
					m_reader = null;
					return -3;
				}
				boolean found;
				found = false;
				ArrayList<BluetoothCfg> bluetoothList;
				bluetoothList = GetPairBluetooth();
				for (BluetoothCfg bluetoothCfg : bluetoothList) {
					if (bluetoothCfg.GetName().equals(strTempBuffer.toString())) {
						found = true;
						bluetoothAddr += bluetoothCfg.GetAddr();
						break;
					}
				}
				if (found == false) {
					m_reader = null;
					return -3;
				}
			}
			else
			{
				bluetoothAddr = strTempBuffer.toString();
			}
			iRet = m_reader.OpenBlueTooth(bluetoothAddr);
			if (iRet != 0) {
				return iRet;
			}

		}
		else if (commType.equals("NET")) {
			StringBuffer strIPBuffer;
			StringBuffer strPortBuffer;
			String remoteIP;
			String remotePort;
			int ntmp;

			strIPBuffer = new StringBuffer();
			strPortBuffer = new StringBuffer();

			// Both RemoteIP and RemoteIp are accepted.
			if ((cfgParser.ParseByName("RemoteIP", strIPBuffer) == false) && (cfgParser.ParseByName("RemoteIp", strIPBuffer) == false))
				return -3;
			remoteIP = strIPBuffer.toString();

			if (cfgParser.ParseByName("RemotePort", strPortBuffer) == false)
				return -3;
			remotePort = strPortBuffer.toString();

			// A non-numeric port throws NumberFormatException instead of returning -3.
			ntmp = Integer.parseInt(remotePort);
			iRet = m_reader.OpenNet(remoteIP, ntmp);
			if (iRet != 0)
				return iRet;

		}
		else if (commType.equals("COM")) {

			StringBuffer COMNameBuffer = new StringBuffer();
			StringBuffer BaudRateBuffer = new StringBuffer();
			StringBuffer FrameBuffer = new StringBuffer();
			StringBuffer BusAddrBuffer = new StringBuffer();

			String COMName;

			int iBaudRate;
			String FrameString;
			byte btBusAddr;
			// COMName or ComPath, BaudRate or Baund, and BusAddr or Addr are accepted as aliases.
			if ((cfgParser.ParseByName("COMName", COMNameBuffer) == false) && (cfgParser.ParseByName("ComPath", COMNameBuffer) == false))
				return -3;

			COMName = COMNameBuffer.toString();

			if ((cfgParser.ParseByName("BaudRate", BaudRateBuffer) == false) && (cfgParser.ParseByName("Baund", BaudRateBuffer) == false)) {
				return -3;
			}

			if (cfgParser.ParseByName("Frame", FrameBuffer) == false)
				return -3;

			FrameString = FrameBuffer.toString();

			if ((cfgParser.ParseByName("BusAddr", BusAddrBuffer) == false) && (cfgParser.ParseByName("Addr", BusAddrBuffer) == false))
				return -3;

			iBaudRate = Integer.parseInt(BaudRateBuffer.toString());
			// Only the low 8 bits of the bus address are kept: 300 & 0xff = 44.
			btBusAddr = (byte) (Integer.parseInt(BusAddrBuffer.toString()) & 0xff);

			iRet = m_reader.OpenCom(COMName, iBaudRate, FrameString, btBusAddr);
			if (iRet != 0)
				return iRet;
		}
		else if (commType.equals("USB")) {

			StringBuffer UsbDescriptionBuffer = new StringBuffer();

			String UsbDescription;

			// Description is optional; its absence is not an error.
			if (cfgParser.ParseByName("Description", UsbDescriptionBuffer) == false) {
				UsbDescriptionBuffer.append("");
			}

			UsbDescription = UsbDescriptionBuffer.toString();

			iRet = m_reader.OpenHid(UsbDescription);
			if (iRet != 0)
				return iRet;
		}
		else if (commType.equals("Z-TEK")) {

			StringBuffer COMNameBuffer = new StringBuffer();
			StringBuffer BaudRateBuffer = new StringBuffer();
			StringBuffer FrameBuffer = new StringBuffer();
			StringBuffer BusAddrBuffer = new StringBuffer();

			String COMName;

			int iBaudRate;
			String FrameString;
			byte btBusAddr;
			if ((cfgParser.ParseByName("COMName", COMNameBuffer) == false) && (cfgParser.ParseByName("port", COMNameBuffer) == false))
				return -3;

			COMName = COMNameBuffer.toString();

			if ((cfgParser.ParseByName("BaudRate", BaudRateBuffer) == false) && (cfgParser.ParseByName("Baund", BaudRateBuffer) == false)) {
				return -3;
			}

			if (cfgParser.ParseByName("Frame", FrameBuffer) == false)
				return -3;

			FrameString = FrameBuffer.toString();

			if ((cfgParser.ParseByName("BusAddr", BusAddrBuffer) == false) && (cfgParser.ParseByName("Addr", BusAddrBuffer) == false))
				return -3;

			// For Z-TEK the port value must be an integer; any other text throws
			// NumberFormatException.
			int iPort = Integer.parseInt(COMName);
			iBaudRate = Integer.parseInt(BaudRateBuffer.toString());
			btBusAddr = (byte) (Integer.parseInt(BusAddrBuffer.toString()) & 0xff);

			iRet = m_reader.OpenZTEK(iPort, iBaudRate, FrameString, btBusAddr);
			if (iRet != 0)
				return iRet;

		}
		else {
			return -3;
		}

		int checkNum;

		// Up to 5 online checks for M201, AH2202 and AH2201, 2 for other readers. A 20 ms pause
		// follows each failure, so 5 failures add about 100 ms of sleep.
		if (m_reader.GetDeviceName() == "M201" || m_reader.GetDeviceName() == "AH2202" || m_reader.GetDeviceName() == "AH2201" ) {
			checkNum = 5;
		}
		else {
			checkNum = 2;
		}

		boolean bok;
		iRet = -1;
		bok = false;
		for (int i = 0; i < checkNum; i++) {
			iRet = m_reader.OnlineCheck();
			if (iRet == 0) {
				bok = true;
				break;
			}
			else {
				try {
					Thread.sleep(20);
				}
				catch (InterruptedException e) {
				}
			}
		}
		// When every check fails, the reader is closed and the last OnlineCheck code is returned.
		// isOpen becomes true only after a passed check.
		if (!bok) {
			RDR_Close();
			return iRet;
		}

		isOpen=true;
		return iRet;
	}

	
	/**
	 * This function is used to create a logical connection to some RS485 device which link to current reader. This function can be used in network mode.
	 * @param rs485Node		The RS485 Node of the reader device. RS485 device occupy the range from 1 to 254. 
	 * @return              NULL if error, otherwise return a reader interface object.
	 */
	public ADReaderInterface RDR_CreateRS485Node(long rs485Node)
	{
		// The child reader comes from m_reader.CreateRS485Node. The node is narrowed to a byte, so
		// 254 is passed as -2. Returns null unless this interface is open. The child is marked
		// open without an online check of its own.
		ADReaderInterface rdrIf;
		rdrIf = new ADReaderInterface();
		if (m_reader == null)
			return null;
		if(isOpen == false)
			return null;
		rdrIf.m_reader = m_reader.CreateRS485Node((byte)rs485Node);
		if (rdrIf.m_reader == null)
			return null;

		rdrIf.isOpen=true;
		return rdrIf;
		
	}
	
	
	
	/**
	 * This function is used to close a reader device.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_Close()
	{
		// Closing with no reader succeeds. State is cleared only when Close returns 0, so a failed
		// close keeps m_reader and can be retried. The M201 power-down runs before Close whatever
		// Close returns.
		if(m_reader==null)
		{
			isOpen=false;
			return 0;
		}
		
		if (m_reader.GetDeviceName() == "M201") {
			UnIntM201();
		}

		int iRet=m_reader.Close();
		if(iRet==0)
		{
			m_reader=null;
			isOpen=false;
		}
		return iRet;
		
	}
	
	/**
	 * True only after RDR_Open passed its online check, or for a node from RDR_CreateRS485Node. It
	 * is cleared only by a successful close.
	 */
	public boolean isReaderOpen()
	{
		return isOpen;
	}
	
	
	
	/**
	 * This function is used to get reader's basic information, such as reader name, type, and version number.
	 * The calling result is in string format. The client application can parse the result using the ConfigStrParser object.
	 * @param rdTypeInfo	Reader's information.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_GetReaderInfor(StringBuffer rdTypeInfo)
	{

		return m_reader.GetReaderInfor(rdTypeInfo);
		
	}
	
	/**
	 * This function is used to set reader module's time to the time specified.
	 * @param year	Year value of time setting. (AD year)
	 * @param month	Month value of time setting. ( 1 - 12 )
	 * @param day   Day value of time setting. ( 1- 30 or 1 - 31 or 1 - 28 or 1 - 29 )
	 * @param hour  Hour value of time setting. ( 0 - 23)
	 * @param minute Minute value of time setting. ( 0 - 59 )
	 * @param second Second value of time setting. ( 0 - 59 )
	 * @return      0 if success, otherwise the error code.
	 */
	public int RPAN_SetTime(int year,int month,int day ,int hour ,int minute ,int second )
	{
	
		return RDR_SetSysTime(year,month,day,hour,minute,second);
	}
	
	
	/**
	 * Returns null when the device has no Bluetooth adapter and an empty list when nothing is
	 * paired.
	 */
	public static ArrayList<BluetoothCfg> GetPairBluetooth()
	{
		ArrayList<BluetoothCfg> bluetoothList;
		BluetoothAdapter mBluetoothAdapter;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter==null)
		{
			return null;
		}

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		bluetoothList = new ArrayList<BluetoothCfg>();
	    // If there are paired devices
	    if (pairedDevices.size() > 0) {
	        // Loop through paired devices
	        for (BluetoothDevice device : pairedDevices) {
	        	BluetoothCfg info;
	        	info= new BluetoothCfg();
	        	info.SetName(device.getName());
	        	info.SetAddr(device.getAddress());
	        	bluetoothList.add(info);
	        }
	    }
	    return bluetoothList;
	}


	/**
	 * This function is used to enumerate all the HID device. 
	 * @param context     A Context object  
	 * @return            -1 if failed, otherwise number of USB HID device.
	 */
	public static int EnumerateUsb(Context context)
	{
		
		return Transport_Hid.ListUsbDevice(context);
	}

	
	/**
	 * Writes value to the file at osId only if that file already exists; it is never created. I/O
	 * errors are printed and swallowed. The bytes use the platform default charset.
	 */
	public static void ControlHongDianuSBPower(String osId,String value)
	{
		File sdFile = new File(osId);
		if (sdFile != null && sdFile.exists()) {
			try {
				FileOutputStream fostream = new FileOutputStream(sdFile);
				fostream.write(value.getBytes());
				fostream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * This function is used to enumerate all the ZTEK USB HID devices. 
	 * @param context     A Context object.
	 * @param vid         Vendor ID
	 * @param pid         Product ID
	 * @return            -1 if failed, other number of USB HID devices.
	 */
	public static int EnumerateZTEK(Context context,int vid,int pid)
	{
		return Transport_Ztek.ListUsbDevice(context, vid, pid); 
	}
	
	/**
	 * This function is used to get the description of a USB HID device.
	 * @param usbIndex     The index of a USB hid device. The index value can be in the range of 0 to the result returned from <strong>EnumerateUsb()</strong>.
	 * @return            The description string of a USB HID device.
	 */
	public static String GetUsbDescription(int usbIndex)
	{
		return Transport_Hid.GetUsbDescription(usbIndex);
		
	}

	/**
	 * This function is used to check whether the application has permission to access the specified USB Hid device.<br>
	 *
	 * @param hidDevName     USB HID device name.
	 *
	 * @return            if TRUE , The application has permission to access the USB device. <br>
	 * 					if FALSE, The application does not have permission to access the USB device.
	 */
	public static boolean HasUsbPermission(String hidDevName){
		return Transport_Hid.hasUsbPermission(hidDevName);
	}

	/**
	 * This function is used to request permission to access the specified USB HID device.<br>
	 *
	 * @param hidDevName    USB HID device name.
	 * @return              The result of the permission request call.
	 */
	public static boolean RequestUsbPermission(String hidDevName){
		return Transport_Hid.requestUsbPermission(hidDevName);
	}
	
	/**
	 * This function is used to get the avaliable serial port.<br>
	 * 
	 * @return            The avaliable serial port(example:/dev/ttyS0).
	 */
	public static String[] GetSerialPortPath()
	{
		SerialPortFinder serialPortFinder = new SerialPortFinder();
		return serialPortFinder.getAllDevicesPath();
	}

	/**
	 * This function is used to create a Invetory parameter set with specification.
	 * Using this parameter set user can control some option of inventory, such
	 * as stop condition, trigger condition and so on. The inventory parameter
	 * then can be passed into inventory function PICC_Inventory(). Please refer to
	 * <strong>Help to parameter set for multiple protocol inventory</strong> in the document
	 * for detail information for this parameter set. This function is
	 * then used to generate such parameter set.
	 * @return                The inventory parameters.
	 */
	public static Object RDR_CreateInvenParamSpecList()
	{
		return SpecInvenParamSet.Create();
	}

	/**
	 * This function is used to start an inventory operation. The tag data reports
	 * collected before are cleared first.
	 * @param flags            The flags for inventory operation.
	 * @param antennas         The antennas taking part in inventory.
	 * @param intervalMillSec  The inventory time in milliseconds.
	 * @param invenParam       The inventory parameters.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_TagInventory(byte flags, byte[] antennas, int intervalMillSec, Object invenParam)
	{
		// invenParam must be null or the object from RDR_CreateInvenParamSpecList; any other type
		// throws ClassCastException.
		if(m_reader==null)
			return -3;
		m_reader.ClearTDRManager();
		return m_reader.PICC_Inventory(flags, antennas, intervalMillSec, (SpecInvenParamSet)invenParam);
	}

	public int LSG_StartDetect(int mode)
	{
		if(m_reader==null)
			return -3;
		return m_reader.StartDetect(mode);
	}

	public int LSG_GetDetectStatus(byte[] status)
	{
		if(m_reader==null)
			return -3;
		return m_reader.GetDetectStatus(status);
	}

	public int LSG_GetInfraredCounter(byte channelNo, long[] inCounter, long[] outCounter)
	{
		if(m_reader==null)
			return -3;
		return m_reader.GetInfraredCounter(channelNo, inCounter, outCounter);
	}

	public int LSG_QB_CHANNEL_ReadBegin(int channel)
	{
		if(m_reader==null)
			return -3;
		return m_reader.QB_CHANNEL_ReadBegin((byte)channel);
	}

	public int LSG_QB_CHANNEL_ReadEnd()
	{
		if(m_reader==null)
			return -3;
		return m_reader.QB_CHANNEL_ReadEnd();
	}

	public int LSG_GetInfraredStatus(byte[] status, byte[] extStatus)
	{
		if(m_reader==null)
			return -3;
		return m_reader.GetInfraredStatus(status, extStatus);
	}

	/**
	 * This function is used to get a tag data report collected by inventory.
	 * @param seek     1 for the first report, 2 for the next report.
	 * @return         The tag data report, or null if there is no more report.
	 */
	public Object RDR_GetTagDataReport(byte seek)
	{
		if(m_reader==null)
			return -3;
		return m_reader.GetTagDataReport(seek);
	}

	public int RDR_GetTagReportCount()
	{
		if(m_reader==null)
			return -3;
		return m_reader.GetTagReportCount();
	}

	public int RDR_OpenRFTransmitter()
	{
		if(m_reader==null)
			return -3;
		return m_reader.OpenRFTransmitter();
	}

	public int RDR_OpenRFTransmitter(byte option)
	{
		if(m_reader==null)
			return -3;
		return m_reader.OpenRFTransmitter(option);
	}

	public int RDR_CloseRFTransmitter()
	{
		if(m_reader==null)
			return -1;
		return m_reader.CloseRFTransmitter();
	}

	public int RPAN_GetRecord(byte flag)
	{
		// Returns -1 for any reader that is not a DriverRPAN.
		if(m_reader instanceof DriverRPAN)
		{
			return ((DriverRPAN)m_reader).CmdGetScanfReports(flag);
		}
		return -1;
	}

	public byte[] RPAN_ParseRecord(Object record)
	{
		// The reader is cast to DriverRPAN without a check, so this needs an RPAN reader whenever
		// record is an RpanReport.
		if(record instanceof RpanReport)
		{
			return ((DriverRPAN)m_reader).ParseIOReportData((RpanReport)record);
		}
		return null;
	}

	public int RPAN_ClearScanRecord()
	{
		return RDR_BuffMode_ClearRecords();
	}

	public int RDR_ResetCommuImmeTimeout()
	{
		if(m_reader==null)
			return -1;
		// Only a field of the reader object changes here; nothing is sent to the device.
		m_reader.m_trancQuickExit = false;
		return 0;
	}

	public int RDR_SetCommuImmeTimeout()
	{
		if(m_reader==null)
			return -1;
		m_reader.m_trancQuickExit = true;
		return 0;
	}

	/**
	 * This function is used to set the RF power of reader.
	 * @param power    The RF power, from 1 to 6.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_SetRFPower(byte power)
	{
		if(m_reader==null)
			return -1;
		// Power outside 1 to 6 returns 4 without contacting the reader.
		if(power>=1 && power<=6)
			return m_reader.SetRFPower(power);
		return 4;
	}

	public int RDR_GetRFPower(Byte power)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetRFPower(power);
	}

	public int RDR_GetRFPower(byte[] power)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetRFPower(power);
	}

	public int RDR_LoadFactoryDefault()
	{
		return m_reader.LoadFactoryDefault();
	}

	private static boolean DEV_M201MicoInit(){
		if (HfSwitchLib.hf_switch_init() == 0) return true;
		else return false;
	}

	private static boolean DEV_M201MicoUnInit(){
		if (HfSwitchLib.hf_switch_exit() == 0) return true;
		else return false;
	}

	private static void DEV_M201Init()
	{
		SerialPort rfid_power;
		try {
			// Port 13 is opened only for the power sequence and closed again. When IsDevOK fails,
			// nothing is powered and deveceType is still set to 2.
			rfid_power = new SerialPort(13, 38400, 0);

			if(false == rfid_power.IsDevOK())
				return;

			rfid_power.rfid_poweron();
			rfid_power.setGPIOhigh(143);
			rfid_power.close(13);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void DEV_M201UnInit()
	{
		SerialPort rfid_power;
		rfid_power = new SerialPort();

		// Power-down runs the power-up steps in reverse: GPIO low first, then RFID power off.
		rfid_power.setGPIOlow(143);
		rfid_power.rfidPoweroff();
	}

	public static void DEV_SetGPIOhigh(int pid)
	{
	}

	public static void DEV_SetGPIOlow(int pid)
	{
	}

	/**
	 * Static, so the last InitM201 on any instance decides how every instance powers down. 0 means
	 * never initialised, and power-down then does nothing.
	 */
	private static int deveceType = 0;

	/**
	 * Tries the HfSwitchLib path first and falls back to the serial-port power sequence.
	 * deveceType records which path ran, so power-down undoes the same one.
	 */
	private static void InitM201()
	{
		if (DEV_M201MicoInit() == true) {	// Way 1: 通过MICO模块控制上下电
			deveceType = 1;
		} else {							// Way 2: 通过串口发指令控制上下电
			DEV_M201Init();
			deveceType = 2;
		}
	}


	private void UnIntM201()
	{
		if (deveceType == 1) {
			DEV_M201MicoUnInit();
		} else if (deveceType == 2) {
			DEV_M201UnInit();
		}
	}

	/**
	 * This function is used to get last reader returned error code. Send some commands to reader may cause reader return errors.
	 * If the error happens, use this function to get the returned error value.
	 * @return               Error code previously got from reader. <br>
	 *               < 0 if error, otherwise the error code. For only valid error code is returned, or nothing is returned when inquiring.  <br>
	 *               -1:FUNCTION_NOT_SUPPORT  -2:INVALID_RETURN_VALUE  other:error code
	 */
	public int RDR_GetReaderLastReturnError(){

		if(m_reader==null)
			return -1;
		return m_reader.GetLastReaderErrCode();
		
	}
	
	/**
	 *  This function is used to get the overflow time of a reader. Reader will turn to sleep mode after a period
	 *  of idle time. This period of idle time is named overflow time. User can use SetOverFlowTime() to set
	 *  overflow time of the reader. And the time is an integer ranging from zero to 2040. When the value
	 *  is zero, the reader will not enter sleep mode. The actual sleep time is the value set by SetOverFlowTime()
	 *  multiplies 8;
	 *  
	 * @param overflowTime      The overflow time of reader in second. 
	 * @return                  < 0 if error, otherwise the error code.
	 */
	public int RDR_GetOverflowTime(Integer overflowTime)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetOverflowTime(overflowTime);
		
	}
	
	/**
	 *  This function is used to get the overflow time of a reader. Reader will turn to sleep mode after a period
	 *  of idle time. This period of idle time is named overflow time. User can use SetOverFlowTime() to set
	 *  overflow time of the reader. And the time is an integer ranging from zero to 2040. When the value
	 *  is zero, the reader will not enter sleep mode. The actual sleep time is the value set by SetOverFlowTime()
	 *  multiplies 8;
	 *  
	 * @param overflowTime      The overflow time of reader in second. 
	 * @return                  < 0 if error, otherwise the error code.
	 */
	public int RDR_GetOverflowTime(int []overflowTime)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetOverflowTime(overflowTime);
		
	}
	
	
	/**
	 *  This function is used to get the overflow time of a reader. Reader will turn to sleep mode after a period
	 *  of idle time. This period of idle time is named overflow time. User can use SetOverFlowTime() to set
	 *  overflow time of the reader. And the time is an integer ranging from zero to 2040. When the value
	 *  is zero, the reader will not enter sleep mode. The actual sleep time is the value set by SetOverFlowTime()
	 *  multiplies 8;
	 *  
	 * @param overflowTime      The overflow time of reader in second. 
	 * @return                  < 0 if error, otherwise the error code.
	 */
	public int RDR_GetOverflowTime(long []overflowTime)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetOverflowTime(overflowTime);
		
	}
	
	/**
	 *  This function is used to set the overflow time of a reader. Reader will turn to sleep mode after a period
	 *  of idle time. This period of idle time is named overflow time. User can use SetOverFlowTime() to set
	 *  overflow time of the reader. And the time is an integer ranging from zero to 2040. When the value
	 *  is zero, the reader will not enter sleep mode. The actual sleep time is the value set by SetOverFlowTime()
	 *  multiplies 8;
	 * @param overflowTime      The overflow time of reader in second. 
	 * @return      0 if success, otherwise the error code.
	 */
	public int RDR_SetOverflowTime(int overflowTime)
	{
		if(m_reader==null)
			return -1;
		// Only 0 to 0xff is accepted; anything else returns -3. The 2040 in the doc comment is 255
		// x 8.
		if((overflowTime<0 )||(overflowTime>0xff))
			return -3;
		
		return m_reader.SetOverflowTime(overflowTime);
		
	}

	/**
	 *  This function is used to get the antenna interface number of the
	 *		module. For the module which have single antenna interface, the
	 *		antenna interface number is 1.
	 * @return      The antenna interface number of the attached module, or the error code.
	 */
	public int RDR_GetAntennaInterfaceCount()
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.GetAntennaInterfaceCount();
	}

	/**
	 * This function is used to set the antenna interface number for a
	 * 		specified module which have multiple antenna interface to access
	 * 		cards. For the module which have only single interface, this
	 * 		function is needless and will return an error.
	 * @param antennaInterface   The antenna interface number of selected for subsequence PICC_Inventory command, and other access functions.
	 * @return				0 if success, otherwise the error code.
	 */
	public int RDR_SetAcessAntenna(byte antennaInterface)
	{
		if(m_reader==null)
			return -1;
		return m_reader.SetAcessAntenna(antennaInterface);
		
	}
	
	/**
	 *  This function is used to select a multiple antenna interface
	 * 		for inventory and other access functions to the card.
	 * @param antennas  The array of antenna id.
	 * @param antennaNum The total number of input antenna.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_SetMultiAccessAntennas(byte []antennas,int antennaNum)
	{
		if(m_reader==null)
			return -1;
		return m_reader.SetMultiAccessAntennas(antennas, antennaNum);
		
	}
	
	/**
	 * This function is used to query the passing counters in reader module.
	 * @param inCounter    The output passing counter.
	 * @param outCounter   The input passing counter.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int RDR_GetPassingCounter (long []inCounter,long []outCounter)
	{
		if(m_reader==null)
			return -1;
		return m_reader.GetPassingCounter(inCounter,outCounter);
		
	}
	
	/**
	 * This function is used to reset the passing counter in reader module.
	 * @param counterType  The type of counter. 0: both input and output counter. 1: input counter only. 2: output counter only
	 * @return               0 if success, otherwise the error code.
	 */
	public int RDR_ResetPassingCounter (int counterType)
	{
		if(m_reader==null)
			return -1;
		return m_reader.ResetPassingCounter(counterType);
		
	}
	
	/**
	 * This function is used to get a reader's current system time.
	 * @param sysTime The system time of reader. It consists of year,month,day,hour, minute,second.
	 * @return               0 if success, otherwise the error code.
	 */
	public int RDR_GetSysTime(StringBuffer sysTime)
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.GetSysTime(sysTime);
		
	}
	/**
	 * This function is used to set reader module's time to the time specified.
	 * @param year	Year value of time setting. (AD year)
	 * @param month	Month value of time setting. ( 1 - 12 )
	 * @param day   Day value of time setting. ( 1- 30 or 1 - 31 or 1 - 28 or 1 - 29 )
	 * @param hour  Hour value of time setting. ( 0 - 23)
	 * @param minute Minute value of time setting. ( 0 - 59 )
	 * @param second Second value of time setting. ( 0 - 59 )
	 * @return      0 if success, otherwise the error code.
	 */
	public int RDR_SetSysTime(int year, int month, int day, int hour, int minute, int second)
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.SetSysTime(year,month,day,hour,minute,second);
		
	}
	
	
	/**
	 * This function is used to set some DIO output operations to reader module. Please refer to <strong>Help to SpecOutputSet</strong>
	 * for detail information of output operations.
	 * @param outputSet	The output operations to be set to reader module.
	 * @return               0 if success, otherwise the error code.
	 */
	public int RDR_SetOutput(Object outputSet)
	{
		if(m_reader==null)
			return -1;
		return m_reader.SetOutput((SpecOutputSet)outputSet);
		
	}
	
	/**
	 * This function is used to reverse input direction and output direction of the passing counters.
	 * @return               0 if success, otherwise the error code.
	 */
	public int RDR_ReverseInOutDirection()
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.ReverseInOutDirection();
		
	}
	
	/**
	 * This function is used to reverse input direction and output direction of the passing counters.
	 * @param isDefaultDirection Whether the default reverse status is true or false in subsequence operation.
	 * @return               0 if success, otherwise the error code.
	 */
		public  int RDR_ReverseInOutDirection(boolean isDefaultDirection)
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.ReverseInOutDirection(isDefaultDirection);
		
	}
	
		/**
		 * Fetch the buffered records from the reader module. All the buffered records are fetched
		 * upload to PC in memory. Use RDR_BuffMode_GetRecordCount to get the record count
		 * in PC memory. The record count obtained is: the number fetched into PC memory 
		 * minus the number of the passing records which are not over.<br>
		 * After fetched into PC memory, all the fetched records are erased in
		 * RAM. So the record count in RAM and PC memory are cleared after
		 * successful calls to this command. When fetch a certain number of
		 * records, if the RAM records are not sufficient and the flash contains records, 
		 * then all records in flash and RAM are erased.<br>
		 * This command is not really fetch the records one by one, only the count
		 * is needed. So it can decrease the communication time quite a lot.<br>
		 * Before call this command, the record count is zero in PC memory.
		 * Each time after fetched into PC memory, you can use the command
		 * RDR_BuffMode_GetLeftCount to get the left record count in reader's
		 * RAM and flash. Use RDR_BuffMode_ReadRecord to get the record from PC memory.
		 * @param maxRecCount	The max number of records need to fetch. If set to 0xff, then all records (represented by 4 byte) are fetched
		 * @return              0 if success, otherwise the error code.
		 */
	public int RDR_BuffMode_FetchRecords(byte maxRecCount)
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.BuffMode_FetchRecords(maxRecCount);
		
	}
	
	/**
	 * Erase all the records in memory.
	 * @return                         0 if success, otherwise the error code.                   .
	 */
	public int RDR_BuffMode_ClearRecords()
	{
		
		if(m_reader==null)
			return -1;
		return m_reader.EmptyRAMRecord();
		
	}
	
	/**
	 * Erase all the records in RAM and flash.
	 * @return                         0 if success, otherwise the error code.                   .
	 */
	public int RDR_BuffMode_FlashEmpty()
	{
		if(m_reader==null)
			return -1;
		return m_reader.BuffMode_FlashEmpty();
		
	}

	 /**
	  *  This function is used to set the reader system's time, including:
	  * year,month,day,hour ,minute ,second
	  * @param year        This param must be range from 2000 to 2100
	  * @param month       This param must be range from 1 to 12
	  * @param day         This param must be range from 1 to 31
	  * @param hour        This param must be range from 0 to 23
	  * @param min         This param must be range from 0 to 59
	  * @param sec         This param must be range from 0 to 59
	  * @return           0 if success, otherwise the error code. 
	 */

	public int RDR_SetSystemTime(int year, int month, int day, int hour, int min, int sec)
	{
		// Reaches only DriverRPAN readers and returns -3 for others. RDR_SetSysTime goes to any
		// reader.
		if (m_reader instanceof DriverRPAN)
		{
			DriverRPAN driver;
			driver = (DriverRPAN)m_reader;
			return driver.SetSysTime(year, month, day, hour, min, sec);
		}
		return -3;
	}
	
	/**
	 * Copies at most buffer.length bytes of raw data and truncates silently. bufferCount[0]
	 * receives the count copied, and 0 when buffer is null. null returns -3. A non-TagDataReport
	 * throws ClassCastException.
	 */
	public static int RDR_ParseTagDataReportRaw(Object tagDataReport, byte []buffer,int[]bufferCount)
	{
		TagDataReport tagReport;
		tagReport = (TagDataReport)tagDataReport;
		if (tagReport==null)
			return -3;
		
		int readableLength;
		if(buffer!=null)
		{
			readableLength=tagReport.m_rawData.getBufferLen();
			if(readableLength>buffer.length)
				readableLength=buffer.length;
			System.arraycopy(tagReport.m_rawData.GetBuffer(), 0, buffer, 0, readableLength);
		}
		else
		{
			readableLength=0;
		}
		if(bufferCount!=null)
			bufferCount[0]=readableLength;
	
		return 0;
	}
	
	/**
	 * This function is used to disconnect a PICC.
	 * @param pTagHandle The tag handle to be disconnected.
	 * @return			0 if success, otherwise the error code.
	 */
	public int RDR_DisconnectTag(TagOperateHandle pTagHandle)
	{
		int iret = m_reader.PICC_DisConnect(pTagHandle.getTagHandle());
		if ( iret == 0)
		{
			// The handle is cleared only on success, so a failed disconnect can be retried with
			// the same handle.
			pTagHandle.setTagHandle(null);
		}
		return iret;
	}

	/**
	 * This function is used to check whether one kind of AntiCollision protocol is supported.
	 * @param nProtocolType The protocol to check. For a list of standard protocol values please refer to <strong>Identifiers of AirProtocol</strong>
	 * @return			True if it is supported, otherwise False.
	 */
	public boolean RDR_IsAirProtocolSupport(long nProtocolType)
	{
		boolean blRet;

		 blRet = m_reader.IsAirProtocolSupport(nProtocolType);
 
		return blRet;
	}

	/**
	 * This function is used to create a set of output operation.
	 * @return       NULL if failed, otherwise a set of output operation is returned.
	 */
	public Object RDR_CreateSetOutputOperations()
	{
		return SpecOutputSet.create();
	}

	/**
	 * This function is used to add an output operation to the output operation array.
	 * @param outputSet                    The output operations.
	 * @param outputNum 	The output index to set.
	 * @param outputMode	The workding mode for this output port.
	 * @param outputFrequency If the outputMode is a frequency mode, ulFrequency is the frequency of the output port. If the outputMode is not a frequency mode, ulFrequency should be 0.
	 * @param outputActive  The active time of output port. It is measured in 10ms. 0xff is the maximum value.
	 * @param outputInactive  The inactive time of output port. It is measured in 10ms. 0xff is the maximum value.
	 * @return				0 if success, otherwise the error code.
	 */
	public int RDR_AddOneOutputOperation(Object outputSet,byte outputNum,byte outputMode,int outputFrequency,int outputActive,int outputInactive)
	{
		SpecOutputSet outSet = (SpecOutputSet)outputSet;
		if(outSet == null)
			return -3;

		// Each call appends one record. -6 means the record could not be created.
		SpecOutputRecord record = SpecOutputRecord.create();
		if(record ==null)
			return -6;
		record.outputNum = outputNum;
		record.outputMode = outputMode;
		record.outputFrequency = outputFrequency;
		record.outputActive = outputActive;
		record.outputInactive = outputInactive;
		outSet.AddOutputOperation(record);
		return 0;
	}

	/**
	 * This function is used to select a authentication key.
	 * @param authIndex	The index of authentication.
	 * @return			0 if success, otherwise the error code.
	 */
	public int RDR_SelectAuthKey(byte authIndex)
	{
		if(m_reader==null)
			return -1;
		return m_reader.SelectAuthKey(authIndex);
	}

	/**
	 * This function is used to set Inventory parameter. set which antenna interface is active for inventory.
	 * @param invenParamSpecList	The specification parameter list.
	 * @param stopTriggerType		The trigger type for inventory. 1 stops when new tag is inventoried. 2 stops when a specified attenna interface operation is finished.
	 * @param stopTriggerTimeout	the timeout period for inventory. Measured in milliseconds.
	 * @param stopTriggerPeriod     the period value using in some trigger type. For example, when the trigger type is 3, then the trigger period is expected as a period of time value.
	 * @return						0 if success, otherwise the error code.
	 */
	public static int RDR_SetInvenStopTrigger(Object invenParamSpecList, byte stopTriggerType, long stopTriggerTimeout, long stopTriggerPeriod){
		SpecInvenParamSet paramSet = (SpecInvenParamSet)invenParamSpecList;
		if (paramSet == null)
			return -3;

		// Every call enables the stop trigger and overwrites all three values.
		paramSet.m_StopTrigger.m_enable = true;
		paramSet.m_StopTrigger.m_triggerType = stopTriggerType;
		paramSet.m_StopTrigger.m_timeout = stopTriggerTimeout;
		paramSet.m_StopTrigger.m_triggerValue = stopTriggerPeriod;

		return 0;
	}
	
	
	/**
	* This function is used to login to a reader. This command can be carried out
	*
	* only when the C-Login is disabled. After C-Login is disabled, when powered on,
	* the user needs to enter correct password to logon. All the subsequence
	* operations including EnablePasswordLogin are permitted only when the
	* module is logged on.
    * @param password The password is a 20 byte password array.
	* @return               0 if success, otherwise the error code.
	 */
	public int RDR_Login(byte[] password)
	{
		 if(m_reader==null)
			return -3;
		return m_reader.Login(password);
	}

	/**
	* This function is used to Enable or disable the C-Login function of the
	* module. User can decide whether using C-Login, and can specify a new
	* non-default password which is used to login the reader. After changing
	* the enabling status, the module must be reset to make the set take effects.
	* @param password	 The lengths of password must be exact 20 bytes. User can specify a
	*          new password using a byte array with length less than 18, the
	*          rest of the array should be filled with zero value.
	* @param enable      True for enable, false for disable.
	* @return              0 if success, otherwise the error code.
	 */
	public int RDR_EnablePasswordLogin(byte[] password,boolean enable)
	{
		 if(m_reader==null)
			return -3;
	    return m_reader.EnablePasswordLogin(password,enable);
	}

	/**
	* This function is used to Update login password.
	*，The old password must be correct. The lengths of both old and new
	* passwords must be exact 20 bytes. Un-used positions in the array must be filled with zero value.
	* @param oldPassword	The old password.
	* @param newPassword    The new password.
	* @return              0 if success, otherwise the error code.
	 */
	public int RDR_UpdateLoginPassword(byte []oldPassword,byte []newPassword)
	{
		 if(m_reader==null)
			return -3;

	    return m_reader.UpdateLoginPassword(oldPassword, newPassword);
	}

	public int RDR_DetectTags(int[] channel, byte[][] pic, boolean[] checkDcData)
	{
		 if(m_reader==null)
			return -3;
	    return (m_reader.DetectTags(channel, pic, checkDcData));
	}
	
	/**
	* This function is using a non-communication way to detect the 
	* noise density in different frequency channels. This function needs 10 seconds
	* to find the noise densities for all supported frequency channels. The
	* client application can call this function once every 2 seconds. In order to
	* reduce communication burden, one reaction a 10 seconds is needed to find the noise density value for one channel.
	* @param pFreChann	 A pointer can store the frequency Channel.
	* @param pState	 A pointer can store the noise value.
	* @return              0 if success, otherwise the error code.
	 */
	public int RDR_DetectNoise(int[] pFreChann, int[] pState)
	{
		if (m_reader == null)
			return -3;
		return (m_reader.DetectNoise(pFreChann, pState));
	}

	public boolean RDR_IsSupportNoiseDetect()
	{
		if (m_reader == null)
			return false;
		return (m_reader.IsSupportNoiseDetect());
	}

	/**
	 * This function is used to operate RF transmitter of some reader device.
	 * Besides turn on and turn off RF transmitter, some readers are needed to adjust RF parameter before starting RF transmitter normally.
	 * For details, please refer to the datasheet of the reader.
	 * @param Operate   Operation parameter. For a list of standard values, please refer to <strong>RF TRANSMITTER OPERATIONS</strong>
	 * @param AdjustTag  RF transmitter operating parameters.
	 * @return				0 if success, otherwise the error code.
	 */
	public int RDR_RFTransmitterOperate(byte Operate, byte AdjustTag)
	{
		if (m_reader == null)
			return -3;
		return (m_reader.RFTransmitterOperate(Operate, AdjustTag));
	}

	/**
	 * This function is used to get the count of antenna interface that supported by reader.
	 * For part of reader, get the antenna interface count is supported only when  RF transmitter is open.
	 * @param AntennaCount   The pointer to the count of antenna.
	 * @return				0 if success, otherwise the error code.
	 */
	public int RDR_DetectAntennaCount(int[] AntennaCount)
	{
		if (m_reader == null)
			return -3;
		return (m_reader.DetectAntennaCount(AntennaCount));
	}

	/**
	 * This function is used to get the count of tag that can be read in a antenna interface. This function  is usually used for debuggin purpose.
	 * For part of reader, get the antenna interface count is supported only when RF transmitter is open.
	 * @param Ant				The antenna interface id.
	 * @param Timeout   Timeout on the inventory operation in millisecond.
	 * @param TagType   the type of tag. It is now invalid with this parameter. the operation can detect atttenna for any type of tag.
	 * @param dwCounter   The count of tag.
	 * @param rssiMax     The max RSS value.
	 * @param rssiMin	The min RSS value
	 * @return				0 if success, otherwise the error code.
	 */
	public int RDR_DetectAntenna(byte Ant, int Timeout, byte[] TagType, byte[] dwCounter, byte[] rssiMax, int[] rssiMin, int[] rssiAvg)
	{
		if (m_reader == null)
			return -3;

		return (m_reader.DetectAntenna(Ant, Timeout, TagType, dwCounter, rssiMax, rssiMin, rssiAvg));

	}
	
	/**
	 * This function is used to to start once EPCTagInventory operation
	 * in specified antenna. This function call will return immediately after the inventory
	 * procedure has started. The EPC value and the antenna ID of the
	 * FridgeTag are used to identify a card. All of the found FridgeTag are
	 * kept in the reader module. Use RDR_FridgeDownloadTag to upload FridgeTag
	 * to PC memory.
	 * @param parmPointer   The specially defined parameters (,specified by reader and tag provider). which are not defined here.
	 * @param antID			Id of the antenna to take part in inventory. <br>
	 *                      antID 为 0 时，为所有天线 <br>
	 *                      antID 为 1 时，为天线 1   <br>
	 *                      antID 为 2 时，为天线 2   <br>
	 *                      antID 为 3 时，为天线 3   <br>
	 *                      antID 为 4 时，为天线 4   <br>
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_FridgeInventory(byte parmPointer ,byte antID)
	{
		if (m_reader == null)
			return -3;

		m_reader.ClearTDRManager();
		return(m_reader.FridgeInventory(parmPointer, antID));
	}

	/**
	 * This function is used to fetch the found FridgeTag for RDR_FridgeInventory from the reader module to PC. 
	 * All the FridgeTag buffered in reader module are deleted after successful fetched into PC.
	 * @param tagList	The list of FridgeTag to be fetched.
	 * @param antID		Id of the antenna to take part in inventory.<br>
	 *                  antID 为 0 时，为所有天线<br>
	 *					antID 为 1 时，为天线 1<br>
	 *                  antID 为 2 时，为天线 2<br>
	 *                  antID 为 3 时，为天线 3<br>
	 *                  antID 为 4 时，为天线 4<br>
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_FridgeDownloadTag(Object tagList ,byte antID)
	{
		if (m_reader == null)
			return -3;

		List<FridgeTag> tagListS;
		try {
			tagListS = (List<FridgeTag>)tagList;
		}
		catch (Exception e)
		{
			return 0;
		}

		return(m_reader.FridgeDownloadTag(antID,tagListS));
	}

	/**
	 * This function is used to create a list of download tags operations.
	 * @return       NULL if failed, otherwise a list of download tags operation is returned.
	 */
	 public static Object RDR_CreateDownloadTagsOperations()
	 {
		 return new ArrayList<FridgeTag>();
	 }

	 /**
      * This function is used to add a download tag operation to the download tags operation list.
      * @param downloadTagsOperations                    The download tags operations.
      * @param tagID 					The tag ID.
      * @param tagCount          The maximum number of FridgeTag can be fetched.
      * @param  antID     Id of the antenna to take part in inventory.<br>
      *                   antID 为 0 时，为所有天线<br>
      *				      antID 为 1 时，为天线 1<br>
      *                   antID 为 2 时，为天线 2<br>
      *                   antID 为 3 时，为天线 3<br>
      *                   antID 为 4 时，为天线 4<br>
      * @return				0 if success, otherwise the error code.
	  */
	 public static int RDR_AddOneDownloadTagOperation(Object downloadTagsOperations, byte[] tagID ,byte tagCount,byte antID)
	 {
	 	 try {
	 		 @SuppressWarnings("unchecked")
			 List<FridgeTag> tagListS = (List<FridgeTag>)downloadTagsOperations;
			 // tagID is stored by reference, so later changes to the caller's array show in the
			 // entry. sta always starts at 0.
			 FridgeTag F_TAG_byte = new FridgeTag();

			  F_TAG_byte.m_AntID = antID;
			  F_TAG_byte.uid = tagID;
			  F_TAG_byte.sta =  0  ;

			  tagListS.add(F_TAG_byte);

		  }
		  catch (Exception e)
		  {
			  return -3;
		  }
	    return 0 ;
	 }
	//向 config 块写入数据-----------------------------------------------------------------------
	public int RDR_WriteConfigBlock(int type, byte[] data, int in_offset, int in_len)
	{
		if (m_reader == null)
			return -3;
		return(m_reader.WriteConfigBlock(type, data,in_offset ,in_len));
	}

	/**
	 *  This function is used to save data to flash in reader.
	 *	The block type of the data buffer. For a list of standard types please refer to :定义：AH2200 系列模块- - 块类型*
	 * @return                     0 if success, otherwise the error code.
	 */
	//Save data to flash-------------------------------------------------------------------------
	//AH2200 series-- - Block definition*
	public int RDR_SaveConfigBlock(int type)
	{
		if (m_reader == null)
			return -3;
		return(m_reader.SaveConfigBlock(type));
	}

	/**
	 *  This function is used to read data to flash in reader.
	 *	The block type of the data buffer. For a list of standard types please refer to :定义：AH2200 系列模块- - 块类型*
	 * @return                     0 if success, otherwise the error code.
	 */
	//从 config 块读出数据----------------------------------------------------------------------
	//定义： AH2200 系列模块-- - 块	类型
	public int RDR_ReadCfgBlock(int type, byte[] pBuffer)
	{
		if (m_reader == null)
			return -3;
		return(m_reader.ReadCfgBlock(type,pBuffer));

	}

	/**
	 * This function is used to read data to Parse Tag information.
	 *	@param tdr              The tag data report pointer.
	 *	@param pLengthAnt       A pointer can store the status of tag.
	 *	@param pAnt             A pointer can store the antid of tag.
	 *	@param pBufID           A buffer can store the tagid.
	 *	@param pULongID         A pointer can store the length of tagid copied.
	 * @return                 0 if success, otherwise the error code.
	 */
	//This function is used to read data to Parse Tag information-------
	public static int RDR_FridgeParseTagDataReport(Object tdr, long []pLengthAnt, long []pAnt, byte[]pBufID, long []pULongID)
	{
		// null or any type other than FridgeTag returns -3. The UID is truncated to pBufID.length.
		// pULongID[0] receives the count copied and pLengthAnt[0] receives sta.
		FridgeTag F_TAG_byte;

		if (tdr instanceof FridgeTag)
		{
			F_TAG_byte = (FridgeTag)tdr;
		}
		else
			F_TAG_byte = null;

		if (F_TAG_byte == null)
			return -3;

		int len;
		pAnt[0] = F_TAG_byte.m_AntID;
		pLengthAnt[0] = F_TAG_byte.sta;
		len = F_TAG_byte.uid.length;
		if(pBufID.length<len)
			len=pBufID.length;
		System.arraycopy(F_TAG_byte.uid, 0, pBufID, 0, len);
		pULongID[0] = len;
		return 0;

	}

	/**
	 *  This function is used to get  passing counters of  PeopleCount module to memory.
	 *	@param channelNo    PeopleCount channel. The last channel is 6(0 - 6).
	 *	@param fetchMethod  option to fetch data.
	 * @return              0 if success, otherwise the error code.
	 */
	//This function is used to fetch passing counters of  PeopleCount module-------
	public int RDR_FetchTodayPassingData(byte channelNo, byte fetchMethod)
	{
		if(m_reader==null)
			return -3;
		return m_reader.FetchTodayPassingData( channelNo,  fetchMethod);
	}

	/**
	 *  This function is used to get  passing counters of  PeopleCount module to memory.
	 *	@param channelNo    PeopleCount channel. The last channel is 6(0 - 6).
	 *	@param fetchMethod  option to fetch data.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_FetchHistoryPassingData(byte channelNo, byte fetchMethod)
	{
		if(m_reader==null)
			return -3;
		return m_reader.FetchHistoryPassingData( channelNo,  fetchMethod);
	}
	

	/**
	 *  This function is used to get  passing counters  from memory.
	 *	@param channelNo    PeopleCount channel. The last channel is 6(0-6).
	 * @return              The passing report, or null if error.
	 */
	//This function is used to getl passing counters  from memory.
	public  Object RDR_GetTodayPassingReport(byte channelNo)
	{
		if(m_reader==null)
			return null;
		return m_reader.GetTodayPassingReport( channelNo);
	}

	/**
	 *  This function is used to get  passing counters  from memory.
	 *	@param channelNo    PeopleCount channel. The last channel is 6(0-6).
	 * @return              The passing report, or null if error.
	 */
	public Object RDR_GetHistoryPassingReport(byte channelNo)
	{
		if(m_reader==null)
			return null;
		return m_reader.GetHistoryPassingReport( channelNo);
	}

	/**
	 *  This function is used to get  passing counters  from memory. items included in report. 
	 *	@param todayReport      TodayPassingReport count.
	 *	@param Direction        The passing counter type.
	 *	@param Flow             The passing counter.
	 *	@param time             The time of passing event.
	 * @return                 0 if success, otherwise the error code.
	 */
	//This function is used to get  passing counters  from memory. items included in report. --------
	public int RDR_ParseTodayPassingReport(Object todayReport, Byte Direction, Integer Flow, byte []time)
	{
		if (todayReport instanceof LSGTodayReport) {

			LSGTodayReport report= ((LSGTodayReport)todayReport);

			NdkSupport.SetByteValue(Direction,report.m_direction);
			NdkSupport.SetIntegerValue(Flow,(int)report.m_flowValue);

			// time must hold at least 6 bytes; the history parsers copy 3.
			System.arraycopy(report.m_time, 0, time, 0, 6);
			return 0;
		}

		return -3;
	}

	/**
	 *  This function is used to get  passing counters  from memory. items included in report.
	 *	@param todayReport      TodayPassingReport count.
	 *	@param pDirection       The passing counter type.
	 *	@param pFlow            The passing counter.
	 *	@param time            The time of passing event.
	 * @return                 0 if success, otherwise the error code.
	 */

	public int RDR_ParseTodayPassingReport(Object todayReport, byte [] pDirection, long []pFlow, byte []time)
	{
		if (todayReport instanceof LSGTodayReport) {

			LSGTodayReport report= ((LSGTodayReport)todayReport);

			pDirection[0]=report.m_direction;
			pFlow[0] =(int)report.m_flowValue;

			System.arraycopy(report.m_time, 0, time, 0, 6);
			return 0;
		}
		return -3;
	}

	/**
	 *  This function is used to Parse Tag information.
	 *	@param tdr              The tag data report pointer.
	 *	@param pBuffer          A buffer can store the block data.
	 *	@param lengtharr        The length of block data copied.
	 * @return                 0 if success, otherwise the error code.
	 */
	//This function is used to read data to Parse Tag information-------
	public static int RDR_ParseTagDataReportBlockData(Object tdr, byte[] pBuffer, Integer lengtharr)
	{
		ISO15693TagDataReport tagreport;

		tagreport = (ISO15693TagDataReport) tdr;

		if (tagreport == null)
			return -3;
		if (pBuffer == null)
			return -3;
		int length;

		// Copies the smaller of the buffer size and the readable length: a 16-byte buffer with 32
		// readable bytes gets 16.
		if(pBuffer.length> tagreport.blkData.readable_length())
		{
			length = tagreport.blkData.readable_length();
		}
		else
		{
			length = pBuffer.length;
		}

		System.arraycopy(tagreport.blkData.GetReadtableBuffer(), 0, pBuffer, 0, length);

		NdkSupport.SetIntegerValue(lengtharr, length);

		return 0;

	}

	/**
	 *  This function is used to Parse Tag information.
	 *	@param tdr              The tag data report pointer.
	 *	@param pBuffer          A buffer can store the block data.
	 *	@param pLong            The length of block data copied.
	 * @return                 0 if success, otherwise the error code.
	 */
	//This function is used to read data to Parse Tag information-------
	public static int RDR_ParseTagDataReportBlockData(Object tdr, byte[] pBuffer, long []pLong)
	{
		ISO15693TagDataReport tagreport;

		tagreport = (ISO15693TagDataReport) tdr;

		if (tagreport == null)
			return -3;
		if (pBuffer == null)
			return -3;
		int length;

		if(pBuffer.length> tagreport.blkData.readable_length())
		{
			length = tagreport.blkData.readable_length();
		}
		else
		{
			length = pBuffer.length;
		}

		System.arraycopy(tagreport.blkData.GetReadtableBuffer(), 0, pBuffer, 0, length);

		pLong[0]=length;

		return 0;

	}

	public int RDR_ParseTagDataReportWriteResult(Object tagDataReport,Object accessCmd ,Integer err)
	{

		if (!(tagDataReport instanceof TagDataReport))
		{
			return -3;
		}

		if (!(accessCmd instanceof SpecTagAccess))
		{
			return -3;
		}
		SpecTagAccess accessCMD;
		// The access command is looked up by the object the caller added, not by position.
		accessCMD = ((TagDataReport)tagDataReport).m_accessSet.GetTagAccessByExtObj(accessCmd);
		if (accessCMD == null)
			return -3;
		// err is 1 when the command's error code is 0 and 0 otherwise, the opposite sense of the
		// return value.
		if (accessCMD.m_ErrorCode == 0)
		{
			NdkSupport.SetIntegerValue(err,1);
		}
		else
		{
			NdkSupport.SetIntegerValue(err,0);
		}
		return 0;

	}

	public int RDR_ParseTagDataReportWriteResult(Object tagDataReport,Object accessCmd ,long[] err)
	{

		if (!(tagDataReport instanceof TagDataReport))
		{
			return -3;
		}

		if (!(accessCmd instanceof SpecTagAccess))
		{
			return -3;
		}
		SpecTagAccess accessCMD;
		accessCMD = ((TagDataReport)tagDataReport).m_accessSet.GetTagAccessByExtObj(accessCmd);
		if (accessCMD == null)
			return -3;
		if (accessCMD.m_ErrorCode == 0)
		{
			err[0]=1;
		}
		else
		{
			err[0]=0;
		}
		return 0;

	}

	 /**
	 *  This function is used to get  passing counters  from memory. items included in report.
	 *	@param todayReport      TodayPassingReport count.
	 *	@param Inflow           The passing counter type.
	 *	@param Outflow          The passing counter.
	 *	@param time             The time of passing event.
	 * @return                 0 if success, otherwise the error code.
	 */
	//This function is used to get passing counters  from memory. items included in report.
	public int RDR_ParseHistoryPassingReport(Object todayReport, Integer Inflow, Integer Outflow, byte[] time)
	{
		if (todayReport instanceof LSGHistoryReport) {

			LSGHistoryReport report= ((LSGHistoryReport)todayReport);

			NdkSupport.SetIntegerValue(Inflow,(int)report.m_inFlowCounter);
			NdkSupport.SetIntegerValue(Outflow,(int)report.m_outFlowCounter);


			System.arraycopy(report.m_time, 0, time, 0, 3);
			return 0;
		}
		return -3;
	}

	 /**
	 *  This function is used to get passing counters  from memory. items included in report.
	 *	@param todayReport      TodayPassingReport count.
	 *	@param pInflow          The passing counter type.
	 *	@param pOutflow         The passing counter.
	 *	@param time             The time of passing event.
	 * @return                 0 if success, otherwise the error code.
	 */
	public int RDR_ParseHistoryPassingReport(Object todayReport, long [] pInflow, long[] pOutflow, byte[] time)
	{
		if (todayReport instanceof LSGHistoryReport) {

			LSGHistoryReport report= ((LSGHistoryReport)todayReport);

			pInflow[0] =(int)report.m_inFlowCounter;
			pOutflow[0] =(int)report.m_outFlowCounter;

			System.arraycopy(report.m_time, 0, time, 0, 3);
			return 0;
		}
		return -3;
	}


	 /**
	 * This function is used to get the passing data and  alaram data from gate.
	 * @param Indata			Input data.
	 * @param count             Count to read.
	 * @param type				data type.
	 * @param pInDate           the InDate param.
	 * @param pOutData 			the OutData param.
     * @param pOutTime          the OutTime param.
	 * @param pAlarm            the Alarm param.
	 * @return                  0 if success, otherwise the error code.
	 */
	//This function is used to get the passing data and  alaram data from gate.
	public int LSG_FetchStoredDataAndAlaramFromGate(boolean Indata, Integer count, byte type,  Integer pInDate,   Integer pOutData,   Integer pOutTime,    Integer pAlarm)
	{
		// Bridges the Integer overload to the array one. Null outputs are skipped, values are
		// narrowed to int, and outputs are written even when iret is nonzero. count is input only
		// here; a count written back by the reader stays in tcount.
		long [] tcount;
		long [] inproperty;
		long [] outproperty;
		long [] outtime ;
		long [] alarm;
		int iret;

		tcount = new long[1];
		inproperty = new long[1];
		outproperty = new long[1];
		outtime = new long[1];
		alarm = new long[1];

		tcount[0] = (int)count;

		iret = m_reader.FetchStoredDataAndAlaramFromGate(Indata, tcount, type, inproperty, outproperty, outtime, alarm);

		if(pInDate!=null)
			NdkSupport.SetIntegerValue(pInDate, (int)inproperty[0]);

		if(pOutData!=null)
			NdkSupport.SetIntegerValue(pOutData, (int)outproperty[0]);

		if(pOutTime!=null)
			NdkSupport.SetIntegerValue(pOutTime, (int)outtime[0]);

		if(pAlarm!=null)
			NdkSupport.SetIntegerValue(pAlarm, (int)alarm[0]);

		return iret;
	}
	
	 /**
	 * This function is used to get the passing data and  alaram data record from gate. Use this when dllOtherFuncNo is 16;
	 * @param Indata			Input data.
	 * @param count             Count to read.
	 * @param type				data type.
	 * @param pInDate           the InDate param.
	 * @param pOutData 			the OutData param.
     * @param pOutTime          the OutTime param.
	 * @param pAlarm            the Alarm param.
	 * @return                  0 if success, otherwise the error code.
	 */
	public int LSG_FetchStoredDataAndAlaramFromGate(boolean Indata, long []count, byte type, long []pInDate,  long []pOutData,   long []pOutTime,    long []pAlarm)
	{
		return  m_reader.FetchStoredDataAndAlaramFromGate(Indata, count, type, pInDate,   pOutData,   pOutTime, pAlarm);
		
	}
	
	/**
	 * This function is used to get the passing data and  alaram data From gate. Use this when dllOtherFuncNo is 16;
	 * @param type record type E_LSG_ALARMRAMDATA  or E_LSG_ALARMFLASHDATA
	 * @return                  0 if success, otherwise the error code.
	 */
	public int LSG_GetBufRecordCount(byte type)
	{
		return m_reader.GetBufRecordCount(type);
	}

	/**
	 * This function is to get the alaram record.. Use this when dllOtherFuncNo is 16;
	 * @param type record type E_LSG_ALARMRAMDATA  or E_LSG_ALARMFLASHDATA
	 * @param index      record index
	 * @return alaram  record.
	 */
	public Object LSG_ReadBufRecord(byte type,byte index)
	{
		return m_reader.ReadBufRecord(type,index);
	}

	public int LSG_ParseAlaramRecord(Object record, Byte Type,byte [] FloorType,Byte AntID,Integer Floor,byte [] sTime,Integer Alaramcode,byte []parm,Integer Offset)
   {
      byte []type;
      byte []antid;
      long []floor;
      long []alaramcode;
      long []offset;
      int iret;

	  // Outputs are filled through temporary arrays; null outputs are skipped and values narrowed
	  // to int.
	  type=new byte[1];
	  antid=new byte[1];
	  floor=new long[1];
	  alaramcode=new long[1];
	  offset=new long[1];

      iret=m_reader.ParseAlaramRecord( record, type, FloorType, antid, floor, sTime, alaramcode, parm, offset);

	  if(Type!=null)
		  NdkSupport.SetByteValue(Type,type[0]);
	  if(AntID!=null)
		  NdkSupport.SetByteValue(AntID,antid[0]);
	  if(Floor!=null)
		  NdkSupport.SetIntegerValue(Floor,(int)floor[0]);
	  if(Alaramcode!=null)
		  NdkSupport.SetIntegerValue(Alaramcode,(int)alaramcode[0]);
	  if(Offset!=null)
		  NdkSupport.SetIntegerValue(Offset,(int)offset[0]);

	  return iret;
   }
	
	public int LSG_ParseAlaramRecord(Object record,  byte []Type,byte [] FloorType,byte []AntID,long []Floor,byte [] sTime, long []Alaramcode, byte []parm, long []Offset)
	{
		return  m_reader.ParseAlaramRecord( record, Type, FloorType, AntID, Floor, sTime, Alaramcode, parm, Offset);
		
	}
	
	/**
	 * This function is to get the YYMMDD value .Use this when dllOtherFuncNo is 16;
	 * @param record  PC report.
     * @param YYMMDD  The date.
     * @param pInflow pointer to the In Flow.
     * @param pOutflow pointer to the Out flow.
	 * @return              0 if success, otherwise the error code.
	 */
	public int LSG_ParseDayPCRecord(Object record, byte [] YYMMDD, Integer pInflow,   Integer pOutflow)
	{
		int iret;
		final long[]pinflow=new long[1];
		final long []poutflow=new long[1];
		iret=m_reader.ParseDayPCRecord( record,YYMMDD,pinflow,poutflow);
		if(pInflow!=null)
			NdkSupport.SetIntegerValue(pInflow,(int)pinflow[0]);
		if(pOutflow!=null)
			NdkSupport.SetIntegerValue(pOutflow,(int)poutflow[0]);
		return iret;
	}
	
	public int LSG_ParseDayPCRecord(Object record, byte [] YYMMDD, long []pInflow,   long []pOutflow)
	{
		
		return m_reader.ParseDayPCRecord( record,YYMMDD,pInflow,pOutflow);
		
	}
	
	/**
	 * This function is to get the HhMm value .Use this when dllOtherFuncNo is 16;
	 * @param record  PC report.
     * @param HHMM   The time.
     * @param Locked  pointer to the locked state.
     * @param pOutflow pointer to the flow.
	 * @return              0 if success, otherwise the error code.
	 */
	public int LSG_ParseRealtimePCRecord(Object record, byte [] HHMM, Byte Locked,Integer pOutflow)
	{
		int iret;
		final long [] pinflow;
		final byte []plocked;
		
		pinflow=new long[1];
		plocked=new byte[1];
		
		iret=m_reader.ParseRealtimePCRecord( record,HHMM,plocked,pinflow);
		
		if(Locked!=null)
			NdkSupport.SetByteValue(Locked, plocked[0]);
		if(pOutflow!=null)
			NdkSupport.SetIntegerValue(pOutflow,(int)pinflow[0]);
		
		return iret;
	}

	public int LSG_ParseRealtimePCRecord(Object record, byte [] HHMM, byte [] Locked,long []pOutflow)
	{
		
		return m_reader.ParseRealtimePCRecord( record,HHMM,Locked,pOutflow);
		
	}

	public int LSG_InitPC(byte Locked, long growtime, long deflowtime)
	{
		return m_reader.InitPC(Locked, growtime, deflowtime);
	}

	public int LSG_Alaram()
	{
		return m_reader.Alaram();
	}

		/**
	 * This function is to get the Locked,0:UnLocked; 1-15 :locked .Use this when dllOtherFuncNo is 16;
	 * @param AntID  The antenna ID.
     * @param flow    The flow.
     * @param pGrowTime pointer to the GrowTime.
     * @param pDeflowTime pointer to the DeflowTime.
	 * @param locked pointer to the Locked;
	 */
	public int LSG_FetchPCFromGate(byte AntID, Integer flow, Integer pGrowTime, Integer pDeflowTime,  Integer locked)
	{
		long [] pflow;
		long [] pgrowtime ;
		long [] pdeflowtime;
		long [] plocked;
		int iRet;

		pflow = new long[1];
		pgrowtime =new long[1];
		pdeflowtime = new long[1];
		plocked = new long[1];

		iRet = m_reader.FetchPCFromGate(AntID, pflow, pgrowtime, pdeflowtime, plocked);

		if(flow != null)
			NdkSupport.SetIntegerValue(flow,(int)pflow[0]);
		if(pGrowTime != null)
			NdkSupport.SetIntegerValue(pGrowTime,(int)pgrowtime[0]);
		if(pDeflowTime != null)
			NdkSupport.SetIntegerValue(pDeflowTime,(int)pdeflowtime[0]);
		if(locked != null)
			NdkSupport.SetIntegerValue(locked,(int)plocked[0]);

		return iRet;
	}
	
	public int LSG_FetchPCFromGate(byte AntID, long []flow, long []pGrowTime, long []pDeflowTime,  long []Locked)
	{
		
		return m_reader.FetchPCFromGate(AntID, flow, pGrowTime, pDeflowTime,  Locked);
		
	}
	
	/**
	 * This function is to Enable EASAlarm .Use this when dllOtherFuncNo is 16;
	 * @param Ending  choosing to enable or not.
	 */
	public int LSG_EASAlarmEnable(boolean Ending)
	{
		
		return m_reader.EnableEASAlarm( Ending);
	}

	/**
	 * This function is to Enable AFIAlarm .Use this when dllOtherFuncNo is 16;
	 * @param Ending  Enable or not.
     * @param AFI     AFI value.
	 */
	public int LSG_AFIAlarmEnable(boolean Ending, int AFI)
	{
		
		return m_reader.EnableAFIAlarm( Ending, AFI);
	}

	/**
	 * This function is to Enable LSG_DSFIDAlarm .Use this when dllOtherFuncNo is 16;
	 * @param Enable  Enable or not.
     * @param DSFID     DSFID value.
	 */
	public int LSG_DSFIDAlarmEnable(boolean Enable,int DSFID)
	{
		
		return m_reader.EnableDSFIDAlarm( Enable, DSFID);
	}

	/**
	 * This function is used to control the IR communication.
	 * Some RFID modules use IR (infrared) connect to proprietary 
	 * communication interface in order to get a completely sealed cabinet.
	 * However, IR can interfere with memory. So IR is needed to set off
	 * before read and write sensitive information. After operations are done, the IR should be open again in order to communicate with the module.
	 * @param ird <br> 
	 * 	If ird return error, it means the operation is invalid or parameter settings are not correct.<br>
	 *  true: Enable IR module <br>
	 *  false: Disable IR module <br>
	 *  others: Ignore this call <br>
	 * @return               <br>
	 *  0 : Success <br>
	 *  < 0 : Failed, return error code. <br>
	 *  Is the IR enabling when sending return. <br>
	 *  0: IR module is off <br>
	 *  1: IR module is on<br>
	 *  2: Unknown status<br>
	 */
	public int RDR_ControlIR(boolean ird)
	{
		return m_reader.ControlIR(ird);
	}

	/**
	 * This function is used for user information (not in blocks) exchanging. <br>
	 * Before calling this command, make sure that the PICC associated with the iso14443A structure has been operated.
	 * @param iso14443A			   ISO1443 tag interface object.
	 * @param option                            <br>
	 *              option为 0 和 1，iAuthCMD，仅对CPU 卡和 Mifare Ultralight C 卡有效，并且对于此两种卡认证命令数据不同，其余卡此参数无效。
	 *       option为 2和3， iAuthCMD无效。 <br>
	 *              For the authentication command functions can be used:	    <br>
	 *       	0: get secondary authentication status.
	 *              1: Do first or second authentication.             <br>
	 *              2: get UID.                                      <br>
	 *              3: get tag type (32-bit tag type). 
	 * @param inputData                       
	 *           当 option为 0和 1，此值有效
	 * @param outputNum                         
	 *                  + option为 0： outputNum 值为 0<br>
	 *                  + option为 1： outputNum 值为 1 <br>
	 *                  + option为 2： outputNum 值为 UID 长度：size(byte)<br>
	 *                  + option为 3： outputNum 值为 Tag Type 占用空间：4<br>
	 * @return                   0 if success, otherwise the error code.
	 */
	public int RDR_GetConnectedTagInfo(ISO14443AInterface iso14443A, byte option,byte[] inputData,long[] outputNum)
	{
		return m_reader.GetConnectedTagInfo(iso14443A, option, inputData,outputNum);
	}

	/**
	 * This function is used to create TagCheckExistList.
	 * @return                TagCheckExistList
	 */
	public Object RDR_CreateCheckExistTagsSet(){
		return SpecList.Create();
	}

	/**
	 * This function is used to add TagCheckExistSpec.
	 * @param TagCheckExistListobj                 TagCheckExistList
	 * @param antCount                        The ant count
	 * @param antList                         The ant array
	 * @param uidLen                          The uid len
	 * @param uid                             The uid
	 * @return                                0 if success, otherwise the error code.
	 */
	public int RDR_AddCheckExistTag(Object TagCheckExistListobj,byte antCount,byte[] antList,byte uidLen,byte[] uid){
		// Stores uidLen bytes of uid, and the antenna list only when antCount > 0. A list not
		// created by RDR_CreateCheckExistTagsSet returns -3.
		SpecList parmList;
		SpecCheckExistTag parm;
		if((TagCheckExistListobj instanceof SpecList) == false)
			return -3;

		parmList = (SpecList)TagCheckExistListobj;
		parm = SpecCheckExistTag.create();

		if (parm == null)
			return -6;
		parm.m_uid.WriteData(uid, 0, uidLen);
		if (antCount>0)
		{
			parm.m_antlist.WriteData(antList, 0, antCount);
		}
		parmList.Add(parm);

		return  0;
	}

   	/**
	 * This function is used to check the tags if exist.
	 * @param TagCheckExistListobj      TagCheckExistList
	 * @return                         0 if success, otherwise the error code.
	 */
	public int RDR_PICC_CheckTagExist(Object TagCheckExistListobj){
		int nRet;
		SpecList SpecListobj;
		SpecListobj = (SpecList)TagCheckExistListobj;

		nRet = m_reader.PICC_CheckTagExist(SpecListobj);
		return nRet;
	}

   	/**
	 * This function is used to obtain the single tag check results.
	 * @param TagCheckExistListobj   TagCheckExistList
	 * @param index				 	The index of tag in TagCheckExistList.
	 * @param m_found             	The value of tag check result.
	 * @return                         0 if success, otherwise the error code.
	 */
	public int RDR_GetCheckTagExistResult(Object TagCheckExistListobj, int index, boolean []m_found){
		SpecList parmList;
		SpecCheckExistTag parm;
		parmList = (SpecList)TagCheckExistListobj;
		if (parmList == null)
			return -3;
		parm = (SpecCheckExistTag)parmList.Get(index);
		if (parm == null)
			return -3;
		// The found flag is meaningful only after RDR_PICC_CheckTagExist has run on this list.
		if(m_found!=null)
			m_found[0]=parm.m_found;
		return 0;
	}

	/**
	 * This function is used to set write power.
	 * @param powerWay			Write power
	 * @return              0 if success, otherwise the error code.
	 */
	public int uhf_SetWritePower(int antennaPort, int powerWay) {
		return m_reader.SetWritePower(antennaPort, powerWay);
	}

	/**
	 * This function is used to set read power.
	 * @param powerWay 			Read power
	 * @return              0 if success, otherwise the error code.
	 */
	public int uhf_SetReadPower(int antennaPort, int powerWay) {
		return m_reader.SetReadPower(antennaPort, powerWay);
	}

	/**
	 * This function is used to get write power.
	 * @param powerWay 			Write power
	 * @return              0 if success, otherwise the error code.
	 */
	public int uhf_GetWritePower(int antennaPort, Integer powerWay) {
		return m_reader.GetWritePower(antennaPort, powerWay);
	}

	/**
	 * This function is used to get read power.
	 * @param powerWay        Read power
	 * @return              0 if success, otherwise the error code.
	 */
	public int uhf_GetReadPower(int antennaPort, Integer powerWay) {
		return m_reader.GetReadPower(antennaPort, powerWay);
	}

	public int uhfRpan_SetReadPower(int iWay) {
		return m_reader.SetReadPower(iWay);
	}

	public int uhfRpan_GetReadPower(Integer iWay) {
		return m_reader.GetReadPower(iWay);
	}

	public int uhfRpan_SetWritePower(int iWay) {
		return m_reader.SetWritePower(iWay);
	}

	public int uhfRpan_GetWritePower(Integer iWay) {
		return m_reader.GetWritePower(iWay);
	}

	/**
	 *  Add tag access specification to correlative inventory parameter set.
	 *	@param invenParam                     The invetory parameter
	 *	@param tagAccessSpec                  tag access specification
	 * @return                 0 if success, otherwise the error code.
	 */
	public int RDR_AddTagAccessToInvenParam(Object invenParam, Object tagAccessSpec) {
		SpecAirProtocInvenParam invenPara;
		SpecTagAccess accessSpec;

		// Only ISO15693 inventory parameters are accepted; any other type returns -3.
		if (invenParam instanceof SpecAIPInvenParamISO15693) {
			invenPara = (SpecAirProtocInvenParam) invenParam;
		} else {
			return -3;
		}

		if (tagAccessSpec instanceof SpecTagAccess) {
			accessSpec = (SpecTagAccess) tagAccessSpec;
		}
		else
			return  -3;
		invenPara.m_accessSet.AddTagAccess(accessSpec);

		return 0;
	}

	public int RDR_GetOutputName(byte Reserved,StringBuffer szOutName)
	{
		return m_reader.GetOutputName(Reserved, szOutName);
	}

	public int RDR_GetOutputCount()
	{
		return m_reader.GetOutputCount();
	}

   	public SpecMultipleAccessTagSet CreateMultipleAccessTagSet(boolean bDefaultAnt,boolean bAllAnt,boolean bAntDelay,long mAntDelayTime)
   	{
   		SpecMultipleAccessTagSet tms;

   		tms=	SpecMultipleAccessTagSet.Create();
   		tms.bDefaultAnt= bDefaultAnt;
   		tms.bAllAnt=bAllAnt;
   		tms.bAntDelay=bAntDelay;
   		tms.mAntDelayTime=mAntDelayTime;
   		return tms;
   	}

   	 public int RDR_SetLastATagTagType(SpecMultipleAccessTagSet tagAccessSpecList,long tagType)
   	 {
   		 if(tagAccessSpecList==null)
   		 return -3;
   		 return tagAccessSpecList.SetLastATagTagType(tagType);
   	 }

   	 public int RDR_SetLastATagAntennas(SpecMultipleAccessTagSet tagAccessSpecList,byte []antennas,byte num)
   	 {
   		 if(tagAccessSpecList==null)
   		 return -3;
   		 return tagAccessSpecList.SetLastATagAntennas(antennas, num);
   	 }

   	 public int RDR_AddLastATagAccessCommand(SpecMultipleAccessTagSet tagAccessSpecList,Object accessCMDObj)
   	 {
   		 if(tagAccessSpecList==null)
   		 return -3;
   		 return tagAccessSpecList.AddLastATagAccessCommand((SpecTagAccess)accessCMDObj);
   	 }

   	public int RDR_AccessMultipleTags(SpecMultipleAccessTagSet tagAccessSpecList)
    {

   	  if(tagAccessSpecList==null)
		 return -3;
	  return m_reader.PICC_MutipleTagAccess(tagAccessSpecList);
		  
    }

	public int RDR_SeekAccessTag(SpecMultipleAccessTagSet tagAccessSpecList,int iTagPos)
	{
		 if(tagAccessSpecList==null)
		 return -3;
		return tagAccessSpecList.SeekAccessTag(iTagPos);
	}

	public Object RDR_GetTagAccessCommand(SpecMultipleAccessTagSet tagAccessSpecList,byte type)
    {
        SpecMultipleAccessTag currentTag;
        SpecTagAccess accessCMD;
        boolean bret;

        if(tagAccessSpecList==null)
		 return (Object)0;

        currentTag=tagAccessSpecList.GetCurrentAccessTag();
        if(currentTag==null)
            return null;
        // type 1 moves to the first command, 2 to the next, 3 to the last. Any other value returns
        // the current command without moving. A failed move or no current tag gives null.
        switch(type)
        {
            case 1:
            {
                bret= currentTag.MoveFirstCommand();
                if(bret==false)
                    return null;
                break;
            }
            case 2:
            {
                bret=currentTag.MoveNextCommand();
                if(bret==false)
                    return null;
                break;
            }
            case 3:
            {
                bret=currentTag.MoveLastCommand();
                if(bret==false)
                    return null;
                break;
            }
            default:
            {
                break;
            }
        }
        accessCMD= currentTag.GetCurrentCommand();
        return accessCMD;
    }
	public int RDR_DiagnosisReader(byte items, long []resultBuffer)
	{
		return m_reader.DiagnosisReader(items, resultBuffer);
	}

	/**
	 * This function is used to set if module should close RF if there is no operation for a long time to save power.
	 * @param option 	False implies RF is keeping open when reader idle time elapsed.
	 * @return              0 if success, otherwise the error code.
	 */
	public int RDR_IdleTimeCloseRF(boolean option) {
		return m_reader.IdleTimeCloseRF(option);
	}

	/**
	 * This function is used to Get the scan key status for PDA device.<br>
	 * when scan key is pressed and module is powered on, then the scan key status is on;
	 * otherwise, the scan key status is off.<br>
	 * Now only K71 device support this feature.
	 * @param scanKeyState 	Scan key status.
	 * @return              0 if success, otherwise the error code.
	 */
	public int PDA_GetScanKeyState(byte[] scanKeyState) {
		return m_reader.GetScanKeyState(scanKeyState);
	}

	/**
	 * This function is used to pause or resume UHF moudle (not power off) to save power for PDA device. <br>
	 * This function should  be called when screen is on/off. <br>
	 * pause:before device goes into sleep mode<br>
	 * resume:after device wakes up<br>
	 * @param pauseOrResume pauseOrResume = 1 :pause uhf; pauseOrResume otherwise:resume uhf
	 * @return              0 if success, otherwise the error code.
	 */
	public int PDA_LowPowerConsumption(byte[] pauseOrResume) {
		return m_reader.LowPowerConsumption(pauseOrResume);
	}

	/**
	 * This function is used to get device status, such as if uhf  is supported, current is in active scan mode.
	 * @param flags                  flag[0]
	 *                                       bit0 :support uhf
	 *                                       bit1 :support hf
	 *                                       others:reserved
	 *                               flag[1]
	 *                                       bit0 :in active scan mode
	 *                                       others:reserved
	 * @param flagLen                length of flag
	 * @return                       if success return 0;
	 * 								 if error return error code.
	 */
	public int PDA_GetDeviceStatus(byte flags[], byte flagLen[])
	{
		return m_reader.GetDeviceStatus(flags, flagLen);
	}

	/**
	 * This function is used to get data from a PDARecord object  for PDA device.
	 * All the members in PDARecord, such as flag,epc,tid,user,qrcode,barcode,uid,
	 * are byte array, the first byte is the length of the array.
	 * @param pdaRecord             The PDARecord object.
	 * @param flag                  The flag which indicate which type of data valid in the PDARecord object.
	 * @param uhfBuf                The data buffer.
	 * @param uhfLen                The length of data.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_ParseUHFRecord (Object pdaRecord, byte[] flag, byte[] uhfBuf, long[] uhfLen) {
		// Output is a sequence of length-prefixed fields in fixed order: EPC (flag 0x04), TID
		// (0x08), then user (0x10). Take a 12-byte EPC and a 6-byte TID in a 32-byte buffer. The
		// buffer becomes [12, 12 EPC bytes, 6, 6 TID bytes], and uhfLen is 20.
		if ((pdaRecord instanceof PDARecord) != true)
			return -3;

		PDARecord pdaRecord1 = (PDARecord)pdaRecord;

		// With none of the three UHF bits set, -3 is returned and no output is written.
		if(((pdaRecord1.flag & 0x04) == 0) && ((pdaRecord1.flag & 0x08) == 0) && ((pdaRecord1.flag & 0x10) == 0))
			return -3;

		int bufIdx = 0;
		flag[0] = pdaRecord1.flag;

		if ( ((pdaRecord1.flag & 0x04) != 0) && (uhfBuf.length > 0) && (pdaRecord1.epc != null) ) {
			uhfBuf[bufIdx] = (byte) pdaRecord1.epc.length;
			bufIdx++;
			// When a field's data does not fit, only its length byte is written. The next field
			// then starts right after that byte.
			if ( (pdaRecord1.epc.length + 1) <= uhfBuf.length ) {
				System.arraycopy(pdaRecord1.epc, 0, uhfBuf, 1, pdaRecord1.epc.length);
				bufIdx += pdaRecord1.epc.length;
			}
		}
		// bufIdx < length keeps the next length byte inside the buffer. Once the buffer is full,
		// later fields are dropped.
		if ( ((pdaRecord1.flag & 0x08) != 0) && (bufIdx < uhfBuf.length) && (pdaRecord1.tid != null) ) {
			uhfBuf[bufIdx] = (byte) pdaRecord1.tid.length;
			bufIdx++;
			if ( (pdaRecord1.tid.length + bufIdx) <= uhfBuf.length ) {
				System.arraycopy(pdaRecord1.tid, 0, uhfBuf, bufIdx, pdaRecord1.tid.length);
				bufIdx += pdaRecord1.tid.length;
			}
		}
		if ( ((pdaRecord1.flag & 0x10) != 0) && (bufIdx < uhfBuf.length) && (pdaRecord1.user != null ) ) {
			uhfBuf[bufIdx] = (byte) pdaRecord1.user.length;
			bufIdx++;
			if ( (pdaRecord1.user.length + bufIdx) <= uhfBuf.length) {
				System.arraycopy(pdaRecord1.user, 0, uhfBuf, bufIdx, pdaRecord1.user.length);
				bufIdx += pdaRecord1.user.length;
			}
		}

		uhfLen[0] = bufIdx;
		return 0;
	}
	
	/**
	 * This function is used to get data from a PDARecord object  for PDA device.
	 * All the members in PDARecord, such as flag,epc,tid,user,qrcode,barcode,uid,
	 * are byte array, the first byte is the length of the array.
	 * @param pdaRecord             The PDARecord object.
	 * @param flag                  The flag which indicate which type of data valid in the PDARecord object.
	 * @param HFBuf                The data buffer.
	 * @param HFLen                The length of data.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_ParseHFRecord(Object pdaRecord, byte []flag, byte[] HFBuf, long[] HFLen) {
		// Same layout as PDA_ParseUHFRecord, with UID (flag 0x40) then barcode (0x80).
		if ((pdaRecord instanceof PDARecord) != true)
			return -3;

		PDARecord pdaRecord1 = (PDARecord)pdaRecord;

		if(((pdaRecord1.flag & 0x40) == 0) && ((pdaRecord1.flag & 0x80) == 0))
			return -3;

		int bufIdx = 0;
		flag[0] = pdaRecord1.flag;

		if ( ((pdaRecord1.flag & 0x40) != 0) && (HFBuf.length > 0) ) {
			HFBuf[bufIdx] = (byte) pdaRecord1.uid.length;
			bufIdx++;
			if ( (pdaRecord1.uid.length + 1) <= HFBuf.length ) {
				System.arraycopy(pdaRecord1.uid, 0, HFBuf, 1, pdaRecord1.uid.length);
				bufIdx += pdaRecord1.uid.length;
			}
		}
		if ( ((pdaRecord1.flag & 0x80) != 0) && (bufIdx < HFBuf.length) ) {
			HFBuf[bufIdx] = (byte) pdaRecord1.barcode.length;
			bufIdx++;
			if ( (pdaRecord1.barcode.length + bufIdx) <= HFBuf.length ) {
				System.arraycopy(pdaRecord1.barcode, 0, HFBuf, bufIdx, pdaRecord1.barcode.length);
				bufIdx += pdaRecord1.barcode.length;
			}
		}

		HFLen[0] = bufIdx;
		return 0;
	}

	/**
	 * This function is used to get data from a PDARecord object  for PDA device.
	 * All the members in PDARecord, such as flag,epc,tid,user,qrcode,barcode,uid,
	 * are byte array, the first byte is the length of the array.
	 * @param pdaRecord             The PDARecord object.
	 * @param qrcodeBuf                The data buffer.
	 * @param qrcodeLen                The length of data.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_ParseQRCodeRecord(Object pdaRecord, byte[] qrcodeBuf, long[] qrcodeLen) {
		// One length-prefixed QR code field (flag 0x20). Unlike the UHF and HF parsers, no flag
		// value is written back.
		if ((pdaRecord instanceof PDARecord) != true)
			return -3;

		PDARecord pdaRecord1 = (PDARecord)pdaRecord;

		if((pdaRecord1.flag & 0x20) == 0)
			return -3;

		int bufIdx = 0;
		if ( ((pdaRecord1.flag & 0x20) != 0) && (qrcodeBuf.length > 0) ) {
			qrcodeBuf[bufIdx] = (byte) pdaRecord1.qrcode.length;
			bufIdx++;
			if ( (pdaRecord1.qrcode.length + 1) <= qrcodeBuf.length ) {
				System.arraycopy(pdaRecord1.qrcode, 0, qrcodeBuf, 1, pdaRecord1.qrcode.length);
				bufIdx += pdaRecord1.qrcode.length;
			}
		}

		qrcodeLen[0] = bufIdx;
		return 0;
	}

	/**
	 * This function is used to register receiver to broadcast action(ACTION_SCAN_KEY) for PDA device. 
	 * @param  context       context of application.<br>
	 *                       Call this function while creating the UI, such as onCreate of MainActivity.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_registerKeyScanBrodcast(Context context){
		return m_reader.registerKeyScanBrodcast(context);
	}

	/**
	 * This function is used to register receiver to broadcast action(ACTION_BARSCAN) for PDA device.
	 * @param  context       context of application.<br>
	 *                       Call this function while creating the UI, such as onCreate of MainActivity.
	 * @param  barcodeScanEvent       Barcode scan event.<br>
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_registerBarcodeScanBrodcast(Context context,  DriverK71V1.BarcodeScanEvent barcodeScanEvent) {
		return m_reader.registerBarcodeScanBrodcast(context, barcodeScanEvent);
	}

	/**
	 * This function is used to set passive (host) scan mode for PDA device.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_SetHostMode() {
		return m_reader.SetHostMode();
	}

	/**
	 * This function is used to set active scan mode for PDA device.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_SetActiveMode() {
		return m_reader.SetActiveMode();
	}

	/**
	 * This function is used to get scan mode for PDA device.
	 * @param  scanMode       scan mode.<br>
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_GetScanMode(byte[] scanMode) {
		return m_reader.GetScanMode(scanMode);
	}

	/**
	 * This function is used to start uhf record scan in Active Mode for PDA device.
	 * @param  notifyRecordScanEvent       UHF record event.<br>
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_StartActiveScan(DrvierHDT01UHF.NotifyRecordScanEvent notifyRecordScanEvent) {
		return m_reader.StartActiveScan(notifyRecordScanEvent);
	}

	/**
	 * This function is used to stop uhf record scan in Active Mode for PDA device.
	 * @return                      0 if success, otherwise the error code.
	 */
	public int PDA_StopActiveScan() {
		return m_reader.StopActiveScan();
	}

	/******************************************* ISO15693 **************************************************/

	public int RDR_Reloadcation(byte[] antID, List<byte[]>uidList,List<ISO15693TagDataReport>tagReportList){
		return this.m_reader.Reloadcation(antID,uidList,tagReportList);
	}

	 /**
	 * This function is used to create a RelocationGroupSet.
	 * @return       NULL if failed, otherwise a RelocationGroupSet is returned.
	 */
	 public static Object RDR_CreateRelocateGroupSet(){
		 return reloadcationGroupSet.Create();
	}

	 /**
	 * This function is used to add a group to a RelocationGroupSet.
	 * @param tagRelocateGroupSetList                    The RelocationGroupSet.
     * @param antIds                            The ant array.
     * @param uidList                           The tag uid array.
	 * @return       3 if the set is null, otherwise the result of adding the group.
	 */
	 public static int RDR_AddRelocateGroup(Object tagRelocateGroupSetList,byte[] antIds,List<byte[]>uidList){
		 if(tagRelocateGroupSetList==null)
			 return 3;
		 reloadcationGroupSet groupset = (reloadcationGroupSet)tagRelocateGroupSetList;
		return groupset.addRelocateGroup(antIds, uidList);
	}

	 /**
	 * This function is used to relocate the tags of a RelocationGroupSet.
	 * @param tagRelocateGroupSetList                    The RelocationGroupSet.
	 * @return       0 if success, otherwise the error code.
	 */
	public int RDR_RelocateTags(Object tagRelocateGroupSetList)
	{
		if(m_reader==null)
			return -3;

		if(tagRelocateGroupSetList==null)
			return -3;

		return m_reader.RelocateTags(tagRelocateGroupSetList);
	}

	/**
	 * This function is used to get a relocate result from a RelocationGroupSet.
	 * @param tagRelocateGroupSetList                    The RelocationGroupSet.
	 * @param groupIndex                        The Group index.
	 * @param uidIndex                          The tag uid index in Group.
	 * @param result                            The relocate result(The result is tag uid. if empty the result is uidLength is zero.).
	 * @param  uidLength           				The result(uid) length.
	 * @return       3 if the set is null, otherwise the result of the query.
	 */
	 public static int RDR_GetRelocateResult(Object tagRelocateGroupSetList, int groupIndex, int uidIndex,byte []result, int []uidLength){
		 if(tagRelocateGroupSetList==null)
			 return 3;
		 reloadcationGroupSet groupset = (reloadcationGroupSet)tagRelocateGroupSetList;
		return groupset.GetRelocateResult(groupIndex, uidIndex, result, uidLength);
	}


	/**
	 * Runs one inventory and reports each UID once, on one antenna. Reports are read into
	 * ISO15693Tag entries. A UID seen by several antennas is passed to Reloadcation to pick one
	 * antenna. Results go back to the reader through OnInventoryPICCFound. Relocation failures are
	 * only logged, never returned. The value returned is the inventory result when no report was
	 * read, otherwise the parse result of the last report.
	 */
	public int RDR_TagInventoryReloaction(byte flags, byte[] asids, int intervalMillSec, Object invenParam)
	{
		if (m_reader == null)
			return -3;

		// Clears before inventory so the report walk below sees only this inventory's reports.
		m_reader.ClearTDRManager();

		int ret = m_reader.PICC_Inventory(flags, asids, intervalMillSec, (SpecInvenParamSet)invenParam);

		if (ret != 0) {
			return ret;
		}

		List<ISO15693Tag> tagList = new Vector<ISO15693Tag>();

		Object tdr = RDR_GetTagDataReport((byte)0x01);

		while (tdr != null)	{
			ISO15693Tag tag = new ISO15693Tag();
			Long AIPType = new Long(0);
			Long PICCType = new Long(0);
			Long antID = new Long(0);
			Byte dsfid = new Byte((byte) 0);
			Long rssi = new Long(0);
			Long readCount = new Long(0);
			// Sized to 8 bytes, the same length passed to the parser below.
			byte[] uid = new byte[8];

			ret = ISO15693Interface.ISO15693_ParseTagDataReportEx(tdr, AIPType, PICCType,antID, dsfid, rssi,readCount, uid, new Integer(8));
			if (ret == 0) {
				tag.aip_id = AIPType;
				tag.tag_id = PICCType;
				tag.m_PICCType = PICCType;
 				tag.ant_id = antID;
				tag.dsfid = dsfid;
				tag.rssi = rssi;
				tag.readCnt = readCount;
				tag.uid = uid;

				// Keeps one entry per UID and antenna pair. A tag read twice on the same antenna
				// counts once. A tag read on two antennas stays as two entries so the loop below
				// can relocate it.
				int i = 0;
				for (i = 0; i < tagList.size(); i++) {
					String tx= GFunction.encodeHexStr(tag.uid);
					String ty = GFunction.encodeHexStr(tagList.get(i).uid);
					if ((ty.equals(tx)) &&
							(tagList .get(i).ant_id == tag.ant_id))  {

						break;
					}
				}
				if (i == tagList.size()) {
					tagList.add(tag);
				}
			}
			tdr = RDR_GetTagDataReport((byte)0x02);
		}

		// Holds one entry per UID regardless of antenna. Its size is the number of reports the
		// loop below is expected to emit, checked before returning.
		List<ISO15693Tag> tempTagsList = new Vector<ISO15693Tag>();
		for(int i=0;i<tagList.size();i++)
		{
			boolean find=false;
			for(int k=0;k<tempTagsList.size();k++)
			{
				String m1= GFunction.encodeHexStr(tagList.get(i).uid);
				String n1= GFunction.encodeHexStr(tempTagsList.get(k).uid);
				if(m1.equals(n1))
				{
					find=true;
					break;
				}
			}
			if(!find)
			{
				tempTagsList.add(tagList.get(i));
			}
		}
		//清除底层已经获取到的的数据
		m_reader.ClearTDRManager();
		// Counts the reports handed to OnInventoryPICCFound.
		int tagcount = 0;


		// Each pass removes the head entry and, when it has duplicates, every entry with the same
		// UID. So each UID is handled exactly once and the loop always ends.
		while(tagList.size() > 0)
		{
			List<ISO15693Tag> duplicates = new ArrayList<ISO15693Tag>();
			Integer[]  pos = new Integer[1];
			pos[0] = 0;
			// pos[0] comes back as the index in duplicates of the strongest RSSI. It is the
			// fallback antenna when Reloadcation fails.
			boolean isExist = this.GetDuplicate(tagList.get(0),tagList,duplicates,pos);
			String s1= GFunction.encodeHexStr(tagList.get(0).uid);
			// A UID seen on a single antenna is reported with that antenna and needs no
			// relocation.
			if(!isExist)
			{
				ISO15693TagDataReport tagreport = new ISO15693TagDataReport();
				tagreport.m_AntID = tagList.get(0).ant_id;
				tagreport.m_dsfid = tagList.get(0).dsfid;
				tagreport.m_uid = tagList.get(0).uid;
				tagreport.m_PICCType = tagList.get(0).m_PICCType;
				tagreport.m_AIPType = tagList.get(0).aip_id;
				tagreport.m_Identifier= GFunction.encodeHexStr(tagList.get(0).uid);

				this.m_reader.OnInventoryPICCFound(tagreport);
				tagList.remove(tagList.get(0));
				tagcount++;

			}
			else {
				if(duplicates.size()==2)
				{
					// Antenna IDs are paired by (id - 1) / 2. Antennas 1 and 2 give 0, and 3 and 4
					// give 1. For antennas 3 and 4, both give 1 and no relocation is done. For
					// antennas 2 and 3, the values 0 and 1 differ and relocation runs.
					long antA = duplicates.get(0).ant_id;
					long antB = duplicates.get(1).ant_id;

					// 两个天线属于同一对时无需重新定位
					long ant0_1 = (antA- 1) / 2;
					long ant0_2 = (antB - 1) / 2;
					if((ant0_1 ==ant0_2))
					{
						// In the same-pair case the head entry's antenna is reported, not the one
						// with the stronger RSSI.
						ISO15693TagDataReport tagreport = new ISO15693TagDataReport();
						tagreport.m_AntID = tagList.get(0).ant_id;
						tagreport.m_dsfid = tagList.get(0).dsfid;
						tagreport.m_uid = tagList.get(0).uid;
						tagreport.m_PICCType = tagList.get(0).m_PICCType;
						tagreport.m_AIPType = tagList.get(0).aip_id;
						tagreport.m_Identifier= GFunction.encodeHexStr(tagList.get(0).uid);
						this.m_reader.OnInventoryPICCFound(tagreport);

						tagcount++;
					}
					else
					{
						byte[] ant = new byte[2];

						// BytesReverse is applied to a copy, so the UID held in tagList keeps the
						// byte order read from the report. Reloadcation receives the reversed
						// order.
						int taglen = duplicates.get(0).uid.length;
						byte[] uid=new byte[taglen];

						System.arraycopy(duplicates.get(0).uid, 0, uid, 0, taglen);

						GFunction.BytesReverse(uid,taglen);

						List<byte[]> uidList = new ArrayList<byte[]>();

						uidList.add(uid);

						List<ISO15693TagDataReport> tagDataReportList = new ArrayList<ISO15693TagDataReport>();

						ant[0] =(byte)duplicates.get(0).ant_id;
						ant[1] =(byte)duplicates.get(1).ant_id;

						int re =  this.RDR_Reloadcation(ant,uidList,tagDataReportList);

						if(re==0)
						{
							// A successful call with an empty result list reports nothing.
							// tagcount then falls short and the check at the end logs it.
							if(tagDataReportList.size()>0)
							{
								ISO15693TagDataReport tagreport = new ISO15693TagDataReport();
								tagreport.m_AntID = tagDataReportList.get(0).m_AntID;
								// The UID returned by Reloadcation is reversed back before
								// reporting. The PICC and AIP types come from the duplicate seen
								// on the chosen antenna. They stay unset if no duplicate had that
								// antenna.
								GFunction.BytesReverse(tagDataReportList.get(0).m_uid,tagDataReportList.get(0).m_uid.length);
								tagreport.m_uid = tagDataReportList.get(0).m_uid;
								tagreport.m_Identifier= GFunction.encodeHexStr(tagDataReportList.get(0).m_uid);

								for(int k=0; k<duplicates.size(); k++)
								{
									if(duplicates.get(k).ant_id ==tagreport.m_AntID)
									{
										tagreport.m_PICCType = duplicates.get(k).m_PICCType;
										tagreport.m_AIPType = duplicates.get(k).aip_id;
										break;
									}
								}
								this.m_reader.OnInventoryPICCFound(tagreport);
								tagcount++;
							}
						}
						else
						{
							// Falls back to the antenna with the strongest RSSI. uid was reversed
							// once for the call, so reversing it again restores the original byte
							// order.
							LogSDCard.saveFileToSDCardCustomDir("#pos 1 error\r\n", "", "TagRelocation.txt");
							ISO15693TagDataReport tagreport = new ISO15693TagDataReport();
							// ant was filled from duplicates in the same order, so ant[pos[0]] and
							// duplicates.get(pos[0]) refer to the same read.
							tagreport.m_AntID = ant[pos[0]];

							GFunction.BytesReverse(uid,uid.length);
							tagreport.m_uid = uid;
							tagreport.m_Identifier= GFunction.encodeHexStr(uid);
							tagreport.m_PICCType = duplicates.get(pos[0]).m_PICCType;
							tagreport.m_AIPType = duplicates.get(pos[0]).aip_id;
							this.m_reader.OnInventoryPICCFound(tagreport);

							tagcount++;
						}
					}

				}
				else
				{

					// Three or more antennas: all of them are passed to Reloadcation in duplicates
					// order.
					byte[] ant = new byte[duplicates.size()];

					int taglen = duplicates.get(0).uid.length;
					byte[] uid=new byte[taglen];

					System.arraycopy(duplicates.get(0).uid, 0, uid, 0, taglen);

					GFunction.BytesReverse(uid,taglen);

					List<byte[]> uidList = new ArrayList<byte[]>();

					uidList.add(uid);

					List<ISO15693TagDataReport> tagDataReportList = new ArrayList<ISO15693TagDataReport>();

					for(int k=0; k<ant.length; k++)
					{
						ant[k] = (byte)duplicates.get(k).ant_id;
					}

					int re =  this.RDR_Reloadcation(ant,uidList,tagDataReportList);

					if(re==0)
					{
						if(tagDataReportList.size()>0)
						{
							ISO15693TagDataReport tagreport = new ISO15693TagDataReport();
							tagreport.m_AntID = tagDataReportList.get(0).m_AntID;
							GFunction.BytesReverse(tagDataReportList.get(0).m_uid,tagDataReportList.get(0).m_uid.length);
							tagreport.m_uid = tagDataReportList.get(0).m_uid;
							tagreport.m_Identifier= GFunction.encodeHexStr(tagDataReportList.get(0).m_uid);

							for(int k=0; k<duplicates.size(); k++)
							{
								if(duplicates.get(k).ant_id ==tagreport.m_AntID)
								{
									tagreport.m_PICCType = duplicates.get(k).m_PICCType;
									tagreport.m_AIPType = duplicates.get(k).aip_id;
									break;
								}
							}
							this.m_reader.OnInventoryPICCFound(tagreport);
							tagcount++;
						}
					}
					else
					{
						LogSDCard.saveFileToSDCardCustomDir("#pos 2 error\r\n", "", "TagRelocation.txt");

						ISO15693TagDataReport tagreport = new ISO15693TagDataReport();

						tagreport.m_AntID = ant[pos[0]];

						GFunction.BytesReverse(uid,uid.length);
						tagreport.m_uid = uid;
						tagreport.m_Identifier= GFunction.encodeHexStr(uid);
						tagreport.m_PICCType = duplicates.get(pos[0]).m_PICCType;
						tagreport.m_AIPType = duplicates.get(pos[0]).aip_id;
						this.m_reader.OnInventoryPICCFound(tagreport);

						tagcount++;
					}
				}

				// duplicates includes the head entry, added by GetDuplicate, so this removes every
				// entry of this UID.
				for(int k=0; k<duplicates.size(); k++)
				{
					tagList.remove(duplicates.get(k));
				}

			}

		}

		// Logged whenever the number of emitted reports differs from the number of distinct UIDs.
		if(tagcount!=tempTagsList.size())
		{
			LogSDCard.saveFileToSDCardCustomDir("#pos 3 error\r\n", "", "TagRelocation.txt");
		}

		return ret;
	}

	/**
	 * Fills duplicate with tag followed by every other entry in itemlist that has the same UID,
	 * compared as hex strings. Returns true when at least one other entry matches. duplicate must
	 * start empty for pos[0] to index it. pos[0] stays 0, meaning tag itself, unless a later match
	 * has a strictly higher RSSI.
	 */
	private boolean GetDuplicate(ISO15693Tag tag, List<ISO15693Tag>itemlist,List<ISO15693Tag>duplicate,Integer[]pos)
	{
		pos[0] = 0;
		boolean find = false;
		long maxrssi = tag.rssi;
		for(int i=0; i<itemlist.size(); i++)
		{

			String c = GFunction.encodeHexStr(tag.uid);
			String d = GFunction.encodeHexStr(itemlist.get(i).uid);
			// The entry itself is skipped so it is not counted as its own duplicate.
			if(tag.equals(itemlist.get(i)))
			{
				continue;
			}

			if(c.equals(d))
			{
				// tag is added only once, ahead of its first match, so it always sits at index 0.
				if(!duplicate.contains(tag))
				{
					duplicate.add(tag);
				}
				duplicate.add(itemlist.get(i));

				// Strictly greater: on equal RSSI the earlier entry keeps the position.
				if(maxrssi < itemlist.get(i).rssi)
				{
					maxrssi = itemlist.get(i).rssi;
					pos[0] = duplicate.size() - 1;
				}

				find = true;

			}

		}
		return find;
	}

	/***************************************************************************************************/


	/**
	 *  设置天线所绑定的书柜： UHFBookCase? <br>
	 *  此函数在设置模块为 UHF 封装书夹模块时使用。因为 UHF 封装书夹模块有多个天线，可以针对每个天线设置其所绑定的书柜。<br>
	 *  GPO 可以用来控制外围指示灯之类。<br>
	 *  @param gpoIndex		GPO 的 index 从 0 开始， 0 是 gpo0， 1 是 gpo1。 <br>
	 *  @param    caseNoAnts 指定那些天线时属于这个书柜。<br>
	 *  @return               < 0 if error, otherwise the success code.<br>
	 *  >2 if no data.
	 */
	public int UHFBookCase_BindCaseWithAntenna(int gpoIndex,byte []caseNoAnts)
	{
		if (m_reader == null)
			return -1;

		return m_reader.BindCaseWithAntenna(gpoIndex,caseNoAnts);
	}


	/**
	 *  清除所有绑定的书柜号.<br>
	 *  @return               < 0 if error, otherwise the success code.<br>
	 *  >2 if no data.
	 */
	public  int UHFBookCase_ClearBindCaseAntenna()
	{
		// Only the bindings are cleared. The baseline from UHFBookCase_InitShelf stays until the
		// next init.
		if (m_reader == null)
			return -1;

		m_reader.caseBindAnts.clear();

		return 0 ;
	}

	public void PrintBookShelfLog(String api,String result)
	{
		// Each entry carries the API name, the result and the local time, and goes to
		// VendorInitShelf.txt through LogSDCard.
		String infor= String.format("#%s:%s---%s\r\n",api,result,Calendar.getInstance().getTime().toLocaleString());
		LogSDCard.saveFileToSDCardCustomDir(infor, "", "VendorInitShelf.txt");
	}

	/**
	 * 初始化书柜的标签数据列表：UHFBookCase
	 * 此函数将搜索所有并且绑定的书架，将所有标签都记下来，并且记录每一个标签属于哪一个书架。
	 * 每一次都搜索所有绑定的书架。如果绑定的书架有变化，此函数将会重新初始化所有的记录数据，清除以前的数据。
	 * 注意：在使用此函数之前，需要使用绑定书架号 UHFBookCase_BindCaseWithAntenna 函数来指定书架号。
	 * 同时，需要使用 使用 UHFBookcase_min_rssi 函数设置最小的 RSSI，任何小于这个 RSSI 都被认为不属于目标书柜，默认此 RSSI 为-80，即 rssi 小于-80 时，将不认为此书在目标书柜。
	 * 同时，需要使用 使用 UHFBookcase_offset_rssi 函数设置 RSSI 偏差值，默认这个值是 20.<br>
	 * 初始化的过程基本上直接盘点所有天线，所有标签，并且按照书柜层号来归置不同的书籍。<br>
	 * 此函数调用之后，可以使用 UHFBookcase_GetInitShelfTagData 函数来获取初始化的列表数据。
	 * @param session 盘点使用的 Session 值
	 * @return 			0 if success, otherwise the error code.
	 *
	 */

	public int UHFBookCase_InitShelf(byte session)
	{
		// Builds the baseline: inventories every antenna bound to any case for 10 s and records
		// each EPC with its case. The result replaces initShelfBookList entirely. Bindings must be
		// set first with UHFBookCase_BindCaseWithAntenna.
		if(m_reader==null)
			return -1;

		int re=0;

		Object invenParam = this.RDR_CreateInvenParamSpecList();
		if(invenParam!=null)
		{
			//盘点 10S
			this.RDR_SetInvenStopTrigger(invenParam, (byte)0x3, 10000, 0);
		    Object aip_invenParam =  ISO18000p6CInterface.ISO18000p6C_CreateInvenParam(invenParam, (byte)0, (byte)0,session, (byte)0, (byte)0XFF);
		    // Metadata flags are bits 0, 2 and 3: 1 + 4 + 8.
		    if(aip_invenParam!=null)
		    {
	    	   //13
	    	   long flags=0 | (1 << 0) | (1 << 2) |(1<<3);
	    	   ISO18000p6CInterface.ISO18000p6C_SetInvenMetaDataFlags(aip_invenParam, flags);
		    }
		}

	    byte[] antennas;
	    int totalbytes=0;
	    // An antenna bound to two cases appears twice in the list, once per case.
	    Set<Integer> keys = m_reader.caseBindAnts.keySet();

	    for(Integer key: keys)
	    {
	    	List<Integer> list=m_reader.caseBindAnts.get(key);
	    	totalbytes+=list.size();
	    }
	    antennas = new byte[totalbytes];

	    long postion=0;
	    for(Integer key: keys)
	    {
	    	List<Integer> list=m_reader.caseBindAnts.get(key);
	    	for(int g=0;g<list.size();g++)
	    	{
	    		antennas[(int)postion]=list.get(g).byteValue();
	    		postion++;
	    	}
	    }

	    // RDR_TagInventory clears earlier reports, so only this inventory's reports are walked
	    // below.
	    re = this.RDR_TagInventory((byte)0x01, antennas, 10000, (SpecInvenParamSet)invenParam);
	    if(re!=0)
	    {
	    	PrintBookShelfLog("UHFBookCase_InitShelf","RDR_TagInventory fail:iret=" + re);
	    	return re;
	    }

		List<ISO18000p6CTagDataReport> list=new ArrayList<ISO18000p6CTagDataReport>() ;

		Object tempReport =  this.RDR_GetTagDataReport((byte)0x01);

		while (tempReport != null)
		{
			// Cast before the AIP check, so every report must be an ISO18000p6CTagDataReport. Only
			// AIP type 4 goes into the baseline.
			ISO18000p6CTagDataReport report=(ISO18000p6CTagDataReport)tempReport;
			if (report != null)
			{
				if(report.m_AIPType==4)
				{
					list.add(report);
				}
			}
			tempReport =  this.RDR_GetTagDataReport((byte)0x02);
			re=0;
		}

		// The baseline is rebuilt from scratch on every call; EPCs from earlier calls do not carry
		// over.
		m_reader.initShelfBookList.clear();
		this.DecodeInitShelfBookList(list, this.m_reader.initShelfBookList);
		//打印信息到txt
		this.PrintInitShelfResult();
		// Empties the snapshot, so the next UHFBookcase_inventory logs every accepted tag as
		// added.
		debugRecords.DeleteAllReports();
		return  re;

	}
	/**
	 * Result of the last accepted case inventory, kept to log tags added or removed between calls.
	 */
	TDRManager debugRecords =new TDRManager();
	private void PrintInitShelfResult()
	{
		List<BookCaseTagDataReport> list=new ArrayList<BookCaseTagDataReport>();
		this.UHFBookcase_GetInitShelfTagData(list);
		Set<Integer> keys =m_reader.caseBindAnts.keySet();

		StringBuilder sb=new StringBuilder();
		for(Integer key: keys)
		{
			StringBuilder sbepc=new StringBuilder();
			int countnum=0;
			for(int k=0;k<list.size();k++)
			{
				if(list.get(k).getCaseNo()==(int)key)
				{
					countnum++;
					sbepc.append(String.format("%s  maxrssi:%d \r\n", list.get(k).getEpc(),list.get(k).getMaxRSSI()));
		    	}
			}
	    	sb.append(String.format("Case:%d Num:%d\r\n epclist:%s", key,countnum,sbepc.toString()));
	    }

		this.PrintBookShelfLog("PrintInitShelfResult", "当前库表 结果---->"+sb.toString()+"\r\n当前 设定最小RSSI:"+min_bookcaseoutside_rssi+"\r\n当前设定过滤偏差值:"+offset_bookcase_rssi);

	}



	/**
	 *  获取初始化书籍标签数据：UHFBookCase? <br>
	 *  此函数获取初始化书柜之后，所有的属于每个书柜的书籍<br>
	 *  @param list 书籍数据列表<br>

	 */
	public void UHFBookcase_GetInitShelfTagData(List<BookCaseTagDataReport> list)
	{
		// Appends to list without clearing it, in LinkedHashMap insertion order.
		Set<String> keys = m_reader.initShelfBookList.keySet();
		for(String key:keys)
		{
			list.add(m_reader.initShelfBookList.get(key));
		}
	}


	//过滤重复的标签，得到 epc 列表
	private void DecodeInitShelfBookList(List<ISO18000p6CTagDataReport> list,LinkedHashMap<String, BookCaseTagDataReport>map)
	{
		// Per EPC, the strongest and weakest reads among its duplicates are merged into one
		// BookCaseTagDataReport. The strongest read's antenna decides the case.
		for(int k=0;k<list.size();k++)
		{
			String epc = GFunction.encodeHexStr(list.get(k).m_epc.GetReadtableBuffer(),list.get(k).m_epc.readable_length());
			int []postions=GFunction.GetDuplicated(list, list.get(k));
			///合并重复的标签，记录其中最大和最小的 RSSI 值，以及对应的频率和天线
			if(map.containsKey(epc)==false)
			{
				byte maxrssi=list.get(k).m_RSSI;
				byte minrssi=list.get(k).m_RSSI;

				long maxfrequency=list.get(k).m_freq;
				long minfrequency=list.get(k).m_freq;

				long maxant = list.get(k).m_AntID;
				long minant = list.get(k).m_AntID;

				if(postions!=null)
				{
					for(int z=0;z<postions.length;z++)
					{
						if(list.get(postions[z]).m_RSSI>maxrssi)
						{
							maxrssi= list.get(postions[z]).m_RSSI;
							maxfrequency = list.get(postions[z]).m_freq; ;
							maxant= list.get(postions[z]).m_AntID;
						}
						if(list.get(postions[z]).m_RSSI<minrssi)
						{
							minrssi = list.get(postions[z]).m_RSSI ;
							minfrequency =list.get(postions[z]).m_freq ;
							minant = list.get(postions[z]).m_AntID ;
						}
					}
				}

				BookCaseTagDataReport tagreport=new BookCaseTagDataReport();
				tagreport.setEpc(epc);
				tagreport.setMaxRSSIFrc(maxfrequency);
				tagreport.setMinRSSIFrc(minfrequency);
				tagreport.setMinRSSI(minrssi);
				tagreport.setMaxRSSI(maxrssi);
				tagreport.setMaxRSSIAnt(maxant);
				tagreport.setMinRSSIAnt(minant);

				// A negative case number means the antenna is bound to no case, and the tag is
				// left out of the baseline.
				int  anynumber=m_reader.GetCaseNoByAnt((byte)maxant);

				if(anynumber>=0)
				{
					tagreport.setCaseNo(anynumber);

					// Strictly greater: with the default -80, a tag at -80 is left out and one at
					// -79 is kept.
					if(maxrssi>min_bookcaseoutside_rssi)
					{
						if(map.get(epc)==null)
						{
							map.put(epc, tagreport);
						}
						else
						{
							map.remove(epc);
							map.put(epc, tagreport);
						}
					}
				}
			}
		}
	}


	//最小绝对属于这个 rssi 值
	int min_bookcaseoutside_rssi=-80;
	/**
	 *  设置书籍认为属于书柜的最小的 RSSI 值，默认是-80 dbm.<br>
	 *   <br>
	 *  @param rssi  最小 RSSI 值<br>

	 */
	public void UHFBookcase_min_rssi(int rssi)
	{
		// Compared with a strict greater-than against each tag's strongest read.
		min_bookcaseoutside_rssi=rssi;
	}

	//过滤偏移最大值，防止其他层书入侵到其他层
	int offset_bookcase_rssi=20;
	/**
	 *  设置RSSI偏差值，用来过滤其他层书未入侵到当前层的偏差值<br>
	 *   <br>
	 *  @param rssi  RSSI偏差值<br>

	 */
	public void UHFBookcase_offset_rssi(int rssi)
	{
		// Compared against the baseline maximum minus the current maximum, so only a drop in RSSI
		// counts.
		offset_bookcase_rssi=rssi;
	}



	/**
	 * Filters one inventory against the baseline bgMap and puts the accepted tags into manager,
	 * which is cleared first. For each EPC, the read with the highest RSSI decides the antenna,
	 * and so the case. Accepted tags carry the case number in m_AntID.
	 */
	private  void DecodeInventoryShelfBookList(LinkedHashMap<String, BookCaseTagDataReport> bgMap,List<ISO18000p6CTagDataReport> newlist,TDRManager manager)
	{
		manager.DeleteAllReports();
		for(int k=0;k<newlist.size();k++)
		{
			String epc = GFunction.encodeHexStr(newlist.get(k).m_epc.GetReadtableBuffer(),newlist.get(k).m_epc.readable_length());
			int []postions=GFunction.GetDuplicated(newlist, newlist.get(k));
			///合并重复的标签，记录其中最大和最小的 RSSI 值，以及对应的频率和天线
			byte maxrssi=newlist.get(k).m_RSSI;
			byte minrssi=newlist.get(k).m_RSSI;

			long maxfrequency=newlist.get(k).m_freq;
			long minfrequency=newlist.get(k).m_freq;

			long maxant = newlist.get(k).m_AntID;
			long minant = newlist.get(k).m_AntID;

			if(postions!=null)
			{
				for(int z=0;z<postions.length;z++)
				{
					if(newlist.get(postions[z]).m_RSSI>maxrssi)
					{
						maxrssi= newlist.get(postions[z]).m_RSSI;
						maxfrequency = newlist.get(postions[z]).m_freq; ;
						maxant= newlist.get(postions[z]).m_AntID;
					}
					if(newlist.get(postions[z]).m_RSSI<minrssi)
					{
						minrssi = newlist.get(postions[z]).m_RSSI ;
						minfrequency =newlist.get(postions[z]).m_freq ;
						minant = newlist.get(postions[z]).m_AntID ;
					}
				}
			}

			BookCaseTagDataReport tagreport = new BookCaseTagDataReport();
			tagreport.setEpc(epc);
			tagreport.setMaxRSSIFrc(maxfrequency);
			tagreport.setMinRSSIFrc(minfrequency);
			tagreport.setMinRSSI(minrssi);
			tagreport.setMaxRSSI(maxrssi);
			tagreport.setMaxRSSIAnt(maxant);
			tagreport.setMinRSSIAnt(minant);

			int anyNo= this.m_reader.GetCaseNoByAnt((byte)maxant);
			// Reads whose strongest antenna maps to no case (a negative number) are dropped.
			if(anyNo < 0)
				continue;
			// An EPC missing from the baseline with max RSSI above the minimum counts as newly
			// shelved. It is also added to bgMap, so later calls treat it as known. TagExist keeps
			// one report per EPC when the EPC occurs several times in newlist.
			if(bgMap.containsKey(epc)==false&&maxrssi>min_bookcaseoutside_rssi) {
				if(manager.TagExist(tagreport.getEpc())==false) {
					{
						tagreport.setCaseNo(anyNo);
						bgMap.put(tagreport.getEpc(), tagreport);
						ISO18000p6CTagDataReport newtag = new ISO18000p6CTagDataReport();
						byte[] epcarr = GFunction.decodeHex(tagreport.getEpc());
						newtag.m_epc.WriteData(epcarr, 0, epcarr.length);
						newtag.m_AntID=anyNo;
						newtag.m_AIPType=4;
						newtag.m_Identifier= GFunction.encodeHexStr(epcarr,epcarr.length);
						manager.AddNewReport(newtag,true);
						this.PrintBookShelfLog("UHFBookcase_inventory","DecodeInventoryShelfBookList 新增上架标签"+GFunction.encodeHexStr(epcarr, epcarr.length));
					}
				}
			}
			else
			{
				// A known EPC is reported only when its strongest RSSI is above the minimum and
				// has fallen less than offset_bookcase_rssi from the baseline maximum. With offset
				// 20 and baseline -40, a read of -55 (drop 15) is kept. A read of -65 (drop 25) is
				// dropped.
				if(bgMap.containsKey(epc)||maxrssi>=min_bookcaseoutside_rssi)
				{
					if(bgMap.containsKey(epc))
					{
						if(maxrssi>min_bookcaseoutside_rssi)
						{
							int caseno=bgMap.get(epc).getCaseNo();
							if(bgMap.get(epc).getMaxRSSI()-maxrssi<this.offset_bookcase_rssi)
							{
								if(!manager.TagExist(tagreport.getEpc())) {
									ISO18000p6CTagDataReport newtag = new ISO18000p6CTagDataReport();
									byte[] epcarr = GFunction.decodeHex(tagreport.getEpc());
									newtag.m_epc.WriteData(epcarr, 0, epcarr.length);
									newtag.m_AntID = anyNo;
									newtag.m_AIPType=4;
									newtag.m_RSSI=maxrssi;
									newtag.m_Identifier= GFunction.encodeHexStr(epcarr,epcarr.length);
									manager.AddNewReport(newtag,true);
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * This function is used to start once inventory operation for the current bindings: UHFBookCase.
	 * Note: before using this function, UHFBookCase_BindCaseWithAntenna has been called to specify the bindings.
	 * If invenParam is null, the antennas bound to the given cases are inventoried and the result is
	 * compared with the list built by UHFBookCase_InitShelf.
	 * After inventory, we can GetTagReport, ParseTagDataReport to get some tags information.
	 * @param session       The session used when invenParam is null.
	 * @param flags         The flags for inventory operation.
	 * @param antennas      The case numbers to inventory when invenParam is null, otherwise the antennas.
	 * @param InventoryTime Not used.
	 * @param invenParam    The special inventory parameters, may be null.
	 * @return                 0 if success, otherwise the error code.
	 */
	public int UHFBookcase_inventory(byte session, byte flags, byte []antennas, int InventoryTime, Object invenParam)
	{
		// Two modes. With invenParam set, this is a plain inventory over antennas, fixed at 10000
		// ms; InventoryTime is never read. With invenParam null, antennas holds case numbers. They
		// are expanded to their bound antennas and the result is filtered against the
		// UHFBookCase_InitShelf baseline.
		if(m_reader.caseBindAnts.size()<=0)
		{
			 if(invenParam==null)
			 {
			   return -3;
			 }
		}

		if(invenParam==null)
		{
			if(antennas==null)
			{
				return	-3;
			}
		}

		int iRet=0;

		if(invenParam!=null)
		{
		    iRet = this.RDR_TagInventory(flags, antennas, 10000, (SpecInvenParamSet)invenParam);
		}
		else
		{
			// Clears the reader's reports before the case inventory, so an early return leaves no
			// earlier results.
			m_reader.m_TDRMgr.DeleteAllReports();

			int totalbytes=0;
			// Two passes over GetAntennaByCaseNo: the first sizes the array, the second fills it.
			// Cases 1 -> {1,2} and 2 -> {3} with antennas {1,2} give {1,2,3}.
			for(int g=0;g<antennas.length;g++)
			{
				byte[] ants=m_reader.GetAntennaByCaseNo(antennas[g]);
				totalbytes+=ants.length;
			}
			byte[] newantennas = new byte[totalbytes];
			int kpostion=0;
			for(int g=0;g<antennas.length;g++)
			{
				byte[] ants=m_reader.GetAntennaByCaseNo(antennas[g]);
				System.arraycopy(ants,0,newantennas,kpostion,ants.length);
				kpostion+=ants.length;
			}

			Object invenParam1 = RDR_CreateInvenParamSpecList();
			if(invenParam1!=null)
			{
				//盘点 10S
				RDR_SetInvenStopTrigger(invenParam1, (byte)0x3, 10000, 0);
				Object aip_invenParam =  ISO18000p6CInterface.ISO18000p6C_CreateInvenParam(invenParam1, (byte)0, (byte)0,session, (byte)0, (byte)0XFF);
				if(aip_invenParam!=null)
				{
					//13
					long flag = (1<<0) | (1<<2) |(1<<3);
					ISO18000p6CInterface.ISO18000p6C_SetInvenMetaDataFlags(aip_invenParam, flag);
				}
			}

			PrintBookShelfLog("UHFBookcase_inventory","盘点开始");
			iRet = this.RDR_TagInventory(flags, newantennas, 10000, (SpecInvenParamSet)invenParam1);
			if(iRet!=0)
			{
				PrintBookShelfLog("UHFBookcase_inventory","盘点遇到错误 error:"+iRet);
				return iRet;
			}

			List<ISO18000p6CTagDataReport> list=new ArrayList<ISO18000p6CTagDataReport>() ;
			Object tempReport =  this.RDR_GetTagDataReport((byte)0x01);
			while (tempReport != null)
			{
				// The cast happens before the AIP check, so every report must be an
				// ISO18000p6CTagDataReport. Only AIP type 4 is kept.
				ISO18000p6CTagDataReport report=(ISO18000p6CTagDataReport)tempReport;
				if(report.m_AIPType!=4)
				{
					tempReport =  this.RDR_GetTagDataReport((byte)0x02);
					continue;
				}
				list.add(report);
				tempReport =  this.RDR_GetTagDataReport((byte)0x02);
				iRet=0;
			}

			// The filtered result is built in a fresh manager, leaving the reader's reports
			// untouched until the filter has run.
			TDRManager manager = new TDRManager();
			manager.TRCInit();
			this.DecodeInventoryShelfBookList(m_reader.initShelfBookList, list, manager);
			// When at least one report survives filtering, the reader's reports are replaced and
			// the snapshot updated. Otherwise the reader's reports are cleared and debugRecords
			// keeps the previous result for the next comparison.
			if(manager.GetTagReportCount()>0)
			{
				TagDataReport[] newReports = manager.GetAllReports();
				TagDataReport[] oldReports = debugRecords.GetAllReports();
				if(newReports!=null)
				{
					// 与上次盘点结果比较，记录新增的标签
					for(int k=0;k<newReports.length;k++)
					{
						ISO18000p6CTagDataReport report=(ISO18000p6CTagDataReport)newReports[k];
						boolean found=false;
						if(oldReports!=null)
						{
							for(int j=0;j<oldReports.length;j++)
							{
								ISO18000p6CTagDataReport oldReport=(ISO18000p6CTagDataReport)oldReports[j];
								if(report.getEpcStr().equals(oldReport.getEpcStr()))
								{
									found=true;
								}
							}
						}
						if(!found)
						{
							PrintBookShelfLog("UHFBookcase_inventory","盘点书柜 新增标签:"+report.getEpcStr()+" maxrssi:"+(int)report.m_RSSI);
						}
					}
					// 记录上次存在而本次未盘点到的标签
					if(oldReports!=null)
					{
						for(int k=0;k<oldReports.length;k++)
						{
							ISO18000p6CTagDataReport report=(ISO18000p6CTagDataReport)oldReports[k];
							boolean found=false;
							for(int j=0;j<newReports.length;j++)
							{
								ISO18000p6CTagDataReport newReport=(ISO18000p6CTagDataReport)newReports[j];
								if(report.getEpcStr().equals(newReport.getEpcStr()))
								{
									found=true;
								}
							}
							if(!found)
							{
								PrintBookShelfLog("UHFBookcase_inventory","盘点书柜 减少标签:"+report.getEpcStr()+" maxrssi:"+(int)report.m_RSSI);
							}
						}
					}
				}
				// After this, RDR_GetTagDataReport returns only the filtered shelf tags. Their
				// antenna ID holds the case number.
				m_reader.m_TDRMgr.DeleteAllReports();
				m_reader.m_TDRMgr.AddReports(manager);
				// This result becomes the reference for the next call's added and removed log
				// lines.
				debugRecords=manager;
			}
			else
			{
				m_reader.m_TDRMgr.DeleteAllReports();
			}
			PrintBookShelfLog("UHFBookcase_inventory","盘点结束");
		}
	    return iRet;

	}
}
