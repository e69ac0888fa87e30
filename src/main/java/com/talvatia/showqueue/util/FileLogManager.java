/*
 * Keeps app log lines in one file per local day under the app's private files directory, and
 * offers listing, chunked reading and zip export of those files. init must run first because it
 * sets the two static directories that the public methods check; until then writes are dropped and
 * lookups return empty results. Asynchronous writes and expiry sweeps run on one background
 * thread. Every append, sync or async, holds LOCK and first deletes files older than five days.
 * Listing and export order files newest-modified first, and caller-supplied names are checked
 * against the prefix, the suffix and the canonical log directory.
 */
package com.talvatia.showqueue.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件日志管理器。
 * <p>
 * 日志保存在应用私有目录下，仅保留最近修改时间在 5 天内的日志文件。可写入日志，
 * 查询日志文件列表、按偏移读取文件内容，并在需要时压缩导出。
 * </p>
 */
public class FileLogManager {

    private static final String LOG_DIR_NAME = "logs";
    private static final String LOG_ZIP_DIR_NAME = "log_zips";
    private static final String LOG_FILE_PREFIX = "showqueue_";
    private static final String LOG_FILE_SUFFIX = ".log";
    private static final int RETAIN_DAYS = 5;
    /**
     * The 24L forces long arithmetic: 5 × 86,400,000 = 432,000,000 ms, compared against each
     * file's last-modified time.
     */
    private static final long RETAIN_TIME_MS = RETAIN_DAYS * 24L * 60L * 60L * 1000L;
    /**
     * SimpleDateFormat is not thread-safe, so both formatters are only used inside blocks
     * synchronized on themselves. They use the default time zone, so file names switch at local
     * midnight.
     */
    private static final SimpleDateFormat FILE_DATE_FORMAT =
            new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat LINE_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * A single worker thread runs queued lines in submission order, so asynchronous lines from one
     * caller stay in the order they were written.
     */
    private static final ExecutorService LOG_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Serializes writeLineToFile so a writeSync call on any thread cannot interleave bytes with an
     * executor append.
     */
    private static final Object LOCK = new Object();
    /**
     * Both directories stay null until init, and that null is the "not initialized" signal checked
     * by the public methods.
     */
    private static File logDir;
    private static File logZipDir;

    private FileLogManager() {
    }

    /**
     * 初始化日志目录，并清理过期日志文件。
     *
     * @param context 上下文，目录取自其 ApplicationContext
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Logs live in internal files storage, while zips go to the cache directory, which the
        // system may clear on its own.
        File dir = new File(context.getApplicationContext().getFilesDir(), LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logDir = dir;
        File zipDir = new File(context.getApplicationContext().getCacheDir(), LOG_ZIP_DIR_NAME);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        logZipDir = zipDir;
        // Only queues the sweep, so expired files may still exist when init returns.
        cleanExpiredLogs();
    }

    /**
     * 写入 INFO 级别日志。
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void write(String tag, String message) {
        write("INFO", tag, message);
    }

    /**
     * 在后台线程写入指定级别日志。
     *
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void write(final String level, final String tag, final String message) {
        if (logDir == null) {
            return;
        }
        // The line is built on the caller's thread, so its timestamp is the call time rather than
        // the time the executor gets to it.
        final String logLine = buildLogLine(level, tag, message);
        LOG_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                writeLineToFile(logLine);
            }
        });
    }

    /**
     * 在当前线程同步写入指定级别日志。
     *
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void writeSync(String level, String tag, String message) {
        if (logDir == null) {
            return;
        }
        writeLineToFile(buildLogLine(level, tag, message));
    }

    /**
     * 写入错误日志并附带异常堆栈。
     *
     * @param tag 日志标签
     * @param message 错误说明
     * @param throwable 异常对象
     */
    public static void writeError(String tag, String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        if (throwable != null) {
            // Adds the newline only when a message precedes the trace. If both inputs are empty,
            // the entry is just the prefix, for example "… ERROR/tag: ".
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(getStackTrace(throwable));
        }
        write("ERROR", tag, sb.toString());
    }

    /**
     * 同步写入错误日志并附带异常堆栈。
     *
     * @param tag 日志标签
     * @param message 错误说明
     * @param throwable 异常对象
     */
    public static void writeErrorSync(String tag, String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        if (throwable != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(getStackTrace(throwable));
        }
        writeSync("ERROR", tag, sb.toString());
    }

    /**
     * 获取当前保留的日志文件列表。
     *
     * @return 日志文件信息，最新文件在前
     */
    public static List<LogFileInfo> getLogFileList() {
        // Each entry snapshots size and modified time at call time. The list keeps getLogFiles'
        // newest-first order and is empty before init.
        File[] files = getLogFiles();
        List<LogFileInfo> result = new ArrayList<>();
        for (File file : files) {
            result.add(new LogFileInfo(file.getName(), file.length(), file.lastModified()));
        }
        return result;
    }

    /**
     * 按偏移读取指定日志文件内容。
     *
     * @param relativePath 日志文件名，不允许包含路径穿越片段
     * @param offset 字节偏移
     * @param maxBytes 最大读取字节数
     * @return 读取到的字节内容
     * @throws IOException 读取文件失败时抛出
     */
    public static byte[] readLogChunk(String relativePath, long offset, int maxBytes) throws IOException {
        // Bad input returns an empty array instead of throwing. Callers can therefore treat an
        // empty result as end-of-file.
        if (logDir == null || TextUtils.isEmpty(relativePath) || maxBytes <= 0) {
            return new byte[0];
        }
        File file = getSafeLogFile(relativePath);
        if (file == null || !file.exists() || !file.isFile()) {
            return new byte[0];
        }
        // A negative offset is clamped to the file start rather than rejected.
        if (offset < 0L) {
            offset = 0L;
        }
        if (offset >= file.length()) {
            return new byte[0];
        }
        // Example: length 1000, offset 900, maxBytes 4096 gives min(4096, 100) = 100 bytes. The
        // result never exceeds maxBytes, so the int cast cannot overflow.
        long effectiveRead = Math.min(maxBytes, file.length() - offset);
        byte[] buffer = new byte[(int) effectiveRead];
        RandomAccessFile access = null;
        try {
            access = new RandomAccessFile(file, "r");
            access.seek(offset);
            // One read call may return fewer bytes than requested, so a short read is trimmed into
            // an exact-size copy instead of returning trailing zeros.
            int read = access.read(buffer);
            if (read == buffer.length) {
                return buffer;
            }
            if (read <= 0) {
                return new byte[0];
            }
            byte[] copy = new byte[read];
            System.arraycopy(buffer, 0, copy, 0, read);
            return copy;
        } finally {
            if (access != null) {
                access.close();
            }
        }
    }

    /**
     * 将所有保留日志压缩为 zip，文件存放到缓存目录。
     *
     * @param archiveName 压缩包命名参数，规范化后拼入文件名
     * @return 压缩后的 zip 文件
     * @throws IOException 创建压缩文件失败时抛出
     */
    public static File createLogZipFile(String archiveName) throws IOException {
        if (logZipDir == null) {
            throw new IOException("FileLogManager not initialized");
        }
        if (!logZipDir.exists()) {
            logZipDir.mkdirs();
        }
        // Zips older than a day are pruned before a new one is written, so exports do not pile up
        // in the cache.
        deleteOldZipFiles();
        String safeName = TextUtils.isEmpty(archiveName)
                ? String.valueOf(System.currentTimeMillis())
                : archiveName;
        safeName = safeName.replaceAll("[^a-zA-Z0-9_-]", "_");
        // A repeated archive name overwrites the earlier zip of that name.
        File zipFile = new File(logZipDir, "showqueue_logs_" + safeName + ".zip");
        File[] files = getLogFiles();
        ZipOutputStream output = null;
        try {
            output = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.exists() || !file.isFile()) {
                    continue;
                }
                FileInputStream input = null;
                try {
                    input = new FileInputStream(file);
                    // Entries use the bare file name, so the archive is flat with no directory
                    // structure.
                    output.putNextEntry(new ZipEntry(file.getName()));
                    int len;
                    while ((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                    output.closeEntry();
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }
        return zipFile;
    }

    /**
     * 删除压缩目录下指定的临时文件，目录以外的文件不处理。
     *
     * @param target 需要删除的临时文件
     */
    public static void deleteTempFile(File target) {
        if (target == null || logZipDir == null) {
            return;
        }
        try {
            String root = logZipDir.getCanonicalPath();
            // Appending the separator rejects the zip directory itself and sibling paths that only
            // share its prefix, such as "log_zips2". Comparing canonical paths also resolves ".."
            // and symlinks.
            if (target.getCanonicalPath().startsWith(root + File.separator) && target.exists()) {
                target.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 在后台线程清理超过 5 天的日志文件。
     */
    public static void cleanExpiredLogs() {
        if (logDir == null) {
            return;
        }
        LOG_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deleteExpiredLogFiles();
            }
        });
    }

    /**
     * 新建或追加写入日志行到当天日志文件。
     *
     * @param line 单行日志内容
     */
    private static void writeLineToFile(String line) {
        synchronized (LOCK) {
            // Pruning runs on every append, inside the lock, so expiry never races with a write.
            // Today's file is written just after, so its own time is fresh.
            deleteExpiredLogFiles();
            // The name is the prefix plus today's yyyyMMdd date plus ".log", so one file collects
            // a whole local day.
            File file = new File(logDir, LOG_FILE_PREFIX + formatFileDate(new Date()) + LOG_FILE_SUFFIX);
            RandomAccessFile access = null;
            // Mode "rw" creates the file if it is missing. Any write failure is swallowed, so a
            // lost log line never throws into the caller.
            try {
                access = new RandomAccessFile(file, "rw");
                access.seek(file.length());
                // Lines are UTF-8 with '\n' appended. A multi-line message such as a stack trace
                // spans several physical lines in the file.
                byte[] bytes = (line + "\n").getBytes("UTF-8");
                access.write(bytes);
            } catch (Exception ignored) {
            } finally {
                if (access != null) {
                    try {
                        access.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 组装带时间戳的日志行。
     *
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志内容
     * @return 完整日志行
     */
    private static String buildLogLine(String level, String tag, String message) {
        // An empty level falls back to INFO, an empty tag to "ShowQueue", and a null message to
        // "".
        String safeLevel = TextUtils.isEmpty(level) ? "INFO" : level;
        String safeTag = TextUtils.isEmpty(tag) ? "ShowQueue" : tag;
        String safeMessage = message == null ? "" : message;
        return formatLineDate(new Date()) + " " + safeLevel + "/" + safeTag + ": " + safeMessage;
    }

    /**
     * 按日志文件命名规则格式化日期。
     *
     * @param date 日期
     * @return 文件日期字符串
     */
    private static String formatFileDate(Date date) {
        synchronized (FILE_DATE_FORMAT) {
            return FILE_DATE_FORMAT.format(date);
        }
    }

    /**
     * 按单行日志前缀格式化完整日期时间。
     *
     * @param date 日期
     * @return 行日志时间字符串
     */
    private static String formatLineDate(Date date) {
        synchronized (LINE_DATE_FORMAT) {
            return LINE_DATE_FORMAT.format(date);
        }
    }

    /**
     * 获取日志目录下的所有有效日志文件，并按最后修改时间倒序排序。
     *
     * @return 日志文件数组
     */
    private static File[] getLogFiles() {
        if (logDir == null || !logDir.exists()) {
            return new File[0];
        }
        File[] files = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Only regular files matching the prefix and suffix count, so other files in the
                // directory are never listed, exported or expired.
                return pathname != null
                        && pathname.isFile()
                        && pathname.getName().startsWith(LOG_FILE_PREFIX)
                        && pathname.getName().endsWith(LOG_FILE_SUFFIX);
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Arguments are swapped so the sort is descending: the most recently modified file
                // comes first.
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });
        return files;
    }

    /**
     * 校验日志文件名并确认其位于日志目录内，防止路径穿越。
     *
     * @param relativePath 日志文件名
     * @return 安全可读取的日志文件，非法时返回 null
     * @throws IOException 构建规范路径失败时抛出
     */
    private static File getSafeLogFile(String relativePath) throws IOException {
        // A name containing a separator or ".." anywhere is rejected outright, even before the
        // canonical-path check.
        if (relativePath.contains("/") || relativePath.contains("\\") || relativePath.contains("..")) {
            return null;
        }
        if (!relativePath.startsWith(LOG_FILE_PREFIX) || !relativePath.endsWith(LOG_FILE_SUFFIX)) {
            return null;
        }
        File file = new File(logDir, relativePath);
        // The canonical check is a second guard. It catches any name whose resolved path would
        // still fall outside logDir, for example through a symlink.
        String parent = logDir.getCanonicalPath();
        String child = file.getCanonicalPath();
        if (!child.startsWith(parent + File.separator)) {
            return null;
        }
        return file;
    }

    /**
     * 删除超过保留时长的历史日志文件，确保最多保留 5 天。
     */
    private static void deleteExpiredLogFiles() {
        File[] files = getLogFiles();
        // Files last modified before now − 432,000,000 ms are deleted. A file touched exactly at
        // the boundary survives because the test is strict.
        long boundary = System.currentTimeMillis() - RETAIN_TIME_MS;
        for (File file : files) {
            if (file.lastModified() < boundary) {
                file.delete();
            }
        }
    }

    /**
     * 删除缓存目录中超过一天的压缩包。
     */
    private static void deleteOldZipFiles() {
        if (logZipDir == null || !logZipDir.exists()) {
            return;
        }
        File[] snapshots = logZipDir.listFiles();
        if (snapshots == null) {
            return;
        }
        // One day is 86,400,000 ms. Unlike log expiry, this deletes any regular file in the zip
        // directory, whatever its name.
        long boundary = System.currentTimeMillis() - 24L * 60L * 60L * 1000L;
        for (File snapshot : snapshots) {
            if (snapshot != null && snapshot.isFile() && snapshot.lastModified() < boundary) {
                snapshot.delete();
            }
        }
    }

    /**
     * 将 Throwable 转为堆栈文本。
     *
     * @param throwable 异常对象
     * @return 堆栈文本
     */
    private static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace includes the cause chain and suppressed exceptions, so the logged text
        // can span many lines.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * 日志文件信息快照，记录文件名、大小和最后修改时间。
     */
    public static class LogFileInfo {
        /**
         * These are plain values copied at listing time. They do not update if the file later
         * grows or is deleted.
         */
        public final String fileName;
        public final long fileSize;
        public final long lastModified;

        public LogFileInfo(String fileName, long fileSize, long lastModified) {
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.lastModified = lastModified;
        }
    }
}
