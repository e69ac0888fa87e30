/*
 * Scans the /24 network around the device's own IPv4 address. scan cuts the last octet off that
 * address, probes hosts 1 to 254 in a fixed pool of 32 threads, reports each hit to the listener,
 * and then calls onFinished on the calling thread. Mode 0 probes by opening a TCP connection to
 * MinaTcpServer.port. Any other mode probes by reachability, then reads the MAC from the ARP table
 * and the host name by reverse lookup. The instance holds no state, so the lazy singleton only
 * shares one object.
 */
package com.talvatia.showqueue.util;

import com.talvatia.showqueue.socket.NetworkUtils;
import com.talvatia.showqueue.socket.server.MinaTcpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 扫描本机所在/24网段：mode 0 找开放中心端口46969的主机，mode 1 找所有有响应的主机
 */
public class LanScanner {
    private static final int TIMEOUT = 300;
    private static final int MAX_SCAN_THREAD = 32;
    private static LanScanner instance;

    public static synchronized LanScanner get() {
        if (instance == null) {
            instance = new LanScanner();
        }
        return instance;
    }

    /**
     * 阻塞到整个网段扫描结束，onFinished只回调一次
     */
    public void scan(int mode, OnScanListener listener) {
        String localIp = NetworkUtils.getPrintIP();
        if (localIp != null && localIp.lastIndexOf(".") > 0) {
            String ipPrefix = localIp.substring(0, localIp.lastIndexOf("."));
            ExecutorService executorService = Executors.newFixedThreadPool(MAX_SCAN_THREAD);
            for (int i = 1; i < 255; i++) {
                String ip = ipPrefix + "." + i;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Device device = mode == 0 ? probePort(ip) : probeHost(ip);
                        if (device != null) {
                            // onFound runs on the pool threads, several at once, so the listener
                            // must tolerate concurrent calls.
                            listener.onFound(device);
                        }
                    }
                });
            }
            executorService.shutdown();
            try {
                // Waits at most one minute for the queued probes; an interrupt is printed and ends
                // the wait.
                executorService.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        listener.onFinished();
    }

    private Device probePort(String ip) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, MinaTcpServer.port), TIMEOUT);
            return new Device(ip, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private Device probeHost(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (address.isReachable(TIMEOUT)) {
                return new Device(ip, readMac(ip), address.getCanonicalHostName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从ARP表读取MAC，读不到时返回null
     */
    private String readMac(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Rows of /proc/net/arp hold the IP in column 0 and the hardware address in column
                // 3; the header row never equals an IP.
                String[] columns = line.trim().split("\\s+");
                if (columns.length > 3 && ip.equals(columns[0])) {
                    return columns[3];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public interface OnScanListener {
        void onFound(Device d);

        void onFinished();
    }

    public static class Device {
        public String ip;
        public String mac;
        public String name;

        public Device(String ip, String mac, String name) {
            this.ip = ip;
            this.mac = mac;
            this.name = name;
        }
    }
}
