/*
 * Wraps the AppsFlyer SDK as one shared instance that starts attribution, turns the conversion
 * result into a channel verdict for the host, and logs prefixed analytics events. preInit must run
 * first: it stores the application context and the listener that nearly every other method uses,
 * picks the SDK host through getPhoneLanguage, starts the SDK and replays any cached conversion
 * through restoreCachedConversion. A live or cached non-organic conversion goes through
 * processConversionData, which sets isSafeChannel, saves media source and campaign to preferences,
 * and starts alarm 3002 to report the verdict over and over until notifyAFStatus, onDestory or its
 * tick limit stops it. Other methods add network-change listening, level and balance events, a
 * server time query and a support email builder.
 */
package os.sdk.usersource.usersourcesdk.AppsFlyer;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import os.sdk.usersource.usersourcesdk.alarm.CustomAlarm;
import os.sdk.usersource.usersourcesdk.alarm.CustomAlarmFactory;
import os.sdk.usersource.usersourcesdk.event.EventNames;
import os.sdk.usersource.usersourcesdk.event.EventRecord;
import os.sdk.usersource.usersourcesdk.receiver.NetWorkBroadcastReceiver;
import os.sdk.usersource.usersourcesdk.enums.PhoneLanguage;
import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;
import os.sdk.usersource.usersourcesdk.lintener.NetWorkStatusListener;
import os.sdk.usersource.usersourcesdk.lintener.ServerLocalTimeCallback;
import os.sdk.usersource.usersourcesdk.utils.BalanceUtils;
import os.sdk.usersource.usersourcesdk.utils.DateFormatUtil;
import os.sdk.usersource.usersourcesdk.utils.EmailSender;
import os.sdk.usersource.usersourcesdk.utils.HttpClientHelper;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.utils.MapJsonConverter;
import os.sdk.usersource.usersourcesdk.utils.RegionUtils;
import os.sdk.usersource.usersourcesdk.utils.SharePreferencesProxy;

/**
 * All state lives on the single instance from getsInstance, so the flags below carry over between
 * calls for as long as the class stays loaded.
 */
public class AppsFlyerProxy {
    /**
     * Receives the organic and channel verdicts and the failure callback; set by preInit and set
     * to null again by onDestory.
     */
    private AppsFlyerReturnListener returnListener;
    private static AppsFlyerProxy sInstance;
    private Context context;
    /**
     * Non-null means the receiver is registered on context; setNetWorkStatusListener checks it to
     * register only once, and onDestory unregisters it and resets it to null.
     */
    private NetWorkBroadcastReceiver statusReceiver;
    /**
     * Stored only so that getNetWorkStatusListener can hand it out; each call to
     * setNetWorkStatusListener replaces it.
     */
    private NetWorkStatusListener networkStatusListener;
    /**
     * Ticks of alarm 3002 since processConversionData last started it; it is reset to 0 on each
     * start, and reporting stops after tick 240.
     */
    private int listenerRepeatCount; // 重复时间计数

    /**
     * Set only by restoreCachedConversion during preInit. While it is true, live callbacks report
     * neither organic nor failure, live non-organic data is not processed, and media source and
     * campaign are not rewritten.
     */
    private boolean hasCachedData = false; // 是否已有缓存的归因数据
    private boolean isSafeChannel = false; // 是否为安全渠道

    /**
     * The constructor is private so that instances come only from getsInstance; it only writes a
     * build tag to the log.
     */
    private AppsFlyerProxy() {
        Log.d("AppsFlyerProxy", "BUILD: usersource-v1.3.1-git279fa45-s2023-07-05 15:46");
    }

    // AppsFlyer 归因数据回调
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            // Null data is dropped entirely: no verdict handling and no success event.
            if (null == conversionData) return;

            //AF状态回调
            handleConversionStatus(conversionData);

            //AFSuccess打点
            String conversionDataStr = MapJsonConverter.toJson(conversionData);
            Map<String, Object> eventValuesSuccess = new HashMap<>();
            eventValuesSuccess.put("af_success", conversionDataStr);

            LogUtil.d("AppsFlyerProxy", "AF_SUCC------>" + EventNames.afSuccEvent());
            AppsFlyerLib.getInstance().logEvent(context, EventNames.afSuccEvent(), eventValuesSuccess);
            // When EventNames reports that a channel is set (setEventVersion sets one as "_" plus
            // the version), the same event is also logged under the name with that suffix.
            if (EventNames.isChannelSet()) {
                AppsFlyerLib.getInstance().logEvent(context, EventNames.afSuccEvent() + EventNames.getChannel(), eventValuesSuccess);
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            //此处无AF回调参数
            LogUtil.d("AppsFlyerProxy", "onConversionDataFail errorMessage " + errorMessage);

            //AFFail打点
            Map<String, Object> eventAfFail = new HashMap<>();
            eventAfFail.put("af_fail", errorMessage);

            LogUtil.d("AppsFlyerProxy", "gameName--fail------>" + EventNames.afFailEvent());
            AppsFlyerLib.getInstance().logEvent(context, EventNames.afFailEvent(), eventAfFail);

            // 没有缓存数据时回调失败，否则继续使用缓存
            if (!hasCachedData) {
                returnListener.onAppsFlyerReturnFailure(errorMessage);
            }
        }

        // The app-open and attribution-failure callbacks are not used and do nothing.
        @Override
        public void onAppOpenAttribution(Map<String, String> stringObjectMap) {
        }

        @Override
        public void onAttributionFailure(String s) {
        }
    };

    /***
     * 获取单例
     */
    public static AppsFlyerProxy getsInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, keeps two threads that both saw null from creating two instances.
        if (null == sInstance) {
            synchronized (AppsFlyerProxy.class) {
                if (null == sInstance) {
                    sInstance = new AppsFlyerProxy();
                }
            }
        }
        return sInstance;
    }

    /***
     * 初始化
     * @param application
     * @param devKey
     * @param mRootName
     */
    public void preInit(Application application, String devKey, String mRootName, boolean showTestLog, AppsFlyerReturnListener tListener) {
        // The application context is kept, not the activity or Application passed in. Every later
        // method reads this field, so they depend on preInit having run.
        context = application.getApplicationContext();
        returnListener = tListener;

        LogUtil.setDebugLog(showTestLog);
        // All event names built later by EventNames carry this prefix.
        EventNames.setPrefix(mRootName);

        // 设置 HOST
        if (getPhoneLanguage().equals(PhoneLanguage.LANG_RU))
            AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        else AppsFlyerLib.getInstance().setHost("", "appsflyer.com");

        // init receives the key, the listener and the application; start must follow it before the
        // SDK reports conversions.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, application);
        AppsFlyerLib.getInstance().start(application);

        // 预加载本地缓存数据
        restoreCachedConversion();

        AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
        // Logs the prefixed "_user" event with no values on every preInit.
        AppsFlyerLib.getInstance().logEvent(context, EventNames.getPrefixedName("_user"), null);
    }

    /***
     * 预加载 AF本地缓存数据
     */
    private void restoreCachedConversion() {
        // Reads the preferences cache through the same proxy that handleConversionStatus writes to
        // with putHashMapData.
        if (SharePreferencesProxy.getInstance(context).isGetCache()) {
            Map<String, Object> cacheMap = SharePreferencesProxy.getInstance(context).getCacheHashMapData();
            hasCachedData = true;
            // The cached map takes the same path as live data, so isSafeChannel and alarm 3002
            // come from it. Because hasCachedData is already true, media source and campaign are
            // not saved again.
            processConversionData(cacheMap);
        } else {
            hasCachedData = false;
        }
    }

    /***
     * AF数据回调
     */
    private void handleConversionStatus(Map<String, Object> dataMap) {
        if (dataMap != null) {
            //存储获取到的AppsFlyer送的参数
            if (dataMap.get("af_status").equals("Organic")) { // af_status 自然
                if (!hasCachedData) {
                    returnListener.onAppsFlyerReturnChannel(true, false); // 返回自然量到原生
                }
            } else if (dataMap.get("af_status").equals("Non-organic")) { // af_status 非自然
                // 存储AppsFlyer归因数据，供下次使用
                boolean isOK = SharePreferencesProxy.getInstance(context).putHashMapData(dataMap);
                LogUtil.d("AppsFlyerProxy", "Cache onInstallConversionDataLoaded: isPutHashMapData--->" + isOK);
                // 如果有缓存数据，则优先用缓存，保证渠道统一
                if (!hasCachedData) {
                    processConversionData(dataMap);
                }
            }
        }
    }

    /***
     * AF数据打包
     */
    private void processConversionData(Map<String, Object> dataMap) {
        // 存储 media_source
        // 检测安全渠道
        String media_source = (String) dataMap.get("media_source");// 注意大小写 严格匹配
        if (media_source != null) {
            LogUtil.d("AppsFlyerProxy", "AF_SafeChannel---Af_media_source:" + media_source);
            // Each test lowercases the source and looks for a substring, so partial names match.
            // For example, "UnityAds_int" contains "unity", which sets isSafeChannel and logs the
            // safe-channel event, while "Custom_Net" matches nothing and clears the flag.
            if (
                            media_source.toLowerCase().contains("unity") // Unity
                            || media_source.toLowerCase().contains("ironsource") //ironSource
                            || media_source.toLowerCase().contains("applovin")  //applovin
                            || media_source.toLowerCase().contains("bytedance") //字节 Pangle
                            || media_source.toLowerCase().contains("adcolony") //Adcolony
                            || media_source.toLowerCase().contains("vungle") //Vungle
                            || media_source.toLowerCase().contains("mintegral") //Mintegral
                            || media_source.toLowerCase().contains("facebook") //Facebook
                            || media_source.toLowerCase().contains("googleadwords") //Google
                            || media_source.toLowerCase().contains("chartboost")
                            || media_source.toLowerCase().contains("tapjoy")
                            || media_source.toLowerCase().contains("snapchat")
                            || media_source.toLowerCase().contains("twitter")) {

                // 匹配到安全渠道
                isSafeChannel = true;
                // 安全渠道打点日志记录
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("media_source", media_source);
                LogUtil.d("AppsFlyerProxy", "EventName AF_SafeChannel------>" + EventNames.afSafeChannelEvent() + "--Af_media_source:" + media_source);
                AppsFlyerLib.getInstance().logEvent(context, EventNames.afSafeChannelEvent(), mapData);
            } else {
                // 未匹配到安全渠道
                isSafeChannel = false;
            }

            // Only live data in a run without a cache writes sp_media_source, so a replayed cache
            // never overwrites it.
            if (!hasCachedData) {
                SharePreferencesProxy.getInstance(context).putString("sp_media_source", media_source); // 存本地
            }
        }

        //存campaign
        String campaign = (String) dataMap.get("campaign");
        if (null != campaign) {
            if (!hasCachedData) {
                // Only the last underscore-separated piece is kept, for example "summer_promo_42"
                // stores "42" and "promo" stores "promo". String.split drops trailing empty
                // strings, so "_" gives an empty array, which the length check skips.
                String[] split = campaign.split("_");
                if (split.length != 0) {
                    String camp = split[split.length - 1]; // 取campaign最后一位
                    SharePreferencesProxy.getInstance(context).putString("sp_campaign", camp);
                }
            }
        }

        // 设置定时器mAlarmRepeat,约两分钟后取消掉监听
        listenerRepeatCount = 0;
        // 3002 is the same id that notifyAFStatus and onDestory cancel; it is cancelled here
        // before being set again.
        CustomAlarmFactory.getUserSourceAlarm(context).cancelAlarm(3002);
        CustomAlarmFactory.getUserSourceAlarm(context).setAlarm(3002, 500, 500, true, new CustomAlarm.AlarmListener() {
            @Override
            public void onAlarm(int i) {
                listenerRepeatCount += 1;
                LogUtil.d("AppsFlyerProxy", "alarmRepeat mIsSafeChannel: " + isSafeChannel + "||" + "ListenerRepeatCount: " + listenerRepeatCount);
                // Ticks 1 to 240 each report (false, isSafeChannel), reading the field at tick
                // time, so a later processConversionData changes what later ticks send. Tick 241
                // cancels the alarm.
                if (listenerRepeatCount <= 240) {
                    returnListener.onAppsFlyerReturnChannel(false, isSafeChannel); // 返回安全渠道及渠道状态
                } else {
                    CustomAlarmFactory.getUserSourceAlarm(context).cancelAlarm(3002);
                }
            }
        });
    }

   // 停止渠道回调定时器
    public void notifyAFStatus() {
        // Only stops the verdict timer; isSafeChannel, hasCachedData and the stored preferences
        // are left as they are.
        CustomAlarmFactory.getUserSourceAlarm(context).cancelAlarm(3002);
    }

    /***
     * 根据国家代码和语言代码获取手机语言
     */
    public PhoneLanguage getPhoneLanguage() {
        // The country code is tried first, then the language code, and LANG_OTH is the final
        // default, so the result is never null. Each call also logs two events.
        PhoneLanguage localLang = null;

        String countryCode;
        String languageCode = RegionUtils.getLanguage(); // 语言代码
        countryCode = RegionUtils.getCountry(context); // 国家代码 GL
        // The name joins "_lang_", the language, "_cc", the country and the channel suffix, for
        // example "_lang_en_ccGB" when no channel is set. The same name is built twice, once for
        // the log and once for the event.
        LogUtil.d("AppsFlyerProxy", "PhoneLanguage--->" + EventNames.buildEvent("_lang_" + languageCode + "_cc" + countryCode + EventNames.getChannel()));
        AppsFlyerLib.getInstance().logEvent(context, EventNames.buildEvent("_lang_" + languageCode + "_cc" + countryCode + EventNames.getChannel()), null);

        // Enum names do not always match the code: BR maps to LANG_PT, PT to LANG_BR and US to
        // LANG_OTH.
        switch (countryCode) {
            case "EG":
                localLang = PhoneLanguage.LANG_EG;
                break;
            case "US":
                localLang = PhoneLanguage.LANG_OTH; //英语
                break;
            case "KR":
                localLang = PhoneLanguage.LANG_KR;
                break;
            case "RU":
                localLang = PhoneLanguage.LANG_RU;
                break;
            case "BR":
                localLang = PhoneLanguage.LANG_PT; //巴西到葡语
                break;
            case "PT":
                localLang = PhoneLanguage.LANG_BR; //葡萄牙到巴西
                break;
            case "TR":
                localLang = PhoneLanguage.LANG_TR;
                break;
            case "GB":
                localLang = PhoneLanguage.LANG_GB;
                break;
            case "CA":
                localLang = PhoneLanguage.LANG_CA; // 加拿大
                break;
            case "AU":
                localLang = PhoneLanguage.LANG_AU;
                break;
            case "DE":
                localLang = PhoneLanguage.LANG_DE;
                break;
            case "FR":
                localLang = PhoneLanguage.LANG_FR;
                break;
            case "ID":
                localLang = PhoneLanguage.LANG_ID;
                break;
            case "JP":
                localLang = PhoneLanguage.LANG_JP;
                break;
            case "TH":
                localLang = PhoneLanguage.LANG_TH;
                break;
            case "VN":
                localLang = PhoneLanguage.LANG_VN;
                break;
            case "SA":
                localLang = PhoneLanguage.LANG_SA;
                break;
            case "IN":
                localLang = PhoneLanguage.LANG_IN;
                break;
            case "NG":
                localLang = PhoneLanguage.LANG_NG;
                break;
            case "ET":
                localLang = PhoneLanguage.LANG_ET;
                break;
            case "KE":
                localLang = PhoneLanguage.LANG_KE;
                break;
            case "IT":
                localLang = PhoneLanguage.LANG_IT;
                break;
            case "NL":
                localLang = PhoneLanguage.LANG_NL;
                break;
            case "SE":
                localLang = PhoneLanguage.LANG_SE;
                break;
            case "PL":
                localLang = PhoneLanguage.LANG_PL;
                break;
            case "PH":
                localLang = PhoneLanguage.LANG_PH; //菲律宾用语为他加禄
                break;
            case "RO":
                localLang = PhoneLanguage.LANG_RO;
                break;
            case "GR":
                localLang = PhoneLanguage.LANG_GR;
                break;
            case "NO":
                localLang = PhoneLanguage.LANG_NO;
                break;
            case "IE":
                localLang = PhoneLanguage.LANG_IE;
                break;
            case "DK":
                localLang = PhoneLanguage.LANG_DK;
                break;

            case "FI":
                localLang = PhoneLanguage.LANG_FI;
                break;
            case "BD":
                localLang = PhoneLanguage.LANG_BD;
                break;
            case "PK":
                localLang = PhoneLanguage.LANG_PK;
                break;
            case "ES":
                localLang = PhoneLanguage.LANG_ES;
                break;
            case "MX":
                localLang = PhoneLanguage.LANG_MX;
                break;

            case "AR": //阿根廷
                localLang = PhoneLanguage.LANG_AR;
                break;
            case "CO": //哥伦比亚
                localLang = PhoneLanguage.LANG_CO;
                break;
            case "ZA": //南非
                localLang = PhoneLanguage.LANG_ZA;
                break;
            case "QA": //卡塔尔
                localLang = PhoneLanguage.LANG_QA;
                break;
            case "AE": //阿联酋
                localLang = PhoneLanguage.LANG_AE;
                break;
            case "GH": //加纳
                localLang = PhoneLanguage.LANG_GH;
                break;
            case "KW": //科威特
                localLang = PhoneLanguage.LANG_KW;
                break;
            case "IQ": //伊拉克
                localLang = PhoneLanguage.LANG_IQ;
                break;
            case "CH": //瑞士
                localLang = PhoneLanguage.LANG_CH;
                break;
            case "AT": //奥地利
                localLang = PhoneLanguage.LANG_AT;
                break;
            case "BE": //比利时
                localLang = PhoneLanguage.LANG_BE;
                break;
            default:
                break;
        }

        // Reached only for countries not in the switch. For example, country CN with language "ja"
        // gives LANG_JP, and language "zh" falls through to LANG_OTH.
        if (null == localLang) { //国家代码没找到，按照语言识别
            if (languageCode.equals("ko")) {
                localLang = PhoneLanguage.LANG_KR;
            } else if (languageCode.equals("ja")) {
                localLang = PhoneLanguage.LANG_JP;
            } else if (languageCode.equals("ru")) {
                localLang = PhoneLanguage.LANG_RU;
            } else if (languageCode.equals("pt")) {
                localLang = PhoneLanguage.LANG_PT; // 默认巴西语
            } else if (languageCode.equals("in")) {
                localLang = PhoneLanguage.LANG_ID;
            } else if (languageCode.equals("tl") || languageCode.equals("fil")) {
                localLang = PhoneLanguage.LANG_PH; //菲律宾他加禄
            } else if (languageCode.equals("es")) {
                localLang = PhoneLanguage.LANG_MX; // 默认墨西哥（拉美）
            } else if (languageCode.equals("th")) {
                localLang = PhoneLanguage.LANG_TH;
            } else if (languageCode.equals("vi")) {
                localLang = PhoneLanguage.LANG_VN;
            } else if (languageCode.equals("de")) {
                localLang = PhoneLanguage.LANG_DE;
            } else if (languageCode.equals("fr")) {
                localLang = PhoneLanguage.LANG_FR;
            } else if (languageCode.equals("ar")) {
                localLang = PhoneLanguage.LANG_EG; //默认埃及阿拉伯
            } else if (languageCode.equals("tr")) {
                localLang = PhoneLanguage.LANG_TR;
            } else if (languageCode.equals("en")) {
                localLang = PhoneLanguage.LANG_OTH; //其他英语用户
            } else if (languageCode.equals("hi")) {
                localLang = PhoneLanguage.LANG_IN; //印度
            } else if (languageCode.equals("ur")) {
                localLang = PhoneLanguage.LANG_PK; //巴基斯坦
            } else if (languageCode.equals("bn")) {
                localLang = PhoneLanguage.LANG_BD; //孟加拉
            } else if (languageCode.equals("ha")) {
                localLang = PhoneLanguage.LANG_NG; //尼日利亚
            } else if (languageCode.equals("am")) {
                localLang = PhoneLanguage.LANG_ET; //埃塞
            } else if (languageCode.equals("sw")) {
                localLang = PhoneLanguage.LANG_KE; //肯尼亚
            } else if (languageCode.equals("nl")) {
                localLang = PhoneLanguage.LANG_NL; //荷兰
            } else if (languageCode.equals("it")) {
                localLang = PhoneLanguage.LANG_IT; //意大利
            } else if (languageCode.equals("sv")) {
                localLang = PhoneLanguage.LANG_SE; //瑞典
            } else if (languageCode.equals("pl")) {
                localLang = PhoneLanguage.LANG_PL; //波兰语
            } else if (languageCode.equals("ro")) {
                localLang = PhoneLanguage.LANG_RO; //罗马尼亚
            } else if (languageCode.equals("el")) {
                localLang = PhoneLanguage.LANG_GR; //希腊
            } else if (languageCode.equals("nb")) {
                localLang = PhoneLanguage.LANG_NO; //挪威语言
            } else if (languageCode.equals("ga")) {
                localLang = PhoneLanguage.LANG_IE; //爱尔兰
            } else if (languageCode.equals("da")) {
                localLang = PhoneLanguage.LANG_DK; //丹麦
            } else if (languageCode.equals("fi")) {
                localLang = PhoneLanguage.LANG_FI; //芬兰
            } else {
                localLang = PhoneLanguage.LANG_OTH; //其他国家
            }
        }

        // The enum constant's string form is appended to "_lucky_" for this event.
        AppsFlyerLib.getInstance().logEvent(context, EventNames.buildEvent("_lucky_" + localLang), null);

        return localLang;
    }

    /***
     * 设置监听是否网络断开
     */
    public void setNetWorkStatusListener(NetWorkStatusListener listener) {
        // The receiver is registered on the application context, not on an activity, so it stays
        // registered until onDestory.
        this.networkStatusListener = listener;
        // The receiver is registered only once (again after onDestory). Later calls just replace
        // the listener that getNetWorkStatusListener returns.
        if (null == statusReceiver) {
            statusReceiver = new NetWorkBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Listens for the platform's connectivity-change broadcast action.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(statusReceiver, intentFilter);
        }
    }

    /***
     * 获取监听是否断网
     */
    public NetWorkStatusListener getNetWorkStatusListener() {
        return networkStatusListener;
    }

    /***
     * 设置版本号
     */
    public void setEventVersion(String version) {
        // 将 版本号 添加到事件的后面
        EventNames.setChannel("_" + version);
    }

    /***
     * 获取本地 media_source 与 campaign 参数，格式 参数@_@参数
     */
    public String getMediaSourceAndCampaign() {
        // The result looks like "source@_@42". A value that was never saved becomes an empty
        // string, so a fresh install returns "@_@".
        String msCap = SharePreferencesProxy.getInstance(context).getString("sp_media_source", "") + "@_@"
                + SharePreferencesProxy.getInstance(context).getString("sp_campaign", "");
        LogUtil.d("AppsFlyerProxy", "getMediaSourceAndCampaign: " + msCap);
        return msCap;
    }

    /***
     * 获取归因缓存数据
     */
    public Map getAFSuccessMap() {
        // Reads preferences fresh on each call, not hasCachedData, so a map stored later in this
        // run is returned too. Without a cache the result is null.
        Map<String, Object> cacheData = null;
        // 有缓存数据，直接使用缓存
        if (SharePreferencesProxy.getInstance(context).isGetCache()) {
            cacheData = SharePreferencesProxy.getInstance(context).getCacheHashMapData();
        }
        return cacheData;
    }

    /***
     * LevelPlay埋点
     */
    public void trackLevelPlay(int level) {
        // Up to three events: the base name, the base with "_" and the level (for example level 3
        // adds "_3"), and the base with the channel suffix when one is set.
        AppsFlyerLib.getInstance().logEvent(context, EventNames.levelPlayEvent(), null);
        AppsFlyerLib.getInstance().logEvent(context, EventNames.levelPlayEvent() + "_" + level, null);
        if (EventNames.isChannelSet()) {
            AppsFlyerLib.getInstance().logEvent(context, EventNames.levelPlayEvent() + EventNames.getChannel(), null);
        }
    }

    /***
     * LuckBalance 事件打点
     */
    public void trackLuckBalance(int turn, float balance) {
        Map<String, Object> param = new HashMap<>();
        // The float is boxed, so the event value is a Float.
        param.put("balance", balance);
        LogUtil.d("AppsFlyerProxy", "trackLuckBalance EventName：LuckBalance：" + EventNames.luckBalanceEvent());
        // 添加卷的资产的事件
        AppsFlyerLib.getInstance().logEvent(context, EventNames.luckBalanceEvent(), param);
        if (EventNames.isChannelSet()) {
            AppsFlyerLib.getInstance().logEvent(context, EventNames.luckBalanceEvent() + EventNames.getChannel(), param);
        }
        //LuckBalance 具体区间，输入实时资产
        int maxBalanceInt = BalanceUtils.getMaxBalance(turn);
        LogUtil.d("AppsFlyerProxy", "trackLuckBalance maxBalanceInt：" + maxBalanceInt);
        StringBuffer MaxSbBalance = padZeros(maxBalanceInt);
        MaxSbBalance.append(turn);
        LogUtil.d("AppsFlyerProxy", "trackLuckBalance MaxSbBalanceString.toString()：" + MaxSbBalance.toString());
        //LuckBalance 间隔5，例如 21 向下取整 20， 15， 5， ---，添加资产
        int balanceFloor = (int) Math.floor(balance);
        int levelBalance = (balanceFloor / 5) * 5;
        int levelBalanceInt = BalanceUtils.getMaxBalance(levelBalance);
        // The rounded level is padded the same way as the turn, by passing it through
        // getMaxBalance and padZeros.
        StringBuffer LevelSbBalance = padZeros(levelBalanceInt);
        LevelSbBalance.append(levelBalance);
        LogUtil.d("AppsFlyerProxy", "trackLuckBalance LevelSbBalanceString.toString()：" + LevelSbBalance.toString());
        // One event name is built from both padded strings and logged with no values.
        AppsFlyerLib.getInstance().logEvent(context, EventNames.luckBalanceEventName(MaxSbBalance.toString(), LevelSbBalance.toString()), null);
    }

    /***
     * 按位数添高位0
     */
    private StringBuffer padZeros(int maxBalanceInt) {
        // Returns "00" for 1, "0" for 2 and an empty buffer for any other value, including 0 and
        // negatives.
        StringBuffer MaxSbBalance = new StringBuffer();
        if (1 == maxBalanceInt) {
            MaxSbBalance.append("00");
        } else if (2 == maxBalanceInt) {
            MaxSbBalance.append("0");
        }
        return MaxSbBalance;
    }

    /***
     * 取消定时器并注销归因监听
     */
    public void onDestory() {
        // The timer is stopped first so that no tick reaches the listener after it is cleared.
        CustomAlarmFactory.getUserSourceAlarm(context).cancelAlarm(3002);
        AppsFlyerLib.getInstance().unregisterConversionListener();
        // Nulling the field after unregistering lets a later setNetWorkStatusListener register a
        // fresh receiver. hasCachedData and the singleton itself are not reset, so returnListener
        // stays null until preInit runs again.
        if (statusReceiver != null) {
            context.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (returnListener != null) {
            returnListener = null;
        }
    }

    /***
     服务器时间
     */
    public void getServerTime(ServerLocalTimeCallback callback) {
        // The base URL comes from HttpClientHelper, and only a timeZone query parameter is added.
        String serverLocaleTimeUrl = HttpClientHelper.getInstance().getLocaleTimeUrl();
        //这里传入时区，即 TimeZone 参数，如下：
        TimeZone timeZone = TimeZone.getDefault();
        // This uses the short, non-daylight display name, e.g. "GMT+08:00".
        String placeTimeZone = timeZone.getDisplayName(false, TimeZone.SHORT);
        // Uri.encode escapes "+" and ":", so "GMT+08:00" is sent as "GMT%2B08%3A00".
        serverLocaleTimeUrl = serverLocaleTimeUrl + "?timeZone=" + Uri.encode(placeTimeZone);

        HttpClientHelper.getInstance().requestAsync(serverLocaleTimeUrl, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Every path below ends in localTime, and null stands for a network failure, a
                // rejected reply or an error while reading.
                callback.localTime(null);
            }

            @Override
            public void onResponse(Call call, Response response)  {
                try{
                    final String serverMessage = response.body().string();
                    LogUtil.d("AppsFlyerProxy", "getEventEntryRes onResponse: " + "getMessage--->" + serverMessage);
                    Gson gson = new Gson();
                    EventRecord eventRecord = gson.fromJson(serverMessage, EventRecord.class);
                    // A reply is accepted only when it parses, its count is 0 and its timestamp is
                    // present. The timestamp is passed to Date, so it is read as milliseconds
                    // since the epoch.
                    if (null != eventRecord && eventRecord.getCount() == 0 && null != eventRecord.getTimestamp()) {
                        LogUtil.d("AppsFlyerProxy", "" + eventRecord.getTimestamp());
                        String sTime = DateFormatUtil.formatDate(new Date(eventRecord.getTimestamp()), null);
                        callback.localTime(sTime);
                    } else {
                        callback.localTime(null);
                    }

                }catch (Exception e){
                    LogUtil.d("AppsFlyerProxy", e.getMessage());
                    callback.localTime(null);
                }
            }
        });
    }

    public void sendEmail(String address, String localTime, String strTitle, String userId, String channel, String gameVersion) {
        // Brand and model are joined with a space, and the Android version is the numeric SDK
        // level, for example "33".
        String deviceBrand = Build.BRAND + " " + Build.MODEL;
        String androidVersion = "" + Build.VERSION.SDK_INT;
        String languageCode = RegionUtils.getLanguage();

        // Values are pasted into the HTML as given. The labels keep their wording: channel appears
        // under "PackageName" and gameVersion under "OS Version". A placeholder paragraph and
        // several line breaks come before the device details, leaving room for the user's message.
        String body = "<!DOCTYPE html>\n" +
                "<html html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "" +
                "<body>" +
                "    <p style=\"font-weight: bold;\">" + strTitle + "</p>" +
                "    <p id=\"content\">Please write your own message here.</p> " +
                "    <br><br><br><br><br><br>" +
                "    <p>User ID: " + userId + "</p>" +
                "    <p>Device Brand: " + deviceBrand + "</p>" +
                "    <p>Android: " + androidVersion + "</p>" +
                "    <p>PackageName: " + channel + "</p>" +
                "    <p>OS Version: " + gameVersion + "</p>" +
                "    <p>Language Code: " + languageCode + "</p>" +
                "</body></html>";

        // The application context from preInit is used here, so this method depends on preInit
        // having run.
        EmailSender.sendHtmlEmail(context, localTime, body, address);
    }
}
