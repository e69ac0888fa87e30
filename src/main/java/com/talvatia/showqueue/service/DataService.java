/*
 * Runs as a started Android service that keeps a socket connection to a stored center address and
 * passes on its pushes. A 6-second RxJava timer calls connectCenter while connectFlag is false,
 * counting up to ten attempts. The connect and socket callbacks update connectFlag, connecting and
 * reconnectCount, and post toast and status BaseMessages over EventBus. Push messages with code
 * MSG_HAND reach the EventBus subscriber, which logs them, may switch the app locale, applies the
 * voice compatibility mode and reposts them as MSG_SEND. onCreate registers with EventBus, takes a
 * partial wake lock and starts the timer, and onDestroy undoes these.
 */
package com.talvatia.showqueue.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.bean.DataQueue;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.constant.MConstants;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.socket.MinaTcpClient;
import com.talvatia.showqueue.socket.SocketClientManager;
import com.talvatia.showqueue.util.FileLogManager;
import com.talvatia.showqueue.util.XLog;
import com.talvatia.showqueue.voice.VoiceSpeaker;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收推送 核心
 */
public class DataService extends Service {
    public static final String TAG = "DataService";
    /**
     * Used as both the first delay and the period of the reconnect timer; with ten attempts
     * allowed, the limit branch is reached on the eleventh tick, 66 seconds after start, if every
     * attempt fails.
     */
    private static final int RECONNECT_INTERVAL_SECONDS = 6;
    private static final int MAX_RECONNECT_COUNT = 10;
    /**
     * A status that is not important and repeats the last one is written to the file log at most
     * once per this window.
     */
    private static final long NETWORK_LOG_INTERVAL_MS = 60 * 1000;
    /**
     * Subscription of the reconnect timer; disposing it stops all automatic retries, and nothing
     * in this class creates it again after onCreate.
     */
    private Disposable sDisposable;
    private boolean isRunning = true;
    DataQueue queue = new DataQueue();
    private boolean isHand = false;
    private PowerManager.WakeLock wakeLock;//防止息屏电源控制
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static volatile DataService dataService;

    /**
     * True while the last connect result or socket event reported a live connection; the timer
     * only retries while it is false.
     */
    private boolean connectFlag = false;
    /**
     * Stops a second attempt from starting while one is still waiting for its callback; either
     * callback or an empty address clears it.
     */
    private boolean connecting = false;
    /**
     * Attempts since the last successful connection; success resets it to 0, so a later drop gets
     * the full ten retries.
     */
    private int reconnectCount = 0;
    /**
     * Last status written by logNetworkStatus and when it was written, used to throttle repeated
     * entries.
     */
    private String lastNetworkLogStatus = "";
    private long lastNetworkLogTime = 0;
    private Context mContext;

    @Override
    public void onCreate() {
        XLog.d("DataService桌台mqtt服务-onCreate()");
        FileLogManager.write("INFO", TAG, "DataService onCreate");
        super.onCreate();

        mContext = this;

        //注册EventBus使得当前service可以接收EventBus发出的事件或消息
        EventBus.getDefault().register(this);

        //唤醒锁定
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off; it is acquired
        // without a timeout and lasts until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DataService.class.getName());
        wakeLock.acquire();
        initData();
    }

    private void initData() {
        //初始化定时器
        sDisposable = Observable.interval(RECONNECT_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .doOnDispose(() -> {

                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // 每6秒自动连接一下
                        XLog.d("每" + RECONNECT_INTERVAL_SECONDS + "秒自动连接... count = " + count + ",connectFlag:" + connectFlag);
                        // Ticks while connected do nothing, but the timer keeps running so that a
                        // later disconnect is retried on the next tick.
                        if (!connectFlag) {
                            // Example: ten failed attempts raise reconnectCount to 10, so the next
                            // tick takes the else branch instead of trying again.
                            if (reconnectCount < MAX_RECONNECT_COUNT) {
                                reconnectCount++;

                                String reconnectMessage = "正在重连...第" + reconnectCount + "次";
                                XLog.d(reconnectMessage);
                                EventBus.getDefault().post(new BaseMessage(MConstants.MSG_TOAST, reconnectMessage));
                                EventBus.getDefault().post(new BaseMessage(MConstants.MSG_NETWORK_STATUS, "重连中"));

                                connectCenter();
                            } else {
                                XLog.d("自动重连已达到上限，弹出连接选择框");
                                logNetworkStatus("connect_failed_max_retry", "reconnectCount=" + reconnectCount, true);
                                EventBus.getDefault().post(new BaseMessage(MConstants.MSG_NETWORK_STATUS, "连接失败"));
                                EventBus.getDefault().post(new BaseMessage(MConstants.HAND_AGAIN, ""));
                                // Once disposed there are no more ticks, so the limit events are
                                // posted once instead of every 6 seconds.
                                if (sDisposable != null) {
                                    sDisposable.dispose();
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Starts one connection attempt and wires two callbacks: the first reports the result of this
     * attempt, the second reports later socket open and close events.
     */
    private void connectCenter() {
        // The caller has already raised reconnectCount, so a tick skipped because a slow attempt
        // is still pending still uses up one retry.
        if (connecting) {
            XLog.d("正在连接中，跳过本次自动连接");
            return;
        }

        connecting = true;

        String ip = DeviceSharePrefUtil.get("centerIp", "");
        // With no stored address, retrying is pointless: forcing reconnectCount to the limit makes
        // the next tick post the failure events and dispose the timer.
        if (ip == null || ip.length() == 0) {
            connecting = false;
            reconnectCount = MAX_RECONNECT_COUNT;
            logNetworkStatus("no_center_ip", "centerIp is empty", true);
            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_NETWORK_STATUS, "未连接"));
            EventBus.getDefault().post(new BaseMessage(MConstants.HAND_AGAIN, ""));
            return;
        }

        // The address is read and passed again on every attempt, so a changed centerIp setting
        // takes effect on the next retry.
        SocketClientManager.getInstance().changeCenterIp(ip);
        SocketClientManager.getInstance().connectCenter((client, connected, msg) -> {
            XLog.d("connected: " + connected + ",msg:" + msg);
            // Clearing connecting here lets the next tick try again after a failure.
            connecting = false;
            connectFlag = connected;
            if (connected) {
                reconnectCount = 0;
            }

            // Passing connected as the important flag means successes are always logged while
            // repeated failures are throttled.
            logNetworkStatus(connected ? "connected" : "connect_failed",
                    "ip=" + ip + ", reconnectCount=" + reconnectCount + ", message=" + msg,
                    connected);

            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_TOAST, connected ? ip + "连接成功" : ip + "连接失败"));
            // The status follows the count already reached: a failure after the tenth attempt
            // shows final failure, earlier ones show reconnecting.
            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_NETWORK_STATUS, connected ? "已连接" :
                    (reconnectCount < MAX_RECONNECT_COUNT ? "重连中" : "连接失败")));
            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_DISMISS, connected));
        }, new MinaTcpClient.OnSocketListener() {
            @Override
            public void onConnectListener(boolean connected) {
                // A close event sets connectFlag to false, which makes the timer retry on its next
                // tick as long as it has not been disposed.
                connecting = false;
                connectFlag = connected;
                if (connected) {
                    reconnectCount = 0;
                }
                XLog.d("UDP连接状态：" + connected);
                logNetworkStatus(connected ? "socket_open" : "socket_closed",
                        "ip=" + ip + ", reconnectCount=" + reconnectCount,
                        connected);
                if (!connected) {//监听断开连接
                    EventBus.getDefault().post(new BaseMessage(MConstants.MSG_TOAST, ip + "断开连接"));
                    EventBus.getDefault().post(new BaseMessage(MConstants.MSG_NETWORK_STATUS, reconnectCount < MAX_RECONNECT_COUNT ? "重连中" : "连接失败"));
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLog.i("DataService桌台mqtt服务-onStartCommand()");
        FileLogManager.write("INFO", TAG, "DataService onStartCommand startId=" + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main thread for every BaseMessage posted, including the toast and status events
     * this service posts itself; only MSG_HAND is handled and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseMessage msg) {
        XLog.i("DataService onEventMainThread->" + msg.what);
        switch (msg.what) {

            case MConstants.MSG_HAND:
                //收到推送消息
                NotifyOrderBean model = msg.model;
                FileLogManager.write("INFO", TAG, "Receive push " + buildModelSummary(model));
                // Language and voice mode are both updated before the model is reposted as
                // MSG_SEND.
                applyPushLanguage(model);
                VoiceSpeaker.applyVoiceCompatMode(model);
                EventBus.getDefault().post(new BaseMessage(MConstants.MSG_SEND, model));
                break;

        }
    }


    /**
     * Saves and applies the locale named by a push's language code; it does nothing when the push
     * has no language or the locale already matches, so settings are not rewritten on every push.
     */
    private void applyPushLanguage(NotifyOrderBean model) {
        if (model == null || TextUtils.isEmpty(model.language)) {
            return;
        }
        java.util.Locale nextLocale = I18nUtils.getLanguageByCode(model.language);
        java.util.Locale currentLocale = I18nUtils.getCurrentLocale();
        if (isSameLocale(currentLocale, nextLocale)) {
            return;
        }

        I18nUtils.saveLanguage(mContext, nextLocale);
        I18nUtils.updateLocale(mContext, nextLocale);
        XLog.i("DataService applyPushLanguage language=" + model.language + ", locale=" + nextLocale);
        FileLogManager.write("INFO", TAG,
                "Apply language language=" + model.language + ", from=" + currentLocale + ", to=" + nextLocale);
    }

    /**
     * A null on either side counts as different, so the pushed language is then applied.
     */
    private boolean isSameLocale(java.util.Locale a, java.util.Locale b) {
        if (a == null || b == null) {
            return false;
        }
        String aLanguage = normalizeLanguage(a.getLanguage());
        String bLanguage = normalizeLanguage(b.getLanguage());
        return TextUtils.equals(aLanguage, bLanguage) && TextUtils.equals(a.getCountry(), b.getCountry());
    }

    private String normalizeLanguage(String language) {
        // Java's Locale has long reported Indonesian with the old code in, so both forms compare
        // equal; example: current in_ID and pushed id_ID are treated as the same locale.
        if ("in".equals(language)) {
            return "id";
        }
        return language;
    }

    @Override
    public void onDestroy() {
        XLog.i("DataService" + "dataService" + "-onDestroy()");
        FileLogManager.write("INFO", TAG, "DataService onDestroy");
        // The socket is closed and the timer disposed so that no further attempt starts after
        // destruction.
        SocketClientManager.getInstance().disconnectCenter();
        if (sDisposable != null) {
            sDisposable.dispose();
        }
        connecting = false;
        // Matches the register in onCreate; without it EventBus would keep delivering events to
        // this destroyed instance.
        EventBus.getDefault().unregister(this);
        isRunning = false;
        stopSelf();

        try {
            //线程关闭
            executorService.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        XLog.i("DataService服务关闭成功");
        FileLogManager.write("INFO", TAG, "DataService stopped");
        // The wake lock taken in onCreate must be released here, or the CPU stays awake after the
        // service ends.
        if (wakeLock != null) {//取消唤醒锁定
            wakeLock.release();
            wakeLock = null;
        }

        if (dataService != null) {
            dataService = null;
        }
        super.onDestroy();
    }

    /**
     * Drops an entry only when it is not important, has the same status as the last one, and comes
     * within 60 seconds of it. Example: socket_closed at 0 s and again at 30 s is written once, at
     * 61 s it is written again, and a different status is written at once.
     */
    private void logNetworkStatus(String status, String detail, boolean important) {
        long now = System.currentTimeMillis();
        boolean statusChanged = !TextUtils.equals(lastNetworkLogStatus, status);
        if (!important && !statusChanged && now - lastNetworkLogTime < NETWORK_LOG_INTERVAL_MS) {
            return;
        }

        FileLogManager.write("INFO", TAG, "Network " + status + ", " + detail);
        lastNetworkLogStatus = status;
        lastNetworkLogTime = now;
    }

    /**
     * Builds a one-line description of a push for the file log; null lists count as 0 through
     * sizeOf.
     */
    private String buildModelSummary(NotifyOrderBean model) {
        if (model == null) {
            return "model=null";
        }
        return "workList=" + sizeOf(model.workList)
                + ", getList=" + sizeOf(model.getList)
                + ", workOrderCount=" + model.workOrderCount
                + ", workUnitCount=" + model.workUnitCount
                + ", waitTime=" + model.waitTime
                + ", voice=" + buildVoiceSummary(model)
                + ", language=" + model.language
                + ", voiceCompatMode=" + VoiceSpeaker.getVoiceCompatMode(model)
                + ", localVoiceCompatMode=" + VoiceSpeaker.isLocalVoiceCompatMode()
                + ", effectiveVoiceCompatMode=" + VoiceSpeaker.isVoiceCompatEnabled()
                + ", oldAds=" + sizeOf(model.advertUrlList)
                + ", jhbAds=" + sizeOf(model.jhbAdvertList);
    }

    private String buildVoiceSummary(NotifyOrderBean model) {
        // Gives none when there is no voice call info or its meal code is empty.
        if (model.voiceCallInfo == null || TextUtils.isEmpty(model.voiceCallInfo.mealCode)) {
            return "none";
        }
        return "mealCode=" + model.voiceCallInfo.mealCode
                + ", channel=" + model.voiceCallInfo.channelType
                + ", status=" + model.voiceCallInfo.status;
    }

    private int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
