package com.talvatia.showqueue.socket.bean;

/**
 * 用于传输二进制数据
 */
public class STByteBean extends STBaseBean<byte[]> {

    public STByteBean() {
        super(200);
    }

    private STByteBean(int cmd) {
        super(cmd);
    }

    private STByteBean(int cmd, byte[] message) {
        super(cmd, message);
    }

    public STByteBean(byte[] message) {
        super(200, message);
    }

}
