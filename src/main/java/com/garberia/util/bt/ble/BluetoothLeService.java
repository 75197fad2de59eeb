/*
 * Wraps one BluetoothGatt connection in a bound service. connect asks the adapter for a GATT
 * client, and the callback broadcasts connection and discovery events and starts service
 * discovery. Reads, descriptor writes and command writes become GattOperation objects in a FIFO
 * queue; one starts only when none is outstanding, and its completion callback calls nextOperation
 * to start the next. Disconnect and close empty the queue and reset mBusy. Callers go through
 * initialize, connect, wait for services discovered, then enable notifications and write.
 */
package com.garberia.util.bt.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 管理与手环（GATT 服务端）的连接和数据通信的服务，由 MyBTActivity 绑定。
 * 连接、断开、发现服务和收到数据都以广播发给本应用（接收者不导出，所以广播指定本应用的包）。
 * 读到的值和手环的通知都以 ACTION_DATA_AVAILABLE 发出，字节放在 EXTRA_DATA_BYTE。
 * GATT 同一时间只能有一个未完成的操作，而 MyBTActivity 会连续发出几个读、写，所以这里排队逐个执行。
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	private final static String TAG = "BluetoothLeService";

	private final static String ACTION_GATT_CONNECTED = "com.fs.utils.ble.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_DISCONNECTED = "com.fs.utils.ble.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.fs.utils.ble.ACTION_GATT_SERVICES_DISCOVERED";
	private final static String ACTION_DATA_AVAILABLE = "com.fs.utils.ble.ACTION_DATA_AVAILABLE";
	private final static String EXTRA_DATA_BYTE = "com.fs.utils.ble.EXTRA_DATA_BYTE";

	/**
	 * Cached after the first successful initialize.
	 */
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address given to the last new connection; together with mBluetoothGatt it decides whether
	 * connect reuses the existing client.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	/** 一个 GATT 操作；返回 false 表示没有发出，不会有回调 */
	private interface GattOperation {
		boolean start(BluetoothGatt gatt);
	}

	/** 等待执行的 GATT 操作 */
	private final LinkedList<GattOperation> mOperations = new LinkedList<GattOperation>();
	/** 有一个操作已发出，正等它的回调 */
	private boolean mBusy = false;

	/**
	 * These callbacks run on a Binder thread, not the main thread, which is why the queue state is
	 * only touched while synchronized on mOperations.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "连接上GATT服务端");
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// discoverServices only starts discovery; onServicesDiscovered reports the result,
				// and the boolean returned here is only logged.
				Log.i(TAG, "开始发现服务:" + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "与GATT服务端断开");
				// Operations pending on a dropped link never get their callbacks; without this,
				// mBusy would stay true and every later enqueue would only add to the queue.
				clearOperations();
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// A failed discovery broadcasts nothing, so listeners waiting for
				// ACTION_GATT_SERVICES_DISCOVERED get no event at all.
				Log.w(TAG, "onServicesDiscovered status: " + status);
			}
		}

		// API 33 以下
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed read broadcasts nothing but still advances the queue, so one failure does
			// not stall the operations queued after it.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastData(characteristic.getValue());
			}
			nextOperation();
		}

		// API 33 起
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			// On API 33 and later the framework calls this overload instead of the one above, so
			// each read is handled once.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastData(value);
			}
			nextOperation();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The write status is ignored; success and failure both just start the next operation.
			nextOperation();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			nextOperation();
		}

		// API 33 以下
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications are not answers to a queued operation, so they broadcast without
			// touching the queue.
			broadcastData(characteristic.getValue());
		}

		// API 33 起
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			broadcastData(value);
		}
	};

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastData(final byte[] data) {
		final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_DATA_BYTE, data);
		sendBroadcast(intent);
	}

	/**
	 * Hands out the service object itself, which only works for clients in the same process.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 解除绑定时关闭连接
		close();
		return super.onUnbind(intent);
	}

	/**
	 * 取得蓝牙适配器
	 * 
	 * @return 成功返回 true
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		// The adapter is fetched again on every call; getAdapter returns null on a device without
		// Bluetooth.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * 连接手环的 GATT 服务端，结果由 onConnectionStateChange 以广播告知
	 * 
	 * @param address
	 *            手环的 MAC 地址
	 * @return 连接请求已发出返回 true
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// 同一个设备的连接还在：重新连接
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			// BluetoothGatt.connect reconnects the existing client, and its result is returned as
			// is.
			return mBluetoothGatt.connect();
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false makes a direct connection attempt; the result arrives later in
		// onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		Log.d(TAG, "Trying to create a new connection.");
		return true;
	}

	/** 关闭连接，释放 GATT */
	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		// With the client nulled first, any later startNext sees no client and drops whatever is
		// still queued.
		mBluetoothGatt = null;
		clearOperations();
	}

	/** 已发现的服务，在 ACTION_GATT_SERVICES_DISCOVERED 之后调用 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Callers get null rather than an empty list when no client exists.
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	/** 读特征，结果以 ACTION_DATA_AVAILABLE 发出 */
	public void readCharacteristic(final BluetoothGattCharacteristic characteristic) {
		enqueue(new GattOperation() {
			@Override
			public boolean start(BluetoothGatt gatt) {
				// readCharacteristic returns false when the request cannot be sent, and startNext
				// then moves straight to the next operation.
				return gatt.readCharacteristic(characteristic);
			}
		});
	}

	/** 打开或关闭特征的通知：本地登记，并写入它的 CCCD 描述符 */
	public void setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothGatt not initialized");
			return;
		}
		// Local registration makes the stack pass notifications to onCharacteristicChanged; the
		// device starts sending them only after the descriptor write below.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor == null) {
			// Without the configuration descriptor, only the local registration happens and
			// nothing is queued.
			return;
		}
		final byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
		enqueue(new GattOperation() {
			@Override
			public boolean start(BluetoothGatt gatt) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					// The API 33 writeDescriptor returns a status code rather than a boolean, so
					// it is compared with SUCCESS to fit GattOperation.start.
					return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
				}
				// Older APIs send the value stored in the descriptor object, so it is set just
				// before the write rather than when queuing.
				descriptor.setValue(value);
				return gatt.writeDescriptor(descriptor);
			}
		});
	}

	/** 把一条命令（16 字节）写到手环的写入特征 */
	public void writeCharacteristic(byte[] data) {
		if (mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothGatt not initialized");
			return;
		}
		// Service and characteristic are looked up when the write is queued, not when it runs.
		final BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(SampleGattAttributes.GetServiceID));
		if (service == null) {
			Log.w(TAG, "手环的服务还没发现");
			return;
		}
		final BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.GetCharacteristicID4));
		// 排队期间调用者可能改动数组，所以复制一份
		final byte[] value = data.clone();
		enqueue(new GattOperation() {
			@Override
			public boolean start(BluetoothGatt gatt) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					// The characteristic's own write type decides whether the write expects a
					// response.
					return gatt.writeCharacteristic(characteristic, value, characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS;
				}
				characteristic.setValue(value);
				return gatt.writeCharacteristic(characteristic);
			}
		});
	}

	/* ---------------------------------------操作队列 --------------------- */

	private void enqueue(GattOperation operation) {
		// Appending and testing mBusy in one locked block means only one caller flips mBusy to
		// true and starts the queue; the others just append.
		synchronized (mOperations) {
			mOperations.add(operation);
			if (mBusy) {
				return;
			}
			mBusy = true;
		}
		// start runs outside the lock because its callback can arrive, and call nextOperation,
		// before start returns.
		startNext();
	}

	/** 上一个操作的回调到了 */
	private void nextOperation() {
		synchronized (mOperations) {
			// A callback arriving while nothing is outstanding finds mBusy false and does nothing.
			if (!mBusy) {
				return;
			}
		}
		startNext();
	}

	/** 发出队列中的下一个操作；没有发出的跳过。回调可能在 start 返回前就到 */
	private void startNext() {
		while (true) {
			GattOperation operation;
			BluetoothGatt gatt;
			synchronized (mOperations) {
				operation = mOperations.poll();
				gatt = mBluetoothGatt;
				// An empty queue or a closed connection ends the run: leftover operations are
				// dropped and mBusy is reset, so the next enqueue starts afresh.
				if (operation == null || gatt == null) {
					mOperations.clear();
					mBusy = false;
					return;
				}
			}
			// true means a callback will follow and call nextOperation; false means none will, so
			// the loop tries the next operation at once.
			if (operation.start(gatt)) {
				return;
			}
			Log.w(TAG, "GATT操作没有发出");
		}
	}

	private void clearOperations() {
		synchronized (mOperations) {
			mOperations.clear();
			mBusy = false;
		}
	}
}
