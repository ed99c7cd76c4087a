// Stand-in for the signal generator, a device.
package generator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * It answers the app on the two ends of a serial link. It keeps a table of values:
 * ":<id><value>\r" sets one, ":<id>\r" reports that id, and ":50" + period + ids reports those
 * ids from the table every period (in milliseconds) until a period of "0000". A report is
 * ":<id><value>\r" for each id that the table holds.
 */
public class SignalGenerator extends Thread {
    private final InputStream commands;
    private final OutputStream replies;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private Timer reports;

    public SignalGenerator(InputStream commands, OutputStream replies) {
        this.commands = commands;
        this.replies = replies;
        setDaemon(true);
    }

    public String getValue(String id) {
        return values.get(id);
    }

    @Override
    public void run() {
        StringBuilder frame = new StringBuilder();
        try {
            for (int c = commands.read(); c >= 0; c = commands.read()) {
                if (c == '\r') {
                    handle(frame.toString());
                    frame.setLength(0);
                } else {
                    frame.append((char) c);
                }
            }
        } catch (IOException e) {
            // The link is closed.
        }
        report(0, null);
    }

    private void handle(String frame) {
        if (!frame.startsWith(":") || frame.length() < 3) {
            return;
        }
        String id = frame.substring(1, 3);
        String value = frame.substring(3);
        if (id.equals("50") && value.length() >= 4) {
            report(Integer.parseInt(value.substring(0, 4)), split(value.substring(4)));
        } else if (value.isEmpty()) {
            send(Arrays.asList(id));
        } else {
            values.put(id, value);
        }
    }

    private static List<String> split(String ids) {
        String[] list = new String[ids.length() / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = ids.substring(2 * i, 2 * i + 2);
        }
        return Arrays.asList(list);
    }

    private synchronized void report(int period, List<String> ids) {
        if (reports != null) {
            reports.cancel();
            reports = null;
        }
        if (period == 0) {
            return;
        }
        reports = new Timer(true);
        reports.schedule(new TimerTask() {
            @Override
            public void run() {
                send(ids);
            }
        }, 0, period);
    }

    private synchronized void send(List<String> ids) {
        StringBuilder reply = new StringBuilder();
        for (String id : ids) {
            String value = values.get(id);
            if (value != null) {
                reply.append(':').append(id).append(value).append('\r');
            }
        }
        if (reply.length() == 0) {
            return;
        }
        try {
            replies.write(reply.toString().getBytes());
            replies.flush();
        } catch (IOException e) {
            report(0, null);
        }
    }
}
