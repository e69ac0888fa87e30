/*
 * Opens a UDP session to a host and port and keeps it for the caller. reconnect builds a
 * NioDatagramConnector once, with the object serialization codec and a handler that ignores every
 * event. It then blocks until the connect attempt finishes and stores the resulting session. A
 * failed attempt disposes the connector and throws, so the next reconnect builds a fresh one. The
 * session is put in read-operation mode, so replies are pulled with session.read() rather than
 * handled by callbacks. close releases both the session and the connector.
 */
package com.talvatia.showqueue.socket.client;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.util.XLog;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.FilterEvent;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

/**
 * mina 工具
 */
public class MinaCheckClient {
    private static final String TAG = "MinaCheckClient";
    /**
     * Shared by every instance; the handler has no fields, so one copy serves them all.
     */
    private static CheckHandle checkHandle = new CheckHandle();
    private IoSession session;
    private IoConnector connector;
    /**
     * Connect timeout in milliseconds, 100 by default. It is read only when a new connector is
     * built.
     */
    public int timeout = 100;
    private String host;
    private int port;

    public MinaCheckClient() {
    }

    /**
     * Takes effect at the next connector creation: on the first reconnect, or after close or a
     * failed connect has cleared the connector.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void reconnect(String host, int port) throws Exception {
        // The connector and its filter chain are set up only once and reused by later reconnect
        // calls for as long as they succeed.
        if (connector == null) {
            connector = new NioDatagramConnector();
            connector.setConnectTimeoutMillis(timeout);
            //设置数据处理类，用于收发和异常处理
            connector.setHandler(checkHandle);
            //得到协议解析对象的工厂，使用java默认的序列化对象
            connector.getFilterChain().addLast("objectFilter",
                    new ProtocolCodecFilter(
                            new ObjectSerializationCodecFactory()));
        }
        // Blocks the calling thread until the attempt completes, either connected or failed within
        // the connect timeout.
        ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
        future.awaitUninterruptibly();// 一直等到连接成功结束该方法
        //连接超时
        if (future.isDone() && !future.isConnected()) {
            // Disposing and nulling the connector means the next reconnect rebuilds it, picking up
            // the current timeout value.
            connector.dispose(true);//如果连接超时就要释放资源
            connector = null;
            throw new Exception(I18nUtils.getString(R.string.chao_shi_lian_jie));
        }
        session = future.getSession();
        XLog.d("checkClient:" + session);
        // Covers a completed future that still has no session; the caller gets the same exception
        // as for a timeout.
        if (session == null) {
            throw new Exception(I18nUtils.getString(R.string.chao_shi_lian_jie));
        }
        // Read-operation mode queues incoming messages so that session.read() can return them,
        // since the handler discards every event.
        session.getConfig().setUseReadOperation(true);
    }

    public IoSession getSession() {
        return session;
    }

    /**
     * False before the first successful reconnect and after the session has been closed.
     */
    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    /**
     * Can be called more than once: each resource is checked for null. An error while disposing
     * the connector is swallowed, so the field is still cleared.
     */
    public void close() {
        if (session != null) {
            session.closeNow();
        }
        if (connector != null) {
            try {
                connector.dispose(true);
            } catch (Exception e) {
            }
            connector = null;
        }
    }

    /**
     * Ignores every I/O event; incoming data is meant to be read through session.read() instead.
     */
    private static class CheckHandle implements IoHandler {
        @Override
        public void sessionCreated(IoSession session) throws Exception {
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
        }

        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
        }

        @Override
        public void inputClosed(IoSession ioSession) throws Exception {

        }

        @Override
        public void event(IoSession ioSession, FilterEvent filterEvent) throws Exception {

        }
    }

}
