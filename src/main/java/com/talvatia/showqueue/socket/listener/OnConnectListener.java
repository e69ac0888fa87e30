package com.talvatia.showqueue.socket.listener;

import com.talvatia.showqueue.socket.MinaTcpClient;

/**
 * 添加数据更新事项
 */
public interface OnConnectListener {
    /**
     * 客户端变更调用
     */
    public void onConnect(MinaTcpClient tcpClient, boolean isConnect, String message);
}
