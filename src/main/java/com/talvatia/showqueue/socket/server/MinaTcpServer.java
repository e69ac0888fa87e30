/*
 * Runs a TCP server on fixed port 46969 that exchanges Java-serialized bean objects with clients
 * and answers their heartbeats. reconnect builds the acceptor and its filter chain once, binds it,
 * clears the client table and opens the SocketPrintWork singleton. close unbinds and disposes the
 * acceptor, then closes that singleton. The server is its own IoHandler: sessionOpened records
 * each client under its IP address and sessionClosed removes that session again. The listener
 * hears the running state after every reconnect attempt, and after a close that stopped a running
 * server.
 */
package com.talvatia.showqueue.socket.server;

import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.listener.KeepAliveMessageFactoryImpl;
import com.talvatia.showqueue.socket.listener.KeepAliveRequestTimeoutHandlerImpl;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;
import com.talvatia.showqueue.socket.listener.OnServerListener;
import com.talvatia.showqueue.socket.work.SocketPrintWork;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.FilterEvent;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class MinaTcpServer implements IoHandler {
    private static final String TAG = "MinaTcpServer";
    /**
     * Resolved once when the class loads, so a later language change does not alter this log
     * prefix.
     */
    private final static String PRE_NAME = I18nUtils.getString(R.string.da_yin_ji_qun_fu_wu_qi);
    public final static int port = 46969;
    public int timeout = 30 * 1000;
    private HashMap<String, IoSession> clientMap = new HashMap<>(10);

    private SocketAcceptor socketAcceptor;
    private OnServerListener listener;

    /**
     * Returns the live map, not a copy, so callers see entries change as clients connect and
     * disconnect.
     */
    public HashMap<String, IoSession> getClientMap() {
        return clientMap;
    }

    public synchronized void reconnect() {
        try {
            // The acceptor is built the first time, or after a failed start has nulled it. Later
            // calls only rebind the existing one.
            if (socketAcceptor == null) {
                socketAcceptor = new NioSocketAcceptor();
                socketAcceptor.setHandler(this);
                // Writer-idle time is the trigger for the heartbeat filter below, which is bound
                // to WRITER_IDLE.
                socketAcceptor.getSessionConfig().setIdleTime(IdleStatus.WRITER_IDLE, 5);
                socketAcceptor.getSessionConfig().setWriteTimeout(1000);
                DefaultIoFilterChainBuilder filterChain = socketAcceptor.getFilterChain();
                //得到协议解析对象的工厂，使用java默认的序列化对象，只反序列化设备间消息的类
                ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory();
                // Restricts incoming objects to the bean package, using the same pattern as
                // ObjectByteCodecFactory.
                codecFactory.accept(ObjectByteCodecFactory.ACCEPTED_CLASSES);
                filterChain.addLast("objectFilter",
                        new ProtocolCodecFilter(codecFactory));

                // Server mode: the filter answers each "f" from a client with "F" and sends no
                // requests of its own. The timeout handler that follows does nothing.
                KeepAliveMessageFactoryImpl kaf = new KeepAliveMessageFactoryImpl(true);
                KeepAliveRequestTimeoutHandlerImpl krtf = new KeepAliveRequestTimeoutHandlerImpl();
                KeepAliveFilter heartBeat = new KeepAliveFilter(kaf, IdleStatus.WRITER_IDLE, krtf);
                heartBeat.setRequestInterval(5000);
                filterChain.addLast("heartbeat", heartBeat);
            }
            // Reuse-address lets a restart bind the port again while connections from the previous
            // bind are still closing.
            socketAcceptor.setReuseAddress(true);
            socketAcceptor.bind(new InetSocketAddress(port));
            // Cleared only after a successful bind, so a failed start leaves the table as it was.
            clientMap.clear();
            SocketPrintWork.getInstance().open();
            Log.i(TAG, PRE_NAME + "启动成功，端口" + port);
        } catch (Exception e) {
            Log.i(TAG, PRE_NAME + "启动失败", e);
            e.printStackTrace();
            // A failed start disposes and drops the acceptor, so the next reconnect rebuilds it
            // and its filter chain from scratch.
            if (socketAcceptor != null) {
                socketAcceptor.dispose();
            }
            socketAcceptor = null;
        } finally {
            // Runs on success and failure alike, reporting whether the acceptor ended up active.
            if (listener != null) {
                listener.onServerStateChange(isRuning());
            }
        }
    }

    public boolean isRuning() {
        return socketAcceptor != null && socketAcceptor.isActive();
    }

    /**
     * The listener is told only when a running server was stopped. The client table is still
     * cleared and SocketPrintWork closed even if the server was not running.
     */
    public synchronized void close() {
        if (isRuning()) {
            try {
                // Unbind and dispose are tried separately, so a failure in one does not skip the
                // other.
                socketAcceptor.unbind();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socketAcceptor.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onServerStateChange(isRuning());
            }
            socketAcceptor = null;
        }
        clientMap.clear();
        SocketPrintWork.getInstance().close();
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Log.i(TAG, session.getRemoteAddress() + " sessionOpened");
        // Keyed by host address only, so a second session from the same IP replaces the first in
        // the map while both stay open.
        clientMap.put(((InetSocketAddress) session.getRemoteAddress()).getAddress().getHostAddress(), session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.i(TAG, session.getRemoteAddress() + " sessionClosed");
        // Removes by value. A session that a newer one from the same IP has replaced matches
        // nothing here, so the newer entry survives.
        clientMap.values().remove(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // Only logs; this handler passes incoming messages nowhere else.
        Log.i(TAG, session.getRemoteAddress() + " messageReceived " + message);
    }

    /**
     * Any other one-character message is also kept out of the log, not only the heartbeat reply.
     */
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        // 单字符消息为心跳，不记录
        if (message != null && message.toString().length() != 1) {
            Log.i(TAG, session.getRemoteAddress() + " messageSent " + message);
        }
    }

    @Override
    public void inputClosed(IoSession ioSession) throws Exception {
    }

    @Override
    public void event(IoSession ioSession, FilterEvent filterEvent) throws Exception {
    }

    public void setListener(OnServerListener listener) {
        this.listener = listener;
    }
}
