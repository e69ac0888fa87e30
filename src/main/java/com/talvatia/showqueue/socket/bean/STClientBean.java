/*
 * Carries a client's registration payload, tagged SocketType.CLIENT_CONNECT_INIT, whose only field
 * is the device serial number.
 */
package com.talvatia.showqueue.socket.bean;

import android.os.Build;

import com.talvatia.showqueue.socket.SocketType;

import java.io.Serializable;

/**
 * 用于服务器接受客户端注册信息
 */

public class STClientBean extends STBaseBean<STClientBean.ClientBean> {

    public STClientBean() {
        super(SocketType.CLIENT_CONNECT_INIT, new ClientBean());
    }

    public static class ClientBean implements Serializable {
        /**
         * Defaults to Build.SERIAL when the payload is created, so a new STClientBean needs no
         * setter call. The class is Serializable so it can pass through the object serialization
         * codec.
         */
        private String appSn = Build.SERIAL;

        public String getAppSn() {
            return appSn;
        }

        public void setAppSn(String appSn) {
            this.appSn = appSn;
        }

        @Override
        public String toString() {
            return "ClientBean{" +
                    "appSn='" + appSn + '\'' +
                    '}';
        }
    }
}
