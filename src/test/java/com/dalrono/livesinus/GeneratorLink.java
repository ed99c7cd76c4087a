package com.dalrono.livesinus;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import generator.SignalGenerator;

/**
 * Puts the generator stand-in on the far end of every RFCOMM socket that the app opens.
 */
@Implements(BluetoothDevice.class)
public class GeneratorLink extends ShadowBluetoothDevice {
    public static SignalGenerator generator;
    // When set, the socket is closed before the app connects, so the connection fails.
    public static boolean refuse;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket link = Shadow.extract(socket);
        if (refuse) {
            socket.close();
        }
        generator = new SignalGenerator(link.getOutputStreamSink(), link.getInputStreamFeeder());
        generator.start();
        return socket;
    }
}
