/*
 * Turns a queue-call notification into an ordered list of MP3 asset paths and plays them one after
 * another on a background thread. mealSpeaker stores the compat flag and picks the voice package.
 * speakMeal builds the path list, and speak queues a task that plays the whole list count times
 * through start. start chains the clips through one MediaPlayer whose completion listener loads
 * the next path, while a latch holds the worker thread until the chain ends, fails or times out.
 * pkgName and the descriptor cache are shared by every call, and init must run before speak or
 * nothing is queued.
 */
package com.talvatia.showqueue.voice;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvatia.showqueue.MainApplication;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.util.FileLogManager;
import com.talvatia.showqueue.util.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VoiceSpeaker {
    public final static String PREFIX_ORDER = "order";
    public final static String PREFIX_AMT = "tran";
    public static final String DEFAULT_PKG_NAME = "sound";
    public static final String YUEYU_PKG_NAME = "yueyu_sound";
    public static final String EN_PKG_NAME = "en_sound";
    public final static String COMM_PKG_NAME = "soundComm";
    public final static String EN_COMM_PKG_NAME = "en_soundComm";
    public final static String JP_PKG_NAME = "jp_sound";
    public final static String JP_COMM_PKG_NAME = "jp_soundComm";
    private static final String TAG = "VoiceSpeaker";
    /**
     * Eagerly created singleton; the constructor is private, so callers reach it only through
     * getInstance.
     */
    private static VoiceSpeaker sInstance = new VoiceSpeaker();
    private static final String KEY_VOICE_COMPAT_MODE = "voiceCompatMode";
    private static final String KEY_LOCAL_VOICE_COMPAT_MODE = "localVoiceCompatMode";
    /**
     * Cache of opened asset descriptors keyed by asset path. getAssetFileDescription fills it, and
     * removeAssetFileDescription prunes an entry whose load failed. It is used both from the
     * worker thread and from player callbacks on the main looper.
     */
    private HashMap<String, AssetFileDescriptor> fileDescriptorHashMap = new HashMap<>(30);
    /**
     * Also read by getCommPkgName, getFilePath and getChannelFilePath, so it must be set before a
     * path list is built.
     */
    private String pkgName = DEFAULT_PKG_NAME;// 话务包名，用于普通话务及非普通话务切换
    /**
     * Toasts are posted through this handler because showLongToast is called from the worker
     * thread and from player callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single-thread executor, so queued speak tasks run one at a time in submission order; it is
     * null until init.
     */
    private ExecutorService service;

    /**
     * The player of the chain now playing: start sets it, releaseMp clears it, and each new speak
     * task releases what is left before it plays.
     */
    private MediaPlayer mediaPlayer;

    private VoiceSpeaker() {

    }

    public static VoiceSpeaker getInstance() {
        return sInstance;
    }

    public void init() {
        // Must run before speak; until then speak drops every request.
        service = Executors.newSingleThreadExecutor();
    }

    /**
     * 菜品播报
     *
     * @param queOrderBean
     */
    public void mealSpeaker(NotifyOrderBean queOrderBean) {
        // Runs first, so a compat flag in this notification already decides which number clips
        // this call plays.
        applyVoiceCompatMode(queOrderBean);

        // 话务包名
        pkgName = queOrderBean.callVoiceType;
        // An empty callVoiceType falls back to the default package; the chosen value stays in the
        // shared field for path building.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = DEFAULT_PKG_NAME;
        }

        // 播报
        speakMeal(queOrderBean);
    }

    /**
     * 菜品播报
     *
     * @return
     */
    public boolean speakMeal(NotifyOrderBean queOrderBean) {
        // queOrderBean and its voiceCallInfo must be non-null, since both are dereferenced here.
        String channelType = queOrderBean.voiceCallInfo.channelType;
        String mealCode = queOrderBean.voiceCallInfo.mealCode;
        String autoCallMsg = queOrderBean.autoCallMsg;
        int callCount = queOrderBean.callCount;

        // Without both a channel type and a meal code, nothing is queued and false is returned.
        // Otherwise true is returned as soon as the list is queued, whatever the playback outcome.
        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(mealCode)) {
            List<String> speakers = new ArrayList<>();

            // 特殊 语音包文件名和文件路径
            String commPkgName = getCommPkgName();

            // 开始播报
            speakers.add(String.format(commPkgName + "/%s.mp3", "tran_start"));
            // Only non-default packages get the tran_please clip after the start clip.
            if (!"sound".equals(pkgName)) {
                speakers.add(String.format(pkgName + "/%s.mp3", "tran_please")); // 有请
            }

            // Channel types 00 and 05 share the paytype_minipro clip.
            boolean isMiniProgram = "00".equals(channelType) || "05".equals(channelType);

            //渠道播放
            String channelCode = null; // 渠道语音文件名
            if (isMiniProgram) {
                channelCode = "paytype_minipro"; // 小程序
            } else if ("02".equals(channelType)) {
                channelCode = "paytype_elm"; // 饿了么订单
            } else if ("01".equals(channelType)) {
                // For channel 01, a channel clip is added only with the default package; other
                // packages go straight to the number.
                if ("sound".equals(pkgName)) {
                    // 扫码点餐订单，只有普通话务才有
                    channelCode = "paytype_diannei";
                }
            } else if ("03".equals(channelType) || "04".equals(channelType)) {
                channelCode = "paytype_meituan"; // 美团
            } else if ("06".equals(channelType)) {
                // 该渠道不播报渠道语音
            }
            // Any type not matched above, 06 included, adds no channel clip.
            if (channelCode != null) {
                speakers.add(getChannelFilePath(channelCode));
            }

            //号码
            mealCode = mealCode.toUpperCase();
            char[] per = mealCode.toCharArray();
            List<String> oris = new ArrayList<>();
            for (int i = 0; i < per.length; i++) {
                oris.add("" + per[i]);
            }
            // Each character becomes its own clip, with digits taken from the voice package and
            // letters from the common package. For code a12 with pkgName sound, the list gets
            // soundComm/a.mp3, sound/tran_1.mp3 and sound/tran_2.mp3.
            for (int i = 0; i < oris.size(); i++) {
                if (Character.isDigit(oris.get(i).charAt(0))) {
                    // 普通话务数字
                    speakers.add(String.format("%s/%s_%s.mp3", pkgName, PREFIX_AMT, oris.get(i).toLowerCase()));
                } else {
                    // 普通话务字母
                    speakers.add(String.format(commPkgName + "/%s.mp3", oris.get(i).toLowerCase()));
                }
            }

            //尾部内容
            if (TextUtils.isEmpty(autoCallMsg)) {
                // A missing autoCallMsg selects the 0 tail clip; with pkgName sound the path
                // becomes sound/tran_number_get_goods_0.mp3.
                autoCallMsg = "0";
            }
            speakers.add(getFilePath(PREFIX_AMT, "number_get_goods_" + autoCallMsg));

            // 开始播放
            this.speak("", speakers, callCount);
            return true;
        }
        return false;
    }

    /**
     * Queues one task that plays the list count times in a row, so a count of zero or less plays
     * nothing. With service null the request is dropped, and prefix only appears in log text.
     */
    public void speak(String prefix, List<String> out, int count) {
        if (service != null) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    // 释放语音播报器
                    releaseMp(mediaPlayer);

                    // Each repetition blocks inside start until its chain ends or times out, so
                    // the repetitions do not overlap.
                    for (int i = 0; i < count; i++) {
                        start(prefix, out);
                    }
                }
            });
        }
    }

    /**
     * Plays the paths in order and blocks the calling thread until the last clip finishes, a clip
     * is missing or fails, or the wait times out. A null or empty list returns at once.
     */
    private void start(String prefix, List<String> out) {
        if (out != null && out.size() >= 1) {
            // The instance lock is held through the wait, so two chains are not built at once, and
            // notifyAll below is called while owning the monitor.
            synchronized (VoiceSpeaker.this) {
                XLog.i(TAG + " 开始播放声音：" + prefix + " " + out.toString());

                CountDownLatch latch = new CountDownLatch(1);
                // Index of the clip now playing, kept in an array so the anonymous listeners can
                // advance it.
                int[] status = new int[]{0};

                try {
                    String firstPath = out.get(0);
                    VoiceAsset firstVoice = getCompatVoiceAsset(firstPath);
                    // A missing first clip ends the pass before any player exists, and the return
                    // skips the wait below.
                    if (firstVoice == null) {
                        showLongToast("音频文件不存在: " + firstPath);
                        FileLogManager.write("WARN", TAG, "Voice asset not found path=" + firstPath);
                        latch.countDown();
                        return;
                    }

                    MediaPlayer player = new MediaPlayer();
                    // Published so that the timeout path, or the next task, can release this
                    // player.
                    mediaPlayer = player;
                    FileLogManager.write("INFO", TAG, "Play voice asset path=" + firstVoice.path);
                    // Plays only the slice described by the descriptor's offset and length,
                    // because an asset opened with openFd sits inside the packaged app file.
                    player.setDataSource(firstVoice.fileDescriptor.getFileDescriptor(), firstVoice.fileDescriptor.getStartOffset(), firstVoice.fileDescriptor.getLength());
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            try {
                                // If start throws, the chain cannot go on, so the latch is
                                // released at once instead of waiting for the timeout.
                                mp.start();
                            } catch (Exception e) {
                                showLongToast("音频启动异常: " + e.getMessage());
                                FileLogManager.writeError(TAG, "Start prepared voice failed", e);
                                latch.countDown();
                            }
                        }
                    });
                    // Releases the player and wakes the waiting worker thread.
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            XLog.d(TAG + " 播放异常了 " + what + " " + extra);
                            showLongToast("音频播放异常: what=" + what + ", extra=" + extra);
                            FileLogManager.write("ERROR", TAG, "Voice play error what=" + what + ", extra=" + extra);
                            releaseMp(mediaPlayer);
                            latch.countDown();
                            return false;
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 重置播放器以便加载下一段
                            mp.reset();
                            // Moves to the next index; after the first clip, status[0] is 1 and
                            // out.get(1) is loaded.
                            status[0]++;

                            // 继续播放后续声音
                            String outVoicePath = null;
                            VoiceAsset outVoice = null;
                            // Past the end of the list both values stay null, which the else
                            // branch treats as the normal end.
                            if (status[0] < out.size()) {
                                outVoicePath = out.get(status[0]);
                                // The compat lookup runs per clip, so each number clip may come
                                // from a _compat package.
                                outVoice = getCompatVoiceAsset(outVoicePath);
                            }
                            // A final copy, so the nested listener can log the path.
                            final String loadPath = outVoicePath;
                            if (outVoice != null) {
                                try {
                                    FileLogManager.write("INFO", TAG, "Play voice asset path=" + outVoice.path);
                                    XLog.i(TAG + " 实际播放声音：" + outVoice.path);
                                    mp.setDataSource(outVoice.fileDescriptor.getFileDescriptor(), outVoice.fileDescriptor.getStartOffset(), outVoice.fileDescriptor.getLength());
                                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer player) {
                                            try {
                                                player.start();
                                            } catch (Exception e) {
                                                showLongToast("音频启动异常: " + e.getMessage());
                                                FileLogManager.writeError(TAG, "Start voice asset failed path=" + loadPath, e);
                                                latch.countDown();
                                            }
                                        }
                                    });
                                    // Later clips reuse the completion and error listeners set on
                                    // the first clip, so each finished clip triggers loading of
                                    // the next one.
                                    mp.prepareAsync();
                                } catch (Exception e) {
                                    XLog.d(TAG + " 加载 AssetFileDescriptor 文件异常了 ");
                                    showLongToast("音频加载异常: " + outVoicePath + ", " + e.getMessage());
                                    FileLogManager.writeError(TAG, "Load voice asset failed path=" + outVoicePath, e);
                                    // Drops the cached descriptor, so a later request reopens the
                                    // asset instead of reusing it.
                                    removeAssetFileDescription(outVoicePath);
                                    releaseMp(mp);
                                    latch.countDown();
                                }
                            } else {
                                // 播放完毕，释放资源
                                if (outVoicePath != null) {
                                    showLongToast("音频文件不存在: " + outVoicePath);
                                    FileLogManager.write("WARN", TAG, "Voice asset not found path=" + outVoicePath);
                                }
                                releaseMp(mp);
                                latch.countDown();
                            }
                        }
                    });
                    // The executor thread has no Looper, so this player's callbacks run on the
                    // main looper; preparing starts only once they are all set.
                    player.prepareAsync();
                } catch (Exception e) {
                    // Any setup failure, such as setDataSource throwing, releases the latch so the
                    // wait below returns at once.
                    e.printStackTrace();
                    showLongToast("音频播放启动异常: " + e.getMessage());
                    FileLogManager.writeError(TAG, "Start voice failed prefix=" + prefix, e);
                    latch.countDown();
                }

                try {
                    // Caps one pass at 8 seconds. After a timeout the pass's player is released and
                    // the next repetition or queued task proceeds.
                    if (!latch.await(8000, TimeUnit.MILLISECONDS)) {
                        releaseMp(mediaPlayer);
                    }
                    // Wakes any thread waiting on this instance's monitor, whether or not the wait
                    // timed out.
                    notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                    showLongToast("等待音频播放异常: " + e.getMessage());
                    FileLogManager.writeError(TAG, "Wait voice completion failed", e);
                }
            }
        }
    }

    /**
     * Pairs the path actually chosen, default or compat, with its opened descriptor, so the logs
     * name the clip really played.
     */
    private static class VoiceAsset {
        final String path;
        final AssetFileDescriptor fileDescriptor;

        VoiceAsset(String path, AssetFileDescriptor fileDescriptor) {
            this.path = path;
            this.fileDescriptor = fileDescriptor;
        }
    }


    // 释放
    private void releaseMp(MediaPlayer mp) {
        // stop and release are guarded separately, so the release is still attempted when stop
        // throws. The shared field is then cleared, and the calling thread sleeps 200 ms; that
        // thread may be the worker or the main looper when called from a callback.
        if (mp != null) {
            try {
                mp.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            XLog.i(TAG + " -----结束执行语音播报");
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds pkg/prefix_suffix.mp3 in the current package, or pkg/suffix.mp3 when prefix is empty;
     * for example, tran and 5 with pkgName sound give sound/tran_5.mp3.
     */
    private String getFilePath(String prefix, String suffix) {
        String pkg = this.pkgName;
        if (TextUtils.isEmpty(pkg)) {
            pkg = DEFAULT_PKG_NAME;
        }
        if (TextUtils.isEmpty(prefix)) {
            return String.format(pkg + "/%s.mp3", suffix);
        }
        return String.format(pkg + "/%s_%s.mp3", prefix, suffix);
    }

    /**
     * Only en_sound looks for its own channel clip; for example, paytype_minipro tries
     * en_sound/paytype_minipro.mp3 first and falls back to sound/paytype_minipro.mp3 if that asset
     * cannot be opened. Every other package, jp_sound included, uses the default package directly.
     */
    private String getChannelFilePath(String suffix) {
        try {
            boolean isI18n = EN_PKG_NAME.equals(pkgName);
            String pkg = isI18n ? pkgName : DEFAULT_PKG_NAME;
            String path = String.format(pkg + "/%s.mp3", suffix);
            if (isI18n && getAssetFileDescription(path) == null) {
                XLog.d(TAG + " 未找到语种渠道音频，使用默认音频：" + path);
                return String.format(DEFAULT_PKG_NAME + "/%s.mp3", suffix);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return String.format(DEFAULT_PKG_NAME + "/%s.mp3", suffix);
        }
    }

    /**
     * Picks the package for letters and the start clip: en_sound and jp_sound have their own, and
     * any other package uses soundComm.
     */
    private String getCommPkgName() {
        String commPkgName = COMM_PKG_NAME;
        if ("en_sound".equals(pkgName)) {
            commPkgName = EN_COMM_PKG_NAME;
        } else if ("jp_sound".equals(pkgName)) {
            commPkgName = JP_COMM_PKG_NAME;
        }
        return commPkgName;
    }

    /**
     * Opens each path once and serves later requests from the cache. A failed open shows a toast,
     * writes the log and returns null without caching, so the next request tries again.
     */
    private AssetFileDescriptor getAssetFileDescription(String path) {
        if (fileDescriptorHashMap == null) {
            return null;
        }
        AssetFileDescriptor assetFileDescriptor = fileDescriptorHashMap.get(path);
        if (assetFileDescriptor != null) {
            return assetFileDescriptor;
        }
        AssetManager assetManager = MainApplication.application.getAssets();
        try {
            assetFileDescriptor = assetManager.openFd(path);
            if (assetFileDescriptor != null) {
                this.fileDescriptorHashMap.put(path, assetFileDescriptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLongToast("音频文件不存在: " + path);
            FileLogManager.writeError(TAG, "Open voice asset failed path=" + path, e);
        }
        return assetFileDescriptor;
    }

    /**
     * Empty messages are dropped; the rest are posted to the main thread, where Toast must be
     * shown.
     */
    private void showLongToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.application, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A null cache is replaced by an empty one instead of being pruned.
     */
    private void removeAssetFileDescription(String path) {
        if (path == null) {
            return;
        }
        if (fileDescriptorHashMap == null) {
            fileDescriptorHashMap = new HashMap<>(30);
            return;
        }
        fileDescriptorHashMap.remove(path);
    }

    /**
     * 应用推送字段中的兼容模式，并持久化到本地生效参数。
     *
     * @param queOrderBean 播报数据
     */
    public static void applyVoiceCompatMode(NotifyOrderBean queOrderBean) {
        // A value is stored only when the notification carries a compat field; otherwise the saved
        // remote setting stays as it was.
        Boolean remoteCompatMode = getVoiceCompatMode(queOrderBean);
        if (remoteCompatMode == null) {
            return;
        }
        DeviceSharePrefUtil.put(KEY_VOICE_COMPAT_MODE, remoteCompatMode);
        FileLogManager.write("INFO", TAG, "Update remote voice compat mode=" + remoteCompatMode
                + ", local=" + isLocalVoiceCompatMode()
                + ", effective=" + isVoiceCompatEnabled());
    }

    /**
     * 从兼容字段读取远程配置，按字段顺序取第一个已下发的值。
     *
     * @param queOrderBean 播报数据
     * @return 远程开关，未下发返回 null
     */
    public static Boolean getVoiceCompatMode(NotifyOrderBean queOrderBean) {
        if (queOrderBean == null) {
            return null;
        }
        if (queOrderBean.voiceCompatMode != null) {
            return queOrderBean.voiceCompatMode;
        }
        if (queOrderBean.voiceCompatibleMode != null) {
            return queOrderBean.voiceCompatibleMode;
        }
        return queOrderBean.voiceNumberCompatMode;
    }

    /**
     * 根据兼容开关选择实际播报资源，开关关闭或非数字资源时回退原路径。
     *
     * @param path 默认语音资源路径，如 sound/tran_1.mp3
     * @return 实际播报资源，资源不存在时返回 null
     */
    private VoiceAsset getCompatVoiceAsset(String path) {
        // With compat on, sound/tran_3.mp3 first tries sound_compat/tran_3.mp3, and the default
        // path is used only when the compat asset cannot be opened.
        String compatPath = getCompatNumberPath(path);
        if (compatPath != null) {
            AssetFileDescriptor descriptor = getAssetFileDescription(compatPath);
            if (descriptor != null) {
                return new VoiceAsset(compatPath, descriptor);
            }
            FileLogManager.write("WARN", TAG, "Voice compat asset not found, fallback path=" + path);
        }
        AssetFileDescriptor descriptor = getAssetFileDescription(path);
        return descriptor == null ? null : new VoiceAsset(path, descriptor);
    }

    /**
     * 生成数字兼容资源路径，在第一个路径段（语音包名）后追加 _compat。
     *
     * @param path 默认语音资源路径
     * @return 兼容语音资源路径，不命中开关或非数字资源时返回 null
     */
    private String getCompatNumberPath(String path) {
        // Both preferences are read on every call, so a change takes effect from the next clip.
        if (!isVoiceCompatEnabled() || !isNumberVoicePath(path)) {
            return null;
        }
        int separatorIndex = path.indexOf('/');
        // A path without a slash, or one that starts with a slash, has no package segment to
        // rename.
        if (separatorIndex <= 0) {
            return null;
        }
        // For example, en_sound/tran_7.mp3 becomes en_sound_compat/tran_7.mp3.
        return path.substring(0, separatorIndex) + "_compat" + path.substring(separatorIndex);
    }

    /**
     * 保存本地调试开关，远程未开启时可作为兼容模式补充入口。
     *
     * @param enabled true-开启数字兼容模式，false-关闭数字兼容模式
     */
    public static void setLocalVoiceCompatMode(boolean enabled) {
        DeviceSharePrefUtil.put(KEY_LOCAL_VOICE_COMPAT_MODE, enabled);
        FileLogManager.write("INFO", TAG, "Update local voice compat mode=" + enabled
                + ", remote=" + isRemoteVoiceCompatMode()
                + ", effective=" + isVoiceCompatEnabled());
    }

    /**
     * 获取本地调试兼容开关状态。
     *
     * @return true 表示开启
     */
    public static boolean isLocalVoiceCompatMode() {
        return DeviceSharePrefUtil.get(KEY_LOCAL_VOICE_COMPAT_MODE, false);
    }

    /**
     * 获取远程兼容开关状态。
     *
     * @return true 表示开启
     */
    public static boolean isRemoteVoiceCompatMode() {
        // Like the local switch, this reads false when nothing has been stored.
        return DeviceSharePrefUtil.get(KEY_VOICE_COMPAT_MODE, false);
    }

    /**
     * 判断最终生效的兼容状态，远程或本地任一开启即使用 xx_compat 目录。
     *
     * @return true 表示真实播报使用 xx_compat 目录
     */
    public static boolean isVoiceCompatEnabled() {
        return isRemoteVoiceCompatMode() || isLocalVoiceCompatMode();
    }

    /**
     * 判断是否是需要替换目录的单个数字语音资源。
     *
     * @param path 默认语音资源路径
     * @return true 表示是 tran_0.mp3 到 tran_9.mp3
     */
    private boolean isNumberVoicePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only single-digit clips match. sound/tran_number_get_goods_0.mp3 does not, since the
        // file name must be exactly tran_ plus one digit, and letter, start and channel clips
        // never end this way.
        for (int i = 0; i <= 9; i++) {
            if (path.endsWith("/tran_" + i + ".mp3")) {
                return true;
            }
        }
        return false;
    }
}
