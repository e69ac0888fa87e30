package com.talvatia.showqueue.socket.bean;

/**
 * 服务器和客户端交互
 */
public class STTicketBean extends STBaseBean {
}
