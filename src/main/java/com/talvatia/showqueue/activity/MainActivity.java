/*
 * Drives a queue display screen that pages two order lists, shows connection state and rotates an
 * advert area of images and videos. DataService feeds it through EventBus: a 1002 message replaces
 * both lists, the header counts, the titles and the adverts, and then updateBanner picks a layout
 * and page size from the stored "currentMode". Two RxJava interval timers call handData, which
 * cuts the next page on a timer thread and hands it to the main-thread handler for display. The
 * LAN scan runs on a plain thread and posts its result back through the same handler. onStart and
 * onStop pair bus registration, the timers and advert playback.
 */
package com.talvatia.showqueue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.BuildConfig;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.adapter.MealAdapter;
import com.talvatia.showqueue.adapter.ReadAdapter;
import com.talvatia.showqueue.bean.JHBAdModel;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.constant.MConstants;
import com.talvatia.showqueue.databinding.ActivityMainBinding;
import com.talvatia.showqueue.dialog.IPSelectDialog;
import com.talvatia.showqueue.dialog.LoadDialog;
import com.talvatia.showqueue.message.BaseMessage;
import com.talvatia.showqueue.service.DataService;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.util.FileLogManager;
import com.talvatia.showqueue.util.LanScanner;
import com.talvatia.showqueue.util.StringHelp;
import com.talvatia.showqueue.util.XLog;
import com.talvatia.showqueue.voice.VoiceSpeaker;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Fallback paging interval in seconds, used when no "CHANGE_TIME" value is stored.
     */
    public static final int GAP_TIMES = 10;// 默认翻页间隔（秒）

    private ActivityMainBinding binding;
    /**
     * 请取餐列表数据model
     */
    private List<NotifyOrderBean.NotifyOrderInfoBean> mealModelList = new ArrayList<>();
    /**
     * 准备中列表数据model
     */
    private List<NotifyOrderBean.NotifyOrderInfoBean> realModelList = new ArrayList<>();
    /**
     * Each adapter is shared by three grid views, so one setList or notify call refreshes all of
     * them; updateBanner decides which grid is visible.
     */
    private MealAdapter mealAdapter;
    private ReadAdapter realAdapter;
    /**
     * Both page indexes are advanced only by the handler after a page is shown. handData wraps
     * them back to 0 once they reach the page count.
     */
    private int takeCount = 0;//记录当前页数
    private int readCount = 0;//记录当前页数
    /**
     * Page size used by handData. updateBanner rewrites it to 9 or 12 for the chosen layout, and
     * the next timer tick pages with the new size.
     */
    private int SHOW_COUNT = 12;
    /**
     * Page buffers filled by handData and handed to the adapters in the HAND_MSG and REAL_MSG
     * branches of the handler.
     */
    private List<NotifyOrderBean.NotifyOrderInfoBean> tempList = new ArrayList<>();
    private List<NotifyOrderBean.NotifyOrderInfoBean> realTempList = new ArrayList<>();
    private BannerImageAdapter bannerImageAdapter;
    /**
     * Subscriptions of the two page timers. A null or disposed value tells initPageTimers to build
     * a new one.
     */
    private Disposable sDisposable;//刷新list每页
    private Disposable sDisposable2;//刷新list每页
    protected LoadDialog mProgressDialog;
    /**
     * What codes for the handler. They only need to differ from each other.
     */
    private static final int DISMISS_NEXT = 147;
    private static final int HAND_INIT = 149;
    private static final int HAND_MSG = 152;
    private static final int REAL_MSG = 153;
    private static final int DISMISS_DIG = 148;
    private IPSelectDialog ipSelectDialog;
    private Dialog ipConnectChoiceDialog;
    private LanScanner scanner;
    /**
     * Written by the scan thread and read on the main thread. The contains-then-add steps and the
     * snapshot copy each hold the list's own lock, because iterating a synchronized list is not
     * locked by itself.
     */
    private List<String> ipList = Collections.synchronizedList(new ArrayList<>());
    private List<String> picUrlList = new ArrayList<>();
    private List<String> videoUrlList = new ArrayList<>();
    private PlayerView videoPlayerView;
    private ExoPlayer videoPlayer;
    /**
     * Joined URL key of the media now loaded in the player. An empty value forces the next
     * startVideoLoop to rebuild the playlist.
     */
    private String currentVideoKey = "";
    /**
     * Ordered image and video adverts that share one rotation cursor. advertMediaIndex always
     * points to the item that will play next.
     */
    private List<AdvertMedia> advertMediaList = new ArrayList<>();
    private int advertMediaIndex = 0;
    /**
     * Key of the last applied advert list, so that a push with identical adverts does not restart
     * the rotation.
     */
    private String currentAdvertKey = "";
    /**
     * Gate for the advert rotation. Player callbacks and delayed runnables only advance while it
     * is true.
     */
    private boolean advertMediaPlaying = false;
    /**
     * Guards against registering twice or unregistering while not registered. EventBus throws in
     * both cases.
     */
    private boolean eventBusRegistered = false;
    private static final int IMAGE_AD_DISPLAY_MS = 5000;
    /**
     * Static, so the duplicate-voice window also holds across a recreated activity.
     */
    private static long lastVoiceTime;
    private static String lastVoiceKey = "";
    /** 当前叫号播报类型 */
    private String currentVoiceType = "";
    /**
     * 手动触发一次列表刷新的信号，值不重要，触发就行
     */
    private PublishSubject<Long> manualTrigger = PublishSubject.create();
    private TextView networkStatusText;
    private View networkStatusDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The player and the status overlay must exist before updateNetworkStatus and updateBanner
        // run below, because both return early or hide nothing when their views are null.
        initVideoPlayer();
        initNetworkStatusOverlay();
        updateNetworkStatus(I18nUtils.getString(R.string.lian_jie_zhong));
        mealAdapter = new MealAdapter(this, 0);
        realAdapter = new ReadAdapter(this, 1);

        binding.takeMeatGridView.setAdapter(mealAdapter);
        binding.takeMeatGridView2.setAdapter(mealAdapter);
        binding.takeMeatGridView3.setAdapter(mealAdapter);
        binding.readGridView.setAdapter(realAdapter);
        binding.readGridView2.setAdapter(realAdapter);
        binding.readGridView3.setAdapter(realAdapter);

        scanner = LanScanner.get();
        // Starts the header with zero counts until the first push arrives.
        initView(0, 0, 0);
        refreshLocalizedTitles(null);
        mProgressDialog = new LoadDialog(this);
        String centerIp = DeviceSharePrefUtil.get("centerIp", "");
        XLog.d( "centerIp:" + centerIp);
        // A stored server IP restarts the data service against it. Without one, the user is asked
        // how to find a server.
        if (!TextUtils.isEmpty(centerIp)) {
            showProgress(I18nUtils.getString(R.string.zheng_zai_lian_jie_ip));
            //重新链接 Service
            stopService(new Intent(this, DataService.class));
            // Posts a 1003 message on the bus while the service is stopped.
            EventBus.getDefault().post(new BaseMessage(MConstants.MSG_CLEAR, ""));
            // 延迟 2 秒后重新启动服务
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restarts the service after the two-second pause that follows the stop above.
                    startService(new Intent(MainActivity.this, DataService.class));
                }
            }, 2000L);
        } else {
            updateNetworkStatus(I18nUtils.getString(R.string.no_connect));
            showIpConnectChoiceDialog();
        }
        // Lets the user open the connection choice again at any time.
        findViewById(R.id.conectTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIpConnectChoiceDialog();
            }
        });

        // The adapter keeps its own copy of the list, so changes to picUrlList show after setDatas.
        bannerImageAdapter = new BannerImageAdapter<String>(picUrlList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(getApplicationContext())
                        .load(data)
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        binding.bannerView.setAdapter(bannerImageAdapter);

        //添加指示器
        binding.bannerView.setIndicator(new CircleIndicator(this));
        //轮播循环
        binding.bannerView.isAutoLoop(true);
        // The banner's own loop time matches the display time of image adverts in the mixed
        // rotation.
        binding.bannerView.setLoopTime(IMAGE_AD_DISPLAY_MS);
        updateBanner(picUrlList);

        // Only flips the stored first-run flag to false.
        boolean IS_FIRST = DeviceSharePrefUtil.get("IS_FIRST", true);
        if (IS_FIRST) {
            DeviceSharePrefUtil.put("IS_FIRST", false);
        }

    }

    /**
     * Builds a rounded chip at the top right of the window, holding a coloured dot and a label, on
     * top of the inflated layout. It is created in code, so it shows in every layout mode.
     */
    private void initNetworkStatusOverlay() {
        LinearLayout statusContainer = new LinearLayout(this);
        statusContainer.setOrientation(LinearLayout.HORIZONTAL);
        statusContainer.setGravity(Gravity.CENTER_VERTICAL);
        int horizontalPadding = dp(10);
        int verticalPadding = dp(5);
        statusContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC111111);
        background.setCornerRadius(dp(15));
        background.setStroke(dp(1), 0x66FFFFFF);
        statusContainer.setBackgroundDrawable(background);

        networkStatusDot = new View(this);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(12), dp(12));
        dotParams.rightMargin = dp(6);
        statusContainer.addView(networkStatusDot, dotParams);

        networkStatusText = new TextView(this);
        networkStatusText.setTextColor(Color.WHITE);
        networkStatusText.setTextSize(10f);
        networkStatusText.setSingleLine(true);
        statusContainer.addView(networkStatusText);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        containerParams.topMargin = dp(8);
        containerParams.rightMargin = dp(10);
        // addContentView stacks the chip over the existing content. bringToFront and, from
        // Lollipop on, the elevation keep it above views drawn later, such as the video surface.
        addContentView(statusContainer, containerParams);
        statusContainer.bringToFront();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusContainer.setElevation(dp(20));
        }
    }

    /**
     * Does nothing until the overlay exists. An empty status is shown as the
     * const_order_status_unknow string, which then colours the dot red.
     */
    private void updateNetworkStatus(String status) {
        if (networkStatusText == null || networkStatusDot == null) {
            return;
        }
        String displayStatus = TextUtils.isEmpty(status) ? I18nUtils.getString(R.string.const_order_status_unknow) : status;
        // The label always shows the version text, so the connection state is conveyed only by the
        // dot colour.
        networkStatusText.setText("v" + BuildConfig.VERSION_NAME + "(" + getDisplayVersionCode() + ")");
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(getNetworkStatusColor(displayStatus));
        networkStatusDot.setBackgroundDrawable(dotDrawable);
    }

    /**
     * Matches the exact localized strings: ok_connect gives green, zhong_lian_zhong or
     * lian_jie_zhong give amber, and anything else, including free text from a 1009 message, gives
     * red.
     */
    private int getNetworkStatusColor(String status) {
        if (I18nUtils.getString(R.string.ok_connect).equals(status)) {
            return Color.rgb(35, 206, 107);
        }
        if (I18nUtils.getString(R.string.zhong_lian_zhong).equals(status)
                || I18nUtils.getString(R.string.lian_jie_zhong).equals(status)) {
            return Color.rgb(255, 196, 53);
        }
        return Color.rgb(255, 82, 82);
    }

    /**
     * Trims one trailing zero from a code longer than 8 digits. For example, "123456780" becomes
     * "12345678", while an 8-digit code is returned unchanged.
     */
    private String getDisplayVersionCode() {
        String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
        if (versionCode.length() > 8 && versionCode.endsWith("0")) {
            return versionCode.substring(0, 8);
        }
        return versionCode;
    }

    /**
     * Rounds to the nearest pixel. With density 1.5, dp(5) gives 7.5 + 0.5 = 8.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }


    private void test() {
        //准备中
        List<NotifyOrderBean.NotifyOrderInfoBean> tempList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            NotifyOrderBean.NotifyOrderInfoBean model = new NotifyOrderBean.NotifyOrderInfoBean();
            model.channelType = "01";
            model.mealCode = "100" + i;
            tempList.add(model);
        }
        for (int i = 0; i < 9; i++) {
            NotifyOrderBean.NotifyOrderInfoBean model = new NotifyOrderBean.NotifyOrderInfoBean();
            model.channelType = "02";
            model.mealCode = "100" + i;
            tempList.add(model);
        }
        for (int i = 0; i < 9; i++) {
            NotifyOrderBean.NotifyOrderInfoBean model = new NotifyOrderBean.NotifyOrderInfoBean();
            model.channelType = "03";
            model.mealCode = "100" + i;
            tempList.add(model);
        }

        mealModelList.addAll(tempList);
        realModelList.addAll(tempList);

        //请取餐
        for (int i = 0; i < 10; i++) {
            NotifyOrderBean.NotifyOrderInfoBean model = new NotifyOrderBean.NotifyOrderInfoBean();
            model.channelType = "03";
            model.mealCode = "200" + i;
            realModelList.add(model);
        }

        picUrlList.add("https://images.example/template/4-3.png");
        picUrlList.add("https://images.example/template/942.png");
        picUrlList.add("https://images.example/template/6-2.png");

        updateBanner(picUrlList);
    }

    /**
     * Applies the stored mode: it picks which grid set and layout block is visible, starts or
     * stops the advert media, and sets SHOW_COUNT. It then passes the voice type to the adapters
     * and redraws them. It runs on every push, on a 1007 message and at startup.
     */
    private void updateBanner(List<String> urls) {
        bannerImageAdapter.notifyDataSetChanged();

        // With no stored mode, "2" is used.
        String mode = DeviceSharePrefUtil.get("currentMode", "2");
        mealAdapter.setCurrentModel(mode);
        realAdapter.setCurrentModel(mode);
        // The advert area counts as present if any source has items. Mixed adverts take priority
        // over the video list, and the video list over plain images.
        boolean hasAdvert = advertMediaList != null && !advertMediaList.isEmpty();
        boolean hasVideo = videoUrlList != null && !videoUrlList.isEmpty();
        boolean hasImage = urls != null && !urls.isEmpty();
        boolean hasAdvertArea = hasAdvert || hasVideo || hasImage;

        if ("2".equals(mode)) {
            binding.readGridView2.setVisibility(View.VISIBLE);
            binding.takeMeatGridView2.setVisibility(View.VISIBLE);

            binding.rightLl.setVisibility(View.GONE);
            binding.readGridView3.setVisibility(View.GONE);
            binding.takeMeatGridView3.setVisibility(View.GONE);

        } else if("3".equals(mode)){
            binding.readGridView3.setVisibility(View.VISIBLE);
            binding.takeMeatGridView3.setVisibility(View.VISIBLE);

            binding.rightLl.setVisibility(View.GONE);

        }
        else {

            binding.readGridView2.setVisibility(View.VISIBLE);
            binding.takeMeatGridView2.setVisibility(View.VISIBLE);
            binding.rightLl.setVisibility(View.VISIBLE);

            binding.readGridView3.setVisibility(View.GONE);
            binding.takeMeatGridView3.setVisibility(View.GONE);
        }
        // With adverts, mode "3" uses layout4 with 12 items per page. Every other mode uses
        // layout3 with 9 items and hides the placeholder image. For example, mode "1" with adverts
        // also switches both adapters to item model "4".
        if (hasAdvertArea) {
            if("1".equals(mode)){
                mealAdapter.setCurrentModel("4");
                realAdapter.setCurrentModel("4");
            }
            if("3".equals(mode)){
                updateAdvertMediaVisibility(hasAdvert, hasVideo);
                binding.layout4.setVisibility(View.VISIBLE);
                binding.layout3.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                binding.layout1.setVisibility(View.GONE);
                SHOW_COUNT = 12;
            }else{
                updateAdvertMediaVisibility(hasAdvert, hasVideo);
                binding.demoIv.setVisibility(View.GONE);
                binding.layout3.setVisibility(View.VISIBLE);
                binding.layout4.setVisibility(View.GONE);
                binding.layout1.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                SHOW_COUNT = 9;
            }

        } else {
            // Without adverts, modes "2" and "3" show the placeholder image instead of the banner.
            // Any other mode shows layout1 and layout2 side by side.
            setVideoPlayerVisibility(false);
            if ("2".equals(mode)) {
                binding.bannerView.setVisibility(View.GONE);
                binding.demoIv.setVisibility(View.VISIBLE);
                binding.layout3.setVisibility(View.VISIBLE);
                binding.layout1.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                binding.layout4.setVisibility(View.GONE);

                SHOW_COUNT = 9;

            } else if ("3".equals(mode)) {
                binding.bannerView.setVisibility(View.GONE);
                binding.demoIv.setVisibility(View.VISIBLE);
                binding.layout4.setVisibility(View.VISIBLE);
                binding.layout3.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                binding.layout1.setVisibility(View.GONE);

                SHOW_COUNT = 12;
            } else {
                binding.layout1.setVisibility(View.VISIBLE);
                binding.layout2.setVisibility(View.VISIBLE);
                binding.bannerView.setVisibility(View.GONE);
                binding.layout3.setVisibility(View.GONE);
                binding.layout4.setVisibility(View.GONE);

                SHOW_COUNT = 12;
                binding.demoIv.setVisibility(View.GONE);
            }
        }
        // Set after the layout change so that the redraw below uses the voice type from the latest
        // push.
        mealAdapter.setVoiceType(currentVoiceType);
        realAdapter.setVoiceType(currentVoiceType);
        mealAdapter.notifyDataSetChanged();
        realAdapter.notifyDataSetChanged();
    }

    /**
     * Mixed adverts run their own rotation, which manages the banner and player itself. Otherwise
     * the loop is stopped, and either the video list or the self-looping banner is shown.
     */
    private void updateAdvertMediaVisibility(boolean hasAdvert, boolean hasVideo) {
        if (hasAdvert) {
            startAdvertMediaLoop();
            return;
        }
        stopAdvertMediaLoop();
        binding.bannerView.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        if (hasVideo) {
            binding.bannerView.stop();
        } else {
            binding.bannerView.start();
        }
        setVideoPlayerVisibility(hasVideo);
    }

    /**
     * Creates one muted player for the whole activity. Without the videoPlayerView in the layout,
     * every later player call is skipped by its null checks.
     */
    private void initVideoPlayer() {
        videoPlayerView = findViewById(R.id.videoPlayerView);
        if (videoPlayerView == null) {
            return;
        }
        videoPlayer = new ExoPlayer.Builder(this).build();
        videoPlayer.setVolume(0f);
        // REPEAT_MODE_ALL serves the plain video list. playVideoAdvert switches to REPEAT_MODE_OFF
        // so that each advert video ends and reports STATE_ENDED.
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The end of an advert video starts the next rotation item. This is posted to the
                // handler, so it runs on a later main-loop pass instead of inside the player
                // callback.
                if (playbackState == Player.STATE_ENDED) {
                    if (advertMediaPlaying) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playCurrentAdvertMedia();
                            }
                        });
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // 视频地址失效或播放器异常时，跳过当前视频避免广告区卡住。
                FileLogManager.writeError(TAG, "Advert video player error", error);
                // After a failed video, the rotation moves on after one second instead of waiting
                // for an end state that never comes.
                if (advertMediaPlaying) {
                    handler.removeCallbacks(nextAdvertMediaRunnable);
                    handler.postDelayed(nextAdvertMediaRunnable, 1000L);
                }
            }
        });
        videoPlayerView.setUseController(false);
        videoPlayerView.setPlayer(videoPlayer);
    }

    /**
     * Hiding stops the player and clears its items and key, so a later show reloads the playlist
     * from the start.
     */
    private void setVideoPlayerVisibility(boolean visible) {
        if (videoPlayerView == null) {
            return;
        }
        videoPlayerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            startVideoLoop();
        } else if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.clearMediaItems();
            currentVideoKey = "";
        }
    }

    /**
     * Rebuilds the playlist only when the joined URLs differ from what is loaded. Calling it again
     * with the same list only resumes playback. setMediaItems with true resets to the first item.
     */
    private void startVideoLoop() {
        if (videoPlayer == null || videoUrlList == null || videoUrlList.isEmpty()) {
            return;
        }
        String videoKey = buildUrlKey(videoUrlList);
        if (!TextUtils.equals(currentVideoKey, videoKey)) {
            List<MediaItem> mediaItems = new ArrayList<>();
            for (String videoUrl : videoUrlList) {
                mediaItems.add(MediaItem.fromUri(videoUrl));
            }
            videoPlayer.setMediaItems(mediaItems, true);
            videoPlayer.prepare();
            currentVideoKey = videoKey;
        }
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.play();
    }

    /**
     * Starts only if there is media and the loop is not already running. A second call would
     * otherwise run two chains of delayed callbacks over the same cursor.
     */
    private void startAdvertMediaLoop() {
        if (advertMediaList == null || advertMediaList.isEmpty()) {
            return;
        }
        if (advertMediaPlaying) {
            return;
        }
        advertMediaPlaying = true;
        playCurrentAdvertMedia();
    }

    /**
     * Drops any pending next-item callback and unloads the player. The cursor is kept, so a
     * restart continues where it stopped.
     */
    private void stopAdvertMediaLoop() {
        advertMediaPlaying = false;
        handler.removeCallbacks(nextAdvertMediaRunnable);
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.clearMediaItems();
        }
        currentVideoKey = "";
    }

    private final Runnable nextAdvertMediaRunnable = new Runnable() {
        @Override
        public void run() {
            playCurrentAdvertMedia();
        }
    };

    // 图片和视频共用一个轮播游标，保持排序后的顺序。
    private void playCurrentAdvertMedia() {
        // Also ends the loop if it was stopped or the list emptied between scheduling and running.
        if (!advertMediaPlaying || advertMediaList == null || advertMediaList.isEmpty()) {
            stopAdvertMediaLoop();
            return;
        }
        // Clamps a stale cursor, for example after the list shrank under it.
        if (advertMediaIndex < 0 || advertMediaIndex >= advertMediaList.size()) {
            advertMediaIndex = 0;
        }
        AdvertMedia media = advertMediaList.get(advertMediaIndex);
        // The cursor moves on before playback, so each item is played once per cycle. With 3
        // items, index 2 plays item 2 and sets the cursor to 0.
        advertMediaIndex = (advertMediaIndex + 1) % advertMediaList.size();
        if (media.isVideo) {
            playVideoAdvert(media.url);
        } else {
            showImageAdvert(media);
        }
    }

    /**
     * Unloads any video and shows the banner stopped, so the rotation, not the banner's auto loop,
     * decides the timing. It then schedules the next item after IMAGE_AD_DISPLAY_MS.
     */
    private void showImageAdvert(AdvertMedia media) {
        handler.removeCallbacks(nextAdvertMediaRunnable);
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.clearMediaItems();
        }
        currentVideoKey = "";
        if (videoPlayerView != null) {
            videoPlayerView.setVisibility(View.GONE);
        }
        binding.bannerView.setVisibility(View.VISIBLE);
        binding.bannerView.stop();
        // With at most one banner image, the banner data is replaced by this image's URL.
        // Otherwise the banner jumps to the image's own position.
        if (picUrlList.size() <= 1) {
            picUrlList.clear();
            addIfNotEmpty(picUrlList, media.url);
            bannerImageAdapter.notifyDataSetChanged();
        } else if (media.imagePosition >= 0 && media.imagePosition < picUrlList.size()) {
            // banner 开启无限轮播后，用户界面真实 index 会比数据 index 大 1。
            binding.bannerView.setCurrentItem(media.imagePosition + 1, true);
        }
        handler.postDelayed(nextAdvertMediaRunnable, IMAGE_AD_DISPLAY_MS);
    }

    /**
     * Hides the banner and plays a single URL once. The next item comes from STATE_ENDED or
     * onPlayerError. A missing player or empty URL just skips ahead after one second.
     */
    private void playVideoAdvert(String url) {
        handler.removeCallbacks(nextAdvertMediaRunnable);
        binding.bannerView.stop();
        binding.bannerView.setVisibility(View.GONE);
        if (videoPlayerView != null) {
            videoPlayerView.setVisibility(View.VISIBLE);
        }
        if (videoPlayer == null || TextUtils.isEmpty(url)) {
            handler.postDelayed(nextAdvertMediaRunnable, 1000L);
            return;
        }
        currentVideoKey = url;
        videoPlayer.setVolume(0f);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        videoPlayer.setMediaItem(MediaItem.fromUri(url), true);
        videoPlayer.prepare();
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.play();
    }

    /**
     * Automatic discovery: the first scan runs with argument 0 on a worker thread. Its finish
     * posts DISMISS_NEXT, which either shows the found IPs or falls back to
     * setConnectIpWithoutPort.
     */
    private void setConnectIp() {
        showProgress(I18nUtils.getString(R.string.zheng_zai_cha_xun_ip));
        updateNetworkStatus(I18nUtils.getString(R.string.lian_jie_zhong));
        // Clears the previous results under the list's lock so that a late callback of an earlier
        // scan cannot interleave with the clear.
        synchronized (ipList) {
            ipList.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanner.scan(0, new LanScanner.OnScanListener() {
                    @Override
                    public void onFound(LanScanner.Device d) {
                        try {
                            if (d != null && !TextUtils.isEmpty(d.ip)) {
                                XLog.d("device:" + d.ip + ",mac:" + d.mac + ",name:" + d.name);
                                synchronized (ipList) {
                                    // The check and the add happen under one lock, so a device
                                    // reported twice is listed once.
                                    if (!ipList.contains(d.ip)) {
                                        ipList.add(d.ip);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinished() {
                        XLog.d("scan finished1");
                        // onFinished runs on the scan thread, so the UI step goes through the
                        // main-thread handler.
                        handler.sendEmptyMessage(DISMISS_NEXT);
                    }
                });
            }
        }).start();

    }

    /**
     * Closes any progress dialog and replaces an open copy of this dialog. It cannot be cancelled,
     * so the user must pick either the automatic scan or manual entry.
     */
    private void showIpConnectChoiceDialog() {
        dismissProgress();
        if (ipConnectChoiceDialog != null && ipConnectChoiceDialog.isShowing()) {
            ipConnectChoiceDialog.dismiss();
        }
        ipConnectChoiceDialog = new Dialog(this, R.style.Dialog);
        ipConnectChoiceDialog.setContentView(R.layout.dialog_ip_connect_choice);
        ipConnectChoiceDialog.setCanceledOnTouchOutside(false);
        ipConnectChoiceDialog.setCancelable(false);

        Button autoScanBtn = ipConnectChoiceDialog.findViewById(R.id.autoScanBtn);
        Button manualInputBtn = ipConnectChoiceDialog.findViewById(R.id.manualInputBtn);
        autoScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipConnectChoiceDialog.dismiss();
                setConnectIp();
            }
        });
        manualInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipConnectChoiceDialog.dismiss();
                showManualIpDialog();
            }
        });
        ipConnectChoiceDialog.show();
        autoScanBtn.requestFocus();
    }

    /**
     * Clears the scan results first, so the manual dialog always starts from an empty list.
     */
    private void showManualIpDialog() {
        synchronized (ipList) {
            ipList.clear();
        }
        if (ipSelectDialog != null && ipSelectDialog.isShowing()) {
            ipSelectDialog.dismiss();
        }
        ipSelectDialog = new IPSelectDialog(this, getIpListSnapshot());
        ipSelectDialog.show();
    }

    /**
     * Second scan, run with argument 1. Its finish posts DISMISS_DIG, which always shows the IP
     * dialog, with a toast first if nothing was found.
     */
    private void setConnectIpWithoutPort() {
        synchronized (ipList) {
            ipList.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanner.scan(1, new LanScanner.OnScanListener() {
                    @Override
                    public void onFound(LanScanner.Device d) {
                        try {
                            if (d != null && !TextUtils.isEmpty(d.ip)) {
                                XLog.d("device:" + d.ip + ",mac:" + d.mac + ",name:" + d.name);
                                synchronized (ipList) {
                                    if (!ipList.contains(d.ip)) {
                                        ipList.add(d.ip);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        XLog.d("scan finished");
                        handler.sendEmptyMessage(DISMISS_DIG);
                    }
                });
            }
        }).start();


    }


    /**
     * 请取餐列表定时器，实现轮播
     */
    private void initTimeObeserve(int times) {
        // Runs handData for the take-meal list every `times` seconds on RxJava's interval
        // scheduler thread. The first tick comes only after one full interval. manualTrigger is
        // merged in, so a single onNext refreshes immediately on the caller's thread.
        sDisposable = Observable
                .interval(times, TimeUnit.SECONDS)  // 每 times 秒触发一次
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        System.out.println("取消jobAlarm");
                    }
                })
                .mergeWith(manualTrigger)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        XLog.d("请取餐---每 " + times + " 秒更新界面... count = " + count);
                        // Pages mealModelList, which the 1002 branch fills from getList.
                        handData(mealModelList, true);
                    }
                });
    }



    /**
     * 准备中列表定时器，实现轮播
     */
    private void initWorkTimeObeserve(int times) {
        // Same as initTimeObeserve, but for realModelList. Both timers listen to the same
        // manualTrigger, so one signal refreshes both lists together.
        sDisposable2 = Observable
                .interval(times, TimeUnit.SECONDS)  // 每 times 秒触发一次
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        System.out.println("取消jobAlarm");
                    }
                })
                .mergeWith(manualTrigger)//手动信号
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        XLog.d("准备中---每 " + times + " 秒更换数据... count = " + count);
                        handData(realModelList, false);
                    }
                });
    }

    /**
     * Returns a copy so that dialogs can iterate it while the scan thread keeps adding.
     */
    private List<String> getIpListSnapshot() {
        synchronized (ipList) {
            return new ArrayList<>(ipList);
        }
    }

    /**
     * Fills the header with the order count, the unit count and the wait estimate. The colour and
     * size spans skip a fixed number of characters at each end of the combined text.
     */
    private void initView(double workUnitCount, int workOrderCount, double waitTime) {
        String mode = DeviceSharePrefUtil.get("currentMode", "2");
        int padding = 3;
        int textSize = 52;
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFF49E31"));
        SpannableString orderNoSpanStr = new SpannableString(I18nUtils.getString(R.string.dang_qian_gong_n) + workOrderCount + I18nUtils.getString(R.string.ge_ding_dan));
        // Colours and enlarges everything except the first and last 3 characters. setSpan needs
        // the combined text to be at least 6 characters long, or it throws.
        orderNoSpanStr.setSpan(span, padding, orderNoSpanStr.length() - padding, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderNoSpanStr.setSpan(new AbsoluteSizeSpan(textSize, true), padding, orderNoSpanStr.length() - padding, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString orderNumberSpanStr = new SpannableString(I18nUtils.getString(R.string.history_order_goods_num_all) + StringHelp.formatDoubleCount(workUnitCount) + I18nUtils.getString(R.string.fen));
        // Trims one character from each end. StringHelp.formatDoubleCount supplies the number
        // between the two resource strings.
        orderNumberSpanStr.setSpan(span, 1, orderNumberSpanStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderNumberSpanStr.setSpan(new AbsoluteSizeSpan(textSize, true), 1, orderNumberSpanStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString timeSpanStr = new SpannableString(I18nUtils.getString(R.string.yu_ji_n) + StringHelp.formatDoubleCount(waitTime) + I18nUtils.getString(R.string.fen_zhong_wan_cheng));
        // Colour only, from character 2 to 4 characters before the end. No size span is applied to
        // this line.
        timeSpanStr.setSpan(span, 2, timeSpanStr.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.orderNoTv.setText(orderNoSpanStr);
        binding.orderNumberTv.setText(orderNumberSpanStr);
        binding.timeTv.setText(timeSpanStr);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");//设置日期格式
            String date = sdf.format(new Date());
            binding.qucanTime.setText(date);

            // Only mode "3" fills makeTimeTv, with order count, unit count and waitTime.
            if ("3".equals(mode)) {
                binding.makeTimeTv.setText(workOrderCount + I18nUtils.getString(R.string.t_dan_gt) + StringHelp.formatDoubleCount(workUnitCount) + I18nUtils.getString(R.string.tbei_dyu_ji_deng_dai) + StringHelp.formatDoubleCount(waitTime) + I18nUtils.getString(R.string.fen_zhong_2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        // Registration and timers are set up here and undone in onStop, so no push or tick reaches
        // a stopped screen.
        super.onStart();
        registerEventBus();
        initPageTimers();
        // Resumes the mixed rotation at its saved cursor, or the plain video if its view was left
        // visible.
        if (advertMediaList != null && !advertMediaList.isEmpty()) {
            startAdvertMediaLoop();
        } else if (videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE) {
            startVideoLoop();
        }
    }

    @Override
    protected void onStop() {
        // Clearing the flag stops STATE_ENDED and error callbacks from advancing the rotation
        // while stopped. onStart sees the flag as false and starts the loop again.
        if (advertMediaPlaying) {
            advertMediaPlaying = false;
            handler.removeCallbacks(nextAdvertMediaRunnable);
        }
        if (videoPlayer != null) {
            // 生命周期暂停时保留列表，回到前台再决定是否继续播放。
            videoPlayer.pause();
        }
        // Pushes arriving while stopped are not received, so the screen shows the next push after
        // onStart.
        unregisterEventBus();
        disposePageTimers();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Paired with unregisterEventBus through the flag, so onStart and onStop can run many times.
     */
    private void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    private void initPageTimers() {
        // Reads the interval each time, so a 1008 message rebuilds both timers with the new stored
        // value.
        int times = DeviceSharePrefUtil.get("CHANGE_TIME", GAP_TIMES);
        if (sDisposable == null || sDisposable.isDisposed()) {
            initTimeObeserve(times);
        }
        if (sDisposable2 == null || sDisposable2.isDisposed()) {
            initWorkTimeObeserve(times);
        }
    }

    /**
     * Disposing stops the interval and the manualTrigger subscription together.
     */
    private void disposePageTimers() {
        if (sDisposable != null && !sDisposable.isDisposed()) {
            sDisposable.dispose();
        }
        if (sDisposable2 != null && !sDisposable2.isDisposed()) {
            sDisposable2.dispose();
        }
    }

    /**
     * Created on the main thread, so every branch below runs there. It is the only place where
     * pages reach the adapters and page indexes advance.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HAND_MSG) {
                if (null != tempList && tempList.size() > 0) {
                    mealAdapter.setList(tempList);//循环list
                    // The index advances only after a non-empty page is shown, so the next
                    // handData call cuts the following page.
                    takeCount++;
                }
            } else if (msg.what == REAL_MSG) {
                if (realTempList != null && realTempList.size() > 0) {
                    realAdapter.setList(realTempList);//循环list2
                    readCount++;
                }

            } else if (msg.what == DISMISS_NEXT) {
                // Found IPs go straight into the selection dialog. With none found, a second scan
                // is started and the progress dialog stays open.
                List<String> ipListSnapshot = getIpListSnapshot();
                if (ipListSnapshot.size() > 0) {
                    dismissProgress();
                    if (ipSelectDialog != null && ipSelectDialog.isShowing()) {
                        ipSelectDialog.dismiss();
                    }
                    ipSelectDialog = new IPSelectDialog(MainActivity.this, ipListSnapshot);
                    ipSelectDialog.show();
                } else {
                    setConnectIpWithoutPort();
                }
            } else if (msg.what == DISMISS_DIG) {
                dismissProgress();
                // Always shows the dialog, even empty, so the user can still type an address after
                // an empty scan.
                List<String> ipListSnapshot = getIpListSnapshot();
                if (ipListSnapshot.size() <= 0) {
                    Toast.makeText(MainActivity.this, I18nUtils.getString(R.string.wei_sou_suo_dao_ipdqing_que_bao_chu_yu_tong_yi_ju_yu_wang), Toast.LENGTH_SHORT).show();
                }
                new IPSelectDialog(MainActivity.this, ipListSnapshot).show();

            } else if (msg.what == HAND_INIT) {
                // obj carries the list flag from handData: true means the take-meal adapter, false
                // means the preparing adapter. Either adapter gets the full list, here empty or
                // null.
                boolean isTakeMeal = (boolean) msg.obj;
                if (isTakeMeal) {
                    if (mealModelList != null)
                        mealAdapter.setList(mealModelList);
                    else
                        mealAdapter.setList(new ArrayList<>());
                } else {
                    if (realModelList != null)
                        realAdapter.setList(realModelList);
                    else
                        realAdapter.setList(new ArrayList<>());
                }
            }
        }
    };

    /**
     * Cuts the current page of the list into the shared page buffer and asks the handler to show
     * it. It runs on the timer thread, or on the caller's thread for a manual trigger.
     */
    private void handData(List<NotifyOrderBean.NotifyOrderInfoBean> list, boolean isTakeMeal) {
        // An empty list skips paging and resets the matching adapter through HAND_INIT.
        if (list == null || list.size() == 0 ) {
            Message m = new Message();
            m.what = HAND_INIT;
            m.obj = isTakeMeal;
            handler.sendMessage(m);
            return;
        }
        // Ceiling division. For example, 27 orders with SHOW_COUNT 12 give 2 full pages plus 3
        // left over, so pageCount is 3.
        int pageCount = list.size() / SHOW_COUNT;
        if (list.size() % SHOW_COUNT != 0) {
            pageCount++;
        }
        try {
            if (isTakeMeal) {
                tempList.clear();

                // Wraps after the last page, and also when the list shrank below the current page.
                if (takeCount >= pageCount) {
                    takeCount = 0;
                }
                XLog.d("takecout:" + takeCount + ",takeCount * SHOW_COUNT:" + (takeCount * SHOW_COUNT));
                // The last page runs to the end of the list. With 27 orders, page 2 covers 24 to
                // 27, and earlier pages cover exactly 12 items each.
                if (takeCount == pageCount - 1) {
                    tempList.addAll(list.subList(takeCount * SHOW_COUNT, list.size()));
                } else {
                    tempList.addAll(list.subList(takeCount * SHOW_COUNT, (takeCount + 1) * SHOW_COUNT));
                }
                handler.sendEmptyMessage(HAND_MSG);
            } else {
                realTempList.clear();

                if (readCount >= pageCount) {
                    readCount = 0;
                }
                if (readCount == pageCount - 1) {
                    realTempList.addAll(list.subList(readCount * SHOW_COUNT, list.size()));
                } else {
                    realTempList.addAll(list.subList(readCount * SHOW_COUNT, (readCount + 1) * SHOW_COUNT));
                }
                handler.sendEmptyMessage(REAL_MSG);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives service messages on the main thread. Each what code selects one branch, and any
     * exception is logged so that one bad push does not end the subscription.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseMessage event) {
        XLog.i("MainActivity onEventMainThread->" + event.what);
        try {
            if (event.what == MConstants.MSG_SEND) {
                XLog.i("MainActivity onEventMainThread->MSG_SEND");
                NotifyOrderBean model = event.model;
                if (model == null) {
                    FileLogManager.write("WARN", TAG, "MSG_SEND model=null");
                    return;
                }
                FileLogManager.write("INFO", TAG, "Render push " + buildUiModelSummary(model));
                // Stored before updateBanner so that the adapters get the new voice type in the
                // same redraw.
                currentVoiceType = model.callVoiceType;

                // Both lists are replaced on every push rather than merged. Missing lists leave
                // the screen empty for that column.
                mealModelList.clear();
                realModelList.clear();

                if (model.getList != null && model.getList.size() > 0) {
                    mealModelList.addAll(model.getList);
                }

                if (model.workList != null && model.workList.size() > 0) {
                    realModelList.addAll(model.workList);
                }
                initView(model.workUnitCount, model.workOrderCount, model.waitTime);//设置订单比
                refreshLocalizedTitles(model);

                //设置广告
                if (model.jhbAdvertList != null && !model.jhbAdvertList.isEmpty()) {
                    // Mixed adverts win. The legacy list is used only when no mixed adverts came.
                    // If neither field is present, the current adverts stay.
                    updateJhbAdvertMedia(model.jhbAdvertList);
                } else if (model.advertUrlList != null) {
                    // A non-null but empty legacy list also clears the images and so hides the
                    // advert area.
                    updateLegacyAdvertMedia(model.advertUrlList);
                }


                // Reapplies the layout, because the advert sources above may have changed between
                // present and absent.
                updateBanner(picUrlList);
                // Speaks only the first copy of a call within three seconds. The manual trigger
                // then redraws both lists at once instead of waiting for the next tick.
                if (shouldSpeakVoice(model)) {
                    FileLogManager.write("INFO", TAG, "Trigger voice " + buildVoiceSummary(model));
                    VoiceSpeaker.getInstance().mealSpeaker(model);
                    manualTrigger.onNext(0L);
                }
            } else if (event.what == MConstants.MSG_CLEAR) {
                // Empties the lists and both page buffers, then resets the header and titles to
                // their defaults.
                FileLogManager.write("INFO", TAG, "Clear screen data");
                realModelList.clear();
                mealModelList.clear();
                tempList.clear();
                realTempList.clear();
                if (realModelList != null) {
                    realAdapter.setList(realModelList);//循环list2
                }
                if (mealModelList != null) {
                    mealAdapter.setList(mealModelList);//循环list
                }
                initView(0, 0, 0);
                refreshLocalizedTitles(null);
            } else if (event.what == MConstants.MSG_TOAST) {
                Toast.makeText(MainActivity.this, event.str, Toast.LENGTH_SHORT).show();
            } else if (event.what == MConstants.HAND_AGAIN) {
                XLog.d("setConnect ip again");
                FileLogManager.write("INFO", TAG, "Show IP reconnect choice");
                // Marks the connection as failed and lets the user choose a new server.
                updateNetworkStatus(I18nUtils.getString(R.string.lian_jie_shi_bai));
                showIpConnectChoiceDialog();
            } else if (event.what == MConstants.MSG_NETWORK_STATUS) {
                // The message text is used as the status. Only the known localized strings change
                // the dot from red.
                updateNetworkStatus(event.str);
            } else if (event.what == MConstants.MSG_DISMISS) {
                XLog.d("connect stuts" + event.isConnect);
                // A disconnected state changes nothing here. Only the connected state turns the
                // dot green and closes the progress dialog.
                if (event.isConnect) {
                    updateNetworkStatus(I18nUtils.getString(R.string.ok_connect));
                    dismissProgress();
                }
            } else if (event.what == MConstants.UPDATE_MODE) {
                XLog.d("update view mode");
                FileLogManager.write("INFO", TAG, "Update view mode mode=" + DeviceSharePrefUtil.get("currentMode", "2"));
                // Reapplies the stored mode with the current images.
                updateBanner(picUrlList);
            } else if (event.what == MConstants.UPDATE_GAP) {
                XLog.d("update UPDATE_GAP");
                FileLogManager.write("INFO", TAG, "Update page gap");
                // Disposes first, because initPageTimers only rebuilds timers that are null or
                // disposed.
                disposePageTimers();
                initPageTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogManager.writeError(TAG, "Handle event failed what=" + (event == null ? -1 : event.what), e);
        }
    }

    /**
     * Pushed titles win over resource defaults. A null model restores all the defaults.
     */
    private void refreshLocalizedTitles(NotifyOrderBean model) {
        String readyTitle = getPushTitleOrDefault(model == null ? null : model.workListTitle, R.string.zhun_bei_zhong);
        String readTitle = getPushTitleOrDefault(model == null ? null : model.getListTitle, R.string.qing_qu_can);
        binding.readyTitleTv.setText(readyTitle);
        binding.readyTitleTv2.setText(readyTitle);
        binding.qucanTitleTv.setText(readTitle);
        binding.qucanTitleTv2.setText(readTitle);
        // 部分标题控件只存在于某些布局中，按名称查找，存在时才设置。
        setTextIfExists("readyTitleTv3", readyTitle);
        setTextIfExists("preparingLargeTitleTv", getPushTitleOrDefault(model == null ? null : model.workListTitle, R.string.zhi_zuo_zhong_2));
        setTextIfExists("readyLargeTitleTv", getPushTitleOrDefault(model == null ? null : model.getListTitle, R.string.qing_qu_can_2));
        setTextIfExists("preparingModeThreeTitleTv", readyTitle);
        setTextIfExists("readyModeThreeTitleTv", getPushTitleOrDefault(model == null ? null : model.getListTitle, R.string.qing_qu_cha));
        setTextIfExists("scanOrderTitleTv", I18nUtils.getString(R.string.sao_ma_dian_can_2));
    }

    /**
     * The pushed title is URL-decoded first. A null, empty or undecodable title falls back to the
     * resource string.
     */
    private String getPushTitleOrDefault(String pushTitle, int fallbackRes) {
        String title = toURLDecoder(pushTitle);
        return !TextUtils.isEmpty(title) ? title : I18nUtils.getString(fallbackRes);
    }

    private void setTextIfExists(String viewIdName, String title) {
        // getIdentifier returns 0 when the layout has no such id, so the lookup is skipped.
        int id = getResources().getIdentifier(viewIdName, "id", getPackageName());
        if (id <= 0) {
            return;
        }
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Static and synchronized, because the window state sits in static fields. A call without a
     * meal code is never spoken.
     */
    private static synchronized boolean shouldSpeakVoice(NotifyOrderBean model) {
        if (model == null || model.voiceCallInfo == null
                || TextUtils.isEmpty(model.voiceCallInfo.mealCode)) {
            return false;
        }
        // The key joins order number, status, channel and meal code. The same meal code with a new
        // status therefore counts as a new call.
        String voiceKey = model.voiceCallInfo.orderNo + "_" + model.voiceCallInfo.status
                + "_" + model.voiceCallInfo.channelType + "_" + model.voiceCallInfo.mealCode;
        long now = SystemClock.elapsedRealtime();
        // Example: the same key 2500 ms after the last one is dropped and leaves the window start
        // unchanged. At 3000 ms or later, or with a different key, it is spoken and the window
        // restarts.
        if (voiceKey.equals(lastVoiceKey) && now - lastVoiceTime < 3000) {
            XLog.d("忽略重复语音播报：" + voiceKey);
            return false;
        }
        lastVoiceKey = voiceKey;
        lastVoiceTime = now;
        return true;
    }


    /**
     * 解码
     */
    public static String toURLDecoder(String str) {
        String result = "";
        // Null or empty input returns an empty string. A decode failure is printed and also leaves
        // the empty result.
        if (null == str || str.equals("")) {
            return result;
        }
        try {
            // URLDecoder also turns "+" into a space, so "a+b%21" becomes "a b!".
            str = new String(str.getBytes(), "UTF-8");
            result = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares the lists in order after joining each with trailing commas, so ["a","b"] and
     * ["b","a"] differ. An empty or null list on either side never counts as equal.
     */
    private boolean checkUrlIsSame(List<String> urlList, List<String> picList) {
        if (urlList == null || urlList.size() <= 0 || picList == null || picList.size() <= 0) {
            return false;
        }
        StringBuilder urls = new StringBuilder("");
        StringBuilder pics = new StringBuilder("");
        for (String url : urlList) {
            urls.append(url + ",");
        }
        for (String pic : picList) {
            pics.append(pic + ",");
        }
        return pics.toString().equals(urls.toString());
    }

    /**
     * 兼容老接口：服务端返回 advertUrlList 时，把所有链接当作图片。
     */
    private void updateLegacyAdvertMedia(List<String> list) {
        // Legacy adverts reset the mixed rotation and its key, so a later mixed push with the old
        // content is applied again.
        advertMediaList.clear();
        currentAdvertKey = "";
        advertMediaIndex = 0;
        stopAdvertMediaLoop();
        videoUrlList.clear();
        // Identical URLs keep the current picUrlList and its banner position.
        if (checkUrlIsSame(picUrlList, list)) {
            return;
        }
        picUrlList.clear();
        picUrlList.addAll(list);
        binding.bannerView.setDatas(picUrlList);
        FileLogManager.write("INFO", TAG, "Legacy advert changed imageCount=" + picUrlList.size());
    }

    /**
     * 处理 JHB 新版广告配置：按 sort、id 排序后，图片和视频混排轮播。
     */
    private void updateJhbAdvertMedia(List<JHBAdModel> jhbAdvertList) {
        // Builds the ordered media list and, alongside it, the image-only list that becomes the
        // banner data. Each image keeps its index in that image list.
        List<AdvertMedia> mediaList = new ArrayList<>();
        List<String> imageUrlList = new ArrayList<>();
        List<JHBAdModel> sortedAdvertList = new ArrayList<>();
        for (JHBAdModel jhbAdModel : jhbAdvertList) {
            if (jhbAdModel != null) {
                sortedAdvertList.add(jhbAdModel);
            }
        }
        // Null entries were filtered out first, so the comparator can read both sides without
        // checks.
        Collections.sort(sortedAdvertList, new Comparator<JHBAdModel>() {
            @Override
            public int compare(JHBAdModel advertModel1, JHBAdModel advertModel2) {
                // 按 sort 升序，相同时按 id 升序。
                int sortCompare = advertModel1.getSort() - advertModel2.getSort();
                if (sortCompare != 0) {
                    return sortCompare;
                }
                // For example, sort 1 with id 5 comes before sort 1 with id 9, and both come
                // before sort 2.
                return advertModel1.getId() - advertModel2.getId();
            }
        });
        for (JHBAdModel jhbAdModel : sortedAdvertList) {
            // Entries whose advert type is not "6" are skipped.
            if (jhbAdModel == null || !"6".equals(jhbAdModel.getAdvertType())) {
                continue;
            }
            String mediaType = jhbAdModel.getAdvertMediaType();
            String video = jhbAdModel.getAdvertVideo();
            String picture = jhbAdModel.getAdvertPicture();
            // A media type of "2" or any video URL makes the entry a video. If the video URL is
            // empty, the entry is dropped even when it has a picture.
            if ("2".equals(mediaType) || !TextUtils.isEmpty(video)) {
                addAdvertMediaIfNotEmpty(mediaList, true, video, -1);
            } else if (!TextUtils.isEmpty(picture)) {
                // The image's position in imageUrlList equals its banner data position, which
                // showImageAdvert later uses to jump.
                int imagePosition = imageUrlList.size();
                imageUrlList.add(picture);
                addAdvertMediaIfNotEmpty(mediaList, false, picture, imagePosition);
            }
        }

        // The key covers kind and URL in order, such as "1:a|2:b|". Reordering or swapping a type
        // therefore counts as a change.
        String advertKey = buildAdvertMediaKey(mediaList);
        if (TextUtils.equals(currentAdvertKey, advertKey)) {
            return;
        }
        // Stops the old rotation before swapping the list and resetting the cursor, so no pending
        // callback reads the new list with the old index.
        stopAdvertMediaLoop();
        advertMediaList.clear();
        advertMediaList.addAll(mediaList);
        advertMediaIndex = 0;
        currentAdvertKey = advertKey;
        videoUrlList.clear();
        picUrlList.clear();
        picUrlList.addAll(imageUrlList);
        // Gives the banner the new images and keeps it stopped, because the rotation drives its
        // position.
        binding.bannerView.setDatas(picUrlList);
        binding.bannerView.stop();
        FileLogManager.write("INFO", TAG, "JHB advert changed total=" + advertMediaList.size()
                + ", imageCount=" + imageUrlList.size() + ", videoCount=" + countVideoAdverts(advertMediaList));
    }

    /**
     * One-line summary for the file log. Missing lists are counted as 0.
     */
    private String buildUiModelSummary(NotifyOrderBean model) {
        return "workList=" + sizeOf(model.workList)
                + ", getList=" + sizeOf(model.getList)
                + ", workOrderCount=" + model.workOrderCount
                + ", workUnitCount=" + model.workUnitCount
                + ", waitTime=" + model.waitTime
                + ", voice=" + buildVoiceSummary(model)
                + ", oldAds=" + sizeOf(model.advertUrlList)
                + ", jhbAds=" + sizeOf(model.jhbAdvertList)
                + ", voiceType=" + model.callVoiceType;
    }

    /**
     * Returns "none" under the same condition under which shouldSpeakVoice refuses.
     */
    private String buildVoiceSummary(NotifyOrderBean model) {
        if (model == null || model.voiceCallInfo == null
                || TextUtils.isEmpty(model.voiceCallInfo.mealCode)) {
            return "none";
        }
        return "mealCode=" + model.voiceCallInfo.mealCode
                + ", channel=" + model.voiceCallInfo.channelType
                + ", status=" + model.voiceCallInfo.status;
    }

    private int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Used only for the log line about advert changes.
     */
    private int countVideoAdverts(List<AdvertMedia> mediaList) {
        int count = 0;
        for (AdvertMedia media : mediaList) {
            if (media != null && media.isVideo) {
                count++;
            }
        }
        return count;
    }

    /**
     * Empty URLs are dropped, so the rotation never holds an entry that cannot play.
     */
    private void addAdvertMediaIfNotEmpty(List<AdvertMedia> list, boolean isVideo, String url, int imagePosition) {
        if (!TextUtils.isEmpty(url)) {
            list.add(new AdvertMedia(isVideo, url, imagePosition));
        }
    }

    /**
     * url 非空时加入列表
     */
    private void addIfNotEmpty(List<String> list, String url) {
        if (!TextUtils.isEmpty(url)) {
            list.add(url);
        }
    }

    /**
     * Joins URLs with "|", so the same URLs in another order give another key.
     */
    private String buildUrlKey(List<String> urlList) {
        StringBuilder keyBuilder = new StringBuilder();
        for (String url : urlList) {
            keyBuilder.append(url).append("|");
        }
        return keyBuilder.toString();
    }

    /**
     * The "1:" and "2:" prefixes mark image and video in the key.
     */
    private String buildAdvertMediaKey(List<AdvertMedia> mediaList) {
        StringBuilder keyBuilder = new StringBuilder();
        for (AdvertMedia media : mediaList) {
            keyBuilder.append(media.isVideo ? "2:" : "1:").append(media.url).append("|");
        }
        return keyBuilder.toString();
    }

    /**
     * One rotation item. imagePosition is the banner data index for images and -1 for videos.
     */
    private static class AdvertMedia {
        final boolean isVideo;
        final String url;
        final int imagePosition;

        AdvertMedia(boolean isVideo, String url, int imagePosition) {
            this.isVideo = isVideo;
            this.url = url;
            this.imagePosition = imagePosition;
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Exceptions in these steps are printed and swallowed, so super.onDestroy always runs.
            stopService(new Intent(this, DataService.class));
            disposePageTimers();
            unregisterEventBus();

            if (ipConnectChoiceDialog != null && ipConnectChoiceDialog.isShowing()) {
                ipConnectChoiceDialog.dismiss();
            }
            releaseVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    /**
     * Detaches the view before releasing, then nulls the player so that every later player call is
     * skipped by its null checks.
     */
    private void releaseVideoPlayer() {
        if (videoPlayerView != null) {
            videoPlayerView.setPlayer(null);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * Updates the message even when the dialog is already open. A null message falls back to the
     * requesting string.
     */
    public void showProgress(String msg) {
        try {
            if (null == msg) {
                msg = I18nUtils.getString(R.string.requesting);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCanCancel(true);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call whether or not the dialog is showing. Any exception from dismiss is ignored.
     */
    public void dismissProgress() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
