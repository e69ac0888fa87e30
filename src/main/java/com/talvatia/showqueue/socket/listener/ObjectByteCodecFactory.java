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

    private ByteArrayDecoder decoder;
    private ByteArrayEncoder encoder;

    public ObjectByteCodecFactory() {
        this(Thread.currentThread().getContextClassLoader());
    }

    public ObjectByteCodecFactory(ClassLoader classLoader) {
        encoder = new ByteArrayEncoder();
        decoder = new ByteArrayDecoder(classLoader);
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
            boolean success = true;
            try {
                success = super.doDecode(session, in, out);
            } catch (Exception e) {
                int size = in.limit();
                byte[] content = new byte[size];
                in.get(content, 0, size);
                String msgContent = new String(content);
                if (msgContent.startsWith("Welcome to the AsyncSocket Echo Server")) {
                    out.write(msgContent);
                } else if (!TextUtils.isEmpty(msgContent) && msgContent.startsWith("{") && msgContent.endsWith("}")) {
                    out.write(msgContent);
                } else {
                    success = false;
                }
            }
            return success;
        }
    }

    public static class ByteArrayEncoder extends ObjectSerializationEncoder {
        public ByteArrayEncoder() {
            super();
        }
    }

}
