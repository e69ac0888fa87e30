/*
 * Sends a log archive to the peer in pieces, each piece a LogZipChunk tagged
 * SocketType.SERVER_RSP_LOG_ZIP. Each piece is built by one of two static factories. The first
 * builds a data piece that carries its index among totalChunks and the whole archive's size. The
 * second builds a failure notice that carries only the request id and a message.
 */
package com.talvatia.showqueue.socket.bean;

import com.talvatia.showqueue.socket.SocketType;

import java.io.Serializable;

public class STLogZipBean extends STBaseBean<STLogZipBean.LogZipChunk> {

    public STLogZipBean(LogZipChunk chunk) {
        super(SocketType.SERVER_RSP_LOG_ZIP, chunk);
    }

    public static class LogZipChunk implements Serializable {
        /**
         * Links each chunk back to the request it answers; both factories set it.
         */
        public String requestId;
        public String fileName;
        public long totalSize;
        public int totalChunks;
        public int chunkIndex;
        public byte[] data;
        public boolean success;
        public String message;

        /**
         * Always sets success to true and message to "success". The caller supplies the chunk
         * index, the sizes and the data as given.
         */
        public static LogZipChunk success(String requestId, String fileName, long totalSize, int totalChunks, int chunkIndex, byte[] data) {
            LogZipChunk chunk = new LogZipChunk();
            chunk.requestId = requestId;
            chunk.fileName = fileName;
            chunk.totalSize = totalSize;
            chunk.totalChunks = totalChunks;
            chunk.chunkIndex = chunkIndex;
            chunk.data = data;
            chunk.success = true;
            chunk.message = "success";
            return chunk;
        }

        /**
         * Marks a failure with chunkIndex -1, zero totals, an empty file name and an empty data
         * array rather than null, so every field still has a defined value.
         */
        public static LogZipChunk fail(String requestId, String message) {
            LogZipChunk chunk = new LogZipChunk();
            chunk.requestId = requestId;
            chunk.fileName = "";
            chunk.totalSize = 0;
            chunk.totalChunks = 0;
            chunk.chunkIndex = -1;
            chunk.data = new byte[0];
            chunk.success = false;
            chunk.message = message;
            return chunk;
        }

        @Override
        public String toString() {
            // Logs the data length rather than the bytes, and counts a null data array as 0.
            return "LogZipChunk{" +
                    "requestId='" + requestId + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", totalSize=" + totalSize +
                    ", totalChunks=" + totalChunks +
                    ", chunkIndex=" + chunkIndex +
                    ", dataSize=" + (data == null ? 0 : data.length) +
                    ", success=" + success +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
