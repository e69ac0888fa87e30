package com.talvatia.showqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvatia.showqueue.util.LanScanner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * Auto scan from the choice dialog, and LanScanner's two modes. Run under the port lock.
 * A TV-sized screen (the app's target) so the IP dialog's list gets a height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class AutoScanTest {
    private final AppHost host = new AppHost();
    private ServerSocket center;

    @After
    public void tearDown() throws Exception {
        if (host.activity != null) host.stop();
        if (center != null) center.close();
    }

    private void listen() throws Exception {
        // Backlog 50 on loopback only; tearDown closes it so the next test can bind the port
        // again.
        center = new ServerSocket(46969, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Taps auto scan in the choice dialog and returns the rows of the IP dialog that opens. */
    private List<String> autoScan() {
        host.find("autoScanBtn").performClick();
        // Polls for up to 20 s; find throwing IllegalArgumentException counts as the dialog not
        // being there yet.
        assertTrue("IP dialog", host.runUntil(() -> {
            try {
                return host.find("ipListView") != null;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }, 20000));
        return host.rows("ipListView");
    }

    @Test
    public void autoScanListsTheCenter() throws Exception {
        listen();
        host.start("127.0.0.1");
        List<String> rows = autoScan();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("127.0.0.1"));
        assertEquals(List.of(), host.toasts);
    }

    @Test
    public void noCenterFallsBackToLiveHosts() {
        host.start("127.0.0.1");
        List<String> rows = autoScan();
        // With nothing on the port, the rows come from live hosts; the trailing space matches a
        // row that starts with the IP followed by more text.
        assertTrue(rows.toString(), rows.size() > 1 && rows.stream().anyMatch(r -> r.startsWith("127.0.0.1 ")));
        assertEquals(List.of(), host.toasts);
    }

    @Test
    public void noAddressToastsAndStillOpensTheDialog() {
        host.start("");
        List<String> rows = autoScan();
        // An empty device address still opens the dialog, with no rows, and shows exactly one
        // toast.
        assertEquals(List.of(), rows);
        assertEquals(1, host.toasts.size());
    }

    /** Both modes from the device's /24; onFinished exactly once, after every onFound. */
    @Test
    public void lanScannerModes() throws Exception {
        listen();
        AppHost.setDeviceAddress("127.0.0.1");
        assertEquals(List.of("127.0.0.1"), scan(0));
        List<String> live = scan(1);
        assertTrue(live.toString(), live.size() > 1 && live.contains("127.0.0.1"));
        AppHost.setDeviceAddress("");
        assertEquals(List.of(), scan(0));
        assertEquals(List.of(), scan(1));
    }

    private List<String> scan(int mode) {
        List<String> found = new CopyOnWriteArrayList<>();
        List<String> events = new CopyOnWriteArrayList<>();
        LanScanner.get().scan(mode, new LanScanner.OnScanListener() {
            @Override
            public void onFound(LanScanner.Device d) {
                found.add(d.ip);
                events.add("found");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        });
        // scan blocks until the end, so the counts are final here: one event per found device plus
        // the single finish.
        assertEquals(found.size() + 1, events.size());
        assertEquals("finished", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("finished"::equals).count());
        return found;
    }
}
