package com.talvatia.showqueue.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoConnector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;

/** SocketClientManager's calls against 127.0.0.1 listeners on free ports. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    /**
     * The manager is one shared instance, so the clients it keeps for each host and port outlive a
     * test unless tearDown or a finally block removes them.
     */
    private final SocketClientManager manager = SocketClientManager.getInstance();
    private final ServerSocket server;

    public SocketClientTest() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Port 0 lets the system pick a free port, with a backlog of 50. The 3 s timeout makes
        // accept throw instead of hanging when the manager never connects.
        server.setSoTimeout(3000);
    }

    @After
    public void tearDown() throws Exception {
        manager.removeClient("127.0.0.1", server.getLocalPort());
        server.close();
    }

    /**
     * Binds a free port and closes it at once, which gives a port where nothing listens, so a
     * connect there is refused.
     */
    private int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    @Test
    public void writeToClientFailsWithCode4WhenNothingListens() throws Exception {
        int port = closedPort();
        DeviceException e = assertThrows(DeviceException.class,
                () -> manager.writeToClient("127.0.0.1", port, new byte[] {1}, 0));
        assertEquals(DeviceError.ERROR_CONNECT, e.getCode());
        // tearDown only removes the client for the server's port, so the client registered for
        // this closed port is removed here.
        manager.removeClient("127.0.0.1", port);
    }

    /** Bytes go out raw; any other bean goes out through MINA's object serialization. */
    @Test
    public void writeToClientSendsBytesRawAndBeansSerialized() throws Exception {
        int port = server.getLocalPort();
        manager.writeToClient("127.0.0.1", port, new byte[] {0x1b, 0x40, 'A'}, 0);
        try (Socket peer = server.accept()) {
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] raw = new byte[3];
            in.readFully(raw);
            assertArrayEquals(new byte[] {0x1b, 0x40, 'A'}, raw);

            manager.writeToClient("127.0.0.1", port, new STBaseBean<>(SocketType.CLIENT_REQ_TICKET_MODEL, "t1"), 0);
            // MINA's object serialization frames each object as a 4-byte big-endian length
            // followed by the serialized bytes, and readInt takes that length.
            byte[] object = new byte[in.readInt()];
            in.readFully(object);
            // The frame is rebuilt with its length prefix because IoBuffer.getObject reads the
            // prefix itself. flip sets the position back to 0 for reading.
            IoBuffer buffer = IoBuffer.allocate(object.length + 4).putInt(object.length).put(object).flip();
            // Decoded with the same accepted class list the app's codec factory exposes.
            STBaseBean<?> bean = (STBaseBean<?>) buffer.accept(ObjectByteCodecFactory.ACCEPTED_CLASSES).getObject(getClass().getClassLoader());
            assertEquals(SocketType.CLIENT_REQ_TICKET_MODEL, bean.getType());
            assertEquals("t1", bean.getT());
        }
    }

    /** After the peer drops the link, the next write disposes the old connector and connects again. */
    @Test
    public void writeAfterADropDisposesTheOldConnector() throws Exception {
        int port = server.getLocalPort();
        MinaTcpClient client = manager.writeToClient("127.0.0.1", port, new byte[] {1}, 0);
        // Accepting and closing at once makes the peer drop the link.
        server.accept().close();
        // Polls up to 300 times at 10 ms each, about 3 s, until the manager has noticed the drop
        // and the client's session is null.
        for (int i = 0; i < 300 && client.getSession() != null; i++) Thread.sleep(10);
        // The old connector is read by reflection before the second write, so the assertion checks
        // the connector the drop left behind, not a new one.
        IoConnector dropped = ReflectionHelpers.getField(client, "connector");
        manager.writeToClient("127.0.0.1", port, new byte[] {2}, 0);
        assertTrue(dropped.isDisposing());
    }

    @Test
    public void getNetTicketStateReadsUpToFourBytes() throws Exception {
        // The peer runs on its own thread because getNetTicketState returns only after reading.
        // The peer sends six bytes and then sleeps 500 ms, which keeps the link open while the
        // manager reads.
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getOutputStream().write(new byte[] {1, 2, 3, 4, 5, 6});
                Thread.sleep(500);
            } catch (Exception ignored) {
            }
        });
        peer.start();
        assertEquals(List.of((byte) 1, (byte) 2, (byte) 3, (byte) 4),
                manager.getNetTicketState("127.0.0.1", server.getLocalPort()));
        peer.join();
        // With nothing listening, the call gives an empty list rather than throwing.
        assertEquals(List.of(), manager.getNetTicketState("127.0.0.1", closedPort()));
    }

    /** The old center (not this device) is told to stop its server; centerIp is cleared. Under the port lock. */
    @Test
    public void closeOtherServerTellsTheOldCenter() throws Exception {
        AppHost.setDeviceAddress("127.0.0.1");
        // The port is fixed at 46969 rather than free, because the center is reached on that port
        // here.
        try (ServerSocket center = new ServerSocket(46969, 50, InetAddress.getByName("127.0.0.2"))) {
            center.setSoTimeout(5000);
            manager.changeCenterIp("127.0.0.2");
            manager.closeOtherServer();
            // The default "x" tells a cleared value, the empty string, apart from a missing key.
            assertEquals("", DeviceSharePrefUtil.get("centerIp", "x"));
            try (Socket peer = center.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] object = new byte[in.readInt()];
                in.readFully(object);
                IoBuffer buffer = IoBuffer.allocate(object.length + 4).putInt(object.length).put(object).flip();
                assertEquals(SocketType.OTHER_CLIENT_START_SERVER, ((STBaseBean<?>) buffer.accept(ObjectByteCodecFactory.ACCEPTED_CLASSES).getObject(getClass().getClassLoader())).getType());
            }
        } finally {
            // Removed even when an assertion fails, since tearDown only covers the server's port.
            manager.removeClient("127.0.0.2", 46969);
        }
    }
}
