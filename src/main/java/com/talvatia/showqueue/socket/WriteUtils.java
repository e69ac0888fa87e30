/*
 * Sends print data over either a plain OutputStream or a MINA IoSession. The session writers wait
 * for the write to complete before returning and report how long it took. Lists of byte arrays are
 * packed into one buffer, repeated line times, so a single write carries the whole block. getBytes
 * builds the same packed block and returns it instead of sending it.
 */
package com.talvatia.showqueue.socket;

import android.util.Log;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.socket.bean.STBaseBean;
import com.talvatia.showqueue.socket.bean.STByteBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

/**
 * 执行socket写入方法
 */

public class WriteUtils {
	private static final String TAG = "WriteUtils";

	/**
	 * Writes each array in list order to the stream; a null or empty list writes nothing and w is
	 * not read.
	 */
	public static void write(OutputStream oos, List<byte[]> writeT, int w) throws IOException {
		if (writeT != null && writeT.size() > 0) {
			for (int i = 0; i < writeT.size(); i++) {
				oos.write(writeT.get(i));
			}
		}
	}

	public static void write(IoSession ioSession, List<byte[]> writeT, int w, int line) throws Exception {
		// Example: w = 48 and line = 3 give a 144-byte buffer, which holds the list three times
		// only if the arrays total at most 48 bytes.
		int h = w * line;
		IoBuffer buffer = IoBuffer.allocate(h);
		int s = writeT.size();
		for (int i = 0; i < line; i++) {
			for (int j = 0; j < s; j++) {
				buffer.put(writeT.get(j));
			}
		}
		// Flip sets the limit to the bytes actually put so only those are sent.
		buffer.flip();
		long start = System.currentTimeMillis();
		WriteFuture writeFuture = ioSession.write(buffer);//返回字段
		writeFuture.awaitUninterruptibly();//确认socket写入
		// The logged size is the allocated w * line, not the number of bytes put.
		Log.i(TAG, "socket写入字节：" + h + " 花费时间：" + (System.currentTimeMillis() - start));
		buffer.free();
	}

	/**
	 * Blocks until the write finishes, then throws DeviceException with code 4 if the future holds
	 * an exception.
	 */
	public static WriteFuture write(IoSession ioSession, STBaseBean writeT) throws DeviceException {
		long start = System.currentTimeMillis();
		WriteFuture writeFuture = null;
		// Byte beans are sent as their raw byte array; any other bean is written as an object and
		// left to the session's encoder.
		if (SocketType.CLIENT_REQ_BYTE == writeT.getType()) {
			STByteBean socketWriteBean = (STByteBean) writeT;
			IoBuffer writeBuff = IoBuffer.wrap(socketWriteBean.getT());
			writeFuture = ioSession.write(writeBuff);//返回字段
			writeFuture.awaitUninterruptibly();//确认socket写入
			Log.i(TAG, "socket写入字节：" + socketWriteBean.getT().length + " 花费时间：" + (System.currentTimeMillis() - start));
			writeBuff.free();
		} else {
			writeFuture = ioSession.write(writeT);//返回字段
			writeFuture.awaitUninterruptibly();//确认socket写入
			Log.i(TAG, "socket写入对象：" + writeT.toString() + " 花费时间：" + (System.currentTimeMillis() - start));
		}
		if (writeFuture.getException() != null) {
			writeFuture.getException().printStackTrace();
			throw new DeviceException(4, I18nUtils.getString(R.string.da_yin_ji_xie_ru_shu_ju_yi_chang_le));
		}
		return writeFuture;
	}

	/**
	 * Fills the buffer the same way as the session writer above but returns it.
	 */
	public static byte[] getBytes(List<byte[]> writeT, int w, int line) {
		int h = w * line;
		IoBuffer buffer = IoBuffer.allocate(h);
		int s = writeT.size();
		for (int i = 0; i < line; i++) {
			for (int j = 0; j < s; j++) {
				buffer.put(writeT.get(j));
			}
		}
		buffer.flip();
		// array() returns the whole backing array, so its length is the allocated w * line
		// whatever the flipped limit is.
		byte[] array = buffer.array();
		buffer.free();
		return array;
	}
}
