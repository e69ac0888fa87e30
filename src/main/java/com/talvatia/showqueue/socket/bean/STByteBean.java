/*
 * Wraps a raw byte array in the socket bean envelope. The public constructors tag it with
 * SocketType.CLIENT_REQ_BYTE, while the private ones take any command code.
 */
package com.talvatia.showqueue.socket.bean;

import com.talvatia.showqueue.socket.SocketType;

/**
 * 用于传输二进制数据
 */
public class STByteBean extends STBaseBean<byte[]> {

    public STByteBean() {
        super(SocketType.CLIENT_REQ_BYTE);
    }

    private STByteBean(int cmd) {
        super(cmd);
    }

    private STByteBean(int cmd, byte[] message) {
        super(cmd, message);
    }

    public STByteBean(byte[] message) {
        super(SocketType.CLIENT_REQ_BYTE, message);
    }

}
