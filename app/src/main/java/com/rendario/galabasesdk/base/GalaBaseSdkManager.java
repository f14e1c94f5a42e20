/*
 * Builds and holds one registry that maps string command names to GalaSdkIFunction handlers, so
 * callers such as GalaUnityCallSdkHelper can look up a handler by name and call it. The registry
 * is filled once, when the first getGalaBaseSdkManagerInstance call constructs the manager. Each
 * built-in handler is registered under a fixed key, then an optional package-info module is
 * started by reflection if its class is found. Callers can later replace entries with
 * putAndCoverGalaBaseSdkFunction2Map. A static CustomFunctionListener is stored and read on its
 * own, apart from the map.
 */
package com.rendario.galabasesdk.base;

import com.rendario.galabasesdk.base.functions.AddCalendarEventFunction;
import com.rendario.galabasesdk.base.functions.BasePayCreateOrderParameterFunction;
import com.rendario.galabasesdk.base.functions.BaseUpdateUserInfoFunction;
import com.rendario.galabasesdk.base.functions.CallModuleFunction;
import com.rendario.galabasesdk.base.functions.ChangeGyroscopeStateFunction;
import com.rendario.galabasesdk.base.functions.CheckIfAppIsInstalledFunction;
import com.rendario.galabasesdk.base.functions.CloseAPPFunction;
import com.rendario.galabasesdk.base.functions.CloseNewWebFunction;
import com.rendario.galabasesdk.base.functions.CloseVideoFunctionV2;
import com.rendario.galabasesdk.base.functions.CloseWebCommunityFunction;
import com.rendario.galabasesdk.base.functions.CopyFile2PathFunction;
import com.rendario.galabasesdk.base.functions.CustomFunction;
import com.rendario.galabasesdk.base.functions.DeleteCalendarEventFunction;
import com.rendario.galabasesdk.base.functions.FetchStringFromAssets;
import com.rendario.galabasesdk.base.functions.FileInformationFunction;
import com.rendario.galabasesdk.base.functions.GalaLogSubmitFunction;
import com.rendario.galabasesdk.base.functions.GalaLogTAFunction;
import com.rendario.galabasesdk.base.functions.GetBatteryLevelFunction;
import com.rendario.galabasesdk.base.functions.GetBluetoothStateFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceIDFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceInfoFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceSystemInfoFunction;
import com.rendario.galabasesdk.base.functions.GetDeviceTemperatureFunction;
import com.rendario.galabasesdk.base.functions.GetLocationInfoFunction;
import com.rendario.galabasesdk.base.functions.GetMediaFilesFunction;
import com.rendario.galabasesdk.base.functions.GetNetworkInfoFunction;
import com.rendario.galabasesdk.base.functions.GetNetworkOperatorFunction;
import com.rendario.galabasesdk.base.functions.GetParameterForAdsFunction;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.base.functions.GetSystemUsageInfoFunction;
import com.rendario.galabasesdk.base.functions.GetTrackingIDInfoFunction;
import com.rendario.galabasesdk.base.functions.GetVersionInfoByPackageNameFunction;
import com.rendario.galabasesdk.base.functions.GetWifiFrequencyFunction;
import com.rendario.galabasesdk.base.functions.GoEvaluateFunction;
import com.rendario.galabasesdk.base.functions.IncrementalUpdateFunction;
import com.rendario.galabasesdk.base.functions.InitPayFunction;
import com.rendario.galabasesdk.base.functions.InitSDKFunction;
import com.rendario.galabasesdk.base.functions.JumpAppFunction;
import com.rendario.galabasesdk.base.functions.LoginFunction;
import com.rendario.galabasesdk.base.functions.MusicPlayerFunction;
import com.rendario.galabasesdk.base.functions.OpenInternalBrowserFunction;
import com.rendario.galabasesdk.base.functions.OpenNewWebFunction;
import com.rendario.galabasesdk.base.functions.OpenWebCommunityFunction;
import com.rendario.galabasesdk.base.functions.PayCheckLoginFunction;
import com.rendario.galabasesdk.base.functions.PayEndOrderFunction;
import com.rendario.galabasesdk.base.functions.PayFunction;
import com.rendario.galabasesdk.base.functions.PingFunction;
import com.rendario.galabasesdk.base.functions.PlayVideoFunction;
import com.rendario.galabasesdk.base.functions.PlayVideoFunctionV2;
import com.rendario.galabasesdk.base.functions.PrefsGetStringFunction;
import com.rendario.galabasesdk.base.functions.PrefsSetStringFunction;
import com.rendario.galabasesdk.base.functions.PushFunction;
import com.rendario.galabasesdk.base.functions.RequestRecordingFunction;
import com.rendario.galabasesdk.base.functions.RewardVideoFunction;
import com.rendario.galabasesdk.base.functions.SendMailFunction;
import com.rendario.galabasesdk.base.functions.ShareFunction;
import com.rendario.galabasesdk.base.functions.StartRecordingFunction;
import com.rendario.galabasesdk.base.functions.StopRecordingFunction;
import com.rendario.galabasesdk.base.functions.TraceFunction;
import com.rendario.galabasesdk.base.functions.UpdateNotificationFunction;
import com.rendario.galabasesdk.base.functions.UploadAnyFilesToOss;
import com.rendario.galabasesdk.base.functions.UploadGameFilesToOss;
import com.rendario.galabasesdk.base.functions.VibrationFunction;
import com.rendario.galabasesdk.base.functions.ViewPhotoFunction;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Lazily created singleton. The instance and the listener are static, while the name-to-handler
 * map belongs to the instance; because the constructor is private, there is one map.
 */
public class GalaBaseSdkManager {

    /**
     * Static and volatile, so a listener set through the instance is visible to the static getter
     * on other threads; it stays null until setCustomFunctionListener is called.
     */
    private volatile static CustomFunctionListener customFunctionInstance;
    /**
     * Keys are the command names sent by callers, e.g. "gala_base_ping", and values are the
     * handler objects. The map is created and filled in the constructor, so it is non-null once
     * getGalaBaseSdkManagerInstance has returned.
     */
    private HashMap<String, GalaSdkIFunction> functionMap;
    /**
     * Volatile is what makes the double-checked locking below work: it keeps another thread from
     * seeing the reference before the constructor has finished filling functionMap.
     */
    private volatile static GalaBaseSdkManager galaBaseSdkManagerInstance;

    /**
     * All handler registration happens here, before the instance is published through the
     * singleton getter.
     */
    private GalaBaseSdkManager(){
        initGalaBaseSdkFunctions();
    }

    /**
     * The first null check avoids taking the class lock on every call once the instance exists.
     * The first caller pays for constructing every handler and for the reflective module start.
     */
    public static GalaBaseSdkManager getGalaBaseSdkManagerInstance(){
        if(galaBaseSdkManagerInstance == null){
            synchronized (GalaBaseSdkManager.class){
                // Checked again under the lock, because another thread may have finished
                // construction while this one waited; without it two managers could be built.
                if(galaBaseSdkManagerInstance == null){
                    galaBaseSdkManagerInstance = new GalaBaseSdkManager();
                }
            }
        }
        return galaBaseSdkManagerInstance;
    }

    /**
     * Writes the static field, so the listener is shared by every caller whatever reference was
     * used. Passing null clears it.
     */
    public void setCustomFunctionListener(CustomFunctionListener customFunction) {
        customFunctionInstance = customFunction;
    }

    /**
     * Static, so it can be read without getting the manager first. Both branches return the
     * field's current value, so the result is null when no listener has been set.
     */
    public static CustomFunctionListener getCustomFunctionListener(){
        if(customFunctionInstance != null){
            return customFunctionInstance;
        }
        return null;
    }

    /**
     * Called only from the constructor. Every built-in key goes through
     * putGalaBaseSdkFunction2Map, so if a name is registered twice here the first handler is kept.
     * Keys are matched exactly and case-sensitively by HashMap, so "gala_base_call_Video_Player"
     * must be sent with that capital V.
     */
    private void initGalaBaseSdkFunctions(){
        // Each handler object is created eagerly here, one per key, and the same object serves
        // every later call of that name unless it is replaced.
        functionMap = new HashMap<>();

        //region base module
        //初始化sdk
        putGalaBaseSdkFunction2Map("gala_base_init_sdk", new InitSDKFunction());

        //sdk登录接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_login",new LoginFunction());

        //获取设备系统相关信息
        putGalaBaseSdkFunction2Map("gala_base_get_device_system_info",new GetDeviceSystemInfoFunction());

        //获取设备id接口
        putGalaBaseSdkFunction2Map("gala_base_get_device_id",new GetDeviceIDFunction());

        //初始化支付接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_init_pay",new InitPayFunction());

        //支付接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_pay",new PayFunction());

        //完成订单接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_pay_endorder",new PayEndOrderFunction());

        //支付拥有模块通用的登录检测接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_pay_check_login",new PayCheckLoginFunction());

        //分享接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_share",new ShareFunction());

        //打点接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_trace",new TraceFunction());

        //自定义接口
        putGalaBaseSdkFunction2Map("gala_base_custom_function",new CustomFunction());

        //获取媒体文件接口
        putGalaBaseSdkFunction2Map("gala_base_get_media_files",new GetMediaFilesFunction());

        //获取App启动方式
        putGalaBaseSdkFunction2Map("gala_base_app_start_way",new GetStartWayFunction());

        //更新通知
        putGalaBaseSdkFunction2Map("gala_base_update_notification",new UpdateNotificationFunction());

        //发送邮件接口
        putGalaBaseSdkFunction2Map("gala_base_send_mail",new SendMailFunction());

        //震动
        putGalaBaseSdkFunction2Map("gala_base_play_vibration",new VibrationFunction());

        //关闭、开启陀螺仪
        putGalaBaseSdkFunction2Map("gala_base_change_gyroscope",new ChangeGyroscopeStateFunction());

        //查看大图接口
        putGalaBaseSdkFunction2Map("gala_base_call_photo_viewer",new ViewPhotoFunction());

        //创建支付订单参数接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_pay_create_order_parameter",new BasePayCreateOrderParameterFunction());

        //从Android项目中读取文本文件中的内容
        putGalaBaseSdkFunction2Map("gala_base_fetch_txt_for_file", new FetchStringFromAssets());

        //复制Android项目中的文件到指定路径
        putGalaBaseSdkFunction2Map("gala_base_copy_file_2_path", new CopyFile2PathFunction());

        //获取文件信息
        putGalaBaseSdkFunction2Map("gala_base_file_information", new FileInformationFunction());

        //更新用户信息
        putGalaBaseSdkFunction2Map("gala_base_sdk_update_userinfo", new BaseUpdateUserInfoFunction());

        //日志上传
        putGalaBaseSdkFunction2Map("gala_base_sdk_log", new GalaLogSubmitFunction());

        //TA打点日志
        putGalaBaseSdkFunction2Map("gala_base_sdk_log_ta", new GalaLogTAFunction());

        //播放背景音乐
        putGalaBaseSdkFunction2Map("gala_base_musicplayer", new MusicPlayerFunction());

        //存储相关
        putGalaBaseSdkFunction2Map("gala_base_prefs_set_string", new PrefsSetStringFunction());
        // Registered separately from the set key above, so replacing one through
        // putAndCoverGalaBaseSdkFunction2Map leaves the other in place.
        putGalaBaseSdkFunction2Map("gala_base_prefs_get_string", new PrefsGetStringFunction());

        //跳转应用
        putGalaBaseSdkFunction2Map("gala_base_jump_app", new JumpAppFunction());

        //获取广告参数接口
        putGalaBaseSdkFunction2Map("gala_base_sdk_parameter_for_ads", new GetParameterForAdsFunction());

        //播放视频接口
        putGalaBaseSdkFunction2Map("gala_base_call_Video_Player", new PlayVideoFunction());
        //播放视频接口V2
        putGalaBaseSdkFunction2Map("gala_base_call_open_Video_Player_V2", new PlayVideoFunctionV2());
        //关闭视频接口V2
        putGalaBaseSdkFunction2Map("gala_base_call_close_Video_Player_V2", new CloseVideoFunctionV2());
        //gala sdk base:获取Push token
        putGalaBaseSdkFunction2Map("gala_base_get_device_push_token", new PushFunction());
        //gala sdk base:增量更新接口
        putGalaBaseSdkFunction2Map("gala_base_incremental_update", new IncrementalUpdateFunction());
        //gala sdk base:激励视频接口调用
        putGalaBaseSdkFunction2Map("gala_base_ad_reward_video", new RewardVideoFunction());
        //gala sdk base:APP内跳转模块接口
        putGalaBaseSdkFunction2Map("gala_base_call_module", new CallModuleFunction());
        //gala sdk base:APP内跳转应用市场评论接口
        putGalaBaseSdkFunction2Map("gala_base_evaluate_inapp", new GoEvaluateFunction());
        //gala sdk base:指定packName获取版本信息
        putGalaBaseSdkFunction2Map("gala_base_get_version_info_by_package_name", new GetVersionInfoByPackageNameFunction());
        // Gala Sdk Base:关闭APP
        putGalaBaseSdkFunction2Map("gala_base_close_app", new CloseAPPFunction());
        // Gala Sdk Base:游戏文件上传
        putGalaBaseSdkFunction2Map("gala_base_call_upload_file", new UploadGameFilesToOss());
        // Gala Sdk Base:Android端通用Oss上传
        putGalaBaseSdkFunction2Map("gala_base_sdk_upload_any_file", new UploadAnyFilesToOss());

        //gala screen recording:请求录屏权限
        putGalaBaseSdkFunction2Map("gala_base_request_recording", new RequestRecordingFunction());
        //gala screen recording:开始录屏
        putGalaBaseSdkFunction2Map("gala_base_start_recording", new StartRecordingFunction());
        //gala screen recording:结束录屏
        putGalaBaseSdkFunction2Map("gala_base_stop_recording", new StopRecordingFunction());

        //webBridge:打开web
        putGalaBaseSdkFunction2Map("gala_base_open_web_community", new OpenWebCommunityFunction());
        //webBridge:关闭web
        putGalaBaseSdkFunction2Map("gala_base_close_web_community", new CloseWebCommunityFunction());

        //gala sdk base:检查某个应用是否被安装
        putGalaBaseSdkFunction2Map("gala_base_check_if_app_installed", new CheckIfAppIsInstalledFunction());

        //gala sdk base:打开网页
        putGalaBaseSdkFunction2Map("gala_base_open_internal_browser", new OpenInternalBrowserFunction());

        // 获取系统占用信息
        putGalaBaseSdkFunction2Map("gala_base_get_system_usage_info", new GetSystemUsageInfoFunction());

        // 获取设备信息接口
        putGalaBaseSdkFunction2Map("gala_base_get_device_info", new GetDeviceInfoFunction());

        //获取打点SDK信息接口
        putGalaBaseSdkFunction2Map("gala_base_get_tracking_sdk_info", new GetTrackingIDInfoFunction());

        // 获取手机温度
        putGalaBaseSdkFunction2Map("gala_base_get_device_temperature", new GetDeviceTemperatureFunction());

        // 添加日历事件
        putGalaBaseSdkFunction2Map("gala_base_add_calender_event", new AddCalendarEventFunction());

        //删除日历事件
        putGalaBaseSdkFunction2Map("gala_base_delete_calender_event", new DeleteCalendarEventFunction());

        //获取网络运营商
        putGalaBaseSdkFunction2Map("gala_base_get_network_operator", new GetNetworkOperatorFunction());

        //打开新窗口web
        putGalaBaseSdkFunction2Map("gala_base_open_new_web", new OpenNewWebFunction());
        //关闭新窗口web
        putGalaBaseSdkFunction2Map("gala_base_close_new_web", new CloseNewWebFunction());

        //获取网络信息
        putGalaBaseSdkFunction2Map("gala_base_get_network_info", new GetNetworkInfoFunction());

        //获取地理位置信息
        putGalaBaseSdkFunction2Map("gala_base_get_location_info", new GetLocationInfoFunction());

        //获取手机电量信息
        putGalaBaseSdkFunction2Map("gala_base_get_battery_level", new GetBatteryLevelFunction());

        //获取蓝牙状态
        putGalaBaseSdkFunction2Map("gala_base_get_bluetooth_state", new GetBluetoothStateFunction());

        //获取wifi当前频率
        putGalaBaseSdkFunction2Map("gala_base_get_wifi_frequency", new GetWifiFrequencyFunction());

        //ping一下
        putGalaBaseSdkFunction2Map("gala_base_ping", new PingFunction());

        //endregion

        // region Package Info Module
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.galapackageinfo.PackageInfoUtil")) {
            // The module class is named only as a string, so this manager builds whether or not
            // that module is packaged. The reflective lookup is tried only when ClassUtil reports
            // the class as present.
            try {
                Class<?> packageInfoUtil = Class.forName("com.rendario.galabasesdk.galapackageinfo.PackageInfoUtil");
                // getMethod finds only a public method with no parameters named
                // initPackageInfoModule; otherwise NoSuchMethodException is thrown and handled
                // below.
                Method initPackageInfoModuleMethod = packageInfoUtil.getMethod("initPackageInfoModule");
                // The class object is passed as the target, which Method.invoke ignores for a
                // static method. This runs inside the constructor while galaBaseSdkManagerInstance
                // is still null.
                initPackageInfoModuleMethod.invoke(packageInfoUtil);
            } catch (Exception e) {
                // Any failure is only logged, including reflection errors and an exception thrown
                // inside the module (wrapped in InvocationTargetException), so the manager is
                // still created with all built-in handlers.
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        }
        // endregion

    }

    /**
     * Insert only if absent: when the name is already mapped, the new handler is dropped without
     * any log, so the first registration wins.
     */
    private void putGalaBaseSdkFunction2Map(String functionName,GalaSdkIFunction function){
        if(!functionMap.containsKey(functionName)){
            functionMap.put(functionName,function);
        }
    }

    /**
     * Unconditional put that replaces the handler for an existing name or adds a new name. Because
     * the manager is a singleton, the change affects every later lookup, including dispatch in
     * GalaUnityCallSdkHelper. Storing null here makes lookups of that name return null, which the
     * helper treats as an unknown function.
     */
    public void putAndCoverGalaBaseSdkFunction2Map(String functionName,GalaSdkIFunction function){
        functionMap.put(functionName,function);
    }

    /**
     * Returns null both for a name that was never registered and for one mapped to null. HashMap
     * also accepts a null name, which returns null unless something was stored under it.
     */
    public GalaSdkIFunction getGalaBaseSdkFunction(String name){
        return functionMap.get(name);
    }
}
