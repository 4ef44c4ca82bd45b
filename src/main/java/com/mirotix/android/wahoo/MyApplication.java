/*
 * Sets up the app process at launch: onCreate stores the singleton and initializes image loading,
 * the screen width, the saved keyboard height, the app-status listener, maps, the EventBus
 * subscription, the client SDK (main process only), toast styling and logback logging. Static
 * fields such as instance, keyboardHeight and locked are shared through static accessors. Each
 * move to the background sets locked, and the next return to the foreground opens the unlock
 * screen when a lock password is stored. An AUTHORIZED connection event starts a settings sync
 * that decides whether push starts, and it also starts message expiry.
 */
package com.mirotix.android.wahoo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.NonNull;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.StatusPrinter;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.bean.core.connection.ConnectionState;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.ApplicationStatusEvent;
import com.mirotix.android.wahoo.event.ConnectionStatusChangeEvent;
import com.mirotix.android.wahoo.push.PushManager;
import com.mirotix.android.wahoo.session.storage.DefaultClientStorageFactory;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupManager;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraManager;
import com.mirotix.android.wahoo.ui.setting.safety.UnlockActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MessageExpireManager;
import com.mirotix.android.wahoo.utils.ScreenMetrics;
import com.mirotix.android.wahoo.utils.SpUtils;
import com.mirotix.android.wahoo.utils.StorageUtils;

import app.promise.Promise;

import java.util.List;

import org.slf4j.LoggerFactory;

public class MyApplication extends Application implements Utils.OnAppStatusChangedListener {
    public static MyApplication instance;
    /**
     * Height in pixels; 0 means not yet known, and getKeyboardHeight then falls back to a resource
     * dimension.
     */
    public static int keyboardHeight;
    /**
     * Set on each move to the background and read in onForeground; nothing in this class clears it
     * except setLocked.
     */
    public static boolean locked;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The header moves the content down as it is pulled, with white accents on a
                // transparent background.
                layout.setEnableHeaderTranslationContent(true);
                ClassicsHeader classicsHeader = new ClassicsHeader(context).setAccentColor(context.getResources().getColor(R.color.white));
                classicsHeader.setPrimaryColor(context.getResources().getColor(R.color.transparent));
                return classicsHeader;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public @NonNull
            RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setAccentColor(context.getResources().getColor(R.color.main_black));
                classicsFooter.setPrimaryColor(context.getResources().getColor(R.color.transparent));
                return classicsFooter;

            }
        });

        //设置全局初始化器
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Defaults for every SmartRefreshLayout created after this static block runs: a
                // 1000 ms rebound and a 50f footer height, and the content stays usable while more
                // is loading. The cast assumes the layout is a SmartRefreshLayout.
                layout.setReboundDuration(1000);
                layout.setFooterHeight(50f);
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                ((SmartRefreshLayout) layout).setDisableContentWhenLoading(false);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * Returns the stored height when it is positive, otherwise the default_custom_keyboard_size
     * dimension. For example, a stored 0 yields the resource value.
     */
    public static int getKeyboardHeight() {
        if (keyboardHeight > 0) {
            return keyboardHeight;
        }
        return com.blankj.utilcode.util.Utils.getApp().getResources().getDimensionPixelSize(R.dimen.default_custom_keyboard_size);
    }

    /**
     * Updates the in-memory value and persists it through SpUtils, so onCreate can restore it on
     * the next launch.
     */
    public static void setKeyboardHeight(int keyboardHeight) {
        MyApplication.keyboardHeight = keyboardHeight;
        SpUtils.configKeyboardHeight(keyboardHeight);
    }

    /**
     * Builds logback's configuration in code. reset drops any earlier appenders, then a rolling
     * file appender and a logcat appender share one encoder. The file logs/italk.log under the
     * app's data directory rolls at 100KB into italk.1.log to italk.3.log, so at most three old
     * files are kept.
     */
    private void initLog() {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();
        String logDir = getCacheDir().getParent() + "/logs";

        RollingFileAppender rollingFileAppender = new RollingFileAppender();
        rollingFileAppender.setName("rollingFileAppender");
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setFile(logDir + "/italk.log");
        rollingFileAppender.setContext(loggerContext);

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setFileNamePattern(logDir + "/italk.%i.log");
        rollingPolicy.setMinIndex(1);
        rollingPolicy.setMaxIndex(3);
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.start();
        rollingFileAppender.setRollingPolicy(rollingPolicy);

        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy("100KB");
        triggeringPolicy.start();
        rollingFileAppender.setTriggeringPolicy(triggeringPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setPattern("%d{HH:mm:ss.SSS} [%-5level] %msg %n");
        encoder.setContext(loggerContext);
        encoder.start();
        rollingFileAppender.setEncoder(encoder);

        // The file threshold comes from a stored level name, and an unknown name falls back to
        // INFO. For example, a stored WARN lets only WARN and ERROR into the file, while logcat
        // has no filter and still receives every level.
        String levelStr = SpUtils.getlogLevel("");
        Level loggerLevel = Level.toLevel(levelStr, Level.INFO);
        ThresholdFilter levelFilter = new ThresholdFilter();
        levelFilter.setLevel(loggerLevel.levelStr);
        levelFilter.start();

        rollingFileAppender.addFilter(levelFilter);
        rollingFileAppender.start();


        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setName("logcat");
        logcatAppender.setEncoder(encoder);
        logcatAppender.start();

        // Both loggers accept TRACE, which leaves filtering to the file appender. The italk logger
        // is non-additive, so its events are not passed to root and written a second time through
        // the same appenders.
        Logger logger = (Logger) LoggerFactory.getLogger("italk");
        logger.setLevel(Level.TRACE);
        logger.setAdditive(false);
        logger.addAppender(rollingFileAppender);
        logger.addAppender(logcatAppender);

        Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        rootLogger.setLevel(Level.TRACE);
        rootLogger.addAppender(rollingFileAppender);
        rootLogger.addAppender(logcatAppender);

        // Prints logback's internal status messages, such as configuration errors.
        StatusPrinter.print(loggerContext);
    }

    private void initSdk() {
        // Below API 23 the default cache folder is created up front.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StorageUtils.getInstance().createDefaultCacheFolder();
        }

        ImageLoader.init(this, null);
        final DefaultClientStorageFactory storage = DefaultClientStorageFactory.getInstance(MyApplication.this);
        // For example, VERSION_NAME 1.0.81 and VERSION_CODE 42 give the version string 1.0.81_42.
        String version = BuildConfig.VERSION_NAME + "_" + BuildConfig.VERSION_CODE;
        GroukSdk.getInstance().init(MyApplication.this, version, storage);
    }

    private void initToast() {
        // Process-wide toast defaults: centred, with a custom background and white text at size
        // 14.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setBgResource(R.drawable.drawable_bg_toast)
                .setTextColor(getResources().getColor(R.color.white)).setTextSize(14);
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    /**
     * 判断当前进程是否为应用主进程
     */
    private boolean shouldInit() {
        // Returns true only when an entry has this process's pid and also the application's main
        // process name, so secondary processes, which run onCreate too, skip SDK init. If no entry
        // matches, it returns false.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        String packageName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackground(Activity activity) {
        // Live call windows are shown as floating windows, and subscribers are told the app went
        // to the background.
        MyApplication.locked = true;
        AgoraManager.showFloaWindowIfAlive();
        AgoraGroupManager.showFloatWindowIfAlive();
        org.greenrobot.eventbus.EventBus.getDefault().post(new ApplicationStatusEvent(ApplicationStatusEvent.Action.APP_BACKGROUND));
    }

    @org.greenrobot.eventbus.Subscribe
    public void onConnectStatesChange(ConnectionStatusChangeEvent event) {
        // Delivered through EventBus after onCreate registers this object; any state other than
        // AUTHORIZED is ignored.
        if (event != null) {
            ConnectionState newState = event.getNewState();
            // Only acts on the AUTHORIZED state.
            if (newState == ConnectionState.AUTHORIZED) {
                // The sync runs on an IO thread because promise.get() blocks. An exception thrown
                // in doInBackground reaches onFail, which does nothing.
                ThreadUtils.executeByIo(new ThreadUtils.Task<Void>() {
                    @Override
                    public Void doInBackground() throws Throwable {
                        Promise promise = (Promise) GroukSdk.getInstance().syncUserSetting();
                        // Waits for the setting on this background thread; a failed sync skips
                        // starting push.
                        Boolean pushEnabled = (Boolean) promise.get();
                        // start the push service
                        if (pushEnabled != null && pushEnabled) {
                            PushManager.getInstance().startPushService(MyApplication.this);
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFail(Throwable t) {

                    }
                });
                // Message auto-clear runs once the session is authorized (it reads the account's setting).
                MessageExpireManager.getInstance().expireMessageByService(this);
            }
        }
    }


    @Override
    public void onCreate() {
        // instance is set first, so getInstance works for everything initialized after it.
        super.onCreate();
        instance = this;
        // 初始化Fresco
        Fresco.initialize(this);


        //初始化屏幕信息
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = metrics.widthPixels;
        // Restores the keyboard height saved by setKeyboardHeight.
        keyboardHeight = SpUtils.getKeyboardHeight();
        // Registers this application for the onBackground and onForeground callbacks of
        // Utils.OnAppStatusChangedListener.
        Utils.init(this);
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
        //初始化百度地图
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);


        // Registration has to come before any ConnectionStatusChangeEvent is posted, or the
        // AUTHORIZED handler misses that event.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Application.onCreate runs in every process of the app, but the client SDK is set up only
        // in the main one.
        if (shouldInit()) {
            initSdk();
        }
        initToast();
        initLog();
    }

    @Override
    public void onForeground(Activity activity) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ApplicationStatusEvent(ApplicationStatusEvent.Action.APP_FOREGROUND));
        // The unlock screen opens only after a background trip and only when a lock password is
        // stored; this method leaves locked unchanged.
        if (locked) {
            String lockPwd = SpUtils.getLockerPwd();
            if (lockPwd != null) {
                com.blankj.utilcode.util.ActivityUtils.startActivity(UnlockActivity.class);
            }
        }
        AgoraManager.showFloaWindowIfAlive();

        AgoraGroupManager.showFloatWindowIfAlive();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes ActiveAndroid. Android calls onTerminate only in emulated processes, never on
        // production devices.
        ActiveAndroid.dispose();
    }
}
