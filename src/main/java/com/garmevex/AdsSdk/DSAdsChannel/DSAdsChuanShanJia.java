/*
 * Connects the TTAdSdk ad library to the DSAds layer and reports request, load, show, click,
 * close, download and reward events through DSAdsSDKLogic.LogicCodeStatusListener. One shared
 * instance initialises the library, turns a numeric ad type into a library load, and places
 * banner, splash and native views into the caller's Activity. initCSJAds runs first;
 * reqeuestCSJAds then records the request in shared fields and dispatches by type. Video and
 * interstitial-express requests cover the wait with the AdTimeOutUtils overlay and one shared 30
 * second timer. Pending-show flags decide whether a loaded ad is shown at once or kept for the
 * next request.
 */
package com.garmevex.AdsSdk.DSAdsChannel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Common.AdTimeOutUtils;
import com.garmevex.AdsSdk.Common.DSClientInfo;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.DSAdsSDKCallBack;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Although it extends Activity, it is built only through its private constructor and reached
 * through getInstance. It uses runOnUiThread from Activity, but adds its views to the separate
 * activity field that callers pass in.
 */
public class DSAdsChuanShanJia extends Activity {

    /**
     * Created lazily by getInstance and never replaced, so every field below is shared by all
     * callers for the life of the process.
     */
    private static DSAdsChuanShanJia instance;
    private static String TAG = "DSAdsChuanShanJia";

    /**
     * Values from the latest request, set by reqeuestCSJAds and overwritten by the video loaders.
     * Listeners that report with currAdsType and currSlot, such as those of the banner express and
     * native banner ads, read these when a callback fires, so they report whatever the most recent
     * request set and not the values of the request that created them.
     */
    private String currAppId;
    private int currAdsType;
    private String currSlot;
    //获取Context，必须是Activity
    private Activity activity;
    /**
     * Assigned only in reqeuestCSJAds. toPixelUnits and getItemId read it, so banner sizing and
     * native view lookup need reqeuestCSJAds to have run at least once before them.
     */
    private Context context;
    private DSAdsSDKCallBack callBack;

    /**
     * Loader that every request goes through. reqeuestCSJAds creates a fresh one from activity on
     * every call. The video loaders and the interstitial-express loader create one only while it
     * is still null.
     */
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashFrameLayout;
    /**
     * Loaded ads kept between calls. The video ones are set to null in onAdClose, so a non-null
     * value is a loaded ad that has not been closed yet, and the next request can show it without
     * loading again.
     */
    private TTInteractionAd insteritialAd;
    private TTFullScreenVideoAd mttFullVideoAd;
    private TTRewardVideoAd mttRewardVideoAd;
    private FrameLayout mBannerFrameLayout;
    private FrameLayout.LayoutParams mBannerFrameLayoutParams;
    /**
     * Pending-show flags. True means a caller asked for the ad to be displayed, so the load, cache
     * or render callback shows it at once. False means a load only fills the cache, as happens
     * with the preloads that start after onAdClose.
     */
    private boolean insteritialIsShow = false;
    private boolean rewardVideoIsShow = false;
    private boolean fullScreenVideoIsShow = false;
    private boolean isShowNatvieIntersitialExpressAd = false;

    /**
     * Slot ids kept per ad type and used in that type's status reports, so a report still names
     * its own slot after currSlot has been overwritten by a request of another type.
     */
    private String splashSlot;
    private String bannerSlot;
    private String interstitialSlot;
    private String rewardVideoSlot;
    private String fullScreenSlot;
    private String nativeBnanerExSlot;
    private String nativeIntersitialExSlot;

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private DSAdsChuanShanJia() {}

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static DSAdsChuanShanJia getInstance(){
        if (instance == null) {
            instance = new DSAdsChuanShanJia();
        }
        return instance;
    }

    /**
     * Stores the Activity, the callback and the app id, then initialises the library with the app
     * name read from DSConfigPlugin. A null or empty appId reports DS_CODE_INIT_FAILED and returns
     * before anything is initialised. Success is reported as soon as TTAdSdk.init returns; it does
     * not wait for any library callback. The reports here carry no app id or slot and use type -1,
     * because no ad is involved.
     */
    public void initCSJAds(Context context, String appId, DSAdsSDKCallBack callBack) {
        this.activity = (Activity) context;
        this.callBack = callBack;
        this.currAppId = appId;
        if(appId == null || appId.isEmpty()) {
            //初始化失败
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),1,"",-1,"",DSAdsCode.DS_CODE_INIT_FAILED);
            return;
        }
        // The config context is set before getAppName is called, so DSConfigPlugin works against
        // the Activity given here.
        DSConfigPlugin.getInstance().setConfigContext(this.activity);
        String appName = DSConfigPlugin.getInstance().getAppName();
        // Asks the library to request whatever permissions it needs, using the same context that
        // is passed to init.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build());
        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_SUCCESS,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsChannelInitSuccess"),1,"",-1,"",DSAdsCode.DS_CODE_INIT_SUCCESS);
    }
    /**
     * Entry point for every ad request. It records the request in the shared fields and reports
     * RequestAds for all types except 4 and 5. It then creates a fresh loader bound to activity
     * and dispatches on adsType. For example, adsType 2 stores bannerSlot, calls RequestBannerAd
     * with the given gravity and size, and then calls DSAdsParams.getCurrSlotNum(1, 2,
     * currSlotNum). A type outside 1, 2, 3, 4, 5, 7, 9, 10, 11, 12 and 13 matches no branch, so it
     * produces only the RequestAds report.
     */
    public void reqeuestCSJAds(Context context, int adsType, String currAppId,String currSlot,
                               int gravity, int width, int height,DSAdsSDKCallBack callBack){
        this.currAdsType = adsType;
        this.activity = (Activity) context;
        this.context = context;
        this.callBack = callBack;
        this.currAppId = currAppId;
        this.currSlot = currSlot;
        // 激励视频和全屏视频在各自的加载方法中上报请求状态
        if (currAdsType != 4 && currAdsType != 5) {
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RequestAds,"CSJ 请求广告",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_RequestAds);
        }
        // The permission request and loader creation run for every type before the dispatch, so
        // each Request method below can rely on mTTAdNative being set.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        if (currAdsType == 1) {
            this.splashSlot = currSlot;
            RequestSplashAd(context,currSlot, callBack);
            // getCurrSlotNum is called with this type's code after the request has been issued.
            // Its return value is discarded here.
            DSAdsParams.getCurrSlotNum(1, 1, DSAdsParams.currSlotNum);
        }else if(currAdsType == 2) {
            this.bannerSlot = currSlot;
            RequestBannerAd(context, currSlot, gravity, width, height, callBack);
            DSAdsParams.getCurrSlotNum(1, 2, DSAdsParams.currSlotNum);
        }else if(currAdsType == 3) {
            this.interstitialSlot = currSlot;
            RequestInsteritialAD(context,currSlot, callBack);
            DSAdsParams.getCurrSlotNum(1, 3, DSAdsParams.currSlotNum);
        }else if(currAdsType == 4) {
            this.rewardVideoSlot = currSlot;
            // Types 4 and 5 call getCurrSlotNum only from their own onAdClose preload, not from
            // this dispatch.
            RequestRwardVideoAD(context,currSlot,callBack);
        }else if(currAdsType == 5) {
            this.fullScreenSlot = currSlot;
            RequestScreenViedoAD(context,currSlot, callBack);
        }else if(currAdsType == 7) {
            RequestNativeFeedAD(context,currSlot, callBack);
        }else if(currAdsType == 9) {
            // This is the only branch that passes activity rather than context, because
            // RequestNativeBannerAD takes an Activity.
            RequestNativeBannerAD(activity,currSlot,callBack);
        }else if(currAdsType == 10) {
            RequestNativeInteractionAD(context,currSlot,callBack);
        }else if(currAdsType == 11) {
            RequestNativeDrawFeedVideoAD(context,currSlot, callBack);
        }else if(currAdsType == 12) {
            this.nativeBnanerExSlot = currSlot;
            RequestNativeBannerExpressAD(context,currSlot,gravity, width, height, callBack);
            DSAdsParams.getCurrSlotNum(1, 12, DSAdsParams.currSlotNum);
        }else if(currAdsType == 13) {
            this.nativeIntersitialExSlot = currSlot;
            RequestNativeInterstitialExpress(context,currSlot, callBack);
            DSAdsParams.getCurrSlotNum(1, 13, DSAdsParams.currSlotNum);
        }
    }

    /**
     * Set to true by the timer's onFinish. Nothing in this class sets it back to false.
     */
    private boolean adTimeout = false;

    /**
     * Shared 30 second countdown with 1 second ticks, which are ignored. It is started alongside
     * the AdTimeOutUtils overlay by RequestNativeInterstitialExpress, and by RequestScreenViedoAD
     * and RequestRwardVideoAD when they have no cached ad. The video error, load and cache
     * callbacks, and the interstitial-express error, render and show callbacks, cancel it. If none
     * of them arrives within 30 seconds, onFinish hides the overlay and reports LoadFailed with no
     * app id or slot and type -1.
     */
    CountDownTimer timer = new CountDownTimer(30000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }
        @Override
        public void onFinish() {
            Log.e(TAG, "===========onFinish");
            AdTimeOutUtils.getInstance().hide();
            adTimeout = true;
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed, "CSJ" + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"), 1,"",-1,"",DSAdsCode.DS_ADS_CODE_LoadFailed);
        }
    };

    /**
     * Converts dp to px and rounds half up by adding 0.5 before truncating. For example, 10 dp at
     * density 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse conversion, rounded the same way. For example, 1080 px at density 2.75 is 392.73
     * + 0.5 = 393.23, which gives 393. The result is an int, so callers that store it in a float
     * still hold a whole number.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Loads an interstitial express ad sized to two thirds of the screen width in a 2:3 portrait
     * box, and records whether it must be shown once rendered. The library call is asynchronous.
     * onNativeExpressAdLoad keeps the first ad, binds its listeners and calls render, and the show
     * itself happens in onRenderSuccess. A load error destroys any ad still held, hides the
     * overlay and cancels the timer. The callBack argument is not read.
     */
    public void CSJLoadNativeInterstitialExpress(Context context, String slot, DSAdsSDKCallBack callBack, boolean show) {
        isShowNatvieIntersitialExpressAd = show;
        // Worked size: a 1080 px wide screen gives 1080 * 2 / 3 = 720 px of width, then 720 * 3 /
        // 2 = 1080 px of height. The width is computed in integer arithmetic before it is widened
        // to float.
        float expressViewWidth = DSConfigPlugin.getInstance().getScreenWidthOrigin() * 2/3;
        float expressViewHeight = expressViewWidth * 3/2;
        // Caps the height at the screen height. For example, a screen 900 px tall turns 1080 into
        // 900.
        if(expressViewHeight > DSConfigPlugin.getInstance().getScreenHeightOrigin()) {
            expressViewHeight = DSConfigPlugin.getInstance().getScreenHeightOrigin();
        }
        Log.e(TAG, "======111==expressViewWidth : " + expressViewWidth + "expressViewHeight : " +expressViewHeight );
        // The library takes sizes in dp, so both values are converted. Only the width goes to
        // setExpressViewAcceptedSize, with 0 as the height, and the same width is used for both
        // sides of the image size.
        float expressAcceptedSizeWidth = px2dip(context, expressViewWidth);
        float expressAcceptedSizeHeight = px2dip(context, expressViewHeight);
        Log.e(TAG, "======111==expressAcceptedSizeWidth : " + expressAcceptedSizeWidth + " expressAcceptedSizeHeight : " + expressAcceptedSizeHeight );
        //step4:创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressAcceptedSizeWidth, 0)
                .setImageAcceptedSize((int)expressAcceptedSizeWidth, (int)expressAcceptedSizeWidth)
                .build();
        // RequestNativeInterstitialExpress can reach this method without going through
        // reqeuestCSJAds, for example from the video error fallbacks, so the loader is created
        // here if it is still missing.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        }
        //step5:请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                if (mNativeIntersitialExpressAd != null) {
                    mNativeIntersitialExpressAd.destroy();
                    mNativeIntersitialExpressAd = null;
                }
                AdTimeOutUtils.getInstance().hide();
                if(timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without hiding the overlay or cancelling the timer. When
                // the timer was started, its onFinish is what reports this case, 30 seconds later.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ nativeInterstitialExpress loadSuccess",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
                // Only the first ad is kept, even though the slot asks for three.
                mNativeIntersitialExpressAd = ads.get(0);
                NativeInterstitialBindAdListener(mNativeIntersitialExpressAd);
                // Rendering is asynchronous. Its result arrives in onRenderSuccess or
                // onRenderFail, which NativeInterstitialBindAdListener has just set.
                mNativeIntersitialExpressAd.render();
            }
        });
    }

    /**
     * Cached interstitial express ad. It is set to null in onAdShow, onRenderFail and the load
     * error handler, so a non-null value is an ad that has loaded but has not been shown yet.
     */
    private TTNativeExpressAd mNativeIntersitialExpressAd;

    /**
     * Shows an interstitial express ad and reuses a cached one if present. It always sets the
     * pending-show flag, shows the overlay and starts the timer first. With no cached ad it starts
     * a load, which shows the ad after render. With a cached ad it shows that ad directly; if the
     * show throws, the ad is destroyed and a fresh load takes its place. The video error fallbacks
     * call this with a null callBack.
     */
    public void RequestNativeInterstitialExpress(Context context, String slot, DSAdsSDKCallBack callBack) {
        isShowNatvieIntersitialExpressAd = true;
        AdTimeOutUtils.getInstance().show(context);
        timer.start();
        if(mNativeIntersitialExpressAd == null) {
            CSJLoadNativeInterstitialExpress(context, slot, callBack, true);
        }else {
            try {
                // When a cached ad is shown here, that ad's onAdShow callback hides the overlay
                // and cancels the timer started above.
                mNativeIntersitialExpressAd.showInteractionExpressAd(activity);
            }catch (Exception e) {
                e.printStackTrace();
                mNativeIntersitialExpressAd.destroy();
                mNativeIntersitialExpressAd = null;
                CSJLoadNativeInterstitialExpress(context, slot, callBack, true);
            }
        }
    }

    /**
     * 设置插屏广告交互类型
     *
     * @param ad 广告对象
     */
    private void NativeInterstitialBindAdListener(TTNativeExpressAd ad) {
        // Every callback here reports with type 13 and nativeIntersitialExSlot, whatever
        // currAdsType holds at the time.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "============onAdClicked");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ nativeInterstitialExpress ad clicked",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_Clicked);
            }

            @Override
            public void onAdShow(View view, int type) {
                // Showing ends the wait: the overlay is hidden, the timer is cancelled, and the
                // cached reference is dropped so that the next request loads a new ad instead of
                // showing this one again.
                AdTimeOutUtils.getInstance().hide();
                if(timer != null) {
                    timer.cancel();
                }
                mNativeIntersitialExpressAd = null;
                Log.e(TAG, "============onAdShow");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ nativeInterstitialExpress ad showing",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_Showing);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "============onRenderFail");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_ShowFailed,"CSJ nativeInterstitialExpress ad show failed",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_ShowFailed);
                // A failed render is reported as ShowFailed and the ad is destroyed, so the next
                // request starts a new load instead of reusing it.
                if (mNativeIntersitialExpressAd != null) {
                    mNativeIntersitialExpressAd.destroy();
                    mNativeIntersitialExpressAd = null;
                }
                AdTimeOutUtils.getInstance().hide();
                if(timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "============onRenderSuccess ");
                AdTimeOutUtils.getInstance().hide();
                if(timer != null) {
                    timer.cancel();
                }
                // The ad is shown only if a request is pending, and the flag is then cleared, so a
                // repeated render callback does not show it a second time. A load started with
                // show set to false leaves the rendered ad cached for
                // RequestNativeInterstitialExpress.
                if(isShowNatvieIntersitialExpressAd) {
                    mNativeIntersitialExpressAd.showInteractionExpressAd(activity);
                    isShowNatvieIntersitialExpressAd = false;
                }
            }
        });
        // The dislike choices are only logged; the ad and its cached reference are left as they
        // are.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.e(TAG, "================dislike onSelected");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "================dislike onCancel");

            }
        });
        // Download listeners are attached only to ads whose interaction type is download. Any
        // other ad returns here, after its interaction and dislike listeners have been set.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.e(TAG, "============onIdle");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_BeginDownload,"CSJ nativeInterstitialExpress ad begin down load",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_BeginDownload);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // mHasShowDownloadActive is shared with the reward video download listener.
                // Downloading is reported once, and then not again until that listener's onIdle
                // sets the flag back to false.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Downloading,"CSJ nativeInterstitialExpress ad down laoding",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_Downloading);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,"CSJ nativeInterstitialExpress ad stop down load",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_StopDownload);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFailed,"CSJ nativeInterstitialExpress ad down load failed",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_DownloadFailed);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,"CSJ nativeInterstitialExpress ad install app",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_Installed);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFinish,"CSJ nativeInterstitialExpress ad down load finish",1,currAppId,13,nativeIntersitialExSlot,DSAdsCode.DS_ADS_CODE_DownloadFinish);
            }
        });
    }

    /**
     * State of the banner express ad: the loaded ad, plus the container and layout params it is
     * added to once render succeeds.
     */
    private TTNativeExpressAd mNativeExpressAd;
    private FrameLayout mNativeBannerExpressFrameLayout;
    private FrameLayout.LayoutParams mNativeBannerExpressFrameLayoutParams;

    /**
     * Requests one banner express ad and prepares its container before the load starts. width and
     * height are caller pixels and are used only if neither is -1; otherwise the size defaults to
     * 320 × 50 dp converted to pixels. On load, the first ad gets a 30 second carousel interval,
     * listeners and a dislike handler, and is then rendered. The view reaches the screen only in
     * onRenderSuccess. The activity field is overwritten with this context.
     */
    public void RequestNativeBannerExpressAD(Context context, String slot,int gravity, int width, int height, DSAdsSDKCallBack callBack) {
        activity = (Activity) context;
        // Empties the previous container before a new one replaces it further down.
        if (mNativeBannerExpressFrameLayout != null) {
            mNativeBannerExpressFrameLayout.removeAllViews();
        }
        int screenWidthOrigin = DSConfigPlugin.getInstance().getScreenWidthOrigin();
        DSConfigPlugin.getInstance().getScreenDensity();
        // The default size comes from toPixelUnits, which reads the context field. At density 3.0,
        // 320 × 50 dp becomes 960 × 150 px.
        int nativeExpresssAdBannerWidth = toPixelUnits(320);
        int nativeExpresssAdBannerHeight = toPixelUnits(50);
        if(width != -1 && height != -1){
            nativeExpresssAdBannerWidth = width;
            nativeExpresssAdBannerHeight = height;
        }
        Log.e(TAG, "======== bannerWidth ：" + width);
        Log.e(TAG, "======== screenWithd : " +screenWidthOrigin );
        // A width larger than the screen is capped at the screen width, and the height is scaled
        // by the same ratio from the caller's values. For example, width 1200 and height 100 on a
        // 1080 px screen give 1080 and 100 * 1080 / 1200 = 90, in integer arithmetic.
        if(nativeExpresssAdBannerWidth > screenWidthOrigin) {
            nativeExpresssAdBannerWidth = screenWidthOrigin;
            nativeExpresssAdBannerHeight = height * screenWidthOrigin/width;
        }

        // The library takes dp, so the pixel size is converted. The float pair and the int pair
        // hold the same whole numbers, because px2dip returns an int.
        float bannerAcceptViewWidth = px2dip(context, nativeExpresssAdBannerWidth);
        float bannerAcceptViewHeight = px2dip(context, nativeExpresssAdBannerHeight);

        int bannerAcceptedWidth = px2dip(context, nativeExpresssAdBannerWidth);
        int bannerAcceptedHeight = px2dip(context, nativeExpresssAdBannerHeight);
        Log.e(TAG, "==================bannerAcceptViewWidth" + bannerAcceptViewWidth );
        Log.e(TAG, "==================bannerAcceptViewHeight" + bannerAcceptViewHeight );
        // A new container is made on every request. The field now points to it, so later render
        // and remove calls act on this container.
        mNativeBannerExpressFrameLayout = new FrameLayout(context);
        mNativeBannerExpressFrameLayout.removeAllViews();
        mNativeBannerExpressFrameLayoutParams = new FrameLayout.LayoutParams(nativeExpresssAdBannerWidth, nativeExpresssAdBannerHeight);
        if(gravity == -1) { gravity = Gravity.BOTTOM; }
        // Gravity.CENTER adds horizontal centring. For example, the default BOTTOM (0x50) OR
        // CENTER (0x11) gives 0x51, which is BOTTOM | CENTER_HORIZONTAL, so the banner sits at the
        // bottom and centred across the width.
        mNativeBannerExpressFrameLayoutParams.gravity = gravity | Gravity.CENTER;
        mNativeBannerExpressFrameLayout.setLayoutParams(mNativeBannerExpressFrameLayoutParams);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerAcceptViewWidth, bannerAcceptViewHeight)
                .setImageAcceptedSize(bannerAcceptedWidth, bannerAcceptedHeight)
                .build();
        // Load errors are only reported. The empty container prepared above is left in the field.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"natvieBanner load failed ads.size == 0",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    return;
                }
                mNativeExpressAd = ads.get(0);
                // Carousel interval of 30 seconds, given in milliseconds.
                mNativeExpressAd.setSlideIntervalTime(30*1000);
                nativeBannerExpressListener(mNativeExpressAd);
                // Choosing a dislike reason reports Closed and then calls
                // CSJRemoveNatvieBannerExpressAd. That method reports Closed again while the
                // container still exists.
                mNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ nativeBannerExpress closed",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Closed);
                        CSJRemoveNatvieBannerExpressAd();
                    }
                    @Override
                    public void onCancel() {
                        Log.e(TAG, "=========nativeBannerExpress cancel" );
                    }
                });
                //调用render开始渲染广告
                mNativeExpressAd.render();
            }
        });

    }

    /**
     * 设置广告交互类型
     *
     * @param ad 广告对象
     */
    private void nativeBannerExpressListener(TTNativeExpressAd ad) {
        // These callbacks report with currAdsType and currSlot as they stand when each callback
        // fires.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ nativeBannerExpress clicked",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Clicked);
            }

            @Override
            public void onAdShow(View view, int type) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ nativeBannerExpress showing",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Showing);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"CSJ nativeBannerExpress loadfailed",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                CSJRemoveNatvieBannerExpressAd();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // For this format, LoadSuccess is reported at render time, not in
                // onNativeExpressAdLoad. The rendered view is added to the container, and the
                // container to the activity, only if no remove call has set the container to null
                // in the meantime.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ nativeBannerExpress loadSuccess",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
                if(mNativeBannerExpressFrameLayout != null) {
                    Log.e(TAG, "========= native banner express show view : " + view + "width : " + width + "height:" + height);
                    mNativeBannerExpressFrameLayout.addView(ad.getExpressAdView());
                    activity.addContentView(mNativeBannerExpressFrameLayout, mNativeBannerExpressFrameLayoutParams);
                }
            }
        });
        // As with the interstitial express ad, download tracking is attached only to ads whose
        // interaction type is download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_BeginDownload,"CSJ nativeBannerExpress begin downlaod",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_BeginDownload);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Unlike the interstitial express listener, this one reports Downloading on every
                // progress callback.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Downloading,"CSJ nativeBannerExpress downloading",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Downloading);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,"CSJ nativeBannerExpress download stop",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_StopDownload);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFailed,"CSJ nativeBannerExpress download failed",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_DownloadFailed);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFinish,"CSJ nativeBannerExpress download finish",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_DownloadFinish);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,"CSJ nativeBannerExpress install app",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Installed);
            }
        });
    }

    /**
     * Destroys the banner express ad, then empties and drops its container. Closed is reported
     * with type 12 and nativeBnanerExSlot only when a container existed, so a second call after
     * the first makes no report. The ad field keeps its destroyed reference.
     */
    public void CSJRemoveNatvieBannerExpressAd() {
        if(mNativeExpressAd != null) {
            mNativeExpressAd.destroy();
        }
        if (mNativeBannerExpressFrameLayout != null) {
            mNativeBannerExpressFrameLayout.removeAllViews();
            mNativeBannerExpressFrameLayout = null;
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"native express banner close by user",1,currAppId,12,nativeBnanerExSlot,DSAdsCode.DS_ADS_CODE_Closed);
        }
    }


    /**
     * Container for the native banner. The callback set in bindDislikeAction empties it.
     */
    private FrameLayout mNativeBannerFrameLayout;
    /**
     * Loads up to three banner-type native ads and renders the first one itself, using a layout
     * named native_ad. A 600 × 450 px container is centred and added to the activity before the
     * layout is inflated; setAdData then fills the inflated view and registers its clicks. An
     * empty result shows a toast and reports LoadFailed.
     */
    public void RequestNativeBannerAD(Activity context, String slot, DSAdsSDKCallBack callBack) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(3)
                .build();

        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError: sssssss " + message);
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                //获取到广告信息后渲染view
                TTNativeAd ad = (ads == null || ads.isEmpty()) ? null : ads.get(0);

                if (ad == null) {
                    Toast.makeText(context, "ad load failed", Toast.LENGTH_SHORT).show();
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") +  DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    return;
                }

                // The layout id is looked up by name at runtime, so the host app must ship a
                // layout called native_ad. getIdentifier returns 0 when it is missing.
                int layoutId = context.getResources().getIdentifier("native_ad", "layout", context.getPackageName());

                mNativeBannerFrameLayout = new FrameLayout(context);
                mNativeBannerFrameLayout.removeAllViews();

                // A fixed pixel size, not scaled by density, so how big it looks depends on the
                // screen.
                FrameLayout.LayoutParams nativeBannerFrameLayoutParams = new FrameLayout.LayoutParams(600, 450);
                nativeBannerFrameLayoutParams.gravity = Gravity.CENTER;
                mNativeBannerFrameLayout.setLayoutParams(nativeBannerFrameLayoutParams);
                activity.addContentView(mNativeBannerFrameLayout, nativeBannerFrameLayoutParams);

                // Inflated with attachToRoot set to false, so the container only supplies the
                // layout params type. The view is then added explicitly.
                View view = LayoutInflater.from(context).inflate(layoutId,mNativeBannerFrameLayout,false);
                if(view == null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed, "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"), 1, currAppId, currAdsType, currSlot, DSAdsCode.DS_ADS_CODE_LoadFailed);
                    return;
                }
                mNativeBannerFrameLayout.addView(view);
                //获取广告view中各元素并渲染
                setAdData(view, ad);
            }
        });
    }

    /**
     * Fills the inflated native view with the title and description text, the dislike icon, and a
     * creative button whose text and visibility depend on the ad's interaction type. View ids are
     * resolved by name through getItemId, so the layout must contain tv_native_ad_title,
     * tv_native_ad_desc, img_native_dislike and btn_native_creative. Finally the whole view is
     * registered as the click area and the button as the creative area, with the dislike icon
     * passed along.
     */
    private void setAdData(View view, TTNativeAd ad) {

        //这里拿一些关键元素展示
        TextView title = view.findViewById(getItemId("tv_native_ad_title","id"));
        title.setText(ad.getTitle());

        TextView desc = view.findViewById(getItemId("tv_native_ad_desc","id"));
        desc.setText(ad.getDescription());

        ImageView dislike = view.findViewById(getItemId("img_native_dislike","id"));
        //dislike设置
        bindDislikeAction(ad, dislike);

        //广告信息
        List<TTImage> list = ad.getImageList();
        if (list != null && !list.isEmpty()) {
            TTImage image = list.get(0);
            if (image != null && image.isValid()) {
            }
        }

        TTImage icon = ad.getIcon();
        if(icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
        }
        // The button is kept in a field because mDownloadListener rewrites its text as the
        // download progresses.
        mCreativeButton = view.findViewById(getItemId("btn_native_creative","id"));
        //根据广告类型，做不同的处理
        int interactionType = ad.getInteractionType();
        // Download ads get the host Activity for the install flow and the progress listener.
        // Browser and landing-page ads show a details label, and dial ads show a call label. Any
        // other type hides the button and reports ClickFailed.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                ad.setActivityForDownloadApp(activity);
                mCreativeButton.setVisibility(View.VISIBLE);
                //设置下载状态回调（用来改变btn的文案，来显示当前下载进度）
                ad.setDownloadListener(mDownloadListener);
                break;
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_ClickFailed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") + DSConfigPlugin.getDSStringsValueByName(""),1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_ClickFailed);
        }
        // The library attaches its own click handling to these views. General clicks and creative
        // clicks both report Clicked, and onAdShow reports Showing.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);

        //注册整个广告视图和创意按钮的点击事件
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                //广告被点击回调
                if (ad != null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                }
            }
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                //广告创意被点击回调
                if (ad != null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                //广告展示
                if (ad != null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADNative") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Showing);
                }
            }
        });
    }

    /**
     * Gets the library's dislike dialog for the ad and opens it from the dislike icon. Picking a
     * reason empties mNativeBannerFrameLayout, and cancelling does nothing. If the library returns
     * no dialog, clicking the icon does nothing.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(activity);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //remove this ad view.
                    mNativeBannerFrameLayout.removeAllViews();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null)
                    ttAdDislike.showDislikeDialog();
            }
        });
    }

    /**
     * Resolves a resource id by name and type in the host package, using the context field. It
     * returns 0 when there is no such resource, as Resources.getIdentifier does.
     */
    public  int getItemId(String name, String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name,defType,packageName);
    }

    /**
     * Download listener for native ads. It rewrites the creative button text at each stage and
     * reports pause, failure, finish and install. Every handler does nothing while no button has
     * been found.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {

                // Guards against a zero or unknown total. The percentage uses integer division
                // after multiplying; for example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                // Multiplying first keeps small fractions from truncating to 0.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: " + 0);
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }

            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: " + 0);
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,"CSJ ads 下载暂停",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_StopDownload);
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
                // A failed download is reported as BeginDownload, matching the retry label shown
                // on the button.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_BeginDownload,"CSJ ads 重新下载",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_BeginDownload);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,"点击安装",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Installed);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("CSJ ads 点击打开");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_OpenApp,"点击打开",1,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_OpenApp);
            }
        }
    };


    /**
     * Listener used for every full-screen video load, including the preload in onAdClose.
     * onFullScreenVideoAdLoad stores the ad and attaches its interaction listener.
     * onFullScreenVideoCached then shows the ad if a show is pending. onError can fall back to an
     * interstitial express ad.
     */
    TTAdNative.FullScreenVideoAdListener fullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "==========screenvide " + code + " msg " + message);
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,5, fullScreenSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            // When a show was pending and DSAdsParams.DSIsShowInsteritialAD equals the string
            // "true", the interstitial express slot at index 1 is requested instead. The pending
            // flag is cleared either way, even when that slot id is empty and nothing is
            // requested.
            if(fullScreenVideoIsShow && DSAdsParams.DSIsShowInsteritialAD.equals("true")) {
                String currSlotId = DSAdsParams.getAdsNativeInsteritialExpressSlot(1,1);
                if(currSlotId != null && !currSlotId.isEmpty()) {
                    RequestNativeInterstitialExpress(context,currSlotId, null);
                }
                fullScreenVideoIsShow = false;
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadSuccess"),1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
            // The show runs on the UI thread and clears the pending flag. With no pending request,
            // the cached ad waits for the next RequestScreenViedoAD.
            if(mttFullVideoAd != null) {
                if (fullScreenVideoIsShow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttFullVideoAd.showFullScreenVideoAd(activity);
                            fullScreenVideoIsShow = false;
                        }
                    });
                }
            }else {
                // A cache event that arrives with no stored ad is reported as LoadFailed.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed, "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"), 1, currAppId, 5, fullScreenSlot, DSAdsCode.DS_ADS_CODE_LoadFailed);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            // Stored here, before the cache callback, so that onFullScreenVideoCached and
            // RequestScreenViedoAD can find it.
            mttFullVideoAd = ttFullScreenVideoAd;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_Showing);
                }

                @Override
                public void onAdVideoBarClick() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                }

                @Override
                public void onAdClose() {
                    // Clearing the cached ad forces the next request to load again. The preload
                    // that follows has no pending show, so it only fills the cache. It calls the
                    // loader directly instead of going through CSJScreenVideoLoad, so it makes no
                    // RequestAds report and leaves fullScreenSlot unchanged.
                    fullScreenVideoIsShow = false;
                    mttFullVideoAd = null;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_Closed);
                    // 关闭后预加载下一个广告位的视频
                    int index = DSAdsParams.getCurrSlotNum(1, 5, DSAdsParams.currSlotNum);
                    currSlot = DSAdsParams.getAdsParamByKey(1, "adsId", 5, index);
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(currSlot)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .setOrientation(TTAdConstant.VERTICAL)
                            .build();
                    mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoListener);
                }

                @Override
                public void onVideoComplete() {
                    // Completing a full-screen video reuses the reward video play-over code.
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + "播放完毕",1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver);
                }

                @Override
                public void onSkippedVideo() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Skiped,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + " skiped",1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_Skiped);
                }
            });
        }
    };

    /**
     * Marks a show as pending. If a cached ad exists it is shown at once, and the flag stays set
     * until onAdClose. Otherwise it shows the overlay, starts the timer and loads through
     * CSJScreenVideoLoad, whose cache callback shows the ad. The callBack argument is not read.
     */
    public void RequestScreenViedoAD(Context context, String slotId, DSAdsSDKCallBack callBack) {
        fullScreenVideoIsShow = true;
        if(mttFullVideoAd != null && fullScreenVideoIsShow) {
            Log.e(TAG, "=========有缓存直接展示");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mttFullVideoAd.showFullScreenVideoAd(activity);
                }
            });
            return;
        }
        AdTimeOutUtils.getInstance().show(context);
        timer.start();
        CSJScreenVideoLoad(context,slotId);
    }

    /**
     * Records the slot, the app id and type 5, reports RequestAds, creates a loader from the
     * plugin's activity if none exists, and requests a vertical 1080 × 1920 full-screen video. Any
     * exception while building or sending the request is reported as LoadFailed. An overlay and
     * timer started by the caller are not stopped here, so the timer ends them.
     */
    public void CSJScreenVideoLoad(Context context, String slotId) {
        try {
            this.currSlot = slotId;
            fullScreenSlot = slotId;
            currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsAppId", 4, 1);
            currAdsType = 5;
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RequestAds,"CSJ 请求广告",1,currAppId, 5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_RequestAds);
            if (mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(DSAdsSDKPlugin.getInstance().getAppActivtiy());
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoListener);
        }catch (Exception e) {
            e.printStackTrace();
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"video laod failed",1,currAppId,5,fullScreenSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
        }
    }

    /**
     * Makes the Downloading report fire once per download cycle. It is shared by the interstitial
     * express and reward video download listeners, and only the reward listener's onIdle sets it
     * back to false.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Listener used for every reward video load, including the preload that CSJRewardVideoLaod
     * starts from onAdClose. onRewardVideoAdLoad stores the ad and its listeners,
     * onRewardVideoCached shows it if a show is pending, and onError can fall back to an
     * interstitial express ad.
     */
    TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            Log.e(TAG, "========eeeeeee============code " + code + "=== msg " + message);
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            // When a show was pending and DSAdsParams.DSIsShowInsteritialAD equals "true", the
            // fallback slot index comes from getCurrSlotNum with type 13. The pending flag is
            // cleared even if that slot id is empty.
            if(rewardVideoIsShow && DSAdsParams.DSIsShowInsteritialAD.equals("true")) {
                int index = DSAdsParams.getCurrSlotNum(1, 13, DSAdsParams.currSlotNum);
                String currSlotId = DSAdsParams.getAdsNativeInsteritialExpressSlot(1,index);
               if(currSlotId != null && !currSlotId.isEmpty()) {
                    RequestNativeInterstitialExpress(context,currSlotId, null);
                }
                rewardVideoIsShow = false;
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.e(TAG, "===================onRewardVideoCached=");
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            // The show is posted to the UI thread only while a request is pending. A cache
            // callback that arrives with no stored ad clears the flag and reports LoadFailed.
            if (mttRewardVideoAd != null) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadSuccess"),1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
                if(rewardVideoIsShow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttRewardVideoAd.showRewardVideoAd(activity);
                            rewardVideoIsShow = false;
                        }
                    });
                }
            }else {
                rewardVideoIsShow = false;
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed, "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"), 1, currAppId, 4, rewardVideoSlot, DSAdsCode.DS_ADS_CODE_LoadFailed);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "===================onRewardVideoAdLoad=");
            AdTimeOutUtils.getInstance().hide();
            if(timer != null) {
                timer.cancel();
            }
            // Stored before the cache callback so that onRewardVideoCached and RequestRwardVideoAD
            // can find it.
            mttRewardVideoAd = ad;
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    // The pending flag is cleared as soon as the video shows, and again on close,
                    // completion and error.
                    rewardVideoIsShow = false;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Showing);
                }

                @Override
                public void onAdVideoBarClick() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                }

                @Override
                public void onAdClose() {
                    // Clearing the cached ad forces the next request to load. The preload goes
                    // through CSJRewardVideoLaod, so unlike the full-screen preload it reports
                    // RequestAds and updates rewardVideoSlot. It does not set the pending flag, so
                    // the loaded ad only fills the cache.
                    rewardVideoIsShow = false;
                    mttRewardVideoAd = null;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Closed);
                    // 关闭后预加载下一个广告位的视频
                    int index = DSAdsParams.getCurrSlotNum(1, 4, DSAdsParams.currSlotNum);
                    currSlot = DSAdsParams.getAdsParamByKey(1, "adsId", 4, index);
                    CSJRewardVideoLaod(context,currSlot);
                }

                @Override
                public void onVideoComplete() {
                    rewardVideoIsShow = false;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + "播放完毕",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver);
                }

                @Override
                public void onVideoError() {
                    rewardVideoIsShow = false;
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_ShowFailed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_ShowFailed);
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.d(TAG, "onRewardVerify: rewardVerify " + rewardVerify);
                    // Only a verified reward is reported. The message is the amount followed
                    // directly by the reward name, so 3 and a name N give "3N".
                    if(rewardVerify) {
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_VideoReward,rewardAmount + rewardName,1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_VideoReward);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Skiped,"video skipped",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Skiped);
                }

            });

            // Download events of the reward video ad. onIdle resets the shared flag so that the
            // next active download reports Downloading once.
            mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Downloading,"ad is downloading",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Downloading);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,"ad is downlaod stop",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_StopDownload);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFailed,"ad is downlaod failed",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_DownloadFailed);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFinish,"ad is downlaod finish",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_DownloadFinish);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,"ad is downlaod installed",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_Installed);
                }
            });


        }
    };

    /**
     * Marks a show as pending. If a cached ad exists it is shown at once on the UI thread.
     * Otherwise it shows the overlay, starts the timer and loads through CSJRewardVideoLaod, whose
     * cache callback shows the ad. The callBack argument is not read.
     */
    public void RequestRwardVideoAD(Context context, String slotId, DSAdsSDKCallBack callBack) {
        rewardVideoIsShow = true;
        if(mttRewardVideoAd != null && rewardVideoIsShow) {
            Log.e(TAG, "=================有缓存直接展示");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mttRewardVideoAd.showRewardVideoAd(activity);
                }
            });
            return;
        }
        AdTimeOutUtils.getInstance().show(context);
        timer.start();
        CSJRewardVideoLaod(context, slotId);
    }

    /**
     * Records the slot, the app id and type 4, reports RequestAds, creates a loader from the
     * plugin's activity if none exists, and requests a vertical 1080 × 1920 reward video with a
     * fixed reward of 3. Any exception while building or sending the request is reported as
     * LoadFailed and leaves an overlay and timer started by the caller for the timer to end.
     */
    public void CSJRewardVideoLaod(Context context, String slotId) {
        try {
            this.currSlot = slotId;
            rewardVideoSlot = slotId;
            currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsAppId", 4, 1);
            currAdsType = 4;
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RequestAds,"CSJ 请求广告",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_RequestAds);
            if (mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(DSAdsSDKPlugin.getInstance().getAppActivtiy());
            }
            // The user id sent with the slot is the device's Android ID, taken from DSClientInfo.
            String userId = DSClientInfo.getInstance().getAndroidId(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID(userId) //用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
            //step5:请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
        }catch (Exception e) {
            e.printStackTrace();
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"video laod failed",1,currAppId,4,rewardVideoSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
        }

    }

    /**
     * Loads a classic interstitial ad on the UI thread and shows it as soon as it loads. After the
     * show is posted it reports LoadSuccess, then attaches interaction reporting and, for download
     * ads, download reporting. Load errors are only reported; this format does not use the overlay
     * or the timer.
     */
    public void RequestInsteritialAD(Context context, String slot, DSAdsSDKCallBack callBack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                insteritialIsShow = true;
                // Integer arithmetic truncates at each step. For example, a 1000 px wide screen
                // gives 1000 * 2 / 3 = 666, then 666 / 2 * 3 = 999, not 1000.
                int adsWidth = DSConfigPlugin.getInstance().getScreenWidthOrigin() * 2 / 3;
                int viewHeight = adsWidth / 2 * 3;
                Log.e(TAG, "======111==adsWidth : " + adsWidth + "viewHeight : " + viewHeight );
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slot)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(adsWidth, viewHeight)
                        .build();
                mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "================intersi error code " + code + "msg " +message);
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    }

                    @Override
                    public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                        insteritialAd = ttInteractionAd;
                        // insteritialIsShow is set to true on every request and is only read here,
                        // so each loaded interstitial is shown.
                        if(insteritialIsShow) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    insteritialAd.showInteractionAd(activity);
                                }
                            });
                        }
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadSuccess"),1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
                        // The interaction listener is attached after the show has been posted, so
                        // the show and dismiss reports rely on the posted show running after this
                        // line.
                        ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                            }

                            @Override
                            public void onAdShow() {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_Showing);
                            }

                            @Override
                            public void onAdDismiss() {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_Closed);
                            }
                        });
                        // Download events are tracked only for ads whose interaction type is
                        // download. Every stage is logged and reported with type 3.
                        if (ttInteractionAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ttInteractionAd.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                    Log.d(TAG, "点击开始下载");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_BeginDownload,"begin download",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_BeginDownload);
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log.d(TAG, "下载中");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Downloading," downloading",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_Downloading);
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log.d(TAG, "下载暂停");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,"stop download",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_StopDownload);
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log.d(TAG, "下载失败");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFailed," download failed",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_DownloadFailed);
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    Log.d(TAG, "下载完成");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFinish,"finish download",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_DownloadFinish);
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    Log.d(TAG, "安装完成");
                                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,"installed download",1,currAppId, 3,interstitialSlot,DSAdsCode.DS_ADS_CODE_Installed);
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    /**
     * Creative button of the current native banner view. setAdData sets it and mDownloadListener
     * reads it.
     */
    private Button mCreativeButton;
    /**
     * This method and the four request methods after it have empty bodies, so types 7, 10 and 11
     * from reqeuestCSJAds finish after the RequestAds report without loading anything.
     */
    public  void RequestNativeAD(Context context, String slotId, DSAdsSDKCallBack callBack) {

    }
    /**
     * 信息流（全屏视频）
     * @param slotId
     * @param callBack
     */
    public void RequestNativeDrawFeedVideoAD(Context context, String slotId, DSAdsSDKCallBack callBack) {

    }
    //信息流
    public void RequestNativeFeedAD(Context context, String slotId, DSAdsSDKCallBack callBack) {

    }
    //积木广告（交互类广告）
    public void RequestNativeInteractionAD(Context context, String slotId, DSAdsSDKCallBack callBack) {

    }
    //原生开屏
    public void RequestNativeSplashAD(Context context, String slotId, DSAdsSDKCallBack callBack) {

    }


    /**
     * Loads a splash ad on the UI thread and puts its view in a container that fills the
     * activity's content area. Clicking, skipping or running out of time empties the container.
     * Load errors, a timeout or a null ad are reported as LoadFailed with type 1 and splashSlot.
     * The callBack argument is not read.
     */
    public void RequestSplashAd(Context context, String slot, DSAdsSDKCallBack callBack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "=========主线程中操作 aplash");
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slot)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build();
                // The trailing 2000 is the load timeout in milliseconds passed to loadSplashAd.
                // When that time passes without a result, onTimeout reports LoadFailed.
                mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "=======onError : i " + code + " ss : " + message);
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,message,1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    }

                    @Override
                    public void onTimeout() {
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"time out",1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        if (ad == null) {
                            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"splash view is null",1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                            return;
                        }
                        View view = ad.getSplashView();

                        // A new container is made for each loaded splash. The field points to the
                        // newest one, which the listeners below empty.
                        mSplashFrameLayout = new FrameLayout(context);
                        mSplashFrameLayout.removeAllViews();
                        DSConfigPlugin.getInstance().getScreenWidth();
                        DSConfigPlugin.getInstance().getScreenHeight();
                        // The splash container fills the content area.
                        FrameLayout.LayoutParams splashFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        splashFrameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        mSplashFrameLayout.setLayoutParams(splashFrameLayoutParams);
                        mSplashFrameLayout.addView(view);
                        activity.addContentView(mSplashFrameLayout, splashFrameLayoutParams);
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADSplash") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                                // Clicking, skipping and running out of time all empty the
                                // container. Only the time-out reports Closed; a click reports
                                // Clicked and a skip reports Skiped.
                                mSplashFrameLayout.removeAllViews();
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADSplash") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_Showing);
                            }

                            @Override
                            public void onAdSkip() {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Skiped,"ad is skiped",1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_Skiped);
                                mSplashFrameLayout.removeAllViews();
                            }

                            @Override
                            public void onAdTimeOver() {
                                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADSplash") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),1,currAppId,1,splashSlot,DSAdsCode.DS_ADS_CODE_Closed);
                                mSplashFrameLayout.removeAllViews();
                            }

                        });

                    }
                }, 2000);
            }
        });

    }

    /**
     * Empties and drops the classic banner container, then reports Closed with type 2 and
     * bannerSlot. With no container, nothing is reported, so repeated calls report only once.
     * Exceptions are caught and printed.
     */
    public void closeBannerAds() {
        Log.e(TAG, "======关闭横幅");

        try {
            if(mBannerFrameLayout != null) {
                mBannerFrameLayout.removeAllViews();
                mBannerFrameLayout = null;
                // An empty or null app id is replaced with "-1" before the report.
                if(currAppId == null || currAppId.isEmpty()) currAppId = "-1";
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"banner close by user",1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_Closed);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a classic banner and builds its container only after the ad arrives. width and
     * height go straight to setImageAcceptedSize in pixels, even when they are -1. On load the
     * banner gets a 30 second carousel interval and is sized like the banner express ad: a default
     * of 320 × 50 dp, the caller's size when both values are given, and a cap at the screen width.
     * The container is bottom-centred unless a gravity is given. The callBack argument is not
     * read.
     */
    public   void RequestBannerAd(Context context,String slot, int gravity, int width, int height, DSAdsSDKCallBack callBack) {
        if(mBannerFrameLayout != null) {
            mBannerFrameLayout.removeAllViews();
        }
        //在banner中显示网盟提供的模版banner广告view
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot)//此处传入代码位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String cause) {
                Log.d(TAG, "onError: code:"+code+"message:"+cause);
                if(mBannerFrameLayout != null) {
                    mBannerFrameLayout.removeAllViews();
                }
                // Errors empty any existing container but leave it in the field, so closeBannerAds
                // can still find it.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,cause,1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ttBannerAd) {
                if (ttBannerAd == null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"ttBannerAd is null",1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    return;
                }
                //获取横幅广告view
                View bannerView = ttBannerAd.getBannerView();
                if (bannerView == null) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"CSJ" + DSConfigPlugin.getDSStringsValueByName("DSAdsADBanner") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
                    return;
                }
                //轮播间隔,范围：30~120s,不设置默认不轮播
                ttBannerAd.setSlideIntervalTime(30*1000);

                // Same sizing rules as RequestNativeBannerExpressAD. For example, width 1200 and
                // height 100 on a 1080 px screen become 1080 × 90.
                int screenWidthOrigin = DSConfigPlugin.getInstance().getScreenWidthOrigin();
                DSConfigPlugin.getInstance().getScreenDensity();
                int nativeExpresssAdBannerWidth = toPixelUnits(320);
                int nativeExpresssAdBannerHeight = toPixelUnits(50);
                if(width != -1 && height != -1){
                    nativeExpresssAdBannerWidth = width;
                    nativeExpresssAdBannerHeight = height;
                }
                Log.e(TAG, "======== bannerWidth ：" + width);
                Log.e(TAG, "======== screenWithd : " +screenWidthOrigin );
                if(nativeExpresssAdBannerWidth > screenWidthOrigin) {
                    nativeExpresssAdBannerWidth = screenWidthOrigin;
                    nativeExpresssAdBannerHeight = height * screenWidthOrigin/width;
                }

                // The new container replaces the field's earlier value. Here the view is added
                // before the container goes into the activity, whereas the express banner waits
                // for render.
                mBannerFrameLayout = new FrameLayout(context);
                mBannerFrameLayout.removeAllViews();
                mBannerFrameLayoutParams = new FrameLayout.LayoutParams(nativeExpresssAdBannerWidth, nativeExpresssAdBannerHeight);
                int adGravity = gravity == -1 ? Gravity.BOTTOM : gravity;
                mBannerFrameLayoutParams.gravity = adGravity | Gravity.CENTER;
                mBannerFrameLayout.setLayoutParams(mBannerFrameLayoutParams);
                mBannerFrameLayout.addView(bannerView);
                activity.addContentView(mBannerFrameLayout, mBannerFrameLayoutParams);
                //设置广告互动监听回调
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener(){
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "广告被点击");
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ" + DSConfigPlugin.getDSStringsValueByName("DSAdsADBanner") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "广告被展示");
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ" + DSConfigPlugin.getDSStringsValueByName("DSAdsADBanner") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_Showing);
                    }
                });
                //设置dislike监听回调
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        Log.d(TAG, "广告不喜欢后被移除");
                        //用户选择不喜欢原因后，移除广告展示
                        mBannerFrameLayout.removeAllViews();
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,value,1,currAppId,2,bannerSlot,DSAdsCode.DS_ADS_CODE_Closed);
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "点击取消");
                    }
                });

            }
        });
    }

    /**
     * Builds an AdSlot from the given fields in one builder chain, covering slot id, image size,
     * deep link, ad count, native ad type, reward name and amount, user id, orientation and media
     * extra.
     */
    public AdSlot getAdSlot(String slotName, boolean isSupport, int mode, int type, int width, int height, int orientation, int adCount
            , int nativeAdType, String rewardName, int rewardAmount, String userID, String extra) {
        return new AdSlot.Builder()
                .setCodeId(slotName) //广告位id
                .setImageAcceptedSize(width, height)//期望图片尺寸
                .setSupportDeepLink(isSupport)// 是否支持DeepLink
                .setAdCount(adCount) // 请求广告数量为1到3条
                .setNativeAdType(nativeAdType)// 此参数设置期望的原生广告图片类型。（只用于信息流广告）
                .setRewardName(rewardName) // 设置激励视频的奖励名 称
                .setRewardAmount(rewardAmount)// 设置激励视频的奖励数 量
                .setUserID(userID) // 设置用户id,必传参数
                .setOrientation(orientation)  // 期望视频的播放方 向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediaExtra(extra) // 用户透传的信息
                .build();
    }

    /**
     * Conver dp to its equivalent px
     *
     * 将dp转换为与之相等的px
     */
    private int toPixelUnits(int dipValue) {
        // Rounds to the nearest pixel. For example, 50 dp at density 2.75 is 137.5, which rounds
        // to 138. It reads the context field, so reqeuestCSJAds must have set it.
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dipValue * scale);
    }

    /**
     * The lifecycle overrides call through to Activity, which requires the super call, and then
     * only log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "============穿山甲 onDestroy" );
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "============穿山甲 onPause" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "============穿山甲 onPause" );
    }
}
