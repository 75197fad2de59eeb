/*
 * Scans for Bluetooth LE devices, binds BluetoothLeService to the device whose name matches the
 * stored bracelet, and passes GATT events and incoming bytes to handler as messages. initBLE or
 * restartBLE start a scan. The scan callback either collects nearby devices into devices, when no
 * bracelet is stored, or calls setService, which stops scanning, binds the service and registers
 * the broadcast receiver. When the service connects it connects to the saved address, and the
 * receiver then enables notifications and turns each data packet into an int array. Outgoing
 * commands are 16-byte frames ending in a checksum, written on a background thread.
 */
package com.garberia.util.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garberia.sport.R;
import com.garberia.util.bt.ble.BluetoothLeService;
import com.garberia.util.bt.ble.SampleGattAttributes;
import com.garberia.util.data.SharedPreferencesUtil;
import com.garberia.util.entity.Device;
import com.garberia.util.json.ReErrorCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyBTActivity extends SlidingFragmentActivity {

	private final static String TAG = "MyBTActivity";

	/** 标记服务被开启 */
	private boolean isSer = false;
	/** 服务是否连接上 */
	private boolean mConnected = false;
	private boolean isRuslt = true;
	/** 请求启用蓝牙的请求码 */
	private static final int REQUEST_ENABLE_BT = 1;
	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothLeService mBluetoothLeService;
	protected String mDeviceAddress;

	protected ServiceConnection mServiceConnection;
	protected BroadcastReceiver mGattUpdateReceiver;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	/** 通知属性特征 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	protected boolean firstConnection = true;

	/** 搜索 */
	private boolean mScanning;
	// 列表名称
	private final String LIST_NAME = "NAME";
	// 列表地址
	private final String LIST_UUID = "UUID";
	public static final int RESULT_ACTIVATE_SUCESS = 1001;// 绑定成功
	public BluetoothAdapter.LeScanCallback mLeScanCallback;// 蓝牙搜索的回调功能
	protected Context context;// 上下文

	/**
	 * Filled only while no bracelet is stored, and only on API 18 and above; the scan callback
	 * never clears it.
	 */
	protected List<Device> devices = new ArrayList<Device>();// 搜索到的设备存储
	/**
	 * Never assigned in this class, so sendMsg drops every message until it is set.
	 */
	protected Handler handler;// 消息处理
	
	/**
	 * 是否有BLE功能
	 */
	public boolean hasBLE=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view is set, so subclasses must
		// call setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("test", "MyBTActivity::onPause");
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("test", "MyBTActivity::onResume");
		MobclickAgent.onResume(context);

	}

	/* ---------------------------------------各种服务 --------------------- */
	/**
	 * 统一「配备」蓝牙服务
	 */
	protected void restartBLE() {
		// Unlike initBLE, this does not call clearBT: the old service is closed and dropped, but
		// isSer, the binding and the receiver registration stay as they were, so setService will
		// not bind again while isSer is still true.
		mConnected = false;
		firstConnection = true;
		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
		}
		mBluetoothLeService = null;
		// These create the connection and receiver objects that setService later binds and
		// registers; initBLE does not create them, so they must already exist when it is used.
		StartNServiceConnection();// 连接服务关系
		StartmGattUpdateReceiver();// 数据转发回调

		// 检查当前手机是否支持ble 蓝牙,如果不支持则提示
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else {
			// 初始化蓝牙适配器。
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, R.string.device_blue_tooth_no_4_0, Toast.LENGTH_SHORT).show();
			} else {
				mLeScanCallback = null;
				setLeScanCallback();

				// The enable request is asynchronous, so the scan below starts at once, whatever
				// the user answers.
				if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
					final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// 蓝牙未启用时请求用户启用
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}

				// 开始搜索蓝牙设备
				scanLeDevice(true);
			}
		}
	}

	/** 初始化蓝牙服务功能 */
	protected void initBLE() {
		Log.d(TAG, "android4.3===============");
		// Releases any earlier binding and receiver and stops a running scan before a new scan
		// starts.
		clearBT();

		// 检查当前手机是否支持ble 蓝牙,如果不支持则提示
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			hasBLE=false;
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else {
			// 初始化蓝牙适配器。
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, R.string.device_blue_tooth_no_4_0, Toast.LENGTH_SHORT).show();
			} else {
				setLeScanCallback();

				if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
					final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// 蓝牙未启用时请求用户启用
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}

				// 开始搜索蓝牙设备
				scanLeDevice(true);
			}
		}
	}

	/** <p> 创建连接关系.
	 * */
	protected void StartNServiceConnection() {
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder service) {
				Log.d(TAG, "onServiceConnected::");
				// 从绑定服务返回的Binder中取得Service
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

				// finish() only schedules closing the activity; execution continues to the connect
				// call below.
				if (!mBluetoothLeService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
					finish();
				}
				Log.d(TAG, "mDeviceAddress::" + mDeviceAddress);
				// mDeviceAddress was stored by setService before bindService was called, so the
				// service connects to the matched device.
				mBluetoothLeService.connect(mDeviceAddress);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				Log.d(TAG, "onServiceDisconnected::");
				if (mBluetoothLeService != null) {
					mBluetoothLeService.close();
				}
				mBluetoothLeService = null;
			}
		};
	}

	/** 数据回调 */
	protected void StartmGattUpdateReceiver() {
		mGattUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 得到发来的action ,根据不同的action 进行处理
				final String action = intent.getAction();
				// 连接成功
				if ("com.fs.utils.ble.ACTION_GATT_CONNECTED".equals(action)) {
					Log.d(TAG, "BroadcastReceiver::ACTION_GATT_CONNECTED");
					// Messages 11, 12 and 13 mark connection, disconnection and service discovery
					// and carry no payload; message 4 carries the converted packet.
					sendMsg(11, 0);
					mConnected = true;
					isRuslt = true;
				}
				// 连接断开
				else if ("com.fs.utils.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
					Log.d(TAG, "BroadcastReceiver::ACTION_GATT_DISCONNECTED");
					sendMsg(12, 0);
					mConnected = false;
					// clearBT unregisters this same receiver and unbinds the service. The new scan
					// then leads back to setService once the bracelet is seen again.
					clearBT();
					// 连接断开后重新搜索设备
					scanLeDevice(true);
				}
				// 发现蓝牙服务
				else if ("com.fs.utils.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					Log.d(TAG, "BroadcastReceiver::ACTION_GATT_SERVICES_DISCOVERED");
					sendMsg(13, 0);
					displayGattServices(mBluetoothLeService.getSupportedGattServices());
				}
				// 写入与读取数据
				else if ("com.fs.utils.ble.ACTION_DATA_AVAILABLE".equals(action)) {
					Log.d(TAG, "BroadcastReceiver::ACTION_DATA_AVAILABLE");
					byte[] datas = intent.getExtras().getByteArray("com.fs.utils.ble.EXTRA_DATA_BYTE");
					if (datas != null) {
						// Bytes become ints in one of two ways, picked by the first byte.
						int datasInt[] = new int[datas.length];
						// When the packet starts with the character 'F', bytes keep their sign
						// (byte -1 stays -1); otherwise each byte is read unsigned, so -1 becomes
						// 255 and -128 becomes 128.
						if (datas[0] == 'F') {
							for (int i = 0; i < datas.length; i++) {
								datasInt[i] = datas[i];
							}
						} else {
							for (int i = 0; i < datas.length; i++) {
								if (datas[i] < 0) {
									datasInt[i] = 256 + datas[i];
								} else {
									datasInt[i] = datas[i];
								}
							}
						}

						Log.v(TAG, "发送handler：：MacroDefinitionUtil.BTSENDMESSAGE");
						sendMsg(4, datasInt);
					} else {
						System.out.println("datas=null");
					}

				}
			}
		};
	}

	/** 清空蓝牙设置，包括清空Service关联服务与Receiver关联服务 支持4.3以上 */
	protected void clearBT() {
		// JELLY_BEAN_MR2 is API 18. Below it, nothing is torn down, and the scan is not stopped
		// here either.
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// The receiver is only registered together with the binding in setService, so isSer
			// guards both removals.
			if (isSer) {
				if (mGattUpdateReceiver != null) {
					Log.v(TAG, "反注册registerReceiver：：");
					getApplicationContext().unregisterReceiver(mGattUpdateReceiver);
					Log.d(TAG, "First::clear::unregisterReceiver");
				}
				if (mServiceConnection != null) {
					getApplicationContext().unbindService(mServiceConnection);
					Log.d(TAG, "First::clear::unbindService");
				}
				mBluetoothLeService = null;
				isSer = false;
			}
			scanLeDevice(false);
		}
	}

	/**
	 * 注册广播IntentFilter
	 * 
	 * @return
	 */
	protected static IntentFilter makeGattUpdateIntentFilter() {
		// Static so it can be built without an instance; its four actions match the four branches
		// of onReceive.
		Log.d(TAG, "註冊廣播IntentFilter::makeGattUpdateIntentFilter");
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fs.utils.ble.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.fs.utils.ble.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.fs.utils.ble.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.fs.utils.ble.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	// 搜索设备的回调功能，在其中进行设备连接服务启动
	private void setLeScanCallback() {
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
				// Scan results arrive off the main thread; posting to the UI thread keeps reads of
				// mConnected, changes to devices and calls to setService on one thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.v(TAG, "匹配蓝牙进程：：::::::::::;");
						// A result that arrives after connection only stops the scan.
						if (mConnected) {
							scanLeDevice(false);
							Log.v(TAG, "scanLeDevice(false)::");
						} else {

							Log.v(TAG, "选择蓝牙：：：");
							String deviceName = device.getName();
							// Advertisements without a name are ignored.
							if (deviceName != null) {
								deviceName = deviceName.trim();
								String deviceAddress = device.getAddress();
								Log.d(TAG, "deviceName::" + deviceName);
								Log.d(TAG, "deviceAddress::" + deviceAddress);
								Device mDevice = new Device();
								mDevice.setName(deviceName);
								mDevice.setUUID(device.getAddress());// 设置为Mac地址
								boolean has = false;
								// With no bracelet stored, devices are collected for the user to
								// choose. They are de-duplicated by name, not by address, and each
								// new one posts message ADD_SUCEED.
								if (SharedPreferencesUtil.getActivationBraceLet(context) == null) {
									Log.v(TAG, "用户还没绑定设备：："+SharedPreferencesUtil.getActivationBraceLet(context));
									// 首个蓝牙设备
									for (Device de : devices) {
										if (de.getName().equals(deviceName)) {
											has = true;
										}
									}
									if (!has) {
										if(MyBTActivity.getAndroidSDKVersion()>=Build.VERSION_CODES.JELLY_BEAN_MR2){
											devices.add(mDevice);
											sendMsg(ReErrorCode.ADD_SUCEED, null);
										}
									}
								} else {
									Log.v(TAG, "用户已经绑定的蓝牙设备是：："+SharedPreferencesUtil.getActivationBraceLet(context));
									// Any named device is passed on; setService decides whether it
									// is the stored bracelet.
									setService(deviceName, deviceAddress);
								}
							}
						}
					}
				});
			}
		};

	}

	/**
	 * 绑定蓝牙服务并连接指定设备
	 */
	protected synchronized void setService(String deviceName, String mDeviceAddress) {

		// 如果當前連接的藍芽是已選擇的設備，就連接Service
		// 已繫結的手環，開啟服務
		if (SharedPreferencesUtil.getActivationBraceLet(context) != null && deviceName.contains(SharedPreferencesUtil.getActivationBraceLet(context)) && mScanning) {
			// Reached only when a bracelet is stored, the advertised name contains it (a stored
			// "AB" matches "AB-2") and a scan is running. Stopping the scan clears mScanning, so
			// later callbacks for the same device take the "not target" branch.
			if (mScanning) {
				scanLeDevice(false);
			}

			// Keeps repeated matches from binding the service and registering the receiver twice.
			if (!isSer) {
				this.mDeviceAddress = mDeviceAddress;
				Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
				isSer = getApplicationContext().bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				Log.d(TAG, "isSer::" + isSer);

				Log.v(TAG, "registerReceiver注册：：");
				// RECEIVER_NOT_EXPORTED exists from API 33; it limits delivery to broadcasts sent
				// from inside this app.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					getApplicationContext().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					getApplicationContext().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
				}
				// bindService is asynchronous, so on a first bind the service is usually still
				// null here and the connection is made in onServiceConnected instead.
				if (mBluetoothLeService != null) {
					final boolean result = mBluetoothLeService.connect(mDeviceAddress);
					Log.d(TAG, "Connect request result=" + result);
				} else {
					Log.d(TAG, "handler::mBluetoothLeService == null");
				}
			} else {
				Log.d(TAG, "服务已开启");
			}
		} else {
			Log.d(TAG, "不是指定设备");
		}
	}

	protected void scanLeDevice(final boolean enable) {
		Log.d(TAG, "scanLeDevice");
		// Does nothing until an adapter has been obtained by initBLE or restartBLE.
		if (mBluetoothAdapter != null) {
			if (enable) {
				mScanning = true;
				// mScanning is set before the result is known, so it stays true even when
				// startLeScan returns false.
				boolean started = mBluetoothAdapter.startLeScan(mLeScanCallback);
				Log.d(TAG, "scanLeDevice===========" + started);
			} else {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * <p>服务和Character.
	 * 
	 * @param gattServices
	 */
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		Log.d(TAG, "displayGattServices");
		if (gattServices == null) {
			return;
		}
		String uuid = null;
		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			Log.d(TAG, "gattService::uuid::" + uuid);

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				uuid = gattCharacteristic.getUuid().toString();
				Log.d(TAG, "gattCharacteristic::uuid::" + uuid);
				// Characteristics matching GetCharacteristicID4 are skipped, those matching ID6 or
				// ID7 go to linkDes, and all others are ignored.
				if (uuid.equals(SampleGattAttributes.GetCharacteristicID4)) {
					// GetCharacteristicID4 不做处理
				} else if (uuid.equals(SampleGattAttributes.GetCharacteristicID6)) {
					linkDes(gattCharacteristic);
				} else if (uuid.equals(SampleGattAttributes.GetCharacteristicID7)) {
					linkDes(gattCharacteristic);
				}
			}
		}
	}

	/**
	 * <p>开启特定通道，读写，打开.
	 * 
	 * @param gattCharacteristic
	 */
	@SuppressLint("NewApi")
	private void linkDes(BluetoothGattCharacteristic gattCharacteristic) {
		Log.d(TAG, "linkDes::uuid::" + gattCharacteristic.getUuid());
		if (mGattCharacteristics != null) {
			// Each property bit is tested on its own, so one characteristic can be both read and
			// subscribed.
			final int charaProp = gattCharacteristic.getProperties();

			// when we need value, 0x0002
			if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
				// read current characteristic
				if (mNotifyCharacteristic != null) {
					Log.d("test", "PROPERTY_READ::mNotifyCharacteristic!= null");
					// Turns off notification on the characteristic stored earlier before this
					// read. When both ID6 and ID7 are readable and notifiable, handling the second
					// one turns off the first one's notification.
					mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
					mNotifyCharacteristic = null;
				} else {
					Log.d(TAG, "PROPERTY_READ::mNotifyCharacteristic==null");
				}
				// 讀取當前主要的Gatt勢徵通道
				mBluetoothLeService.readCharacteristic(gattCharacteristic);
			}

			// when we wait for notification, 0x0010
			if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				// Remembered so that a later readable characteristic can turn its notification off
				// again.
				mNotifyCharacteristic = gattCharacteristic;
				// 啟用當前Service主要的Gatt勢徵通道
				mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
				if (mNotifyCharacteristic == null) {
					Log.d(TAG, "PROPERTY_NOTIFY::mNotifyCharacteristic==null");
				} else {
					Log.d(TAG, "PROPERTY_NOTIFY::mNotifyCharacteristic!=null");
				}
			}
		} else {
			Log.d(TAG, "linkdes::mGattCharacteristics==null");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// 用户拒绝启用蓝牙时不做处理
			if (resultCode != Activity.RESULT_CANCELED) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(int whatId, Object objs) {
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = objs;// 发送内容
		// Messages built while handler is null are lost, not queued.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 在固定长度16的情况下加上和校验后发送
	 */
	protected void sendBTMessage(final byte order, final byte index) {
		Log.v("MyBTActivity::sendBTMessage", "order=" + order + ",index=" + index);
		// Each call starts its own thread and waits 200 ms before writing, so calls made close
		// together are not guaranteed to be written in the order they were made.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					byte datas[] = new byte[16];
					datas[0] = order;
					datas[1] = index;
					// The service is checked after the delay, so a service that connects within
					// those 200 ms still receives the write.
					if ((mBluetoothLeService == null) || (datas == null)) {
						Log.d("test", "mBluetoothLeService == null");
						return;
					}
					// The checksum is the sum of bytes 0 to 14, wrapped to a signed byte. With
					// order 5 and index 3 it is 8; with two bytes of 100 it is 200, which wraps to
					// -56.
					byte check = 0;
					for (int i = 0; i < datas.length - 1; i++) {
						check += datas[i];
					}
					datas[datas.length - 1] = check;
					mBluetoothLeService.writeCharacteristic(datas);
					Log.d("test", "发送命令");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	protected void sendBTMessage(final byte order) {
		Log.v("MyBTActivity::sendBTMessage", "order=" + order);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					byte datas[] = new byte[16];
					datas[0] = order;
					if ((mBluetoothLeService == null) || (datas == null)) {
						Log.d("test", "mBluetoothLeService == null");
						return;
					}
					// Only byte 0 is set, so the checksum equals the order byte itself.
					byte check = 0;
					for (int i = 0; i < datas.length - 1; i++) {
						check += datas[i];
					}
					datas[datas.length - 1] = check;
					mBluetoothLeService.writeCharacteristic(datas);
					Log.d("test", "发送命令");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/** 发送蓝牙命令参数 */
	protected void sendBTMessage(final byte[] datas) {
		// Expects at least 16 bytes, since the checksum always goes into byte 15. It is written
		// into the caller's array, and the sum runs over bytes 0 to length-2, which for exactly 16
		// bytes is bytes 0 to 14.
		Log.v("MyBTActivity::sendBTMessage", "datas=" + datas[0]);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					if ((mBluetoothLeService == null) || (datas == null)) {
						Log.d("test", "mBluetoothLeService == null");
						return;
					}
					byte check = 0;
					for (int i = 0; i < datas.length - 1; i++) {
						check += datas[i];
					}
					datas[15] = check;
					mBluetoothLeService.writeCharacteristic(datas);
					Log.d("test", "发送命令");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	
	/* ---------------------------------------常用方法 --------------------- */
	/**
	 * 10进制转16进制
	 * 
	 * @param byTen
	 *            byte实际的10进制
	 * @return 返回正确的16进制
	 */
	public int tenTo16(int byTen) {
		// Recodes each decimal digit as a hex digit: 25 gives 2*16+5 = 37, which is 0x25. It is
		// only meaningful for 0 to 99.
		return (byTen / 10) * 16 + (byTen % 10);
	}
	
	/** 
	 * android sdk 版本
	 * @return
	*/

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is the API level as a string; if it cannot be parsed the method
			// returns 0, and every API check in this class then fails.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
}
