/*
 * Scans a block of hosts on one subnet for a server that answers on MinaTcpServer.port. For each
 * address it opens a fresh MinaCheckClient, writes the probe "scanip" and waits for any reply. The
 * first address that answers ends the scan and is returned as a ScanResult. If no address answers,
 * call() throws an Exception carrying the message of the last address tried.
 */
package com.talvatia.showqueue.socket.task;

import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.client.MinaCheckClient;
import com.talvatia.showqueue.socket.server.MinaTcpServer;
import com.talvatia.showqueue.util.XLog;

import java.util.concurrent.Callable;

import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IoSession;

public class ScanIPTask implements Callable<ScanIPTask.ScanResult> {
    private static final String TAG = "ScanIPTask";
    private String ipPrefix;
    private int startIndex, endIndex;

    public ScanIPTask(String ipPrefix, int startIndex, int endIndex) {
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

    @Override
    public ScanResult call() throws Exception {
        String ip = null, msg = "";
        boolean isSucc = false;
        // The range is half-open: for example, prefix "192.168.1" with start 1 and end 128 tries
        // .1 through .127.
        for (int i = startIndex; i < endIndex; i++) {
            ip = ipPrefix + "." + i;
            // Each address gets its own client, and the finally block closes it, so a failed or
            // silent host leaves no session open.
            MinaCheckClient minaClient = new MinaCheckClient();
            try {
                minaClient.setTimeout(500);
                minaClient.reconnect(ip, MinaTcpServer.port);
                // Send a probe message and wait for the server to answer
                IoSession session = minaClient.getSession();
                // Each host can cost up to about 2.5 s here, 500 ms for the write and 2000 ms for
                // the reply, on top of the connect time.
                session.write("scanip").awaitUninterruptibly(500);
                ReadFuture future = session.read();
                future.awaitUninterruptibly(2000);
                Object obj = future.getMessage();
                XLog.d("obj:" + obj);
                // Any non-null reply counts as a hit; its content is logged but never checked.
                if (obj != null) {
                    msg = I18nUtils.getString(R.string.shi_bie_ji_qun_fu_wu_qi_cheng_gong);
                    isSucc = true;
                } else {
                    msg = I18nUtils.getString(R.string.shi_bie_ji_qun_fu_wu_qi_shi_bai);
                    isSucc = false;
                }
            } catch (Exception e) {
                // Any failure, such as a refused connect or a missing session, is turned into a
                // failure message with its cause, and the loop moves on to the next address.
                msg = I18nUtils.getString(R.string.shi_bie_ji_qun_fu_wu_qi_yi_chang_b) + e.getLocalizedMessage();
                isSucc = false;
            } finally {
                minaClient.close();
            }
            Log.d(TAG, ip + " " + msg);
            // Stopping at once keeps ip and msg pointing at the address that answered.
            if (isSucc) {
                break;
            }
        }
        // Failure is signalled by throwing rather than by returning a result. When startIndex >=
        // endIndex the loop never runs, so msg stays "" and the exception has an empty message.
        if (isSucc) {
            ScanResult result = new ScanResult();
            result.ip = ip;
            result.success = isSucc;
            result.msg = msg;
            return result;
        } else {
            throw new Exception(msg);
        }
    }

    /**
     * call() builds this holder only on a hit, so every instance it returns has success set to
     * true.
     */
    public static class ScanResult {
        private String ip;
        private String msg;
        private boolean success;

        public ScanResult() {

        }

        public String getIp() {
            return ip;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return "ScanResult{" +
                    "ip='" + ip + '\'' +
                    ", msg='" + msg + '\'' +
                    ", success=" + success +
                    '}';
        }
    }
}
