package com.talvatia.showqueue.socket.bean;

import java.io.Serializable;

public class STTicketStateBean extends STBaseBean<STTicketStateBean.TicketStateBean> {
    public STTicketStateBean() {
        super(202);
    }

    private STTicketStateBean(int cmd) {
        super(202);
    }

    private STTicketStateBean(int cmd, TicketStateBean message) {
        super(202, message);
    }

    public STTicketStateBean(TicketStateBean message) {
        super(202, message);
    }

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
