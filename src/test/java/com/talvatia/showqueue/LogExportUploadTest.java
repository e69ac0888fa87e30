/*
 * Connected test of log export and upload. A random 80 KB older log is added beside today's. The
 * center then asks for the logs as JSON and as an STBaseBean, and each returned zip must hold
 * exactly the files getLogFileList reports. Two upload requests follow, one to a URL that answers
 * 404 and one that works; each result carries the request id and the success flag.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatia.showqueue.util.FileLogManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The center asks for the app's logs (300, both forms) and for an upload (302). */
public class LogExportUploadTest extends ConnectedAppTest {
    /**
     * Maps each zip entry name to its full bytes.
     */
    private static Map<String, byte[]> entries(File zip) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                entries.put(e.getName(), z.getInputStream(e).readAllBytes());
            }
        }
        return entries;
    }

    @Test
    public void logsComeBackZippedAndUploaded() throws Exception {
        startConnected();
        // an older log of the app, incompressible, so the zip comes back in several 32 KB chunks
        byte[] older = new byte[80 * 1024];
        // Seed 7 keeps the bytes the same on every run.
        new Random(7).nextBytes(older);
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        Files.write(new File(logs, "showqueue_20250101.log").toPath(), older);
        TreeSet<String> names = new TreeSet<>();
        FileLogManager.getLogFileList().forEach(f -> names.add(f.fileName));
        // Today's log from the app's start, plus the older one.
        assertEquals(2, names.size());

        center.askLogsJson("logs-json-1");
        File zip = center.awaitZip("logs-json-1", 20000);
        assertNotNull("zip for the JSON request", zip);
        assertEquals(names, new TreeSet<>(entries(zip).keySet()));
        // The bytes come through chunking and zipping unchanged.
        assertArrayEquals(older, entries(zip).get("showqueue_20250101.log"));

        center.askLogsBean("logs-bean-1");
        zip = center.awaitZip("logs-bean-1", 20000);
        assertNotNull("zip for the STBaseBean request", zip);
        assertEquals(names, new TreeSet<>(entries(zip).keySet()));

        // an upload URL that answers 404: the result says so
        File bad = File.createTempFile("push-bad-upload", ".json");
        Files.write(bad.toPath(), ("{\"type\":302,\"requestId\":\"upload-bad\",\"uploadUrl\":\"${http}/nowhere\","
                + "\"uploadParams\":{\"shopId\":\"demo\"}}").getBytes("UTF-8"));
        center.push(bad);
        bad.delete();
        String result = center.awaitUploadResult(20000);
        assertNotNull("303 for the bad URL", result);
        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        assertEquals("upload-bad", json.get("requestId").getAsString());
        // The 404 from the upload URL is reported as success false, under the same request id.
        assertEquals(false, json.get("success").getAsBoolean());

        center.askUpload("upload-1");
        result = center.awaitUploadResult(20000);
        assertNotNull("303 for the upload", result);
        json = JsonParser.parseString(result).getAsJsonObject();
        assertEquals("upload-1", json.get("requestId").getAsString());
        assertTrue(result, json.get("success").getAsBoolean());
        // The params the center received with the upload: shopId plus a deviceSn.
        assertEquals(Map.of("shopId", "demo", "deviceSn", "SQ-STANDIN-0001"), center.uploadParams());
        // The uploaded file is itself a zip of the same log files.
        assertEquals(names, new TreeSet<>(entries(center.uploadedFile()).keySet()));
    }
}
