/*
 * Reads from a Bluetooth socket on its own thread and posts what arrives to a Handler, while write
 * sends text from the caller's thread. The thread is started after construction. cancel sets a
 * flag and closes the socket, and the read loops check that flag to stop. Received data goes out
 * as code 2 messages, state values as code 5, and a lost-connection notice as code 4.
 */
package com.dalrono.livesinus.core;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    /**
     * Written by cancel on the caller's thread and polled by every loop in run.
     */
    private boolean cancelled;
    private Handler handler;
    private String logTag = "ConnectedThread";

    public ConnectedThread(Handler handler, BluetoothSocket socket) {
        this.handler = handler;
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = this.socket.getInputStream();
            tmpOut = this.socket.getOutputStream();
        } catch (IOException e) {

        }
        // If either stream could not be opened, the error was dropped and the field stays null; a
        // null input stream makes run return at once.
        inputStream = tmpIn;
        outputStream = tmpOut;
        cancelled = false;
    }

    /**
     * Posts state 6 through sendState, then a code 4 message whose bundle holds a text under the
     * key 'ConnectedThread'; both are skipped when the handler is null.
     */
    private void connectionLost() {
        sendState(6);
        if (handler == null)
            return;
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString(logTag, "Device connection was lost");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void cancel() {
        try {
            // The flag is set before the socket closes so the read loops see it and stop.
            cancelled = true;
            socket.close();
        } catch (IOException e) {

        }
    }

    public synchronized void sendState(int state) {
        if (handler == null)
            return;
        // Carries the state in arg1 and -1 in arg2.
        handler.obtainMessage(5,
                state, -1).sendToTarget();
    }

    public void write(String message) {
        // Encoded with the platform default charset; a write error is ignored.
        byte[] buffer = message.getBytes();
        try {
            outputStream.write(buffer);
        } catch (IOException e) {

        }
    }

    @Override
    public void run() {
        try {
            // Ends once cancelled, after the socket is closed, or at once without an input stream.
            while (!cancelled && inputStream != null) {
                // Busy-waits until data is available
                while (!cancelled && inputStream != null) {
                    if (inputStream.available() > 0) {
                        int bytes = 0;
                        StringBuilder strBuf = new StringBuilder();
                        // Waits 300 ms after the first bytes appear so more of the reply is
                        // buffered before reading.
                        SystemClock.sleep(300);
                        // Reads until the stream is drained, then reports the collected text
                        while (true) {
                            try {
                                if (cancelled)
                                    break;
                                if (inputStream.available() <= 0)
                                    break;
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                break;
                            }
                            try {
                                // Each read uses a fresh zeroed buffer; trim drops the unused zero
                                // bytes and any whitespace at the ends of the chunk.
                                byte[] buffer = new byte[4096];
                                bytes = inputStream.read(buffer);
                                if (bytes != 0)
                                    SystemClock.sleep(100);
                                strBuf.append(new String(buffer).trim());
                            } catch (IOException ex) {
                                break;
                            }
                        }
                        try {
                            // Sends code 2 with the byte count of the last read in arg1 and the
                            // trimmed text, as bytes, in obj.
                            if (handler != null)
                                handler.obtainMessage(2,
                                        bytes, -1, strBuf.toString().trim().getBytes())
                                        .sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from available in the polling loop ends the thread: the input is
            // closed and the lost connection is reported.
            Log.e(logTag, "disconnected", e);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            connectionLost();
        }
    }
}
