/*
 * Callbacks through which server running state and port-scan results are reported to whoever
 * registered the listener.
 */
package com.talvatia.showqueue.socket.listener;

public interface OnServerListener {

    /**
     * 服务器状态变更
     */
    void onServerStateChange(boolean isRunning);

    /**
     * 扫描到一个端口服务
     */
    void onScanServerPort(boolean isServer, String ipAndPort);

    /**
     * 扫描到一个端口服务
     */
    void onScanServer(float porgress, String lightIp, boolean enableServer, String msg);
}
