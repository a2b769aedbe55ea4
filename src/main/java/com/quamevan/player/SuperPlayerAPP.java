/*
 * Application subclass that wires the player app together at startup. attachBaseContext installs
 * MultiDex and notifies the ad controller. onCreate then lets BaseApplication store the shared
 * context, runs initAPPBase to register the concrete activity classes and a channel-detail
 * callback with UtilBase, and finally runs initApp. initApp installs this object as the default
 * uncaught-exception handler and configures analytics, sharing, push, downloads, the player core
 * and the ad id lookup. A static initializer fills AdManager.adMap with four ad holders at class
 * load, before any of these methods run, and notificationClickHandler routes push clicks either to
 * UpdateDBActivity or to PushUtils.
 */
package com.quamevan.player;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.quamevan.player.activity.AboutActivity;
import com.quamevan.player.activity.AppActivity;
import com.quamevan.player.activity.AuditActivity;
import com.quamevan.player.activity.BaseActivity;
import com.quamevan.player.activity.CLinkControlActivity;
import com.quamevan.player.activity.ChannelDetailActivity;
import com.quamevan.player.activity.ChannelDisDetailActivity;
import com.quamevan.player.activity.DisclaimerActivity;
import com.quamevan.player.activity.DiscoveryDetailActivity;
import com.quamevan.player.activity.DownloadHistoryActivity;
import com.quamevan.player.activity.DownloadedFilmSeriesActivity;
import com.quamevan.player.activity.FilterActivity;
import com.quamevan.player.activity.HomeActivity;
import com.quamevan.player.activity.MyFavoriteActivity;
import com.quamevan.player.activity.MyUpdateActivity;
import com.quamevan.player.activity.PlayHistoryActivity;
import com.quamevan.player.activity.PurePlayerActivity;
import com.quamevan.player.activity.SearchByKeywordsActivity;
import com.quamevan.player.activity.SettingsActivity;
import com.quamevan.player.activity.UpdateDBActivity;
import com.quamevan.player.activity.VideoCacheActivity;
import com.quamevan.player.activity.VideoPlayActivity;
import com.quamevan.player.activity.WebActivity;
import com.quamevan.player.ad.bd.BDAdContainerHolder;
import com.quamevan.player.ad.infly.IFLYAdContainerHolder;
import com.quamevan.player.ad.xpandsdk.XPandAdSdkHolder;
import com.quamevan.player.ad.yungao.YunGHolder;
import com.quamevan.player.common.LogUtil;
import com.quamevan.player.common.States;
import com.quamevan.player.common.TextUtil;
import com.quamevan.player.common.UtilBase;
import com.quamevan.player.common.ad.controller.AdBaseController;
import com.quamevan.player.common.ad.util.AdManager;
import com.quamevan.player.common.download.DownloadManagerXL;
import com.quamevan.player.common.download.DownloadTaskHttp;
import com.quamevan.player.common.download.TaskCookFeedback;
import com.quamevan.player.common.live.SyncLiveChannel;
import com.quamevan.player.common.utils.SettingAttributeUtil;
import com.quamevan.player.download.DownloadUtils;
import com.quamevan.player.utils.PushUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.wmkankan.yilan.YilanHelper;

import tv.danmaku.ijk.media.player.widget.IjkVideoView;

/**
 * APPLICATION
 */
public class SuperPlayerAPP extends BaseApplication implements Thread.UncaughtExceptionHandler,
        BaseApplicationInterface {
    private static final String TAG = "SuperPlayerAPP";

    static {
        //参与融合的广告列表
        AdManager.adMap.put("YUNG_AD", new YunGHolder());
        // Together with the put just above, these entries run once when the class is loaded,
        // before attachBaseContext or onCreate.
        AdManager.adMap.put("BYTE_DANCE", new BDAdContainerHolder());
        AdManager.adMap.put("IFLY", new IFLYAdContainerHolder());
        AdManager.adMap.put("XPAND_SDK", new XPandAdSdkHolder());
    }

    public void initApp() {
        LogUtil.d("SuperPlayerAPP->Time:", System.currentTimeMillis());

        // From here on, uncaught exceptions on any thread go to BaseApplication.uncaughtException,
        // which reports them and, outside debug builds, exits.
        Thread.setDefaultUncaughtExceptionHandler(this);

        SyncLiveChannel.init(getApplicationContext());

        // A missing CHANNEL_NAME meta-data entry falls back to a fixed string, so UMConfigure.init
        // never receives a null channel.
        String channel = UtilBase.getMetaData(getApplicationContext(), "CHANNEL_NAME");
        if (channel == null) {
            channel = "unknow_1999";
        }

        String APPKEY = UtilBase.getMetaData(getApplicationContext(), "UMENG_APPKEY");

        // Platform keys come from manifest meta-data read through the static appContext, which
        // BaseApplication.onCreate has already set by the time initApp runs.
        PlatformConfig.setWeixin(
                UtilBase.getMetaData(appContext, "WX_APP_ID_META"),
                UtilBase.getMetaData(appContext, "WX_APP_SECRET_META")
        );
        PlatformConfig.setQQZone(
                UtilBase.getMetaData(appContext, "QQ_APP_ID_META"),
                UtilBase.getMetaData(appContext, "QQ_APP_KEY_META")
        );
        UMShareAPI.get(this);

        String messageSecret = UtilBase.getMetaData(getApplicationContext(), "UMENG_MESSAGE_SECRET");
        // An empty message secret is turned into null before it reaches UMConfigure.init.
        if (TextUtil.isEmpty(messageSecret)) {
            messageSecret = null;
        }

        // 初始化组件化基础库, 所有友盟业务组件都依赖基础库
        UMConfigure.init(this, APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);

        //统计Activity
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        PushAgent.getInstance(this).onAppStart();
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setResourcePackageName("com.quamevan.player");
        // Push checks are enabled only in debug builds.
        mPushAgent.setPushCheck(UtilBase.isDebug());
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Runs on each successful registration and stores the device token in
                // States.strDeviceToken. Failures are only logged.
                LogUtil.d(TAG, "onSuccess: device token---:" + deviceToken);
                States.strDeviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.d(TAG, "onFailure: device token---" + s + "//" + s1);
            }
        });
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        LogUtil.d("SuperPlayerAPP->Time:", System.currentTimeMillis());

        //初始化下载引擎
        DownloadUtils.startDownloadServices();

        //初始化播放内核
        SettingAttributeUtil.setDefaultRender(2);

        // The video view's debug flag follows the app's debug state.
        IjkVideoView.isDebug = UtilBase.isDebug();

        //广告常量设置
        AdManager.setAdConstants(new AdManager.AdConstants() {
            @Override
            public String getAdId(String constantsKey) {
                // Maps each ad slot key to its BuildConfig id. Any other key yields null.
                switch (constantsKey) {
                    case "ad_flash_open":
                        return BuildConfig.adSplash;
                    case "ad_play_open":
                        return BuildConfig.adPre;
                    case "ad_pause_open":
                        return BuildConfig.adPause;
                    case "ad_filmlist_open":
                        return BuildConfig.adList;
                    case "ad_related_open":
                        return BuildConfig.adRelatedList;
                    case "ad_search_open":
                        return BuildConfig.adSearchList;
                    case "ad_rec_item":
                        return BuildConfig.adRec;
                    case "ad_sv_item":
                        return BuildConfig.adSmallVideo;
                    default:
                        return null;
                }
            }
        });
        // Runs after setAdConstants, so the id lookup is already installed when the controller
        // starts.
        AdBaseController.Companion.onAppCreate(this);

        // 亿览 SDK 初始化
        YilanHelper.Companion.init(
                this,
                "YOUR_YILAN_APP_ID",
                "YOUR_YILAN_APP_IDENTIFY",
                UtilBase.getChannel(this), BuildConfig.VERSION_NAME,
                "YOUR_YILAN_APP_KEY",
                "",
                "");
    }

    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Each value stays null when its key is absent from the extras, and nulls are passed
            // on unchanged.
            String cmd = null;
            String filmId = null;
            String stageIndex = null;
            if (msg.extra.containsKey("cmd")) {
                cmd = msg.extra.get("cmd");
            }
            if (msg.extra.containsKey("filmId")) {
                filmId = msg.extra.get("filmId");
            }
            if (msg.extra.containsKey("stageIndex")) {
                stageIndex = msg.extra.get("stageIndex");
            }
            // When both PushUtils checks return false, the three values are bundled and
            // UpdateDBActivity is started through the app context. Otherwise they go to
            // respondReceiverPush.
            if (!PushUtils.isLauncherRunnig(context) && !PushUtils.isRun(context)) {
                Bundle bundle = new Bundle();
                bundle.putString("cmd", cmd);
                bundle.putString("filmId", filmId);
                bundle.putString("stageIndex", stageIndex);
                UtilBase.startActivity(UtilBase.getAppContext(), UpdateDBActivity.class, bundle, true);
            } else {
                PushUtils.respondReceiverPush(getApplicationContext(), cmd, filmId, stageIndex);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // initAPPBase must come after super.onCreate, which sets the appContext it hands to
        // UtilBase, and before initApp.
        this.initAPPBase();
        initApp();
    }

    public void TestHttpDownload() {

        DownloadTaskHttp http = new DownloadTaskHttp(getApplicationContext(), "/sdcard/123", "1111");
        DownloadManagerXL.DownloadRawTask task = new DownloadManagerXL.DownloadRawTask();
        task.mInitUrl = "http://download.example/Setup.exe";
        task.mStrUrl = "http://download.example/Setup.exe";
        task.mTaskMode = 0;
        task.mAutoID = 1L;
        task.mCreateMode = 1;
        task.mSavePath = "/sdcard/123";
        task.mFileName = "86c1941580aaefd5deec015353b9b956";

        http.CreateTask(task, new TaskCookFeedback());

    }

    private void initAPPBase() {
        // UtilBase receives the same context that BaseApplication.onCreate stored.
        UtilBase.setAppContext(appContext);

        LogUtil.d("SuperPlayerAPP->Time:", System.currentTimeMillis());
        UtilBase.setPlayActivityClass(VideoPlayActivity.class);
        UtilBase.setPurePlayerActivityClass(PurePlayerActivity.class);
        UtilBase.setAuditActivityClass(AuditActivity.class);
        UtilBase.setWebActivityClass(WebActivity.class);
        // Besides the activity classes set around this line, UtilBase also receives this object as
        // its BaseApplicationInterface implementation.
        UtilBase.setApplicationInterface(this);
        UtilBase.setDownloadHistoryActivityClass(DownloadHistoryActivity.class);
        UtilBase.setPlayHistoryActivityClass(PlayHistoryActivity.class);
        UtilBase.setSearchByKeywordsActivityClass(SearchByKeywordsActivity.class);
        UtilBase.setVideoCacheActivityClass(VideoCacheActivity.class);
        UtilBase.setSearchByKeywordsActivityClass(SearchByKeywordsActivity.class);
        UtilBase.setAboutActivityClass(AboutActivity.class);
        UtilBase.setDisclaimerActivityClass(DisclaimerActivity.class);
        UtilBase.setSettingsActivityClass(SettingsActivity.class);
        UtilBase.setAppActivityClass(AppActivity.class);
        UtilBase.setChannelDetailActivityClass(ChannelDetailActivity.class);
        UtilBase.setHomeActivityClass(HomeActivity.class);
        UtilBase.setMyFavoriteActivityClass(MyFavoriteActivity.class);
        UtilBase.setFilterActivityClass(FilterActivity.class);
        UtilBase.setClinkActivityClass(CLinkControlActivity.class);
        UtilBase.setDownloadFilmSeriesClass(DownloadedFilmSeriesActivity.class);
        UtilBase.setDiscoveryDetailActivity(DiscoveryDetailActivity.class);
        UtilBase.setMyUpdateActivityClass(MyUpdateActivity.class);
        UtilBase.setUpdateActivityClass(UpdateDBActivity.class);
        UtilBase.setShowChannelDetailInteractive(new BaseActivity.BaseInteractive() {
            @SuppressWarnings("unchecked")
            @Override
            public void doSomething(Object... objs) {
                // Acts only when at least two arguments arrive and the first two are both Long.
                // They are passed in reverse order: doSomething(5L, 9L) calls show(context, 9L,
                // 5L, true).
                if (objs.length > 1 && objs[0] instanceof Long &&
                        objs[1] instanceof Long) {
                    ChannelDetailActivity.show(
                            UtilBase.getAppContext(),
                            (Long) objs[1],
                            (Long) objs[0],
                            true);
                }
            }
        });
        UtilBase.setChannelDisDetailActivityClass(ChannelDisDetailActivity.class);

        // Device detection runs last, after every registration above.
        UtilBase.detectDeviceInfo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the ad controller hook, so classes outside the main dex
        // file can load during that call.
        MultiDex.install(base);
        AdBaseController.Companion.onAppAttachBaseContext(this, base);
    }
}
