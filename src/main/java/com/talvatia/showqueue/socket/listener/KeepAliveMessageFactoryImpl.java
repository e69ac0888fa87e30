/*
 * Supplies heartbeat messages for Mina's KeepAliveFilter, with isServer choosing the side. A
 * client sends "f" as its request and accepts "F" as the reply. A server recognises "f" as a
 * request and answers it with "F". A server never starts a heartbeat itself, because getRequest
 * returns null for it.
 */
package com.talvatia.showqueue.socket.listener;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
    public static final String HEART_REQ = "f";
    public static final String HEART_RSP = "F";
    private boolean isServer;

    public KeepAliveMessageFactoryImpl(boolean isServer) {
        this.isServer = isServer;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        // On the server only the exact string "f" counts as a heartbeat request; a client never
        // treats a message as one.
        if (isServer) {
            return HEART_REQ.equals(message);
        }
        return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        if (isServer) {
            return false;
        }
        if (HEART_RSP.equals(message)) {
            return true;
        }
        return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        if (isServer) {
            // Server服务端不理会该请求
            return null;
        }
        return HEART_REQ;
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        if (isServer) {
            //server return
            return HEART_RSP;
        }
        // Client客户端不理会该请求
        return null;
    }
}
