/*
 * Carries a ticket state change, a source id and a state code, in a bean that every constructor
 * tags with SocketType.SERVER_RSP_TICKET_STATE.
 */
package com.talvatia.showqueue.socket.bean;

import com.talvatia.showqueue.socket.SocketType;

import java.io.Serializable;

public class STTicketStateBean extends STBaseBean<STTicketStateBean.TicketStateBean> {
    public STTicketStateBean() {
        super(SocketType.SERVER_RSP_TICKET_STATE);
    }

    private STTicketStateBean(int cmd) {
        super(SocketType.SERVER_RSP_TICKET_STATE);
    }

    private STTicketStateBean(int cmd, TicketStateBean message) {
        super(SocketType.SERVER_RSP_TICKET_STATE, message);
    }

    public STTicketStateBean(TicketStateBean message) {
        super(SocketType.SERVER_RSP_TICKET_STATE, message);
    }

    /**
     * Serializable so it can pass through the object serialization codec. It has no no-argument
     * constructor, so both values must be given when it is created.
     */
    public static class TicketStateBean implements Serializable {
        private long fromId;
        private int state;

        public TicketStateBean(long fromId, int state) {
            super();
            this.fromId = fromId;
            this.state = state;
        }

        public long getFromId() {
            return fromId;
        }

        public void setFromId(long fromId) {
            this.fromId = fromId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "TicketStateBean{" +
                    "fromId=" + fromId +
                    ", state=" + state +
                    '}';
        }
    }
}
