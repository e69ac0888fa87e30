/*
 * Holds a single process-wide worker. On open() it starts a background HandlerThread once, then
 * schedules a SEND_TICKET_LIST message 2 s later. When that message arrives, the handler runs
 * sendTicketList on that thread.
 */
package com.talvatia.showqueue.socket.work;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class SocketPrintWork {
    private static final String TAG = "SocketPrintWork";
    private static final int SEND_TICKET_LIST = 0x01;
    private static SocketPrintWork INSTANCE;
    private Handler handler;
    private boolean isWork;
    public static synchronized SocketPrintWork getInstance() {
        if (INSTANCE == null) INSTANCE = new SocketPrintWork();
        return INSTANCE;
    }

    private SocketPrintWork() {

    }

    public synchronized void open() {
        // The thread and handler are created only on the first open(). Later calls reuse them.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == SEND_TICKET_LIST) {
                        sendTicketList();
                    }
                    return true;
                }
            });
        }
        isWork = true;
        waitSendMsg();

    }

    private synchronized void waitSendMsg() {
        // Keeping at most one pending message means repeated open() calls within the 2 s delay do
        // not queue duplicate sends.
        if (handler.hasMessages(SEND_TICKET_LIST)) {
            return;
        }
        handler.sendEmptyMessageDelayed(SEND_TICKET_LIST,2000);
    }

    public void close() {
        // Only clears the flag. It neither removes a pending message nor stops the thread.
        isWork = false;
    }

    private void sendTicketList() {

    }
}
