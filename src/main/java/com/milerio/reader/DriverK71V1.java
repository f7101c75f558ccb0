/*
 * Adds K71V1 handheld support on top of DriverUM200. OpenCom drives GPIO 7 low, opens the serial
 * link, and keeps the link only if the reader's model field is 690600, 900003 or 900007. Broadcast
 * receivers follow the trigger key (keycode 134) into handleKeyStatus and control a barcode
 * scanner through broadcast actions. Close unregisters both receivers before disconnecting. Read
 * and write power are bytes 2 and 3 of config block 8, changed by read-modify-write and then
 * persisted with SaveConfigBlock.
 */
package com.milerio.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pda.serialport.SerialPort;

import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.NdkSupport;

public class DriverK71V1 extends DriverUM200 {

	/**
	 * Drives the barcode scanner only through broadcasts; results come back as "com.milerio.SCAN"
	 * with a "data" byte array.
	 */
	class K71V1ScanControl{
		private Context context;
		private final String ACTION_SCAN_INIT = "com.milerio.SCAN_INIT";
		private final String ACTION_SCAN = "com.milerio.SCAN_CMD";
		private final String ACTION_STOP_SCAN = "com.milerio.STOP_SCAN";
		private final String ACTION_CLOSE_SCAN = "com.milerio.CLOSE_SCAN";
		private final String ACTION_SET_SCAN_MODE = "com.milerio.SET_SCAN_MODE";
		private final String ACTION_SCAN_TIME = "com.milerio.SCAN_TIME";

		private BarcodeScanEvent barcodeScanEvent = null;
		private BarcodeReiver barcodeReiver = null;

		/**
		 * Drops broadcasts whose data is missing or decodes to an empty string.
		 */
		private class BarcodeReiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				byte[] barocde = intent.getByteArrayExtra("data");
				if (barocde == null || new String(barocde).isEmpty())
					return;
				if (barcodeScanEvent != null)
					barcodeScanEvent.onReceiveBarcode(barocde);
			}
		}

		/**
		 * Sends the init broadcast and sets scan mode 0 before registering for SCAN results.
		 */
		K71V1ScanControl(Context context,BarcodeScanEvent barcodeScanEvent) {
			this.context = context;
			Intent intent = new Intent();
			intent.setAction(ACTION_SCAN_INIT);
			context.sendBroadcast(intent);	//init scan
			this.setScanMode(0);
			this.barcodeScanEvent = barcodeScanEvent;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.milerio.SCAN");
			barcodeReiver=new BarcodeReiver();
			context.registerReceiver(barcodeReiver,intentFilter);
		}

		public void scan(){
			Intent intent = new Intent();
			intent.setAction(ACTION_SCAN);
			context.sendBroadcast(intent);
		}

		public void stopScan(){
			Intent intent = new Intent();
			intent.setAction(ACTION_STOP_SCAN);
			context.sendBroadcast(intent);
		}

		public void setScanMode(int mode){
			Intent intent = new Intent();
			intent.setAction(ACTION_SET_SCAN_MODE);
			intent.putExtra("mode", mode);
			context.sendBroadcast(intent);
		}
		/**
		 * The receiver is unregistered only once; later calls just send the close broadcast.
		 */
		public void close(){
			Intent intent = new Intent();
			intent.setAction(ACTION_CLOSE_SCAN);
			context.sendBroadcast(intent);
			if(barcodeReiver!=null) {
				context.unregisterReceiver(barcodeReiver);
				barcodeReiver=null;
			}
		}

		public void setTimeout(String timeout){
			Intent intent = new Intent();
			intent.setAction(ACTION_SCAN_TIME);
			intent.putExtra("time", timeout);
			context.sendBroadcast(intent);
		}

	}

	public BufferPack pbSnd = new BufferPack(512);

	public BufferPack pbRecv = new BufferPack(50*1024);

	/**
	 * 1 while key 134 is held down, 0 after release; GetScanKeyState copies it out.
	 */
	private byte  handleKeyStatus;
	private KeyReceiver keyReceiver = null;
	Context context = null;
	K71V1ScanControl scanBarcodeControl = null;

	/**
	 * Registers only on the first call; later calls keep the first context.
	 */
	public int registerKeyScanBrodcast(Context context){

		if(keyReceiver == null) {
			this.context = context;
			registerReceiver(context);
		}
		return 0;
	}

	/**
	 * A second call keeps the existing scanner control and swaps only the callback.
	 */
	public int registerBarcodeScanBrodcast(Context context ,BarcodeScanEvent event){
		if(scanBarcodeControl == null) {
			this.context = context;
			scanBarcodeControl = new K71V1ScanControl(context, event);
		}else {
			scanBarcodeControl.barcodeScanEvent = event;
		}
		return 0;
	}

	private void registerReceiver(Context context){
		keyReceiver=new KeyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.rfid.FUN_KEY");
		intentFilter.addAction("android.intent.action.FUN_KEY");
		context.registerReceiver(keyReceiver,intentFilter);
	}

	private void unregisterReceiver(Context context){
		if(keyReceiver!=null) {
			context.unregisterReceiver(keyReceiver);
			keyReceiver=null;
		}
	}

	public interface KeyScanEvent {
		int onKeycodeStatusChanged(int keycode, boolean keyDown);
	}

	public interface BarcodeScanEvent {
		int onReceiveBarcode(byte eventData[]);
	}

	private class KeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Falls back to the lower-case "keycode" extra when "keyCode" is missing or 0.
			int keyCode = intent.getIntExtra("keyCode", 0);
			if(keyCode==0){
				keyCode = intent.getIntExtra("keycode", 0);
			}
			boolean keyDown = intent.getBooleanExtra("keydown", false);
			if(keyCode == 134 ){
				if(keyDown)
					handleKeyStatus=1;
				else
					handleKeyStatus=0;
			}
		}
	}

	public DriverK71V1() {
		defaultInventoryTimeout = 1500;
		m_transport = new CommTransport();
	}

	public String GetDeviceName() {
		return "K71V1";
	}
	@Override
	public int OpenCom(String comName, int baudRateCode, String baudRate, byte fAutoScan) {
		SerialPort s = new SerialPort();
		s.setGPIOlow(7);

		// The serial port number is fixed at 13 here.
		int errCode = ((CommTransport)m_transport).connectK71V1Com(13,baudRateCode,0, fAutoScan);
		if(errCode!=0){
			return  errCode;
		}

		//事先获取读写器型号,如果不是K71V1则关闭断开
		try {
			// Waits 100 ms before the first device-info query.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		StringBuffer sbinfor= new StringBuffer();
		errCode=GetReaderInfor(sbinfor);
		if(errCode==0){
			// The model is the middle field of GetReaderInfor's "version:model:serial" string; any
			// other model closes the link and returns -17.
			String[] svers=sbinfor.toString().split(":");
			if(svers[1].equals("690600") || svers[1].equals("900003") || svers[1].equals("900007")){
				return 0;
			}else{
				Close();
				return -17;
			}
		}
		return errCode;
	}


	public int Close() {
		if(keyReceiver!=null)
			unregisterReceiver(context);
		if (scanBarcodeControl != null){
			scanBarcodeControl.close();
			scanBarcodeControl = null;
		}
		return m_transport.disConnect();
	}

	public int GetScanKeyState(byte[] scanKeyState){
		// scanKeyState must have at least one element.
		scanKeyState[0]=handleKeyStatus;
		return 0;
	}

	public int SetReadPower(int portNumber, int powerdBm){
		byte[] BlockBuf = new byte[14];
		int iRet = 0;
		iRet = ReadCfgBlock(8, BlockBuf);
		if(iRet==0) {
			// Stores the low 8 bits, e.g. 30 dBm becomes 0x1E. Flag 0x04 matches byte 2, and
			// SaveConfigBlock runs only after a successful write.
			BlockBuf[2] =(byte) (powerdBm & 0x00FF);
			iRet = WriteConfigBlock(8, BlockBuf, BlockBuf.length, 0x04);
			if(iRet!=0) {
				return iRet;
			}
			iRet = SaveConfigBlock(8);
		}
		return iRet;
	}

	public int GetReadPower(int portNumber, Integer powerdBm){
		byte[] BlockBuf = new byte[14];
		int iRet = 0;
		iRet = ReadCfgBlock(8, BlockBuf);
		if(iRet==0) {
			// Read unsigned, so a stored 0xE2 reports 226 rather than -30.
			NdkSupport.SetIntegerValue(powerdBm,(int)((long)BlockBuf[2]&0xff));
		}
		return iRet;
	}

	public int SetWritePower(int portNumber, int powerdBm){
		byte[] BlockBuf = new byte[14];
		int iRet = 0;
		iRet = ReadCfgBlock(8, BlockBuf);
		if(iRet==0) {
			// Write power is byte 3 of block 8, so the flag is 0x08.
			BlockBuf[3] =(byte) (powerdBm & 0x00FF);
			iRet = WriteConfigBlock(8, BlockBuf, BlockBuf.length, 0x08);
			if(iRet!=0) {
				return iRet;
			}
			iRet = SaveConfigBlock(8);
		}
		return iRet;
	}

	public int GetWritePower(int portNumber, Integer powerdBm){
		byte[] BlockBuf = new byte[14];
		int iRet = 0;
		iRet = ReadCfgBlock(8, BlockBuf);
		if(iRet==0) {
			NdkSupport.SetIntegerValue(powerdBm, (int)((long)BlockBuf[3]&0xff));
		}
		return iRet;
	}


}
