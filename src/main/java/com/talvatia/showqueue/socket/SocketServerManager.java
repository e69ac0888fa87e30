/*
 * Runs this device as the center print server and finds a center on the local subnet. startServer
 * creates the MinaTcpServer once, records "useCenter" in preferences and, when the server is up,
 * calls SocketClientManager.closeOtherServer so this device stops using another center. scanServer
 * and scanServerPort share the isScan flag and the executor: twenty tasks probe the last octet of
 * this device's address in parallel and the first successful result goes to the OnServerListener
 * from a background thread. write sends a bean to a client that is connected to this server,
 * looked up by that client's IP.
 */
package com.talvatia.showqueue.socket;

import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.listener.OnServerListener;
import com.talvatia.showqueue.socket.server.MinaTcpServer;
import com.talvatia.showqueue.socket.task.ScanIPTask;
import com.talvatia.showqueue.socket.task.ScanPortTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IoSession;

public class SocketServerManager {
    private static final String TAG = "SocketServerManager";
    private static SocketServerManager instance;
    /**
     * Number of pool threads and of scan tasks, so every task runs at the same time.
     */
    private static final int MAX_SCAN_THREAD = 20;
    /**
     * Highest last-octet value a scan covers; the last task ends at MAX_IP + 1, which is
     * exclusive.
     */
    private static final int MAX_IP = 255;
    private MinaTcpServer minaTcpServer;
    /**
     * Kept here so a server created later in startServer still gets the listener set earlier.
     */
    private OnServerListener listener;
    private String localIp;
    /**
     * Index of the last dot in localIp, or -1 when no usable address was found.
     */
    private int lastIndex;
    /**
     * Set only by scanServer, and only when a listener is present and a result came back.
     */
    private String centerIp;
    private ExecutorService executorService;
    /**
     * True while a scan thread runs; set inside the synchronized method and cleared at the end of
     * the scan thread, so a second call during a scan returns at once.
     */
    private boolean isScan;

    public static synchronized SocketServerManager getInstance() {
        if (instance == null) {
            instance = new SocketServerManager();
        }
        return instance;
    }

    public MinaTcpServer getMinaTcpServer() {
        return minaTcpServer;
    }

    /**
     * 发送数据给连接的其他打印机
     */
    public void write(String clientIp, STBaseBean socketBean) throws Exception {
        if (null != minaTcpServer) {
            IoSession ioSession = minaTcpServer.getClientMap().get(clientIp);
            if (null != ioSession && ioSession.isConnected()) {
                try {
                    // MINA session writes are queued; failures reported later are not seen here.
                    ioSession.write(socketBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(I18nUtils.getString(R.string.xiang_mu_biao_ke_hu_duan) + clientIp + I18nUtils.getString(R.string.fa_song_ming_ling_shi_bai));
                }
            } else {
                throw new Exception(I18nUtils.getString(R.string.mu_biao_ke_hu_duan) + clientIp + I18nUtils.getString(R.string.wei_lian_jie_dao_zhong_xin_fu_wu_qi));
            }
        } else {
            throw new Exception(I18nUtils.getString(R.string.fu_wu_qi_wei_qi_dong));
        }
    }

    public void autoStartServer() {
        // Starts the server only if a previous startServer stored "useCenter" as true and
        // stopServer has not cleared it since.
        if (DeviceSharePrefUtil.get("useCenter", false)) {
            startServer();
        }
    }

    public boolean isRuning() {
        return minaTcpServer != null && minaTcpServer.isRuning();
    }

    public void startServer() {
        if (minaTcpServer == null) {
            minaTcpServer = new MinaTcpServer();
        }
        // The listener is set again on each call so a listener changed since creation is applied.
        minaTcpServer.setListener(listener);
        if (!minaTcpServer.isRuning()) {
            // The local address is refreshed before each start; getLocalIp and closeOtherServer
            // compare against it.
            localIp = NetworkUtils.getPrintIP();
            minaTcpServer.reconnect();
            // Stored before the running check, so autoStartServer retries on the next launch even
            // if this start failed.
            DeviceSharePrefUtil.put("useCenter", true);

            if (minaTcpServer.isRuning()) {//启动服务成功
                // Once this device is the server it must no longer use another center.
                SocketClientManager.getInstance().closeOtherServer();
            }
        }
    }

    public void stopServer() {
        if (minaTcpServer != null) {
            minaTcpServer.close();
            DeviceSharePrefUtil.put("useCenter", false);
        }
    }

    /**
     * 扫描中心打印服务器，用于连接其他设备来打印
     */
    public synchronized void scanServer() {
        if (isScan) {
            return;
        }
        localIp = NetworkUtils.getPrintIP();
        // Reset before the lookup so a null address leaves -1 and takes the error path below.
        lastIndex = -1;
        if (localIp != null) {
            lastIndex = localIp.lastIndexOf(".");
        }
        if (lastIndex < 0) {
            Log.i(TAG, "当前机器IP不可用");
            if (listener != null) {
                // The failure is reported through the same callback a finished scan uses, with an
                // empty address and success false.
                listener.onScanServer(1, "", false, I18nUtils.getString(R.string.dang_qian_ji_qi_ipbu_ke_yong));
            }
            return;
        }
        isScan = true;
        // A new pool per scan because the previous one is shut down when its scan ends.
        executorService = Executors.newFixedThreadPool(MAX_SCAN_THREAD);

        // Twenty tasks split the last octet into blocks of 12, starting at 0, 12, ..., 228 and
        // each ending at start + 12. The last ends at MAX_IP + 1 = 256 so the top of the range is
        // covered.
        // Cut here, not in the thread, so a later getLocalIp or startServer cannot change it.
        final String ipPrefix = localIp.substring(0, lastIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanIPTask> scanIPTasks = new ArrayList<ScanIPTask>(MAX_SCAN_THREAD);
                int n = 0;
                for (int i = 0; i < MAX_SCAN_THREAD; i++) {
                    ScanIPTask task = null;
                    if (i == (MAX_SCAN_THREAD - 1)) {
                        task = new ScanIPTask(ipPrefix, n, (MAX_IP + 1));
                    } else {
                        task = new ScanIPTask(ipPrefix, n, (n + 12));
                    }
                    Log.d(TAG, task.toString());
                    scanIPTasks.add(task);
                    n += 12;
                }
                ScanIPTask.ScanResult result = null;
                try {
                    // invokeAny returns the result of the first task that completes without
                    // throwing; if every task fails it throws, and result stays null.
                    result = executorService.invokeAny(scanIPTasks);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // shutdownNow interrupts the tasks still running once a result is known.
                        executorService.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();//不需要处理
                    }
                }
                if (listener != null) {
                    if (result != null) {
                        centerIp = result.getIp();
                        // The listener gets the task's own success flag and message, so a returned
                        // result can still report failure.
                        listener.onScanServer(1, result.getIp(), result.isSuccess(), result.getMsg());
                    } else {
                        listener.onScanServer(1, "", false, I18nUtils.getString(R.string.wei_sao_miao_chu_zhong_xin_fu_wu_qi));
                    }
                }
                // Cleared last, after the callback, so a scan started from inside the callback is
                // ignored.
                isScan = false;
            }
        }).start();
    }

    public synchronized void scanServerPort() {
        if (isScan) {
            return;
        }
        localIp = NetworkUtils.getPrintIP();
        lastIndex = -1;
        if (localIp != null) {
            lastIndex = localIp.lastIndexOf(".");
        }
        if (lastIndex < 0) {
            Log.i(TAG, "当前机器IP不可用");
            if (listener != null) {
                listener.onScanServerPort(false, null);
            }
            return;
        }
        isScan = true;
        executorService = Executors.newFixedThreadPool(MAX_SCAN_THREAD);
        // Cut here, not in the thread, so a later getLocalIp or startServer cannot change them.
        final String scanIp = localIp;
        // The address scanned against is kept with the prefix so the result can be compared with
        // it at the end.
        final String ipPrefix = localIp.substring(0, lastIndex);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanPortTask> scanPortTasks = new ArrayList<ScanPortTask>(MAX_SCAN_THREAD);
                int n = 0;
                for (int i = 0; i < MAX_SCAN_THREAD; i++) {
                    ScanPortTask task = null;
                    if (i == (MAX_SCAN_THREAD - 1)) {
                        task = new ScanPortTask(ipPrefix, n, (MAX_IP + 1));
                    } else {
                        task = new ScanPortTask(ipPrefix, n, (n + 12));
                    }
                    Log.i(TAG, task.toString());
                    scanPortTasks.add(task);
                    n += 12;
                }
                String result = null;
                try {
                    // Returns the address reported by the first task that succeeds; if all tasks
                    // fail it throws and result stays null.
                    result = executorService.invokeAny(scanPortTasks);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        executorService.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();//不需要处理
                    }
                }
                if (listener != null) {
                    // Success means the server found on the port is this device itself; a null
                    // result gives false.
                    listener.onScanServerPort(scanIp.equals(result), result);
                }
                isScan = false;
            }
        }).start();
    }

    public boolean isScan() {
        return isScan;
    }

    public String getCenterIp() {
        return centerIp;
    }

    /**
     * Reads the address again on every call and updates the cached field.
     */
    public String getLocalIp() {
        localIp = NetworkUtils.getPrintIP();
        return localIp;
    }

    public void setListener(OnServerListener listener) {
        this.listener = listener;
        // With no server yet, startServer hands the listener over when it creates one.
        if (minaTcpServer != null) {
            minaTcpServer.setListener(listener);
        }
    }
}
