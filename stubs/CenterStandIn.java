/*
 * A stand-in for the shop's center (the POS) that ShowQueue's DataService connects to, written for running and
 * testing the app here; it is not the real center. Built from the app's own MinaTcpClient and codec classes:
 * - MINA acceptor on host:port (46969 for the app): the app's ObjectByteCodecFactory, and a KeepAliveFilter over
 *   KeepAliveMessageFactoryImpl(true) that answers the client's "f" keep-alive with "F";
 * - push: a NotifyOrderBean JSON file as raw UTF-8 bytes, a literal ${http} replaced by http://host:httpPort;
 * - logs: asks with JSON {"type":300,...} or a serialized STBaseBean(300); the STLogZipBean (301) chunks that come
 *   back are joined into a zip under target/center/ (setting center.out) and its entries are printed;
 * - upload: asks with JSON 302 naming its own /upload, stores the multipart upload, prints the 303 result;
 * - UDP on host:port: answers each "scanip" probe of the app's MinaCheckClient (Java serialization) with one String;
 * - HTTP on host:httpPort: /media/<name> serves stubs/media/<name> (setting center.stubs, default "stubs").
 * stop() closes the listening sockets, drops the app's session and stops HTTP too; start() brings both back.
 * Only 127.0.0.0/8 hosts are accepted. stubs/media holds placeholders: three small PNGs (red circle, green
 * triangle, blue square) and ad-clip.mp4, a real 2 s orange H.264 video made with ffmpeg.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.bean.STLogZipBean;
import com.talvatia.showqueue.socket.listener.KeepAliveMessageFactoryImpl;
import com.talvatia.showqueue.socket.listener.ObjectByteCodecFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

public class CenterStandIn extends IoHandlerAdapter {
    private final String host;
    private final int port;
    private final int httpPort;
    private final File stubsDir = new File(System.getProperty("center.stubs", "stubs"));
    private final File outDir = new File(System.getProperty("center.out", "target/center"));
    private NioSocketAcceptor acceptor;
    private NioDatagramAcceptor probes;
    private HttpServer http;
    private ExecutorService httpPool;
    private volatile IoSession app;
    private final Map<String, byte[][]> chunks = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<File>> zips = new ConcurrentHashMap<>();
    private volatile CompletableFuture<String> uploadResult = new CompletableFuture<>();
    private volatile Map<String, String> uploadParams = Collections.emptyMap();
    private volatile File uploadedFile;
    private volatile String lastRequestId = "";
    private int seq;
    private static final Gson GSON = new Gson();

    public CenterStandIn(String host, int port, int httpPort) {
        if (!host.matches("127\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            throw new IllegalArgumentException("the center stand-in only listens on 127.0.0.0/8, not " + host);
        }
        this.host = host;
        this.port = port;
        this.httpPort = httpPort;
    }

    /** Starts the MINA acceptor on host:port and the HTTP server on host:httpPort; does nothing if running. */
    public synchronized void start() throws IOException {
        if (acceptor != null) {
            return;
        }
        outDir.mkdirs();
        NioSocketAcceptor a = new NioSocketAcceptor();
        a.setReuseAddress(true);
        a.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectByteCodecFactory(CenterStandIn.class.getClassLoader())));
        a.getFilterChain().addLast("heartbeat", new KeepAliveFilter(new KeepAliveMessageFactoryImpl(true)));
        a.setHandler(this);
        NioDatagramAcceptor u = new NioDatagramAcceptor();
        u.getFilterChain().addLast("objectFilter", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
        u.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                say("probe \"" + message + "\" from " + session.getRemoteAddress() + " answered");
                session.write("center");
            }
        });
        try {
            a.bind(new InetSocketAddress(host, port));
            u.bind(new InetSocketAddress(host, port));
            httpPool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "center-http"); t.setDaemon(true); return t; });
            http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
            http.createContext("/media/", this::serveMedia);
            http.createContext("/upload", this::receiveUpload);
            http.setExecutor(httpPool);
            http.start();
        } catch (IOException | RuntimeException e) {
            a.dispose(true);
            u.dispose(true);
            if (httpPool != null) httpPool.shutdownNow();
            http = null;
            throw e;
        }
        acceptor = a;
        probes = u;
        say("listening on " + host + ":" + port + " (TCP, UDP probes); media and upload at " + httpBase());
    }

    /** Stops listening, closes the app's session (so the app sees a drop) and stops the HTTP server. */
    public synchronized void stop() {
        NioSocketAcceptor a = acceptor;
        acceptor = null;
        if (a == null && http == null) return;
        if (a != null) {
            a.unbind();
            for (IoSession s : a.getManagedSessions().values()) s.closeNow().awaitUninterruptibly(2000);
            a.dispose(true);
            probes.unbind();
            probes.dispose(true);
            probes = null;
        }
        app = null;
        if (http != null) {
            http.stop(0);
            httpPool.shutdownNow();
            http = null;
        }
        say("stopped: port " + port + " closed, app session dropped, HTTP stopped");
    }

    public boolean hasClient() {
        IoSession s = app;
        return s != null && s.isConnected() && !s.isClosing();
    }

    /** Waits up to timeoutMs for the app to be connected. */
    public boolean awaitClient(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!hasClient() && System.currentTimeMillis() < end) Thread.sleep(50);
        return hasClient();
    }

    /** The id of the last request made by a script line (logs json, logs bean, upload). */
    public String lastRequestId() { return lastRequestId; }

    public void push(File jsonFile) {
        try {
            String text = new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8).replace("${http}", httpBase());
            sendText(text, "push " + jsonFile.getName());
        } catch (IOException e) {
            say("cannot read " + jsonFile + ": " + e);
        }
    }

    public void askLogsJson(String requestId) {
        zips.put(requestId, new CompletableFuture<>());
        sendText("{\"type\":300,\"requestId\":" + GSON.toJson(requestId) + "}", "log request (JSON) " + requestId);
    }

    public void askLogsBean(String requestId) {
        zips.put(requestId, new CompletableFuture<>());
        send(new STBaseBean<>(300, requestId), "log request (STBaseBean 300) " + requestId);
    }

    /** The zip put together from the app's chunks, or null on a failure chunk or when nothing came in time. */
    public File awaitZip(String requestId, long timeoutMs) {
        return await(zips.computeIfAbsent(requestId, k -> new CompletableFuture<>()), timeoutMs);
    }

    public void askUpload(String requestId) {
        uploadResult = new CompletableFuture<>();
        uploadParams = Collections.emptyMap();
        uploadedFile = null;
        sendText("{\"type\":302,\"requestId\":" + GSON.toJson(requestId) + ",\"uploadUrl\":\"" + httpBase() + "/upload\","
                + "\"uploadParams\":{\"shopId\":\"demo\",\"deviceSn\":\"SQ-STANDIN-0001\"}}", "upload request " + requestId);
    }

    /** The 303 JSON that came back over the socket, or null when none came in time. */
    public String awaitUploadResult(long timeoutMs) {
        return await(uploadResult, timeoutMs);
    }

    /** The form fields of the last upload (empty until one arrives). */
    public Map<String, String> uploadParams() { return uploadParams; }

    /** The file part of the last upload as stored under target/center/, or null. */
    public File uploadedFile() { return uploadedFile; }

    /** One script line: push FILE | logs json | logs bean | upload | stop | start; # starts a comment. */
    public void handle(String line) {
        String l = line == null ? "" : line.trim();
        if (l.isEmpty() || l.startsWith("#")) return;
        String[] w = l.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        say("> " + l);
        try {
            if (w[0].equals("push") && !arg.isEmpty()) {
                File f = new File(arg);
                push(f.isFile() || f.isAbsolute() ? f : new File(stubsDir, arg));
            } else if (l.equals("logs json")) {
                askLogsJson(lastRequestId = nextId("logs-json"));
            } else if (l.equals("logs bean")) {
                askLogsBean(lastRequestId = nextId("logs-bean"));
            } else if (l.equals("upload")) {
                askUpload(lastRequestId = nextId("upload"));
            } else if (l.equals("stop")) {
                stop();
            } else if (l.equals("start")) {
                start();
            } else {
                say("unknown line: " + l + " (push FILE | logs json | logs bean | upload | stop | start)");
            }
        } catch (IOException e) {
            say("failed: " + e);
        }
    }

    // ---- MINA callbacks ----

    @Override
    public void sessionOpened(IoSession session) {
        app = session;
        say("app connected from " + session.getRemoteAddress());
    }

    @Override
    public void sessionClosed(IoSession session) {
        if (app == session) app = null;
        say("app session closed (" + session.getRemoteAddress() + ")");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        say("session error: " + cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        if (message instanceof STLogZipBean) {
            onChunk(((STLogZipBean) message).getT());
        } else if (message instanceof String && ((String) message).startsWith("{")) {
            String text = (String) message;
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (o.has("type") && o.get("type").getAsInt() == 303) {
                say("upload result (303): " + text);
                uploadResult.complete(text);
            } else {
                say("got JSON: " + text);
            }
        } else {
            say("got: " + message);
        }
    }

    private void onChunk(STLogZipBean.LogZipChunk c) {
        if (c == null) return;
        CompletableFuture<File> done = zips.computeIfAbsent(c.requestId, k -> new CompletableFuture<>());
        if (!c.success) {
            say("log zip " + c.requestId + " failed: " + c.message);
            chunks.remove(c.requestId);
            done.complete(null);
            return;
        }
        byte[][] parts = chunks.computeIfAbsent(c.requestId, k -> new byte[Math.max(1, c.totalChunks)][]);
        synchronized (parts) {
            if (c.chunkIndex < 0 || c.chunkIndex >= parts.length) {
                say("log zip " + c.requestId + ": chunk " + c.chunkIndex + " out of " + parts.length + " ignored");
                return;
            }
            parts[c.chunkIndex] = c.data == null ? new byte[0] : c.data;
            for (byte[] p : parts) if (p == null) return;
        }
        chunks.remove(c.requestId);
        String name = c.fileName == null || c.fileName.isEmpty() ? c.requestId + ".zip" : new File(c.fileName).getName();
        File zip = new File(outDir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            outDir.mkdirs();
            try (OutputStream out = Files.newOutputStream(zip.toPath())) {
                for (byte[] p : parts) out.write(p);
            }
            say("log zip " + c.requestId + ": " + parts.length + " chunk(s), " + zip.length() + " of " + c.totalSize
                    + " bytes -> " + zip.getPath() + entries(zip));
            done.complete(zip);
        } catch (IOException e) {
            say("log zip " + c.requestId + ": cannot store " + zip + ": " + e);
            done.complete(null);
        }
    }

    // ---- HTTP ----

    private void serveMedia(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/media/".length());
            File f = new File(new File(stubsDir, "media"), name);
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
                say("HTTP 404 " + ex.getRequestURI());
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            byte[] body = Files.readAllBytes(f.toPath());
            reply(ex, 200, type, body);
            say("served /media/" + name + " (" + body.length + " bytes)");
        } finally {
            ex.close();
        }
    }

    private void receiveUpload(HttpExchange ex) throws IOException {
        try {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            if (!"POST".equals(ex.getRequestMethod()) || !type.startsWith("multipart/form-data") || b < 0) {
                say("upload refused: " + ex.getRequestMethod() + " " + type);
                reply(ex, 400, "application/json", "{\"code\":1,\"msg\":\"multipart POST expected\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            File file = null;
            byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int p = indexOf(body, first, 0);
            while (p >= 0) {
                int s = p + (body[p] == '\r' ? next.length : first.length);
                if (s + 2 > body.length || (body[s] == '-' && body[s + 1] == '-')) break;
                int h = indexOf(body, blank, s + 2);
                int e = h < 0 ? -1 : indexOf(body, next, h + 4);
                if (e < 0) break;
                String head = new String(body, s + 2, h - s - 2, StandardCharsets.ISO_8859_1);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (fileName != null) {
                    outDir.mkdirs();
                    file = new File(outDir, "upload-" + new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_"));
                    Files.write(file.toPath(), Arrays.copyOfRange(body, h + 4, e));
                } else if (name != null) {
                    params.put(name, new String(body, h + 4, e - h - 4, StandardCharsets.UTF_8));
                }
                p = e;
            }
            uploadParams = Collections.unmodifiableMap(params);
            uploadedFile = file;
            say("upload received: params " + params + ", file " + (file == null ? "none" : file.getPath() + " ("
                    + file.length() + " bytes)" + entries(file)));
            reply(ex, 200, "application/json", "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- helpers ----

    private boolean send(Object message, String what) {
        IoSession s = app;
        if (s == null || !s.isConnected()) {
            say("no app connected: " + what + " not sent");
            return false;
        }
        WriteFuture f = s.write(message);
        boolean ok = f.awaitUninterruptibly(5000) && f.isWritten();
        say((ok ? "sent " : "could not send ") + what);
        return ok;
    }

    private boolean sendText(String text, String what) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return send(IoBuffer.wrap(bytes), what + " (" + bytes.length + " bytes)");
    }

    private String httpBase() { return "http://" + host + ":" + httpPort; }

    private synchronized String nextId(String prefix) { return prefix + "-" + (++seq) + "-" + System.currentTimeMillis(); }

    private static <T> T await(CompletableFuture<T> f, long timeoutMs) {
        try {
            return f.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }

    private static String entries(File zip) {
        try (ZipFile z = new ZipFile(zip)) {
            return z.size() == 0 ? "; zip has no entries" : "; entries:" + z.stream()
                    .map(e -> "\n[center]   " + e.getName() + " (" + e.getSize() + " bytes)").collect(Collectors.joining());
        } catch (IOException e) {
            return "; not a readable zip: " + e.getMessage();
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void say(String s) { System.out.println("[center] " + s); }
}
