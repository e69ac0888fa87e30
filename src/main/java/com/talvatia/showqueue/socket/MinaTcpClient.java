/*
 * Maintains one MINA TCP connection to a fixed host and port, reports open and close events to a
 * listener, and dispatches whatever the server sends. reconnect builds the connector and filter
 * chain lazily, blocks until the connect attempt ends, and disposes the connector after a failure;
 * close and sessionClosed clear the shared connector and session fields. Log-zip requests,
 * arriving either as STBaseBean objects or as JSON with a numeric "type", run on one static
 * background thread. That thread either streams a zip back over the session in chunks or posts it
 * as an HTTP multipart upload and writes a JSON result. Other JSON objects are decoded into
 * NotifyOrderBean and posted on EventBus.
 */
package com.talvatia.showqueue.socket;

import android.util.Log;

import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.constant.MConstants;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.bean.STLogZipBean;
import com.talvatia.showqueue.socket.listener.KeepAliveMessageFactoryImpl;
import com.talvatia.showqueue.socket.listener.KeepAliveRequestTimeoutHandlerImpl;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;
import com.talvatia.showqueue.socket.server.MinaTcpServer;
import com.talvatia.showqueue.util.FileLogManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.greenrobot.eventbus.EventBus;

/**
 * Mina-tcp客户端简易封装
 */
public class MinaTcpClient extends IoHandlerAdapter {

    /**
     * Created only by reconnect and set back to null after a failed connect or close, so the next
     * reconnect rebuilds it with a fresh filter chain.
     */
    private IoConnector connector;
    /**
     * Assigned by a successful reconnect; cleared by close, and by sessionClosed only when the
     * closed session is this one.
     */
    private IoSession session;
    /**
     * reconnect overwrites this with 5000 or 30000 each time it builds a new connector, so a value
     * set through setTimeout is replaced at that point.
     */
    public int timeout = 30000;
    private static final String TAG = "MinaTcpClient";
    /**
     * Static and single-threaded, so log transfers from every client instance run one at a time in
     * arrival order, off the MINA I/O thread that delivered the request.
     */
    private static final ExecutorService LOG_TRANSFER_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * 32 KiB is used as the socket chunk size, the HTTP chunked-streaming size and the file read
     * buffer size.
     */
    private static final int LOG_ZIP_CHUNK_SIZE = 32 * 1024;

    /**
     * 重连(未连接的情况下重连)
     */
    public synchronized void reconnect() {
        // synchronized plus this check stop concurrent callers from opening a second session while
        // one is live.
        if (isConnected()) {
            // 已连接
            return;
        }

        // The codec and heartbeat filters are added only when the connector is created, so a
        // reused connector keeps its existing chain.
        if (connector == null) {
            connector = new NioSocketConnector();
            connector.setHandler(this);

            // A client whose port equals the server class's port gets the short 5 s connect
            // timeout; any other port gets 30 s.
            if (isCenter()) {
                timeout = 5000;
            } else {
                timeout = 30000;
            }

            connector.setConnectTimeoutMillis(timeout);

            DefaultIoFilterChainBuilder chain = connector.getFilterChain();
            // On receive, MINA passes bytes through this codec before the heartbeat filter added
            // after it, so keep-alive handling sees decoded messages.
            chain.addLast("objectFilter", new ProtocolCodecFilter(new ObjectByteCodecFactory()));
            KeepAliveMessageFactoryImpl keepAliveMessageFactory = new KeepAliveMessageFactoryImpl(false);
            KeepAliveRequestTimeoutHandlerImpl keepAliveRequestTimeoutHandler = new KeepAliveRequestTimeoutHandlerImpl();
            // With WRITER_IDLE, a keep-alive request goes out after the session has written
            // nothing for the request interval, here 5 seconds.
            KeepAliveFilter keepAliveFilter = new KeepAliveFilter(keepAliveMessageFactory,
                    IdleStatus.WRITER_IDLE, keepAliveRequestTimeoutHandler);
            // Forwarding lets idle events still reach this handler after the keep-alive filter has
            // acted on them.
            keepAliveFilter.setForwardEvent(true);
            keepAliveFilter.setRequestInterval(5);
            /// 心跳发出后超过该时间(秒)未收到应答则超时
            keepAliveFilter.setRequestTimeout(1);
            chain.addLast("heartbeat", keepAliveFilter);
        }

        SocketAddress serverAddress = new InetSocketAddress(host, port);
        // Each call connects to the same host and port given to the constructor.
        ConnectFuture future = connector.connect(serverAddress);

        try {
            // 等待连接创建完成
            future.awaitUninterruptibly();
            // When the connect failed, getSession throws the connect exception, so control goes to
            // the catch block and the field keeps its previous value.
            session = future.getSession();
            // Nothing calls read() on this session, so received messages are not queued for it.
            session.getConfig().setUseReadOperation(false);
            session.getConfig().setWriteTimeout(2000);
            Log.i(TAG, host + " 连接成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, host + " 连接异常");
        } finally {
            // The finally block runs whether or not getSession threw; a completed but unconnected
            // attempt frees the connector and its threads so the next reconnect starts over.
            if (future.isDone() && !future.isConnected()) {
                if (connector != null) {
                    // 连接失败时释放connector,下次重连时重新创建
                    connector.dispose();
                    connector = null;
                }
            }
        }
    }

    /**
     * 获取连接的session
     *
     * @return null表示没有连接
     */
    public IoSession getSession() {
        return session;
    }

    private String host;
    private int port;
    private OnSocketListener onSocketListener;

    /**
     * Only stores the address; nothing connects until reconnect is called.
     */
    public MinaTcpClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // A session that is closing counts as disconnected, which lets reconnect proceed without
        // waiting for the close to finish.
        return session != null && session.isConnected() && !session.isClosing();
    }

    /**
     * 关闭
     */
    public void close() {
        // Each step is guarded separately so a failure closing the session still lets the
        // connector be disposed and both fields be cleared.
        if (session != null) {
            try {
                // Closing the session leads MINA to call sessionClosed, which notifies the
                // listener with false.
                session.closeNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Disposed even when the server already dropped the session, so its I/O threads end.
        if (connector != null) {
            try {
                connector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connector = null;
        session = null;
    }


    /************************* 回调区域 **********************/
    @Override
    public void sessionOpened(IoSession session) throws Exception {
        // Runs on MINA's I/O thread once the session is open, and tells the listener it is
        // connected.
        super.sessionOpened(session);
        Log.i(TAG, host + " 连接成功回调");
        if (onSocketListener != null) {
            onSocketListener.onConnectListener(true);
        }
    }
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        try {
            // closeNow is repeated for a session already reported as closed; any exception it
            // throws is only printed.
            session.closeNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The identity check keeps a late close event for an older session from clearing a newer
        // session set by a later reconnect.
        if (this.session == session) {
            this.session = null;
        }
        Log.i(TAG, host + " 已经断开连接");

        if (onSocketListener != null) {
            onSocketListener.onConnectListener(false);
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // Dispatch order is STBaseBean commands first, then text commands, then NotifyOrderBean
        // decoding; an STBaseBean that is not a command is neither String nor IoBuffer, so json
        // stays null and nothing further happens.
        super.messageReceived(session, message);
        Log.i(TAG, host + " read:" + message);

        if (null == message) {
            return;
        }

        if(message instanceof STBaseBean) {
            if(handleSocketCommand(session, (STBaseBean) message)){
                return;
            }
        }
        String json = null;
        if(message instanceof String){
            json = message.toString();
        } else if(message instanceof IoBuffer){
            try {
                // Copies limit() bytes starting at the buffer's current position and decodes them
                // with the platform default charset; any exception leaves json null.
                IoBuffer ibf = (IoBuffer) message;
                byte[] bt = new byte[ibf.limit()];
                ibf.get(bt, 0, bt.length);
                json = new String(bt);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.d(TAG,"json="+json);

        // Only text that begins with a brace or bracket is examined. For example,
        // {"type":302,"uploadUrl":"..."} is taken as a command, while {"orderNo":1} has no "type"
        // and is posted as MSG_HAND. A JSON array makes Gson throw here, and the exception is only
        // printed.
        if(null != json && (json.startsWith("{") || json.startsWith("["))) {
            if(handleJsonCommand(session, json)){
                return;
            }
            try {
                Gson gson = new Gson();
                NotifyOrderBean bean = gson.fromJson(json, NotifyOrderBean.class);
                // Gson can return null for some inputs, so a null result is dropped instead of
                // being posted.
                if(null == bean){
                    return;
                }
                EventBus.getDefault().post(new BaseMessage(MConstants.MSG_HAND, bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The request id is taken from the bean's payload by parseRequestId; any type other than the
     * log-zip request returns false so messageReceived keeps going.
     */
    private boolean handleSocketCommand(IoSession session, STBaseBean baseBean) {
        if(null == baseBean){
            return false;
        }
        // 300: 请求日志压缩包
        if(baseBean.getType() == SocketType.CLIENT_REQ_LOG_ZIP){
            sendLogZipAsync(session, parseRequestId(baseBean.getT()));
            return true;
        }
        return false;
    }

    /**
     * Returns false for text without "type", for an unrecognised type, and for any parse error
     * such as an array or a non-numeric type. That false lets the same text fall through to
     * NotifyOrderBean decoding.
     */
    private boolean handleJsonCommand(IoSession session, String json) {
        try {
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
            if(!obj.has("type")){
                return false;
            }
            int type = obj.get("type").getAsInt();
            // A missing requestId becomes an empty string; the async methods later replace it with
            // a random UUID.
            String requestId = obj.has("requestId") ? obj.get("requestId").getAsString() : "";
            if(type == SocketType.CLIENT_REQ_LOG_ZIP){
                sendLogZipAsync(session, requestId);
                return true;
            }
            // 302: 请求上传日志压缩包到指定地址
            if(type == SocketType.CLIENT_REQ_UPLOAD_LOG_ZIP){
                String uploadUrl = obj.has("uploadUrl") ? obj.get("uploadUrl").getAsString() : "";
                Map<String, String> uploadParams = parseUploadParams(obj);
                uploadLogZipAsync(session, requestId, uploadUrl, uploadParams);
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * LinkedHashMap keeps the JSON key order, which is the order the form fields are written in
     * the request body. Null values are skipped. A nested object or array value makes getAsString
     * throw, and that exception ends handleJsonCommand with false.
     */
    private Map<String, String> parseUploadParams(JsonObject obj) {
        Map<String, String> params = new LinkedHashMap<>();
        if(obj == null || !obj.has("uploadParams") || !obj.get("uploadParams").isJsonObject()){
            return params;
        }
        JsonObject uploadParamsObj = obj.getAsJsonObject("uploadParams");
        Set<Map.Entry<String, JsonElement>> entries = uploadParamsObj.entrySet();
        for(Map.Entry<String, JsonElement> entry : entries){
            JsonElement value = entry.getValue();
            if(value == null || value.isJsonNull()){
                continue;
            }
            params.put(entry.getKey(), value.getAsString());
        }
        return params;
    }

    private void uploadLogZipAsync(IoSession session, String requestId, String uploadUrl, Map<String, String> uploadParams) {
        // Ensures the result message always carries a non-empty request id.
        if(requestId == null || requestId.length() == 0){
            requestId = UUID.randomUUID().toString();
        }
        final String finalRequestId = requestId;
        // Only the parameter names are logged, not their values.
        FileLogManager.write("INFO", TAG, "Receive upload log zip request requestId=" + finalRequestId + ", uploadUrl=" + uploadUrl+", params="+(uploadParams == null ? null : uploadParams.keySet()));
        LOG_TRANSFER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the session that delivered the request, not the client's current session
                // field, so the result returns on that connection if it is still open.
                uploadLogZip(session, finalRequestId, uploadUrl, uploadParams);
            }
        });
    }

    private void uploadLogZip(IoSession session, String requestId, String uploadUrl, Map<String, String> uploadParams) {
        File zipFile = null;
        try {
            // Checked before any zip is built; in that case zipFile stays null and the failure
            // result reports an empty name and size 0.
            if(uploadUrl == null || uploadUrl.length() == 0){
                throw new IllegalArgumentException("uploadUrl is empty");
            }
            zipFile = FileLogManager.createLogZipFile(requestId);
            uploadFile(uploadUrl, requestId, uploadParams, zipFile);
            FileLogManager.write("INFO", TAG, "Upload log zip success requestId=" + requestId + ", size=" + zipFile.length());
            sendUploadResult(session, requestId, true, zipFile.getName(), zipFile.length(), "success");
        } catch (Exception e) {
            FileLogManager.writeError(TAG, "Upload log zip failed requestId=" + requestId, e);
            String fileName = zipFile == null ? "" : zipFile.getName();
            long fileSize = zipFile == null ? 0 : zipFile.length();
            sendUploadResult(session, requestId, false, fileName, fileSize, e.getMessage());
        } finally {
            // Called even when zip creation failed and zipFile is null.
            FileLogManager.deleteTempFile(zipFile);
        }
    }

    /**
     * The boundary is made unique per request from the current time in milliseconds.
     */
    private void uploadFile(String uploadUrl, String requestId, Map<String, String> uploadParams, File zipFile) throws Exception {
        String boundary = "----ShowQueueLog" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        try {
            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Chunked streaming sends the body as it is written instead of buffering the whole zip
            // to compute Content-Length.
            conn.setChunkedStreamingMode(LOG_ZIP_CHUNK_SIZE);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The body is the form fields in map order, then the zip under field name "file", then
            // the closing boundary with a trailing "--".
            out = new DataOutputStream(conn.getOutputStream());
            if(uploadParams != null) {
                for (Map.Entry<String, String> entry : uploadParams.entrySet()) {
                    writeFormField(out, boundary, entry.getKey(), entry.getValue());
                }
            }
            writeFilePart(out, boundary, "file", zipFile);
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();

            // The request completes here. A non-2xx code throws with the body text, and that
            // message becomes the msg of the failed result; for example, a 413 sends success=false
            // with "upload failed httpCode=413, response=...".
            int code = conn.getResponseCode();
            String response = readResponse(conn, code);
            if(code < 200 || code >= 300){
                throw new IllegalStateException("upload failed httpCode=" + code + ", response=" + response);
            }
            FileLogManager.write("INFO", TAG, "Upload log zip response requestId=" + requestId + ", httpCode=" + code + ", response=" + response);
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if(conn != null){
                conn.disconnect();
            }
        }
    }

    /**
     * The header line goes through writeBytes, which keeps only the low 8 bits of each char, while
     * the value is encoded as UTF-8; a null value becomes an empty field.
     */
    private void writeFormField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private void writeFilePart(DataOutputStream out, String boundary, String fieldName, File file) throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        // The file name in the part header is the temp zip's own name.
        out.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"\r\n");
        out.writeBytes("Content-Type: application/zip\r\n\r\n");
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[LOG_ZIP_CHUNK_SIZE];
            int len;
            while((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        } finally {
            if(in != null){
                in.close();
            }
        }
        // The CRLF ends the file content before the closing boundary that uploadFile writes next.
        out.writeBytes("\r\n");
    }

    private String readResponse(HttpURLConnection conn, int code) {
        InputStream in = null;
        try {
            // For non-2xx codes the body is read from the error stream, which may be null; in that
            // case the method returns an empty string.
            if(code >= 200 && code < 300){
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            if(in == null){
                return "";
            }
            byte[] buffer = new byte[1024];
            StringBuilder builder = new StringBuilder();
            int len;
            while((len = in.read(buffer)) != -1){
                builder.append(new String(buffer, 0, len, "UTF-8"));
            }
            return builder.toString();
        } catch (Exception e) {
            // A read failure returns the exception message as the response text instead of
            // throwing, so uploadFile still judges success only by the HTTP code.
            return e.getMessage();
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Silently skipped when the requesting session has gone; write errors are also swallowed so
     * nothing escapes the executor thread.
     */
    private void sendUploadResult(IoSession session, String requestId, boolean success, String fileName, long fileSize, String msg) {
        try {
            if(session == null || !session.isConnected()){
                return;
            }
            JsonObject obj = new JsonObject();
            // 303: 日志上传结果
            obj.addProperty("type", SocketType.SERVER_RSP_UPLOAD_LOG_ZIP);
            obj.addProperty("cmd", "uploadLogZipResult");
            obj.addProperty("requestId", requestId);
            obj.addProperty("success", success);
            obj.addProperty("fileName", fileName);
            obj.addProperty("fileSize", fileSize);
            obj.addProperty("msg", msg == null ? "" : msg);
            session.write(obj.toString());
        } catch (Exception e) {
        }
    }

    /**
     * A String payload is used directly as the id. Any other payload is round-tripped through Gson
     * to read its "requestId"; for example, a map with requestId "abc" gives "abc", while a
     * payload of 5 serialises to "5", fails getAsJsonObject, and gives "".
     */
    private String parseRequestId(Object t) {
        if(t == null){
            return "";
        }
        if(t instanceof String){
            return (String) t;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(t);
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
            if(obj.has("requestId")){
                return obj.get("requestId").getAsString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    private void sendLogZipAsync(IoSession session, String requestId) {
        // An empty id is replaced before logging, so the log line and every chunk share the same
        // generated id.
        if(requestId == null || requestId.length() == 0){
            requestId = UUID.randomUUID().toString();
        }
        final String finalRequestId = requestId;
        FileLogManager.write("INFO", TAG, "Receive log zip request requestId=" + finalRequestId);
        LOG_TRANSFER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sendLogZip(session, finalRequestId);
            }
        });
    }

    private void sendLogZip(IoSession session, String requestId) {
        File zipFile = null;
        FileInputStream fis = null;
        try {
            // The check uses the session captured with the request; if it closed before this
            // queued task ran, no zip is built.
            if(session == null || !session.isConnected()){
                FileLogManager.write("WARN", TAG, "Log zip request ignored, session disconnected requestId=" + requestId);
                return;
            }
            zipFile = FileLogManager.createLogZipFile(requestId);
            long fileSize = zipFile.length();
            // 按固定大小分块发送,空文件也发送一个空块
            int chunkCount = fileSize == 0 ? 1 : (int)((fileSize + LOG_ZIP_CHUNK_SIZE - 1) / LOG_ZIP_CHUNK_SIZE);
            fis = new FileInputStream(zipFile);
            byte[] buffer = new byte[LOG_ZIP_CHUNK_SIZE];
            int index = 0;
            int read;
            while((read = fis.read(buffer)) > 0){
                // Each chunk gets its own array because the read buffer is reused by the next read
                // while an earlier session write may still be queued.
                byte[] realData = new byte[read];
                System.arraycopy(buffer, 0, realData, 0, read);
                STLogZipBean.LogZipChunk chunk = STLogZipBean.LogZipChunk.success(requestId, zipFile.getName(), fileSize, chunkCount, index, realData);
                STLogZipBean bean = new STLogZipBean(chunk);
                WriteUtils.write(session, bean);
                index++;
                // Paces the chunks 20 ms apart, so a 3-chunk zip takes at least about 60 ms to
                // send.
                Thread.sleep(20);
            }
            // For an empty file read returns -1 at once, so the loop never runs and this sends the
            // single empty chunk with index 0 that chunkCount promised.
            if(fileSize == 0){
                STLogZipBean.LogZipChunk chunk = STLogZipBean.LogZipChunk.success(requestId, zipFile.getName(), fileSize, chunkCount, 0, new byte[0]);
                STLogZipBean bean = new STLogZipBean(chunk);
                WriteUtils.write(session, bean);
            }
            FileLogManager.write("INFO", TAG, "Send log zip success requestId=" + requestId + ", size=" + fileSize + ", chunks=" + chunkCount);
        } catch (Exception e) {
            FileLogManager.writeError(TAG, "Send log zip failed requestId=" + requestId, e);
            try {
                if(session != null && session.isConnected()){
                    // The failure chunk is built only from the request id and error message, and
                    // is sent only if the session is still connected; errors while sending it are
                    // ignored.
                    STLogZipBean.LogZipChunk chunk = STLogZipBean.LogZipChunk.fail(requestId, e.getMessage());
                    WriteUtils.write(session, new STLogZipBean(chunk));
                }
            } catch (Exception ex) {
            }
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
            // The temp zip is deleted after the stream is closed, whether sending succeeded or
            // failed.
            FileLogManager.deleteTempFile(zipFile);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        // Messages whose text is a single character are not logged; all others are logged with the
        // host.
        if(null != message && message.toString().length() != 1) {
            Log.i(TAG, host + " send:" + message);
        }
    }


    /********************** public **************************/

    public void setOnSocketListener(OnSocketListener onSocketListener) {
        // The listener is read at each open or close callback, so it can be set or replaced at any
        // time.
        this.onSocketListener = onSocketListener;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isCenter(){
        // Compares with the static port of MinaTcpServer; the result selects the connect timeout
        // in reconnect.
        return port == MinaTcpServer.port;
    }

    /************************ interface **********************/

    public interface OnSocketListener {
        /**
         * Called with true from sessionOpened and false from sessionClosed, on the MINA thread
         * that raised the event.
         */
        void onConnectListener(boolean isConnect);
    }

}
