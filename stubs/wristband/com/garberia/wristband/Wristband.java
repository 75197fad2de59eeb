/*
 * Stand-in for the wristband, a BLE device that isn't here (a plain stand-in, no real device): it plays
 * the band under Robolectric's Bluetooth shadows for tests and runs of MainActivity. See the class comment.
 */
package com.garberia.wristband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.garberia.util.bt.ble.SampleGattAttributes;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the wristband, a BLE device that isn't here (a plain stand-in, no real device).
 *
 * Under Robolectric it plays the wristband through Robolectric's Bluetooth shadows. {@link #install()}
 * gives the phone what a phone has: the BLE feature, Bluetooth switched on, and bound services
 * really bound (the system property robolectric.bindRealServices), so that MyBTActivity's
 * bindService reaches BluetoothLeService. {@link #advertise()} answers the LE scans that are running
 * under the band's name. A GATT connection to the band's address is accepted with the service of
 * SampleGattAttributes: fff4 takes the app's commands, fff6 and fff7 can be read (a zero frame) and
 * notify; replies go out on a characteristic whose CCCD the app has switched on (fff7 first).
 *
 * Commands are 16-byte frames, byte 15 the sum of bytes 0..14; a frame with a wrong sum gets no
 * answer. Each answer is worked out from the records the caller gives ({@link #sport},
 * {@link #sleep}: one record per 15-minute slot of a day) and from what the app has set (clock,
 * profile, goal), by the layouts that MainActivity.showDate reads. Dates and times go as BCD.
 * The band's days are counted back from its own clock: day 0 is the band's today.
 *
 * A test ends with {@link #remove()}: the app's service stays bound after its activity is destroyed,
 * its sender threads still write 200 ms later, and Robolectric hands any context's broadcast to the
 * receivers of the test running now, so a band left answering would feed the next test's activity.
 */
public class Wristband {

	/** One 15-minute slot: a sport record, or a sleep record when sleep is set. */
	private static class Slot {
		int steps, runningSteps, calories100, distance100, minutes;
		int[] sleep;
	}

	private final String name;
	private final String address;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic write, notify6, notify7;

	private final Map<LocalDate, Slot[]> days = new HashMap<LocalDate, Slot[]>();
	private final List<byte[]> received = new ArrayList<byte[]>();
	/** The band's clock minus the phone's, in ms. */
	private long clockOffset = 0;
	/** gender (0 female), age, height cm, weight kg, step length cm */
	private int[] profile = { 1, 30, 170, 65, 70 };
	private int goal = 0;

	private BluetoothAdapter adapter;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback phone;
	private volatile boolean notify6On, notify7On;
	/** taken away: nothing more reaches the phone */
	private volatile boolean gone;

	public Wristband(String name, String address) {
		this.name = name;
		this.address = address;
		service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.GetServiceID),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		write = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.GetCharacteristicID4),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify6 = notifying(SampleGattAttributes.GetCharacteristicID6);
		notify7 = notifying(SampleGattAttributes.GetCharacteristicID7);
		service.addCharacteristic(write);
		service.addCharacteristic(notify6);
		service.addCharacteristic(notify7);
	}

	private static BluetoothGattCharacteristic notifying(String uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(new byte[16]);
		c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		return c;
	}

	/** The phone gets BLE, Bluetooth on, real bound services; the band is in range. */
	public Wristband install() {
		Context app = RuntimeEnvironment.getApplication();
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		return this;
	}

	/** One advertisement: every LE scan running now sees the band. */
	public void advertise() {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] record = new byte[5 + n.length];
		record[0] = 2; record[1] = 0x01; record[2] = 0x06; // flags: LE only
		record[3] = (byte) (n.length + 1); record[4] = 0x09; // complete local name
		System.arraycopy(n, 0, record, 5, n.length);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, -60, record);
		}
	}

	/** The band goes out of range: the connection drops. */
	public void disconnect() {
		final BluetoothGatt g = gatt;
		if (g != null) {
			main.post(() -> shadowOf(g).notifyDisconnection(address));
		}
	}

	/** The band is taken away for good: it takes no more commands and no answer or event of it reaches the phone. */
	public void remove() {
		gone = true;
	}

	/** The band reports low battery (0x10) by itself. */
	public void lowBattery(int level) {
		send(gatt, frame(0x10, level));
	}

	/** A sport record of one 15-minute slot (0..95) of a day. */
	public synchronized void sport(LocalDate day, int slot, int steps, int runningSteps, float kcal, float km, int minutes) {
		Slot s = slot(day, slot);
		s.steps = steps;
		s.runningSteps = runningSteps;
		s.calories100 = Math.round(kcal * 100);
		s.distance100 = Math.round(km * 100);
		s.minutes = minutes;
		s.sleep = null;
	}

	/** A sleep record of one 15-minute slot: 8 quality values. */
	public synchronized void sleep(LocalDate day, int slot, int... quality) {
		slot(day, slot).sleep = Arrays.copyOf(quality, 8);
	}

	/** Sets the band's clock (as if it had run from that time). */
	public synchronized void setClock(LocalDateTime time) {
		clockOffset = Duration.between(LocalDateTime.now(), time).toMillis();
	}

	public synchronized void setProfile(int gender, int age, int height, int weight, int stepLength) {
		profile = new int[] { gender, age, height, weight, stepLength };
	}

	public synchronized LocalDateTime clock() {
		return LocalDateTime.now().plus(Duration.ofMillis(clockOffset));
	}

	/** gender, age, height, weight, step length as the band holds them */
	public synchronized int[] profile() {
		return profile.clone();
	}

	public synchronized int goal() {
		return goal;
	}

	/** The frames the app has written, in order (those with a right checksum). */
	public synchronized List<byte[]> received() {
		return new ArrayList<byte[]>(received);
	}

	private Slot slot(LocalDate day, int slot) {
		Slot[] slots = days.get(day);
		if (slots == null) {
			slots = new Slot[96];
			days.put(day, slots);
		}
		if (slots[slot] == null) {
			slots[slot] = new Slot();
		}
		return slots[slot];
	}

	/* ---------------- GATT side ---------------- */

	/** connectGatt reached the band: it takes the connection and answers through the phone's callback. */
	private void accept(BluetoothGatt g) {
		ShadowBluetoothGatt s = shadowOf(g);
		phone = s.getGattCallback();
		gatt = g;
		notify6On = false;
		notify7On = false;
		s.addDiscoverableService(service);
		s.allowCharacteristicNotification(notify6);
		s.allowCharacteristicNotification(notify7);
		s.setGattCallback(new Link());
		main.post(() -> s.notifyConnection(address));
	}

	/** Sits between the shadow GATT and the phone's callback, seeing what the phone writes. */
	private class Link extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (gone) {
				return;
			}
			phone.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (gone) {
				return;
			}
			phone.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (gone) {
				return;
			}
			phone.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			if (gone) {
				return;
			}
			phone.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (gone) {
				return;
			}
			boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (d.getCharacteristic() == notify6) {
				notify6On = on;
			} else if (d.getCharacteristic() == notify7) {
				notify7On = on;
			}
			phone.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (gone) {
				return;
			}
			byte[] command = c.getValue().clone();
			phone.onCharacteristicWrite(g, c, status);
			for (byte[] reply : answer(command)) {
				send(g, reply);
			}
		}
	}

	/** A notification to the phone, later on the main thread, if it still listens. */
	private void send(final BluetoothGatt g, final byte[] reply) {
		main.post(() -> {
			if (gone || g == null || g != gatt || shadowOf(g).isClosed() || !shadowOf(g).isConnected()) {
				return;
			}
			BluetoothGattCharacteristic c = notify7On ? notify7 : notify6On ? notify6 : null;
			if (c == null) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				phone.onCharacteristicChanged(g, c, reply);
			} else {
				c.setValue(reply);
				phone.onCharacteristicChanged(g, c);
			}
		});
	}

	/* ---------------- the band's protocol ---------------- */

	private synchronized List<byte[]> answer(byte[] command) {
		List<byte[]> replies = new ArrayList<byte[]>();
		int[] c = new int[command.length];
		int sum = 0;
		for (int i = 0; i < command.length; i++) {
			c[i] = command[i] & 0xFF;
			if (i < command.length - 1) {
				sum += c[i];
			}
		}
		if (command.length != 16 || (sum & 0xFF) != c[15]) {
			return replies;
		}
		received.add(command);
		LocalDateTime now = clock();
		switch (c[0]) {
		case 0x0B: // 目标步数
			goal = (c[1] << 16) | (c[2] << 8) | c[3];
			replies.add(frame(0x0B, c[1], c[2], c[3]));
			break;
		case 0x41: // 读时钟
			replies.add(frame(0x41, bcd(now.getYear() % 100), bcd(now.getMonthValue()), bcd(now.getDayOfMonth()),
					bcd(now.getHour()), bcd(now.getMinute()), bcd(now.getSecond())));
			break;
		case 0x01: // 设时钟
			try {
				LocalDateTime set = LocalDateTime.of(2000 + unbcd(c[1]), unbcd(c[2]), unbcd(c[3]), unbcd(c[4]),
						unbcd(c[5]), unbcd(c[6]));
				clockOffset = Duration.between(LocalDateTime.now(), set).toMillis();
				replies.add(frame(0x01));
			} catch (java.time.DateTimeException e) {
				replies.add(frame(0x81));
			}
			break;
		case 0x42: { // 读个人信息，[6..11] 设备码取自 MAC 地址
			String[] mac = address.split(":");
			int[] f = new int[12];
			f[0] = 0x42;
			System.arraycopy(profile, 0, f, 1, 5);
			for (int i = 0; i < 6; i++) {
				f[6 + i] = Integer.parseInt(mac[i], 16);
			}
			replies.add(frame(f));
			break;
		}
		case 0x02: // 设个人信息
			profile = new int[] { c[1], c[2], c[3], c[4], c[5] };
			replies.add(frame(0x02));
			break;
		case 0x46: { // 近14天哪几天有数据：第 i 天在 ([3]<<8|[4]) 的第 i+2 位
			int map = 0;
			for (int i = 0; i < 14; i++) {
				if (days.containsKey(now.toLocalDate().minusDays(i))) {
					map |= 1 << (i + 2);
				}
			}
			replies.add(frame(0x46, 0, 0, map >> 8, map & 0xFF));
			break;
		}
		case 0x07: { // 某天总运动信息，两包
			LocalDate day = now.toLocalDate().minusDays(c[1]);
			int[] t = totals(day);
			replies.add(frame(0x07, 0, c[1], bcd(day.getYear() % 100), bcd(day.getMonthValue()), bcd(day.getDayOfMonth()),
					t[0] >> 16, (t[0] >> 8) & 0xFF, t[0] & 0xFF, t[1] >> 16, (t[1] >> 8) & 0xFF, t[1] & 0xFF,
					t[2] >> 16, (t[2] >> 8) & 0xFF, t[2] & 0xFF));
			replies.add(frame(0x07, 1, c[1], bcd(day.getYear() % 100), bcd(day.getMonthValue()), bcd(day.getDayOfMonth()),
					t[3] >> 16, (t[3] >> 8) & 0xFF, t[3] & 0xFF, t[4] >> 8, t[4] & 0xFF));
			break;
		}
		case 0x43: { // 某天每15分钟的运动与睡眠记录，以第95条结束；没有记录回 [1]=255
			LocalDate day = now.toLocalDate().minusDays(c[1]);
			Slot[] slots = days.get(day);
			if (slots == null) {
				replies.add(frame(0x43, 255));
				break;
			}
			for (int i = 0; i < 96; i++) {
				Slot s = slots[i];
				if (s == null && i < 95) {
					continue;
				}
				int[] f = { 0x43, c[1], bcd(day.getYear() % 100), bcd(day.getMonthValue()), bcd(day.getDayOfMonth()), i,
						0, 0, 0, 0, 0, 0, 0, 0, 0 };
				if (s != null && s.sleep != null) {
					f[6] = 255;
					for (int k = 0; k < 8; k++) {
						f[7 + k] = s.sleep[k];
					}
				} else if (s != null) {
					int[] le = { s.calories100, s.steps, s.distance100, s.runningSteps };
					for (int k = 0; k < 4; k++) {
						f[7 + 2 * k] = le[k] & 0xFF;
						f[8 + 2 * k] = (le[k] >> 8) & 0xFF;
					}
				}
				replies.add(frame(f));
			}
			break;
		}
		case 0x09: { // 实时模式：今天的总数
			int[] t = totals(now.toLocalDate());
			replies.add(frame(0x09, t[0] >> 16, (t[0] >> 8) & 0xFF, t[0] & 0xFF, t[1] >> 16, (t[1] >> 8) & 0xFF, t[1] & 0xFF,
					t[2] >> 16, (t[2] >> 8) & 0xFF, t[2] & 0xFF, t[3] >> 16, (t[3] >> 8) & 0xFF, t[3] & 0xFF,
					t[4] >> 8, t[4] & 0xFF));
			break;
		}
		default: // 0x0A 等：不回
			break;
		}
		return replies;
	}

	/** steps, running steps, calories x100, distance x100, sport minutes of a day */
	private int[] totals(LocalDate day) {
		int[] t = new int[5];
		Slot[] slots = days.get(day);
		if (slots != null) {
			for (Slot s : slots) {
				if (s != null && s.sleep == null) {
					t[0] += s.steps;
					t[1] += s.runningSteps;
					t[2] += s.calories100;
					t[3] += s.distance100;
					t[4] += s.minutes;
				}
			}
		}
		return t;
	}

	/** A 16-byte frame from its first bytes, with the checksum in byte 15. */
	private static byte[] frame(int... bytes) {
		byte[] f = new byte[16];
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			f[i] = (byte) bytes[i];
			sum += bytes[i];
		}
		f[15] = (byte) sum;
		return f;
	}

	private static int bcd(int n) {
		return (n / 10) * 16 + n % 10;
	}

	private static int unbcd(int b) {
		return (b >> 4) * 10 + (b & 0x0F);
	}
}
