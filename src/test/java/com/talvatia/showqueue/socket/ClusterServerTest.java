/*
 * Runs the real cluster server on port 46969 and talks to it with a MINA client that uses the
 * serialization codec limited to ObjectByteCodecFactory.ACCEPTED_CLASSES. The first test covers
 * start and stop, which toggle isRuning and the useCenter preference, and the client map keyed by
 * IP. It also checks that the server answers "f" with "F", and that a bean written to a known IP
 * arrives while one to an unknown IP throws. The other tests check that only the app's bean
 * classes are decoded, that a failed start frees the port, and that autoStartServer follows
 * useCenter. The server is stopped and the connector disposed after each test.
 */
package com.talvatia.showqueue.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AppHost;

/** The cluster server on 46969. Run under the port lock. */
@RunWith(RobolectricTestRunner.class)
public class ClusterServerTest {
    private final SocketServerManager manager = SocketServerManager.getInstance();
    /**
     * Filled on MINA's I/O thread; the test reads it with poll timeouts.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private NioSocketConnector connector;

    @Before
    public void setUp() {
        AppHost.setDeviceAddress("127.0.0.1"); // startServer's closeOtherServer compares centerIp with it
    }

    @After
    public void tearDown() {
        manager.stopServer();
        if (connector != null) connector.dispose();
    }

    /**
     * The client accepts the same classes as the server, so the server's STBaseBean replies
     * deserialize on this side. The connect future is awaited, so the returned session is already
     * open.
     */
    private IoSession connect() {
        connector = new NioSocketConnector();
        ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
        codec.accept(ObjectByteCodecFactory.ACCEPTED_CLASSES);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                received.add(message);
            }
        });
        return connector.connect(new InetSocketAddress("127.0.0.1", 46969)).awaitUninterruptibly().getSession();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s in all, then asserts once more so a timeout
        // fails with the condition's final value.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void servesKeepsSessionWritesAndStops() throws Exception {
        manager.startServer();
        assertTrue(manager.isRuning());
        assertTrue(DeviceSharePrefUtil.get("useCenter", false));

        IoSession client = connect();
        // The server adds the session to its client map asynchronously, so the test waits before
        // relying on it.
        waitFor(() -> manager.getMinaTcpServer().getClientMap().containsKey("127.0.0.1"));
        client.write("f");
        assertEquals("F", received.poll(3, TimeUnit.SECONDS));

        manager.write("127.0.0.1", new STBaseBean<>(SocketType.SERVER_RSP_CHECK, "hello"));
        STBaseBean<?> bean = (STBaseBean<?>) received.poll(3, TimeUnit.SECONDS);
        assertEquals(SocketType.SERVER_RSP_CHECK, bean.getType());
        assertEquals("hello", bean.getT());
        // A write to an IP with no session is expected to throw rather than be ignored.
        assertThrows(Exception.class, () -> manager.write("127.0.0.9", new STBaseBean<>(SocketType.SERVER_RSP_CHECK)));

        manager.stopServer();
        assertFalse(manager.isRuning());
        assertFalse(DeviceSharePrefUtil.get("useCenter", true));
        // Stopping the server closes client sessions; once this client sees that, the client map
        // must be empty.
        waitFor(() -> !client.isConnected());
        assertTrue(manager.getMinaTcpServer().getClientMap().isEmpty());
    }

    /** Clients' messages are deserialized only for the app's own bean classes. */
    @Test
    public void takesOnlyTheAppsBeans() throws Exception {
        manager.startServer();
        IoSession client = connect();
        // ArrayList is not among the accepted classes, so the server's log must never show its
        // content.
        client.write(new ArrayList<>(List.of("list")));
        Thread.sleep(300); // a read of its own
        client.write(new STBaseBean<>(SocketType.OTHER_CLIENT_START_SERVER, "bean"));
        waitFor(() -> received().contains("bean"));
        // The server's log is the assertion message, so a failure shows what the server decoded.
        assertFalse(received(), received().contains("list"));
    }

    /**
     * Joins the messages logged under the MinaTcpServer tag, one per line, as the record of what
     * the server received.
     */
    private static String received() {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MinaTcpServer")) logs.append(item.msg).append('\n');
        return logs.toString();
    }

    /** A start that fails while the server is bound frees the port, and the next start binds it. */
    @Test
    public void failedStartLeavesThePortFree() throws Exception {
        manager.startServer();
        // reconnect on a server that is already bound is the failing start here; afterwards
        // isRuning is false, and the next startServer must still bind.
        manager.getMinaTcpServer().reconnect();
        assertFalse(manager.isRuning());
        manager.startServer();
        assertTrue(manager.isRuning());
    }

    @Test
    public void autoStartFollowsUseCenter() {
        // autoStartServer reads useCenter: with false the server stays stopped, and with true it
        // starts.
        DeviceSharePrefUtil.put("useCenter", false);
        manager.autoStartServer();
        assertFalse(manager.isRuning());
        DeviceSharePrefUtil.put("useCenter", true);
        manager.autoStartServer();
        assertTrue(manager.isRuning());
    }
}
