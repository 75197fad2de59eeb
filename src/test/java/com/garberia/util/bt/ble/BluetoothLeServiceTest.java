package com.garberia.util.bt.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garberia.wristband.Wristband;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private static final String P = "com.fs.utils.ble.";

	private final List<Intent> got = new ArrayList<Intent>();
	private Wristband band;
	private BluetoothLeService service;

	@Before
	public void setUp() {
		band = new Wristband("NIJI-01", ADDRESS).install();
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { "ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
				"ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE" }) {
			filter.addAction(P + a);
		}
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		service = Robolectric.setupService(BluetoothLeService.class);
		assertTrue(service.initialize());
		assertTrue(service.connect(ADDRESS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connect, discover, then MyBTActivity's back-to-back reads and CCCD writes, a command, its reply. */
	@Test
	public void commandReplyComesAsDataAvailable() {
		assertEquals(P + "ACTION_GATT_CONNECTED", got.get(0).getAction());
		assertEquals(P + "ACTION_GATT_SERVICES_DISCOVERED", got.get(1).getAction());
		BluetoothGattCharacteristic c6 = null, c7 = null;
		for (BluetoothGattService s : service.getSupportedGattServices()) {
			for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
				String uuid = c.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.GetCharacteristicID6)) {
					c6 = c;
				} else if (uuid.equals(SampleGattAttributes.GetCharacteristicID7)) {
					c7 = c;
				}
			}
		}
		service.readCharacteristic(c6);
		service.setCharacteristicNotification(c6, true);
		service.setCharacteristicNotification(c6, false);
		service.readCharacteristic(c7);
		service.setCharacteristicNotification(c7, true);
		byte[] command = new byte[16];
		command[0] = 0x0B;
		command[3] = 100;
		command[15] = 0x0B + 100;
		service.writeCharacteristic(command);
		shadowOf(Looper.getMainLooper()).idle();

		// two reads, then the band's answer to 0x0B (goal 100) on the notifying characteristic
		assertEquals(5, got.size());
		byte[] reply = got.get(4).getExtras().getByteArray(P + "EXTRA_DATA_BYTE");
		assertArrayEquals(new byte[] { 0x0B, 0, 0, 100 }, java.util.Arrays.copyOf(reply, 4));
		assertEquals(100, band.goal());
	}

	@Test
	public void lostConnectionIsBroadcast() {
		band.disconnect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(P + "ACTION_GATT_DISCONNECTED", got.get(got.size() - 1).getAction());
	}
}
