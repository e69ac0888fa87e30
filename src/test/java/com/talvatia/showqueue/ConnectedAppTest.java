package com.talvatia.showqueue;

import static org.junit.Assert.assertTrue;

import com.talvatia.showqueue.socket.DeviceSharePrefUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.CenterStandIn;

/** The app from its start with centerIp stored, and the center stand-in on 127.0.0.1 (46969, HTTP 8089). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class ConnectedAppTest {
    static final int GREEN = 0x23CE6B, AMBER = 0xFFC435, RED = 0xFF5252;
    final AppHost host = new AppHost();
    final CenterStandIn center = new CenterStandIn("127.0.0.1", 46969, 8089);

    @After
    public void stopAppAndCenter() {
        host.stop();
        center.stop();
    }

    void startApp() throws Exception {
        DeviceSharePrefUtil.put("centerIp", "127.0.0.1");
        center.start();
        host.start("127.0.0.1");
    }

    /** Starts both and waits until the app shows the connection: green dot, progress dialog gone. */
    void startConnected() throws Exception {
        startApp();
        assertTrue("connected", host.runUntil(() -> center.hasClient() && host.statusDotColor() == GREEN
                && host.topWindow() == host.activity.getWindow().getDecorView(), 15000));
    }
}
