/*
 * Reads on/off switches for third-party SDKs from the SDK config and creates a manager object for
 * each enabled SDK that has a matching class. init reads one boolean per enum constant, caches it
 * in sdkConfigMap and fills sdkManagerMap. initTraceSdk must come after init: it passes each
 * manager that implements IGalaTraceSDKManager its app id and the trace channel from the property
 * file. getSdkSwitch answers switch lookups from the cache and, for keys that were never cached,
 * falls back to the property file. Both maps are static, so every caller of the singleton shares
 * them.
 */
package com.rendario.galabasesdk.base;

import android.content.Context;

import com.rendario.basesdk.kuaishoumonitorsdk.GalaKuaiShouManager;
import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.alipay.GalaAlipayManager;
import com.rendario.galabasesdk.appsflyer.GalaAppsFlyerManager;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.firebase.GalaFirebaseManager;
import com.rendario.galabasesdk.gdtsdk.GalaGDTManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.mycard.GalaMycardManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.shanyan.GalaShanYanManager;
import com.rendario.galabasesdk.sinaweibo.GalaSinaWeiboManager;
import com.rendario.galabasesdk.talkingdata.GalaTalkingDataManager;
import com.rendario.galabasesdk.toutiao.GalaTouTiaoManager;
import com.rendario.galabasesdk.trackingio.GalaTrackingIOManager;
import com.rendario.galabasesdk.twitter.GalaTwitterManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesReader;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.log.TraceLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import java.util.HashMap;
import java.util.Map;

public class GalaBaseSdkConfig {

    /**
     * volatile together with the second null check inside the lock in getInstance keeps concurrent
     * first calls from seeing a half-built object.
     */
    private static volatile GalaBaseSdkConfig instance;
    /**
     * Caches every switch read by init and every key looked up lazily by getSdkSwitch; a key read
     * once is never read from the property file again.
     */
    private static final Map<String, Boolean> sdkConfigMap = new HashMap<>();
    /**
     * Public and static: it holds one manager per enabled switch that has a case in init, and
     * initTraceSdk walks it.
     */
    public static Map<sdkConfigNames, Object> sdkManagerMap = new HashMap<>();

    /**
     * Each constant's name() is used verbatim as the property key, so renaming a constant changes
     * which config entry is read.
     */
    public enum sdkConfigNames {
        gala_base_logmanager_switch,
        gala_base_qq_switch,
        gala_base_wechat_switch,
        gala_base_shanyan_switch,
        gala_base_facebook_switch,
        gala_base_google_switch,
        gala_base_mycard_switch,
        gala_base_sinaweibo_switch,
        gala_base_alipay_switch,
        gala_base_paypal_switch,
        gala_base_track_all_switch,
        gala_base_adjust_switch,
        gala_base_dataeye_switch,
        gala_base_talkingdata_switch,
        gala_base_trackingio_switch,
        gala_base_toutiao_switch,
        gala_base_gdt_switch,
        gala_base_kuaishousdk_switch,
        gala_base_firebase_switch,
        gala_base_hwads_switch,
        gala_base_appsflyer_switch,
        gala_base_twitter_switch
    }

    private GalaBaseSdkConfig() {
    }

    public static GalaBaseSdkConfig getInstance() {
        if (instance == null) {
            synchronized (GalaBaseSdkConfig.class) {
                if (instance == null) {
                    instance = new GalaBaseSdkConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        TraceLogManager.trace("trace", "GalaBaseSdkConfig init");
        long start = System.currentTimeMillis();

        // Switches are read here through PropertiesHelper, while getSdkSwitch's fallback reads
        // through FileUtil.readSDKPropertyInfo.
        PropertiesReader reader = PropertiesHelper.getSdkConfig(context);
        GalaLogManager.LogI("读取 SDK 配置：");
        TraceLogManager.trace("trace", "SDK configs:");
        for (sdkConfigNames configName : sdkConfigNames.values()) {
            String key = configName.name();
            boolean switchValue = reader.getBoolean(key);
            // Both true and false values are cached, so a later getSdkSwitch for any enum key
            // never reaches its fallback.
            sdkConfigMap.put(key, switchValue);
            GalaLogManager.LogI(key + ": " + switchValue);
            TraceLogManager.trace("trace", key + ": " + switchValue);
            if (switchValue) {
                // Seventeen constants create a manager here; logmanager, paypal, track_all,
                // dataeye and hwads fall through to default and are only recorded in sdkConfigMap.
                switch (configName) {
                    case gala_base_qq_switch:
                        // Map.put replaces any earlier entry, so a repeated init swaps in a new
                        // manager instance for each enabled switch.
                        sdkManagerMap.put(configName, new GalaQQManager());
                        break;
                    case gala_base_wechat_switch:
                        sdkManagerMap.put(configName, new GalaWeChatManager());
                        break;
                    case gala_base_shanyan_switch:
                        sdkManagerMap.put(configName, new GalaShanYanManager());
                        break;
                    case gala_base_facebook_switch:
                        sdkManagerMap.put(configName, new GalaFaceBookManager());
                        break;
                    case gala_base_google_switch:
                        sdkManagerMap.put(configName, new GalaGoogleManager());
                        break;
                    case gala_base_mycard_switch:
                        sdkManagerMap.put(configName, new GalaMycardManager());
                        break;
                    case gala_base_sinaweibo_switch:
                        sdkManagerMap.put(configName, new GalaSinaWeiboManager());
                        break;
                    case gala_base_alipay_switch:
                        sdkManagerMap.put(configName, new GalaAlipayManager());
                        break;
                    case gala_base_adjust_switch:
                        sdkManagerMap.put(configName, new GalaAdjustManager());
                        break;
                    case gala_base_talkingdata_switch:
                        sdkManagerMap.put(configName, new GalaTalkingDataManager());
                        break;
                    case gala_base_trackingio_switch:
                        sdkManagerMap.put(configName, new GalaTrackingIOManager());
                        break;
                    case gala_base_toutiao_switch:
                        sdkManagerMap.put(configName, new GalaTouTiaoManager());
                        break;
                    case gala_base_gdt_switch:
                        sdkManagerMap.put(configName, new GalaGDTManager());
                        break;
                    case gala_base_kuaishousdk_switch:
                        sdkManagerMap.put(configName, new GalaKuaiShouManager());
                        break;
                    case gala_base_firebase_switch:
                        sdkManagerMap.put(configName, new GalaFirebaseManager());
                        break;
                    case gala_base_appsflyer_switch:
                        sdkManagerMap.put(configName, new GalaAppsFlyerManager());
                        break;
                    case gala_base_twitter_switch:
                        sdkManagerMap.put(configName, new GalaTwitterManager());
                        break;
                    default:
                        break;
                }
            }
        }

        long cost = System.currentTimeMillis() - start;
        GalaLogManager.LogI("耗时：" + cost + "ms");
        TraceLogManager.trace("trace", "cost: " + cost + "ms");
    }

    /**
     * Iterates a HashMap, so trace SDKs are initialized in no fixed order, not in enum order.
     */
    public void initTraceSdk(Context context) {
        TraceLogManager.trace("trace", "GalaBaseSdkConfig initTraceSdk");
        for (Map.Entry<sdkConfigNames, Object> entry : sdkManagerMap.entrySet()) {
            // Managers that do not implement IGalaTraceSDKManager are skipped; they get no sdkInit
            // call from here.
            if (entry.getValue() instanceof IGalaTraceSDKManager) {
                // Starts empty, so a trace manager whose key has no case below, such as trackingio
                // or firebase, is initialized with an empty app id.
                String appId = "";
                switch (entry.getKey()) {
                    case gala_base_adjust_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_apptoken");
                        break;
                    case gala_base_dataeye_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_dataeye_appid");
                        break;
                    case gala_base_talkingdata_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_talkingdata_appid");
                        break;
                    case gala_base_toutiao_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_toutiao_appid");
                        break;
                    case gala_base_gdt_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_gdt_useractionsetid");
                        break;
                    case gala_base_kuaishousdk_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_kuaishousdk_appid");
                        break;
                    case gala_base_appsflyer_switch:
                        appId = FileUtil.readSDKPropertyInfo(context, "gala_base_appsflyer_appkey");
                        break;
                    default:
                        break;
                }
                // The channel is read per manager but is the same property for all of them.
                String traceChannel = FileUtil.readSDKPropertyInfo(context, "gala_base_traceChannel");
                GalaLogManager.LogE("appid:" + appId);
                GalaLogManager.LogE("traceChannel:" + traceChannel);
                TraceLogManager.trace("trace", "key: " + entry.getKey() + ", appId: " + appId + ", traceChannel: " + traceChannel);
                ((IGalaTraceSDKManager) entry.getValue()).sdkInit(context, appId, traceChannel);
            }
        }
    }

    /**
     * Lookup order: cached value first, then the property file if an application context exists,
     * otherwise false.
     */
    public boolean getSdkSwitch(String key) {
        if (sdkConfigMap.containsKey(key)) {
            return sdkConfigMap.get(key);
        }
        // Reached for keys outside the enum, or for any key queried before init has run.
        if (GalaContext.applicationContext != null) {
            GalaLogManager.LogD("getSdkSwitch-sdkConfigMap 未找到" + key + "重新从配置文件中获取");
            // Boolean.parseBoolean returns true only for the text true in any letter case; a
            // missing property yields false.
            boolean b = Boolean.parseBoolean(FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, key));
            // The result is cached, so for example a first call with gala_base_log_switch reads
            // the file once and later calls use the cached value.
            sdkConfigMap.put(key, b);
            GalaLogManager.LogD("getSdkSwitch:" + key + "is" + b);
            return b;
        }
        // Reported through LogManagerHelper with GalaContext.mainActivityContext, because no
        // application context is available here to read the file.
        LogManagerHelper.getInstance().log(GalaContext.mainActivityContext, 3,
                "sdkConfigMap 没有找到 " + key + ", 同时 GalaContext.applicationContext == null", "异常情况");
        // Not cached, so once an application context is set a later call can still read the real
        // value.
        return false;
    }
}
