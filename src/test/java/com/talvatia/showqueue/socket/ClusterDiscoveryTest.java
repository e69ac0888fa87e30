/*
 * Exercises SocketServerManager's discovery against real sockets on loopback addresses and records
 * each OnServerListener report as a string. scanServerPort finds a TCP listener on 46969 and
 * reports whether it is this device. scanServer probes with MinaCheckClient and is answered by a
 * CenterStandIn. With no device address, both scans report a not-found result before they return.
 * After each test the listener is cleared and any bound ServerSocket is closed, since the manager
 * is a shared singleton and the port is fixed.
 */
package com.talvatia.showqueue.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.client.MinaCheckClient;
import com.talvatia.showqueue.socket.listener.OnServerListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.CenterStandIn;

/** scanServerPort and scanServer report through OnServerListener. Run under the port lock. */
@RunWith(RobolectricTestRunner.class)
public class ClusterDiscoveryTest {
    /**
     * Copy-on-write because the scans report from their own threads while the test thread polls
     * and reads.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final SocketServerManager manager = SocketServerManager.getInstance();
    private ServerSocket listener;

    /**
     * State changes are ignored; only the two scan callbacks are recorded.
     */
    private final OnServerListener recorder = new OnServerListener() {
        @Override
        public void onServerStateChange(boolean isRunning) {
        }

        @Override
        public void onScanServerPort(boolean isServer, String ip) {
            reports.add("port " + isServer + " " + ip);
        }

        @Override
        public void onScanServer(float progress, String ip, boolean enableServer, String msg) {
            reports.add("server " + progress + " " + ip + " " + enableServer + " " + msg);
        }
    };

    @After
    public void tearDown() throws Exception {
        manager.setListener(null);
        if (listener != null) listener.close();
    }

    /**
     * Waits up to ms for the first report, then 100 ms more so a late extra report shows up in the
     * exact comparison. It also requires that the scan has finished.
     */
    private List<String> await(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (reports.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(100);
        assertFalse("scan still running", manager.isScan());
        return reports;
    }

    @Test
    public void scanServerPortFindsThisDevice() throws Exception {
        // The listener is bound on the device's own address, so the scan must report it with
        // isServer true.
        listener = new ServerSocket(46969, 50, InetAddress.getByName("127.0.0.1"));
        AppHost.setDeviceAddress("127.0.0.1");
        manager.setListener(recorder);
        manager.scanServerPort();
        // Clearing the address and calling getLocalIp after the scan has started checks that the
        // report still carries 127.0.0.1.
        AppHost.setDeviceAddress(""); // the network drops while the scan runs
        manager.getLocalIp();
        assertEquals(List.of("port true 127.0.0.1"), await(15000));
    }

    @Test
    public void scanServerPortFindsAnotherHost() throws Exception {
        // A listener on a different loopback address is reported with isServer false and that
        // address.
        listener = new ServerSocket(46969, 50, InetAddress.getByName("127.0.0.200"));
        AppHost.setDeviceAddress("127.0.0.1");
        manager.setListener(recorder);
        manager.scanServerPort();
        assertEquals(List.of("port false 127.0.0.200"), await(15000));
    }

    /** scanServer probes over UDP (MinaCheckClient): the center stand-in answers the probe. */
    @Test
    public void scanServerFindsAnsweringHost() throws Exception {
        CenterStandIn center = new CenterStandIn("127.0.0.250", 46969, 8089);
        center.start();
        try {
            AppHost.setDeviceAddress("127.0.0.1");
            manager.setListener(recorder);
            manager.scanServer();
            // A completed scan reports progress 1.0, and the manager keeps the answering host as
            // its center IP.
            assertEquals(List.of("server 1.0 127.0.0.250 true " + I18nUtils.getString(R.string.shi_bie_ji_qun_fu_wu_qi_cheng_gong)), await(15000));
            assertEquals("127.0.0.250", manager.getCenterIp());
        } finally {
            center.stop();
        }
    }

    /** The probe client connects again after close(). */
    @Test
    public void checkClientReconnectsAfterClose() throws Exception {
        MinaCheckClient client = new MinaCheckClient();
        // Connecting again after close must succeed, so close has to leave the client reusable.
        client.reconnect("127.0.0.1", 46969);
        client.close();
        client.reconnect("127.0.0.1", 46969);
        assertTrue(client.isConnected());
        client.close();
    }

    @Test
    public void noAddressReportsNothingFound() throws Exception {
        AppHost.setDeviceAddress("");
        manager.setListener(recorder);
        manager.scanServerPort();
        manager.scanServer();
        // Both reports are asserted without await, so with an empty address each scan reports
        // before returning. scanServerPort reports false with a null IP; scanServer reports 1.0,
        // an empty IP and the dang_qian_ji_qi_ipbu_ke_yong string.
        assertEquals(List.of("port false null", "server 1.0  false " + I18nUtils.getString(R.string.dang_qian_ji_qi_ipbu_ke_yong)), reports);
    }
}
