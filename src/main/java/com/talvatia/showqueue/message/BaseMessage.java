/*
 * Carries one event over EventBus: an int code in what plus one payload, either an order push
 * model, a text string or a connection flag, chosen by the constructor.
 */
package com.talvatia.showqueue.message;

import com.talvatia.showqueue.bean.NotifyOrderBean;

/**
 * 返回消息的对象
 */
public class BaseMessage {
    public int what;
    public String str;
    public NotifyOrderBean model;
    public boolean isConnect;

    public BaseMessage(int what, NotifyOrderBean model) {
        this.what = what;
        this.model = model;
    }

    public BaseMessage(int what, String str) {
        this.what = what;
        this.str = str;
    }

    public BaseMessage(int what, boolean isConnect) {
        this.what = what;
        this.isConnect = isConnect;
    }
}
