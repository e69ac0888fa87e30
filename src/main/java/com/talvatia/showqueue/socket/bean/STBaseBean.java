/*
 * Serializable message holding an int type code and a generic payload. Both are set only through
 * the constructors; the no-argument one leaves type at 0 and the payload null.
 */
package com.talvatia.showqueue.socket.bean;

import java.io.Serializable;

/**
 * 设备之间通过MINA对象编码传输的消息：类型码(SocketType)加一个数据体
 */
public class STBaseBean<T> implements Serializable {
    private int type;
    private T t;

    public STBaseBean() {
    }

    public STBaseBean(int type) {
        this.type = type;
    }

    public STBaseBean(int type, T t) {
        this.type = type;
        this.t = t;
    }

    public int getType() {
        return type;
    }

    public T getT() {
        return t;
    }

    @Override
    public String toString() {
        return "STBaseBean{" +
                "type=" + type +
                ", t=" + t +
                '}';
    }
}
