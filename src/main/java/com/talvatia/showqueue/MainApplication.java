/*
 * Sets up process-wide services when the app process starts. It stores the instance in a static
 * field and starts file logging. It then puts a crash logger in front of any existing default
 * handler, and finally initializes translation, preferences and voice playback in that order.
 * Logging starts first so the crash handler and the startup message can write to it.
 */
package com.talvatia.showqueue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.socket.DeviceSharePrefUtil;
import com.talvatia.showqueue.util.FileLogManager;
import com.talvatia.showqueue.voice.VoiceSpeaker;

public class MainApplication extends Application {
    public static MainApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any init call, so code that runs during startup can reach the application
        // through this static field.
        application = this;
        FileLogManager.init(this);
        // Installed right after logging starts, so a crash in the later init calls is still
        // written to the log.
        installCrashLogger();
        FileLogManager.write("INFO", "MainApplication", "Application onCreate");
        // 初始化多语言工具
        I18nUtils.init(this);
        // 初始化SharedPreferences
        DeviceSharePrefUtil.init(this);
        // 初始化语音播报器
        VoiceSpeaker.getInstance().init();
    }

    private void installCrashLogger() {
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    FileLogManager.writeErrorSync("Crash",
                            "Uncaught crash, thread=" + (thread == null ? "unknown" : thread.getName())
                                    + ", threadId=" + (thread == null ? -1L : thread.getId())
                                    + ", versionName=" + BuildConfig.VERSION_NAME
                                    + ", versionCode=" + BuildConfig.VERSION_CODE
                                    + ", sdk=" + Build.VERSION.SDK_INT
                                    + ", model=" + Build.MANUFACTURER + " " + Build.MODEL,
                            throwable);
                } catch (Exception ignored) {
                }
                // With no earlier handler, the process is ended directly so it does not keep
                // running after an uncaught exception.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
