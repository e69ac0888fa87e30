/*
 * Keeps one client connection per host and port, keyed as host_port, and uses them to reach a
 * "center" device that does the printing for this one. changeCenterIp and getCenterIp hold the
 * chosen center address in memory and in device preferences under "centerIp". Pointing at a center
 * closes links to every other host and stops this device's own server through SocketServerManager.
 * writeToClient is the send path: it creates or reconnects the client, writes one bean and blocks
 * until the write completes. getNetTicketState opens its own short-lived socket and does not use
 * the pooled clients.
 */
package com.talvatia.showqueue.socket;

import android.text.TextUtils;
import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.bean.STByteBean;
import com.talvatia.showqueue.socket.listener.OnConnectListener;
import com.talvatia.showqueue.socket.server.MinaTcpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SocketClientManager {
	private static final String TAG = "PrintManager";
	private static SocketClientManager instance;
	/**
	 * Clients by host id from getHostId; addClient is the only method here that puts entries and
	 * removeClient the only one that takes them out.
	 */
	public HashMap<String, MinaTcpClient> clientHashMap = new HashMap<String, MinaTcpClient>(5);
	/**
	 * Null until getCenterIp loads it from preferences or changeCenterIp sets it; an empty string
	 * means no center is in use.
	 */
	private String centerIp;

	public static synchronized SocketClientManager getInstance() {
		if (instance == null) {
			instance = new SocketClientManager();
		}
		return instance;
	}

	public boolean isValidHost(String host) {
		return host != null && host.length() > 0;
	}

	public String getHostId(String host, int port) {
		return host + "_" + port;
	}

	public boolean hasClient(String hostId) {
		return clientHashMap.get(hostId) != null;
	}

	public MinaTcpClient getClient(String host, int port) {
		return getClient(getHostId(host, port));
	}

	public MinaTcpClient getClient(String hostId) {
		return clientHashMap.get(hostId);
	}

	/**
	 * Returns null for a null or empty host; otherwise returns the existing client for that key,
	 * or a new unconnected one stored under it, so repeated calls never create duplicates.
	 */
	public MinaTcpClient addClient(String host, int port) {
		if (!isValidHost(host)) {
			return null;
		}
		MinaTcpClient minaTcpClient = null;
		String hostId = getHostId(host, port);

		if ((minaTcpClient = getClient(hostId)) == null) {
			minaTcpClient = new MinaTcpClient(host, port);
			clientHashMap.put(hostId, minaTcpClient);
		}
		return minaTcpClient;
	}

	/**
	 * Closes the client before dropping it from the map so the connection is not left open with no
	 * reference to it.
	 */
	public void removeClient(String host, int port) {
		MinaTcpClient minaTcpClient = getClient(host, port);
		if (minaTcpClient != null) {
			minaTcpClient.close();
			clientHashMap.remove(getHostId(host, port));
		}
	}

	/**
	 * Closes every client but leaves them in the map, so later lookups return the closed client
	 * and writeToClient reconnects it.
	 */
	public void closeAllClient() {
		Log.i(TAG, "网络状态变化，断开所有socket连接");
		Collection<MinaTcpClient> values = clientHashMap.values();
		if (null != values && !values.isEmpty()) {
			for (MinaTcpClient minaTcpClient : values) {
				minaTcpClient.close();
			}
		}
	}

	/**
	 * A null argument is turned into "" so that both the field and the stored preference are the
	 * empty string rather than null.
	 */
	public void changeCenterIp(String centerIp) {
		if (centerIp == null) {
			centerIp = "";
		}
		// With no center, every client is closed and the local server is left as it is.
		if (TextUtils.isEmpty(centerIp)) {
			//断开所有的连接
			for (MinaTcpClient minaTcpClient : clientHashMap.values()) {
				minaTcpClient.close();
			}
		} else {
			for (MinaTcpClient minaTcpClient : clientHashMap.values()) {
				// Only the link to the new center stays open; clients to any other host are
				// closed.
				if (!minaTcpClient.getHost().equals(centerIp)) {
					minaTcpClient.close();
				}
			}
			// A device that uses a center stops acting as a server itself.
			SocketServerManager.getInstance().stopServer();
		}
		this.centerIp = centerIp;
		DeviceSharePrefUtil.put("centerIp", centerIp);
	}

	/**
	 * Loads the preference only on first use while the field is null; later calls return the
	 * cached value.
	 */
	public String getCenterIp() {
		if (this.centerIp == null) {
			this.centerIp = DeviceSharePrefUtil.get("centerIp", "");
		}
		return this.centerIp;
	}

	public boolean isUseCenterPrint() {
		return !TextUtils.isEmpty(centerIp);
	}

	/**
	 * Looks up the center client on the server's fixed port; with no such client the answer is
	 * false.
	 */
	public boolean isConnectCenter() {
		MinaTcpClient minaTcpClient = getClient(centerIp, MinaTcpServer.port);
		return minaTcpClient != null ? minaTcpClient.isConnected() : false;
	}

	/**
	 * If the center client is already connected, the listener is called at once on the calling
	 * thread; otherwise reconnect runs on a new thread and the listener is called from there.
	 */
	public synchronized void connectCenter(final OnConnectListener onConnectListener, MinaTcpClient.OnSocketListener onSocketListener) {
		MinaTcpClient minaTcpClient = getClient(centerIp, MinaTcpServer.port);
		if (minaTcpClient == null) {
			minaTcpClient = addClient(centerIp, MinaTcpServer.port);
		}
		// The socket listener is replaced on every call, even when the client is already
		// connected.
		minaTcpClient.setOnSocketListener(onSocketListener);
		if (!minaTcpClient.isConnected()) {
			final MinaTcpClient client = minaTcpClient;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						client.reconnect();
						boolean connected = client.isConnected();
						onConnectListener.onConnect(client, connected, connected ? I18nUtils.getString(R.string.success) :
								I18nUtils.getString(R.string.wei_lian_jie_cheng_gong));
					} catch (Exception e) {
						e.printStackTrace();
						// A failed reconnect is reported through the listener with the exception's
						// message instead of being thrown.
						onConnectListener.onConnect(client, false, e.getMessage());
					}
				}
			}).start();
		} else {
			onConnectListener.onConnect(minaTcpClient, true, I18nUtils.getString(R.string.success));
		}
	}

	public synchronized void disconnectCenter() {
		MinaTcpClient minaTcpClient = getClient(centerIp, MinaTcpServer.port);
		if (minaTcpClient != null) {
			minaTcpClient.close();
		}
	}

	/**
	 * 关闭其他打印机的服务端
	 */
	public void closeOtherServer() {
		// Copied into a local first because changeCenterIp(null) below clears the field before the
		// thread uses the old address.
		final String centerIp = this.centerIp;
		if (!TextUtils.isEmpty(centerIp)) {
			//设置自己停止打印功能
			changeCenterIp(null);

			// Only a different device is told to stand down; if the old center is this device
			// there is nobody to notify.
			if (!centerIp.equals(SocketServerManager.getInstance().getLocalIp())) {//要连接的服务器不是自己，断开之前的服务端
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The OTHER_CLIENT_START_SERVER message is sent on its own thread
							// because writeToClient may reconnect and blocks until the write
							// completes.
							writeToClient(centerIp, MinaTcpServer.port, new STBaseBean(SocketType.OTHER_CLIENT_START_SERVER), 100);
						} catch (DeviceException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}

	public MinaTcpClient writeToClient(String host, int port, byte[] writeT, long delay) throws DeviceException {
		return writeToClient(host, port, new STByteBean(writeT), delay);
	}

	/**
	 * Returns null for an empty host and throws DeviceException when no connection can be made or
	 * the write fails; delay is a pause in milliseconds after a successful write.
	 */
	public MinaTcpClient writeToClient(String host, int port, STBaseBean writeT, long delay) throws DeviceException {
		if (!isValidHost(host)) {
			return null;
		}
		MinaTcpClient minaTcpClient = clientHashMap.get(getHostId(host, port));
		if (minaTcpClient == null) {//服务端为空
			minaTcpClient = addClient(host, port);
		}
		// A stale client is closed before reconnect so the attempt starts from a fresh session.
		if (!minaTcpClient.isConnected()) {
			minaTcpClient.close();
			try {
				minaTcpClient.reconnect();
			} catch (Exception e) {
				e.printStackTrace();
				throw new DeviceException(DeviceError.ERROR_CONNECT, "【" + host + I18nUtils.getString(R.string.nwang_luo_da_yin_ji_lian_jie_shi_bai));
			}
		}
		// reconnect can return without throwing and still leave the client unconnected, so the
		// state is checked again.
		if (!minaTcpClient.isConnected()) {
			throw new DeviceException(DeviceError.ERROR_CONNECT, I18nUtils.getString(R.string.xiao_piao_da_yin_ji_wei_lian_jie));
		}

		// Blocks until the session reports the write done; a write error turns into a
		// DeviceException from WriteUtils.
		WriteUtils.write(minaTcpClient.getSession(), writeT);
		
		// An interrupted sleep is logged and the client is still returned.
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return minaTcpClient;
	}


	public void close(String host, int port) {
		MinaTcpClient minaTcpClient = getClient(host, port);
		if (minaTcpClient != null) {
			minaTcpClient.close();
		}
	}

	/**
	 * Opens a fresh socket, reads at most four bytes and returns them; on any error or timeout it
	 * returns what it read so far, which may be an empty list.
	 */
	public List<Byte> getNetTicketState(final String host, final int port) {
		List<Byte> rspByteList = new ArrayList<Byte>();
		Socket socket = null;
		OutputStream oos = null;
		InputStream ois = null;
		try {
			socket = new Socket();
			// Both the connect and each read time out after one second, so the call blocks for a
			// few seconds at most.
			socket.connect(new InetSocketAddress(host, port), 1 * 1000);
			socket.setSoTimeout(1 * 1000);
			oos = socket.getOutputStream();
			// Nothing is written before reading; the flush sends no data.
			oos.flush();
			ois = socket.getInputStream();
			int oneLength = 0;
			int value;
			// Example: if the peer sends two bytes and then goes quiet, the next read times out
			// after one second and the two bytes are returned.
			while ((value = ois.read()) != -1) {
				rspByteList.add((byte) value);
				oneLength++;
				if (oneLength == 4) {
					Log.i(TAG, host + "读取状态完成");
					break;
				}
			}
			Log.i(TAG, host + "读取状态关闭");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rspByteList;
	}
}
