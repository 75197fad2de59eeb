/*
 * Finds a nearby Bluetooth device by name, opens a serial socket to it and turns its byte frames
 * into Handler messages. ConnectBluetooth registers a broadcast receiver and starts a thread that
 * restarts discovery every four seconds while discoveryflag stays set. The first found device
 * whose name matches clears that flag, cancels discovery and starts a ConnectThread, which hands
 * the socket streams to a DataThread that reads frames and answers some of them. Status,
 * device-list and error events go to the Handler given to setmHandler, which must be set before
 * connecting. CloseBluetooth stops both loops, closes the socket and unregisters the receiver.
 */
package com.garberia.util.bt.bt21;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothOperation {

	public static final String ACTION_STATE_CHANGED = "android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED";
	public static final String ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
	public static final String ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
	public static final String DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
	public static final String FOUND = "android.bluetooth.device.action.FOUND";
	/**
	 * The standard Serial Port Profile UUID; both socket calls in ConnectThread use it.
	 */
	public static final UUID MyUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //获取BT串口服务UUID
	/**
	 * Found device names are compared to this and sBluetoothName2 exactly, case included.
	 */
	private static String sBluetoothName = "Dual-SPP"; //要搜索的蓝牙设备
	private static String sBluetoothName2 = "BluetoothBroadcastReceiver BP"; //要搜索的蓝牙设备
	
	
    //返回的蓝牙数据
 	public static final int BTDATA_OK = 252;
 	/**
 	 * These values double as Message.what codes: frame types 251 and 252 are sent with the type
 	 * itself as what, so they arrive as BTDATA_START and BTDATA_OK, and any other type arrives as
 	 * BTDATA_ERR.
 	 */
 	public static final int BTDATA_ERR = 253;
 	public static final int BTDATA_START  = 251;
 	
 	public static final int BTDEVICES = 101; //获取设备列表
	public static final int BTWRONG = 212;//错误信息
	public static final int BTUPDATE = 213;	//状态信息
	public static final int LINK_SUCCESS = 214;//连接成功
	public static final int LINK_START = 215;//启动连接蓝牙。
	
	/**
	 * Set by ConnectThread once the socket connects and read or written by DataThread.
	 */
	private OutputStream OS;
	private InputStream IS;
	
	private Context mContext;
	private List<HashMap<String, String>> Bluetooths;
	
	private int foundTimes = 0;
	
	public BluetoothOperation(Context context){
		mContext = context;
		Bluetooths = new ArrayList<HashMap<String, String>>();
	}
	
	/**
	 * Leaves mContext null, so ConnectBluetooth and CloseBluetooth, which register and unregister
	 * the receiver on mContext, need the Context constructor.
	 */
	public BluetoothOperation(){
		
	}

	//开启蓝牙
	public void OpenBluetooth(){
		// adapter is null on hardware without Bluetooth; enable is only asked for when the adapter
		// is off.
		if(adapter!=null && !adapter.isEnabled()){
			adapter.enable();
		}
	}
	
	//关闭蓝牙
	public void CloseBluetooth(){
		Log.d("test","CloseBluetooth");
		// Clearing dataflag ends the DataThread loop after its current read, and clearing
		// discoveryflag lets the search thread exit after its sleep.
		dataflag = false;
		discoveryflag = false;
		// recevierflag is set only after ConnectBluetooth registers the receiver, so the socket is
		// closed and the receiver unregistered only once per connection.
		if(recevierflag){
			try {
				if(IS != null){
					IS.close();
					
				}
				if(mSocket != null){
					mSocket.close();
				}
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			mContext.unregisterReceiver(BluetoothReceiver);
			updateStatus(false);
			recevierflag = false;
		}
		

	}
	
	/**
	 * Only FOUND broadcasts are acted on; the other registered actions fall through empty
	 * branches.
	 */
	private BroadcastReceiver BluetoothReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_STATE_CHANGED)){								//蓝牙开启/关闭
				
			}else if(intent.getAction().equals(ACL_CONNECTED)){									//蓝牙连接
				
			}else if(intent.getAction().equals(ACL_DISCONNECTED)){								//蓝牙断开连接
				
			}else if(intent.getAction().equals(DISCOVERY_FINISHED)){							//搜索结束
				
			}else if(intent.getAction().equals(FOUND)){											//搜索过程中发现设备
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				final String mname = device.getName();
				if(device != null){
					if(mname != null && !mname.equals("")){
						mname.trim();
						Log.d("test", "device.getName::"+mname);
						if(mname.equals(sBluetoothName2) || mname.equals(sBluetoothName)){
							// discoveryflag makes only the first matching device start a
							// connection; later matches just log.
							if(discoveryflag){
								discoveryflag = false;
								adapter.cancelDiscovery(); 											//取消搜索
								//连接蓝牙
								Connect(device.getAddress());
							}else{
								Log.d("test", "连接中。。。");
							}
							
						}
						// Every device with a non-empty name, matching or not, is recorded for the
						// device list.
						showDevList(device);
						
					}
				}
				
			}
		}
	};
	
	private BluetoothDevice device;
	
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	
	private Set<BluetoothDevice> devices = null;

	private boolean discoveryflag = true;
	
	/**
	 * True while the search loop runs, so ConnectBluetooth does not start a second loop.
	 */
	private boolean connflag = false;
	
	private boolean recevierflag = false; 
	
	private boolean dataflag = false;
	
	/**
	 * The HashSet keeps one entry per device, and BTDEVICES is sent without data, so the receiver
	 * must call getDevices for the set.
	 */
	private void showDevList(BluetoothDevice device){
		if(devices == null)
			devices = new HashSet<BluetoothDevice>();
		devices.add(device);
		updateDevices();
		final Iterator<BluetoothDevice> iterator = devices.iterator();
		while(iterator.hasNext()){
			final BluetoothDevice tdevice = iterator.next();
			Log.d("test", "device HashSet::"+tdevice.getName());
		}
	}
	
	//连接bluetooth
	public void ConnectBluetooth(){
		Log.d("test", "ConnectBluetooth");
		if(adapter != null){//设备支持蓝牙
			if(!adapter.isDiscovering()){
				adapter.cancelDiscovery(); //取消搜索
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_STATE_CHANGED);
			intentFilter.addAction(ACL_CONNECTED);
			intentFilter.addAction(ACL_DISCONNECTED);
			intentFilter.addAction(DISCOVERY_FINISHED);
			intentFilter.addAction(FOUND);
			mContext.registerReceiver(BluetoothReceiver, intentFilter);
			recevierflag = true;
			discoveryflag = true;
			Log.d("test", "ConnectBluetooth::discoveryflag = true");
			if(!connflag){
				// searchThread is used only as a Runnable here, so its run executes on this new
				// thread, and sleep pauses that thread.
				new Thread(searchThread).start();
			}
		}
	}
	
	//搜索线程
	Thread searchThread = new Thread(){
		@Override
		public void run() {
			connflag = true;
			Log.d("test", "开启搜索线程");
			super.run();
			// Each pass restarts discovery if the last scan ended; a FOUND match clearing
			// discoveryflag ends the loop after the current sleep.
			while(discoveryflag){
				Discovery();
				try {
					sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			connflag = false;
			Log.d("test", "关闭搜索线程");
		}
	};
	
	private void Discovery(){
		//判断蓝牙是否开启
		if(!adapter.isEnabled()){
			adapter.enable();
		}
		// discoveryflag is checked again because a match may have cleared it during the sleep.
		if(discoveryflag && !adapter.isDiscovering()){
			//如果暂停扫描，重新开始
			adapter.startDiscovery();
		}
	}
	
	private static BluetoothDevice btDev;
	
	/**
	 * Static, so one socket is shared by every instance of this class.
	 */
	private static BluetoothSocket mSocket;
	
	/**
	 * Runs on the receiver's thread; the ConnectThread constructor sends LINK_START and creates
	 * the socket before the blocking connect starts on the new thread.
	 */
	private void Connect(String btAddress){
		btDev = adapter.getRemoteDevice(btAddress);
		new ConnectThread(btDev).start();
	}
	
	private DataThread dt;
	
	private class ConnectThread extends Thread {

		@SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice btDev) {
			//发送消息：连接BT
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle );
			msg.what = LINK_START;
			mHandler.sendMessage(msg);			
			//通过UUID寻找串口服务通道
			try {
				// From API level 10 up an insecure RFCOMM socket is created, which needs no
				// authenticated link key; older versions use the secure call.
				if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1){
					mSocket = btDev.createInsecureRfcommSocketToServiceRecord(MyUUID);
				}else{
					mSocket = btDev.createRfcommSocketToServiceRecord(MyUUID);
				}
				Log.d("test","mSocket!=null::"+(mSocket!=null));
				
			} catch (Exception e) {
				// On failure mSocket keeps its previous value, and run treats null as a failed
				// connection.
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void run() {
		
			// connect blocks until the link is up or fails; a failure sends BTUPDATE false and
			// BTWRONG true.
			try {
				//获取蓝牙数据输入输出流
				if(mSocket != null){
					//连接蓝牙
					mSocket.connect();
					IS = mSocket.getInputStream();
					OS = mSocket.getOutputStream();
					//发送更新蓝牙状态信息
					updateStatus(true);
					dt = new DataThread();
					dt.start();
					
				}else{
					//发送为空处理
					updateStatus(false);
					clean(true);
				}
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(false);
				clean(true);
			}
		}
	}
	
	/****************************线程：检查OS************************************/
	private class OsDataThread extends Thread{
		@Override
		public void run() {
			Log.d("test","OsDataThread::run");
			if(OS != null){
			}else{
				Log.d("test","OS::null");
			}
		}
		
	}
	
	/****************************线程：获取IS中的数据************************************/
	private class DataThread extends Thread{
		@Override
		public void run() {
			Log.d("test","DataThread::run");
			if(IS != null){
				try {
					dataflag = true;
					// The first byte is only logged and decides whether the loop starts;
					// LINK_SUCCESS is sent once it arrives, not right after connect.
					int readdata = IS.read();
					Log.d("test","readdata::"+readdata);
					Message msg = new Message();
					Bundle msgbundle = new Bundle();
					msg.setData(msgbundle);
					msg.what = LINK_SUCCESS;
					mHandler.sendMessage(msg);
					
			
					// Each pass reads two bytes as a header pair. For 253, 253, 252, a, b, c, x, y
					// the type is 252, datas becomes [a, b, c], and x and y are read and dropped.
					while(readdata != -1 && dataflag ){
						readdata = IS.read();
						int readHead1 = IS.read();
						Log.d("test","readdata::"+readdata);
						Log.d("test","readHead1::"+readHead1);
						// A pair of 165s is answered with the six-byte command below when the
						// output stream is open.
						if(readdata == 165 && readHead1 == 165 && OS != null){
							Log.d("test","发送开机命令");	
							byte[] buffer = new byte[]{(byte)0xFD,(byte)0xFD,(byte)0xFA,(byte)0x05,(byte)0x0D,(byte)0x0A};
							OS.write(buffer);
							Log.d("test","OS.write(buffer)====");
							
						}else if(readdata == 253 && readHead1 == 253){
									
							int dataType = IS.read();
							int datalen = 0;
							
							int[] datas = null;
							switch(dataType){
							// Keeps two payload bytes, reads two more and drops them, and sends
							// the pair under what 251.
							case 251://压力信号
								Log.d("test","压力信号=============================");
								datas = new int[2];
								datalen = IS.read();
								datas[0] = datalen;
								datalen = IS.read();
								datas[1] = datalen;
								Bundle bundle0 = new Bundle();
								datalen = IS.read();
								datalen = IS.read();
								bundle0.putIntArray("BTDATA0", datas);
								sendMsg( dataType,bundle0);
								break;
							// Keeps three payload bytes, drops two, sends them under what 252,
							// then writes the second six-byte command.
							case 252://最终测试结果
								Log.d("test","测试结果=============================");
								datas = new int[3];
								datalen = IS.read();
								datas[0] = datalen;
								datalen = IS.read();
								datas[1] = datalen;
								datalen = IS.read();
								datas[2] = datalen;
								datalen = IS.read();
								datalen = IS.read();
								Bundle bundle = new Bundle();
								bundle.putIntArray("BTDATA0",datas);
								sendMsg(dataType,bundle);
								
								Log.d("test","发送关机命令");	
								byte[] buffer = new byte[]{(byte)0xFD,(byte)0xFD,(byte)0xFA,(byte)0x06,(byte)0x0D,(byte)0x0A};
								OS.write(buffer);
								Log.d("test","OS.write(buffer)====");
								
								
								break;							
							// Any other type keeps one byte, drops two and is reported as
							// BTDATA_ERR.
							default:
								datas = new int[1];
								datalen = IS.read();
								datas[0] = datalen;
								datalen = IS.read();
								datalen = IS.read();
								Bundle bundle1 = new Bundle();
								bundle1.putIntArray("BTDATA0", datas);
								sendMsg( BTDATA_ERR,bundle1);								
								break;
							

							}
						}else{
							Log.d("test","不符合状态：：readdata::"+readdata);
						}							
							
					}
					
				} catch (IOException e) {
					// If CloseBluetooth already cleared dataflag, clean gets false, so BTWRONG
					// false marks a deliberate close and true marks a lost link.
					updateStatus(false);
					clean(dataflag);
					e.printStackTrace();
				}
				
				
			}else{
				//发送为空处理
				updateStatus(false);
				clean(true);
			}
		}
		
	}
	/*********************************消息处理*****************************************/
	private Handler mHandler;
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	/**
	 * Unlike updateStatus, this does not check mHandler for null.
	 */
	private void sendMsg(int what,Bundle mBundle){
		Message msg = new Message();
		msg.what = what;
		msg.setData(mBundle);
		mHandler.sendMessage(msg);		
	}
	
	/*********************************处理异常*****************************************/
	
	//发送更新蓝牙状态信息
	private void updateStatus(boolean status){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("BTUPDATE", status);
		msg.setData(bundle);
		msg.what = BTUPDATE;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	private void updateDevices(){
		Message msg = new Message();
		msg.what = BTDEVICES;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}	
	
	//发送异常消息
	private void clean(boolean wrong){
		// Discovery is cancelled before the error is reported so the radio stops scanning after a
		// failed or lost link.
		if(adapter.isDiscovering()){
			adapter.cancelDiscovery(); //取消搜索
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("BTWRONG", wrong);
		msg.setData(bundle);
		msg.what = BTWRONG;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	/**************************公用方法*****************************************/
	
	public boolean getBuletooth(){
		// False when the device has no Bluetooth adapter.
		return adapter!=null;
	}
	
	/**
	 * Returns null until the first named device is found.
	 */
	public Set<BluetoothDevice> getDevices(){
		return devices;
	}
	
	public boolean isEnabled(){
		return adapter == null ? false : adapter.isEnabled();
	}
}
