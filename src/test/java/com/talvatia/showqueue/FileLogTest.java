/*
 * Robolectric tests of the file log that MainApplication sets up. They cover crash logging through
 * the default uncaught-exception handler, synchronous and background writes into today's
 * showqueue_yyyyMMdd.log under files/logs, listing and chunked reading, zipping into
 * cache/log_zips, and deleting old files. A recorder installed once per class sits under the app's
 * handler and stores each error it is passed, plus a copy of today's log at that moment. The file
 * helper writes files with a back-dated modification time, which places them on either side of the
 * age limits.
 */
package com.talvatia.showqueue;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvatia.showqueue.util.FileLogManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The crash log and FileLogManager, as MainApplication set them up. */
@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    /**
     * One day in milliseconds (86,400,000), the unit for every age below.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static Thread.UncaughtExceptionHandler original;
    private static final List<Throwable> passedOn = new ArrayList<>();
    private static final List<String> logAtHandOver = new ArrayList<>();
    private final File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");

    /** Runs before Robolectric creates each test's MainApplication, which wraps this recorder. */
    @BeforeClass
    public static void installRecorder() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            passedOn.add(error);
            // Reads today's log at the moment the app's handler passes the error on; a new
            // FileLogTest is made only to reach the instance helper.
            logAtHandOver.add(new FileLogTest().today());
        });
    }

    @AfterClass
    public static void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private File file(File dir, String name, String text, long ageMs) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(UTF_8));
        // Back-dates the file by ageMs so that the age checks see it as that old.
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    private String today() {
        File f = new File(logs, "showqueue_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The crash is in the file log when the handler that was there before runs. */
    @Test
    public void uncaughtExceptionIsLoggedBeforeThePreviousHandlerRuns() {
        IllegalStateException crash = new IllegalStateException("test crash 4711");
        // Holding the log's lock stalls the background writer: only a write made on the crashing
        // thread itself can be in the file when the previous handler runs.
        synchronized (ReflectionHelpers.getStaticField(FileLogManager.class, "LOCK")) {
            // A new, unstarted thread named worker-9 plays the crashing thread; the handler called
            // is the app's, which wraps the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker-9"), crash);
        }
        // Exactly one hand-over, with the very same exception object.
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));
        String logged = logAtHandOver.get(0);
        assertTrue(logged, logged.contains("ERROR/Crash: Uncaught crash, thread=worker-9"));
        assertTrue(logged, logged.contains("java.lang.IllegalStateException: test crash 4711"));
    }

    /** The file log's own path: writes land in today's file, listed first and read back whole. */
    @Test
    public void writeListsAndReadsBack() throws Exception {
        file(logs, "showqueue_20000101.log", "old\n", DAY);
        FileLogManager.writeSync("WARN", "T", "sync line");
        FileLogManager.write("T", "async line");
        // Polls for the background write for up to 3 s (150 × 20 ms).
        for (int i = 0; i < 150 && !today().contains("INFO/T: async line"); i++) {
            Thread.sleep(20);
        }
        // The synchronous WARN line lands before the INFO line written afterwards in the
        // background.
        assertTrue(today().indexOf("WARN/T: sync line") < today().indexOf("INFO/T: async line"));

        List<FileLogManager.LogFileInfo> list = FileLogManager.getLogFileList();
        assertEquals(2, list.size());
        // Newest first: the back-dated file comes second, and today's file is read back whole with
        // a 1 MiB length.
        assertEquals("showqueue_20000101.log", list.get(1).fileName);
        assertEquals(today(), new String(FileLogManager.readLogChunk(list.get(0).fileName, 0, 1 << 20), UTF_8));
    }

    @Test
    public void readLogChunkReadsWithinTheLogDirectoryOnly() throws Exception {
        file(logs, "showqueue_a.log", "0123456789", 0);
        // Offset and length clip to the file: 3+4 gives bytes 3 to 6, 8+100 stops at the end after
        // two bytes, and offset 10 on a 10-byte file returns nothing.
        assertEquals("3456", new String(FileLogManager.readLogChunk("showqueue_a.log", 3, 4), UTF_8));
        assertEquals("89", new String(FileLogManager.readLogChunk("showqueue_a.log", 8, 100), UTF_8));
        assertEquals(0, FileLogManager.readLogChunk("showqueue_a.log", 10, 100).length);

        file(logs.getParentFile(), "showqueue_out.log", "secret", 0);
        file(logs, "showqueue_d/x.log", "secret", 0);
        file(logs, "other.log", "secret", 0);
        file(logs, "showqueue_b.txt", "secret", 0);
        // Names that leave the log directory, point into a subdirectory, or lack the showqueue_
        // prefix or the .log suffix all read as an empty array.
        for (String bad : new String[] {"../showqueue_out.log", "showqueue_d/x.log", "other.log", "showqueue_b.txt"}) {
            assertArrayEquals(bad, new byte[0], FileLogManager.readLogChunk(bad, 0, 100));
        }
    }

    @Test
    public void zipHoldsTheLogsAndOldZipsGo() throws Exception {
        file(logs, "showqueue_a.log", "aaa", 0);
        file(logs, "showqueue_b.log", "bb", DAY);
        file(logs, "other.log", "x", 0);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log_zips");
        // Zips older than one day are deleted when a new zip is made; one minute either side of
        // the limit decides which way each one falls.
        File stale = file(cache, "showqueue_logs_old.zip", "z", DAY + 60_000);
        File fresh = file(cache, "showqueue_logs_new.zip", "z", DAY - 60_000);

        File zip = FileLogManager.createLogZipFile("x/y");
        // The slash in the argument becomes an underscore in the zip name.
        assertEquals("showqueue_logs_x_y.zip", zip.getName());
        assertFalse(stale.exists());
        assertTrue(fresh.exists());
        List<String> entries = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                entries.add(e.getName() + "=" + new String(z.getInputStream(e).readAllBytes(), UTF_8));
            }
        }
        entries.removeIf(e -> e.matches("(?s)showqueue_\\d{8}\\.log=.*")); // today's, from the app's start
        // Only showqueue_*.log files go into the zip, so other.log is absent and the remaining
        // entries are a then b.
        assertEquals(List.of("showqueue_a.log=aaa", "showqueue_b.log=bb"), entries);
    }

    @Test
    public void filesOlderThanFiveDaysGoOnTheNextWrite() throws Exception {
        File expired = file(logs, "showqueue_x.log", "x", 5 * DAY + 60_000);
        File kept = file(logs, "showqueue_y.log", "y", 5 * DAY - 60_000);
        // One synchronous write is enough to sweep files past five days; one minute either side of
        // the limit decides which file goes.
        FileLogManager.writeSync("INFO", "T", "sweep");
        assertFalse(expired.exists());
        assertTrue(kept.exists());
    }
}
