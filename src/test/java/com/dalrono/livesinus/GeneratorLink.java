package com.dalrono.livesinus;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrono.livesinus.core.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import generator.SignalGenerator;

/**
 * Puts the generator stand-in on the far end of every RFCOMM socket that the app opens, and
 * starts the main screen linked to it.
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

    // A socket whose input fails as a real one does once the link is lost.
    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        public static volatile boolean lost;

        @Implementation
        @Override
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int available() throws IOException {
                    if (lost) {
                        throw new IOException("Link lost");
                    }
                    return super.available();
                }
            };
        }
    }

    // Starts the main screen with a stored generator address and waits until it is connected.
    public static ActivityController<MainActivity> startLinked() {
        new PrefStore(RuntimeEnvironment.getApplication()).setSelectedMacAddress("00:11:22:33:44:55");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> new PrefStore(controller.get()).getConnectionState());
        return controller;
    }

    // Runs the main looper until the condition holds, for ten seconds at most.
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
