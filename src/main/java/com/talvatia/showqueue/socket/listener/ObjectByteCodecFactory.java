/*
 * Builds a Mina codec that sends and receives Java-serialized objects, accepting on decode only
 * classes in the socket bean package. The decoder adds a fallback for peers that send text. When
 * object decoding throws, it reads the rest of the buffer as a string. It then passes on either a
 * known banner line or the first complete JSON object, keeping any trailing bytes for a later
 * pass. One encoder and one decoder instance are handed to every session that asks for them.
 */
package com.talvatia.showqueue.socket.listener;

import android.text.TextUtils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;

/**
 * 序列化对象传输
 */
public class ObjectByteCodecFactory implements ProtocolCodecFactory {

    public static final int maxObjectSize = 1024 * 1024;
    /** 设备间消息的类，反序列化只接受这些 */
    public static final String ACCEPTED_CLASSES = "com.talvatia.showqueue.socket.bean.*";

    private ByteArrayDecoder decoder;
    private ByteArrayEncoder encoder;

    public ObjectByteCodecFactory() {
        // Uses the current thread's context class loader to resolve the classes named in the
        // stream.
        this(Thread.currentThread().getContextClassLoader());
    }

    public ObjectByteCodecFactory(ClassLoader classLoader) {
        encoder = new ByteArrayEncoder();
        decoder = new ByteArrayDecoder(classLoader);
        // Limits deserialization to names matching the bean package pattern. A stream naming any
        // other class makes object decoding throw, which sends its bytes into the text fallback in
        // doDecode.
        decoder.accept(ACCEPTED_CLASSES);
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    public static class ByteArrayDecoder extends ObjectSerializationDecoder {
        public ByteArrayDecoder() {
            super();
        }

        public ByteArrayDecoder(ClassLoader classLoader) {
            super(classLoader);
        }

        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // Returning true tells the cumulative decoder that a message was produced and to try
            // again on any remaining bytes. Returning false means wait for more data, keeping
            // whatever is still unread.
            boolean success = true;
            try {
                success = super.doDecode(session, in, out);
            } catch (Exception e) {
                // start marks where the buffer stood when object decoding threw. The whole
                // remainder is then read as text in the platform default charset.
                int start = in.position();
                int size = in.remaining();
                byte[] content = new byte[size];
                in.get(content, 0, size);
                String msgContent = new String(content);
                int jsonEnd = jsonEnd(msgContent);
                // The banner line is forwarded whole as a String, and every remaining byte is
                // consumed with it.
                if (msgContent.startsWith("Welcome to the AsyncSocket Echo Server")) {
                    out.write(msgContent);
                } else if (!TextUtils.isEmpty(msgContent) && msgContent.startsWith("{") && jsonEnd > 0) {
                    // 只取第一个完整的JSON，其后的数据留给下一次解码
                    String json = msgContent.substring(0, jsonEnd);
                    // Example: for remaining text {"a":1}{"b" the first object {"a":1} is written
                    // now. The position then moves past its 7 bytes, leaving {"b for a later
                    // decode.
                    out.write(json);
                    // Advances by the byte length of the JSON re-encoded in the same charset, not
                    // by its char count, so multi-byte characters keep the position aligned.
                    in.position(start + json.getBytes().length);
                } else {
                    // Resetting to start keeps a partial JSON object in the buffer until more
                    // bytes arrive. Any other text stays consumed and is dropped.
                    if (msgContent.startsWith("{")) {
                        // JSON未收完，放回缓冲区等后续数据
                        in.position(start);
                    }
                    success = false;
                }
            }
            return success;
        }

        /**
         * 第一个完整JSON对象的结束位置，未收完时返回-1
         */
        private static int jsonEnd(String json) {
            // Counts brace depth outside string literals and skips the character after a backslash
            // inside them, so braces in strings and escaped quotes do not count. Example: for
            // {"a":"}"}x the brace at index 6 lies inside a string. Depth returns to 0 at index 8,
            // so the result is 9.
            int depth = 0;
            boolean inString = false;
            for (int i = 0; i < json.length(); i++) {
                char c = json.charAt(i);
                if (inString) {
                    if (c == '\\') {
                        // Skips the escaped character, such as a quote written as \", so it cannot
                        // end the string.
                        i++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    return i + 1;
                }
            }
            return -1;
        }
    }

    /**
     * Adds nothing to the standard serialization encoder, so outgoing objects are plain Java
     * serialization.
     */
    public static class ByteArrayEncoder extends ObjectSerializationEncoder {
        public ByteArrayEncoder() {
            super();
        }
    }

}
