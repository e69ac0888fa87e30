/*
 * Finds the first address in a block that accepts a plain TCP connect on MinaTcpServer.port, and
 * returns it as a string. Unlike the Mina probe, no data is exchanged, so any listener on that
 * port counts as a hit. Each attempt uses a new socket with a 100 ms connect timeout, and the
 * socket is closed before the next address is tried.
 */
package com.talvatia.showqueue.socket.task;

import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.server.MinaTcpServer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

public class ScanPortTask implements Callable<String> {
    private static final String TAG = "ScanPortTask";
    private String ipPrefix;
    private int startIndex, endIndex;

    public ScanPortTask(String ipPrefix, int startIndex, int endIndex) {
        this.ipPrefix = ipPrefix;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public String toString() {
        return "ScanIPTask{" +
                "ipPrefix='" + ipPrefix + '\'' +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                '}';
    }

    /**
     * Returns the first address in [startIndex, endIndex) that accepts, or throws if none does, so
     * that invokeAny waits for another block.
     */
    @Override
    public String call() throws Exception {
        boolean isSucc = false;
        String ip = null, msg = "";
        for (int i = startIndex; i < endIndex; i++) {
            ip = ipPrefix + "." + i;
            Socket socket = null;
            try {
                socket = new Socket();
                // Connect blocks for at most 100 ms. A refused or timed-out connect throws, and
                // the catch block turns it into a failure message.
                socket.connect(new InetSocketAddress(ip, MinaTcpServer.port), 100);
                if (socket.isConnected()) {
                    msg = I18nUtils.getString(R.string.sao_miao_ju_yu_wang_duan_kou_cheng_gong);
                    isSucc = true;
                } else {
                    msg = I18nUtils.getString(R.string.sao_miao_ju_yu_wang_duan_kou_shi_bai_blian_jie_yi_chang);
                    isSucc = false;
                }
            } catch (Exception e) {
                msg = I18nUtils.getString(R.string.sao_miao_ju_yu_wang_duan_kou_shi_bai_b) + e.getLocalizedMessage();
                isSucc = false;
            } finally {
                // Errors from close are ignored so that they cannot replace the result of the
                // connect.
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
            Log.d(TAG, ip + " " + msg);
            if (isSucc) {
                break;
            }
        }
        if (isSucc) {
            return ip;
        } else {
            // The message is from the last address tried. It is empty when the range is empty and
            // the loop never ran.
            throw new Exception(msg);
        }
    }
}
