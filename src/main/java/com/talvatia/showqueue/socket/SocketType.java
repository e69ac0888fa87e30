/*
 * Message type codes carried in socket beans between client devices and the center server: 1xx for
 * checks and connection control, 2xx for print bytes and printer state, 3xx for log zip transfer.
 */
package com.talvatia.showqueue.socket;

/**
 * Interface fields are implicitly final constants; WriteUtils checks CLIENT_REQ_BYTE to decide
 * between raw bytes and an encoded object.
 */
public interface SocketType {
    /**
     * 客户端发送检查请求
     */
    public static int CLIENT_REQ_CHECK_SERVER = 100;
    /**
     * 服务端响应客户端检查请求
     */
    public static int SERVER_RSP_CHECK = 101;
    /**
     * 客户端通知其他客户端，服务端不再启动
     */
    public static int OTHER_CLIENT_START_SERVER = 102;
    /**
     * 客户端连接后，发送初始化指令
     */
    public static int CLIENT_CONNECT_INIT = 103;

    /**
     * 客户端推送字节数组给服务端
     */
    public static int CLIENT_REQ_BYTE = 200;

    /**
     * 客户端查询打印机票据信息请求
     */
    public static int CLIENT_REQ_TICKET_MODEL = 201;

    /**
     * 服务端向客户端推送打印机状态
     */
    public static int SERVER_RSP_TICKET_STATE = 202;

    /**
     * 客户端发送zip文件
     */
    public static int CLIENT_REQ_LOG_ZIP = 300;

    /**
     * 服务端响应客户端发送zip文件
     */
    public static int SERVER_RSP_LOG_ZIP = 301;

    /**
     * 客户端请求上传zip给服务器
     */
    public static int CLIENT_REQ_UPLOAD_LOG_ZIP = 302;

    /**
     * 服务端响应上传zip请求
     */
    public static int SERVER_RSP_UPLOAD_LOG_ZIP = 303;
}
