/*
 * Tests the Bluetooth device picker, with one bonded device put on the shadow adapter before each
 * test. With Bluetooth on, the list shows the device's name and address, and a tap stores the
 * address in PrefStore and finishes with RESULT_OK. With Bluetooth off, the list stays empty and a
 * toast appears. Turning Bluetooth off after the list was built makes a tap store nothing and
 * leaves the screen open.
 */
package com.dalrono.livesinus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BtDeviceListActivityTest {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * The default adapter is shared by the setup and each test, and each test sets its enabled
     * state before or after building the activity.
     */
    private BluetoothAdapter adapter;

    @Before
    public void pairDevice() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Gen");
        // The bonded set holds only this device, so it becomes list position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    private String storedMac() {
        return new PrefStore(RuntimeEnvironment.getApplication()).getSelectedMacAddress();
    }

    @Test
    public void tapStoresAddressAndReturnsOk() {
        shadowOf(adapter).setEnabled(true);
        BtDeviceListActivity activity = Robolectric.buildActivity(BtDeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.devicesListView);
        // Each row is the device name, a newline, then the address.
        assertEquals("Gen\n" + MAC, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(MAC, storedMac());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothOffLeavesListEmptyAndToasts() {
        shadowOf(adapter).setEnabled(false);
        BtDeviceListActivity activity = Robolectric.buildActivity(BtDeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.devicesListView);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Bluetooth not on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffAfterListShownStoresNothing() {
        shadowOf(adapter).setEnabled(true);
        BtDeviceListActivity activity = Robolectric.buildActivity(BtDeviceListActivity.class).setup().get();
        // Bluetooth is switched off only after setup, so the row still exists and the click
        // reaches the handler. The handler is expected to see the adapter off and to neither store
        // the address nor finish.
        shadowOf(adapter).setEnabled(false);
        shadowOf((ListView) activity.findViewById(R.id.devicesListView)).performItemClick(0);
        assertEquals("", storedMac());
        assertFalse(activity.isFinishing());
    }
}
