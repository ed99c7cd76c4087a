/*
 * Lists the paired Bluetooth devices as rows of the form name, newline, address. When a row is
 * tapped, its address is stored in PrefStore and RESULT_OK is returned to the caller. onCreate
 * sets up the adapter and fills the list once. The tap handler parses the row text back, so the
 * row format built in showPairedDevices and the fixed 17-character cut must stay in step.
 */
package com.dalrono.livesinus.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.PrefStore;

import java.util.Set;

public class BtDeviceListActivity extends AppCompatActivity {

    private BluetoothAdapter bluetoothAdapter;
    private Set<BluetoothDevice> pairedDevices;
    private ListView devicesList;
    private ArrayAdapter<String> devicesAdapter;


    /**
     * Bluetooth is checked again at tap time, because it may have been switched off after the list
     * was filled; in that case the screen stays open.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(getBaseContext(), "Bluetooth not on", Toast.LENGTH_SHORT).show();
                return;
            }
            TextView selectedView = (TextView) view;
            String text = selectedView.getText().toString();
            // The MAC address takes the last 17 characters of the entry
            String mac = text.substring(text.length() - 17);
            // For "Phone\n00:11:22:33:44:55" the cut gives the address "00:11:22:33:44:55" and the
            // name "Phone\n", newline included.
            String name = text.substring(0, text.length() - 17);

            PrefStore prefs = new PrefStore(getApplicationContext());
            prefs.setSelectedMacAddress(mac);

            // No data intent is attached, so the caller has to read the chosen address from
            // PrefStore.
            setResult(RESULT_OK);
            finish();

        }
    };

    /**
     * The list is filled only when Bluetooth is there and on. Entries are appended, so a second
     * call would list each device twice.
     */
    private void showPairedDevices() {
        // getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice dev : pairedDevices)
                devicesAdapter.add(dev.getName() + "\n" + dev.getAddress());

            Toast.makeText(getApplicationContext(), "Show Paired Devices",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Bluetooth not on",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        // The adapter must exist before showPairedDevices runs, because that method appends to it.
        devicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        devicesList = findViewById(R.id.devicesListView);
        devicesList.setAdapter(devicesAdapter);
        devicesList.setOnItemClickListener(itemClickListener);
        showPairedDevices();

    }
}
