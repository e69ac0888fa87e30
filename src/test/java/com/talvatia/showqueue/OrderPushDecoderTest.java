/*
 * Feeds bytes straight into the decoder that ObjectByteCodecFactory builds for the client and
 * reads what it emits from the session's decoder output queue. One test cuts a long JSON push
 * across three reads and checks that only whole messages come out, in order. The other puts a
 * serialized STBaseBean and a raw JSON text in one buffer and expects both, in that order.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.*;

import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Queue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client's decoder: raw JSON pushes cut across socket reads, and objects mixed with JSON. */
@RunWith(RobolectricTestRunner.class)
public class OrderPushDecoderTest {
    private final ProtocolCodecSession session = new ProtocolCodecSession();
    private final Queue<Object> out = session.getDecoderOutputQueue();
    private ProtocolDecoder decoder;

    private void feed(byte[] bytes) throws Exception {
        // The decoder is made once, on the first feed, so it keeps its buffered bytes across later
        // feeds.
        if (decoder == null) {
            // a TCP session: data may come in fragments, as NioSocketSession reports
            session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                    SocketAddress.class, IoSessionConfig.class, Object.class));
            decoder = new ObjectByteCodecFactory().getDecoder(session);
        }
        decoder.decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
    }

    @Test
    public void jsonCutAcrossReadsArrivesWholeAndInOrder() throws Exception {
        // Braces and an escaped quote inside string values must not end the message early.
        String small = "{\"getListTitle\":\"请取餐 {A}\",\"note\":\"q\\\"}\"}";
        String push = new String(Files.readAllBytes(Paths.get("stubs/push-orders.json")), StandardCharsets.UTF_8).trim();
        byte[] all = (small + push).getBytes(StandardCharsets.UTF_8);
        // as a 2 KB socket read would cut it: the small push whole, then the start of the long one
        feed(Arrays.copyOfRange(all, 0, 2048));
        assertEquals(small, out.poll());
        // The long push reaches past byte 2048, so its first part must stay buffered.
        assertTrue("no partial push passed on: " + out, out.isEmpty());
        feed(Arrays.copyOfRange(all, 2048, 2500));
        assertTrue(out.isEmpty());
        feed(Arrays.copyOfRange(all, 2500, all.length));
        assertEquals(push, out.poll());
        assertTrue(out.isEmpty());
    }

    @Test
    public void serializedObjectThenJsonInOneBuffer() throws Exception {
        IoBuffer buf = IoBuffer.allocate(256).setAutoExpand(true);
        // putObject writes the bean in MINA's length-prefixed serialized form, ahead of the raw
        // JSON.
        buf.putObject(new STBaseBean<>(300, "req-1"));
        buf.put("{\"type\":300,\"requestId\":\"req-2\"}".getBytes(StandardCharsets.UTF_8));
        // Flip makes the written bytes readable so they can be copied out.
        buf.flip();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        feed(bytes);
        STBaseBean<?> bean = (STBaseBean<?>) out.poll();
        assertEquals(300, bean.getType());
        assertEquals("req-1", bean.getT());
        // The JSON text comes out as a String, after the decoded object.
        assertEquals("{\"type\":300,\"requestId\":\"req-2\"}", out.poll());
        assertTrue(out.isEmpty());
    }
}
