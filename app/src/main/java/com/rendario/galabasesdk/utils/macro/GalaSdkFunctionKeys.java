/*
 * Defines the string keys for operations that can be requested, named with the FUNCTION_ prefix,
 * and for the results or events reported back, named with the CALLBACK_ or ON_BASE_CALL_BACK_
 * prefix. The keys are grouped by feature: recording, SDK init, login and pay, sharing, device and
 * network queries, web views, video, calendar, location, file upload and instant messaging. The
 * class holds only public static final String fields, with no methods and no mutable state, so
 * other code reads the values by reference and no call order applies. Many requests have matching
 * result keys; for example, FUNCTION_SDK_PAY pairs with the pay success, fail and cancel
 * callbacks, so code that issues a request key should handle each of its outcome keys. Most values
 * are lower-case snake case starting with gala_base_ or on_base_call_back_, while the GALA_IM_
 * keys at the end use their own constant names as their values.
 */
package com.rendario.galabasesdk.utils.macro;

/**
 * Every field is a compile-time constant String, so javac copies the literal into each class that
 * reads it. Changing a value here therefore does not reach those classes until they are
 * recompiled, and any code on the other side that holds the same literal must change with it.
 * Values are compared as text, and String.equals is case-sensitive, so keys with mixed case such
 * as gala_base_call_Video_Player must be matched exactly as written.
 */
public class GalaSdkFunctionKeys {
    // 检测权限请求
    public static final String FUNCTION_REQUEST_RECORDING = "gala_base_request_recording";
    // 开始录制视频
    public static final String FUNCTION_START_RECORDING = "gala_base_start_recording";
    // 结束录制视频
    public static final String FUNCTION_STOP_RECORDING = "gala_base_stop_recording";
    // 获取设备推送令牌
    public static final String FUNCTION_SDK_GET_PUSH = "gala_base_get_device_push_token";
    // 获取推送令牌成功
    public static final String CALLBACK_GET_PUSH_TOKEN_SUCCESS = "gala_base_get_push_token_success";
    // 发送邮件
    public static final String FUNCTION_SENDMAINL = "gala_base_send_mail";
    // 更新通知
    public static final String FUNCTION_UPATENOTIFICATION = "gala_base_update_notification";
    // 通用的Getter类接口方法名
    public static final String FUNCTION_PREFS_GET_STRING = "gala_base_prefs_get_string";
    // 通用的Setter类接口方法名
    public static final String FUNCTION_PREFS_SET_STRING = "gala_base_prefs_set_string";

    // 播放视频
    public static final String FUNCTION_CALL_VIDEO_PLAYER = "gala_base_call_Video_Player";
    // 获取设备信息
    public static final String FUNCTION_GET_DEVICE_INFO = "gala_base_get_device_info";
    // 获取版本信息
    public static final String FUNCTION_GET_VERSION_INFO_BY_PACKAGE_NAME = "gala_base_get_version_info_by_package_name";
    // 打开内部网页
    public static final String FUNCTION_OPEN_INTERNAL_BROWSER = "gala_base_open_internal_browser";
    // 打开图片查看器
    public static final String FUNCTION_CALL_PHOTO_VIEWER = "gala_base_call_photo_viewer";
    // 拉起模块
    public static final String FUNCTION_CALL_MODULE = "gala_base_call_module";
    // 初始化sdk
    public static final String FUNCTION_INIT_SDK = "gala_base_init_sdk";
    // 初始化sdk 成功 fail
    public static final String CALLBACK_INITSDK_SUCCESS = "gala_base_init_sdk_success";
    /**
     * Failure counterpart of CALLBACK_INITSDK_SUCCESS. One FUNCTION_INIT_SDK request is answered
     * by one of these two keys, so a listener that waits only for success never learns that
     * initialisation failed.
     */
    public static final String CALLBACK_INITSDK_FAIL = "gala_base_init_sdk_fail";
    // 发起登录
    public static final String FUNCTION_SDK_LOGIN = "gala_base_sdk_login";
    // 打开用户中心
    public static final String FUNCTION_SDK_SHOWCENTER = "gala_base_sdk_showcenter";
    // 发起登出
    public static final String FUNCTION_SDK_LOGOUT = "gala_base_sdk_logout";
    // 初始化支付
    public static final String FUNCTION_SDK_INIT_PAY = "gala_base_sdk_init_pay";
    // 支付
    public static final String FUNCTION_SDK_PAY = "gala_base_sdk_pay";
    // 支付流程结束
    public static final String FUNCTION_SDK_PAY_END_ORDER = "gala_base_sdk_pay_endorder";
    // 调用分享
    public static final String FUNCTION_SDK_SHARE = "gala_base_sdk_share";
    // 获取已安装应用
    public static final String FUNCTION_SDK_GET_INSTALLED_APP = "gala_base_get_installed_app";
    // 应用启动方式
    public static final String FUNCTION_CUSTOM_APP_START_WAY = "gala_base_app_start_way";
    // 广告参数传递给sdk
    public static final String FUNCTION_SDK_PARAMETER_FOR_ADS = "gala_base_sdk_parameter_for_ads";
    // sdk日志
    public static final String FUNCTION_SDK_LOG = "gala_base_sdk_log";
    // 打开trackingSDK的log
    public static final String FUNCTION_SDK_LOG_TA = "gala_base_sdk_log_ta";
    // 获取trackingSDK信息
    public static final String FUNCTION_GET_TRACKING_SDK_INFO = "gala_base_get_tracking_sdk_info";
    // 通用的sdk行为埋点
    public static final String FUNCTION_SDK_TRACE = "gala_base_sdk_trace";
    // 获取sdk令牌
    public static final String FUNCTION_SDK_TOKEN = "gala_base_sdk_token";
    // 游戏退出
    public static final String FUNCTION_SDK_EXIT = "gala_base_sdk_exit";
    // 播放广告视频
    public static final String FUNCTION_SDK_PLAY_AD_VIDEO = "gala_base_play_ad_video";

    // 预加载平台模块
    public static final String FUNCTION_CALL_PLATFORM_MODULE_PRELOAD = "gala_base_call_platform_module_preload";
    // 模块调用回调
    public static final String CALLBACK_CALL_GALA_MODULE_VIEW = "gala_base_call_module_callback";
    // IM SDK事件回调
    public static final String CALLBACK_SDK_IM_SDK_EVENT = "gala_base_call_im_sdk_event";

    // 获取电池用量
    public static final String FUNCTION_GET_BATTERY_LEVEL = "gala_base_get_battery_level";
    // 获取蓝牙状态
    public static final String FUNCTION_GET_BLUETOOTH_STATE = "gala_base_get_bluetooth_state";
    // 获取设备温度
    public static final String FUNCTION_GET_DEVICE_TEMPERATURE = "gala_base_get_device_temperature";
    // 获取系统占用信息
    public static final String FUNCTION_GET_SYSTEM_USAGE_INFO = "gala_base_get_system_usage_info";
    // 获取网络信息
    public static final String FUNCTION_GET_NETWORK_INFO = "gala_base_get_network_info";
    // 获取网络运营商
    public static final String FUNCTION_GET_NETWORK_OPERATOR = "gala_base_get_network_operator";
    // 获取wifi频率
    public static final String FUNCTION_GET_WIFI_FREQUENCY = "gala_base_get_wifi_frequency";
    // 获取设备ID
    public static final String FUNCTION_GETDEVICEID = "gala_base_get_device_id";
    // 获取设备系统信息
    public static final String FUNCTION_GETDEVICEIDINFO = "gala_base_get_device_system_info";
    // 获取手机存储的媒体文件
    public static final String FUNCTION_GETMEDIAFILES = "gala_base_get_media_files";
    // 获取媒体文件 成功 fail
    public static final String CALLBACK_GET_MEDIA_FILES_SUCCESS = "gala_base_get_media_files_success";
    /**
     * Failure counterpart of CALLBACK_GET_MEDIA_FILES_SUCCESS for the FUNCTION_GETMEDIAFILES
     * request. Both share the gala_base_get_media_files stem and differ only in their suffix.
     */
    public static final String CALLBACK_GET_MEDIA_FILES_FAIL = "gala_base_get_media_files_fail";
    // 跳转应用
    public static final String FUNCTION_JUMP_APP = "gala_base_jump_app";
    // 关闭应用
    public static final String FUNCTION_CLOSE_APP = "gala_base_close_app";
    // 更改陀螺仪设置
    public static final String FUNCTION_CHANGEGYROSCOPE = "gala_base_change_gyroscope";
    // 播放震动
    public static final String FUNCTION_PLAYVIBRATION = "gala_base_play_vibration";

    // InitPay 成功 fail
    public static final String CALLBACK_SDK_INITPAY_SUCCESS = "gala_base_sdk_init_pay_success";
    /**
     * Failure counterpart of CALLBACK_SDK_INITPAY_SUCCESS, answering FUNCTION_SDK_INIT_PAY.
     * Pay-related keys come in this request-then-outcome shape, which lets a listener map each
     * outcome back to its request by the shared stem.
     */
    public static final String CALLBACK_SDK_INITPAY_FAIL = "gala_base_sdk_init_pay_fail";
    // Pay 成功 cancel failed
    public static final String CALLBACK_SDK_PAY_SUCCESS = "gala_base_sdk_pay_success";
    /**
     * Together with the success key above and the cancel key below, this gives the pay request
     * three possible outcomes rather than two.
     */
    public static final String CALLBACK_SDK_PAY_FAIL = "gala_base_sdk_pay_fail";
    /**
     * Cancel is kept separate from failure, so code that reacts to a pay result can tell a user
     * who backed out apart from an error.
     */
    public static final String CALLBACK_SDK_PAY_CANCEL = "gala_base_sdk_pay_cancel";
    // 登录成功
    public static final String CALLBACK_SDK_LOGIN_SUCCESS = "gala_base_sdk_login_success";
    // 登录失败
    public static final String CALLBACK_SDK_LOGIN_FAIL = "gala_base_sdk_login_fail";
    // 登出
    public static final String CALLBACK_SDK_LOGOUT_SUCCESS = "gala_base_sdk_logout_success";
    // 分享成功、失败
    public static final String CALLBACK_SDK_SHARE_SUCCESS = "gala_base_sdk_share_success";
    /**
     * Failure counterpart of CALLBACK_SDK_SHARE_SUCCESS for FUNCTION_SDK_SHARE.
     */
    public static final String CALLBACK_SDK_SHARE_FAIL = "gala_base_sdk_share_fail";
    // 退出成功
    public static final String CALLBACK_SDK_EXIT_SUCCESS = "gala_base_sdk_exit_success";
    // 日志管理网络数据
    public static final String CALLBACK_SDK_LOG_MANAGER_NETWORK_DATA = "gala_base_log_manager_network_data";
    // 开始录制
    public static final String CALLBACK_SDK_START_RECORDING = "gala_base_sdk_start_recording";
    // 录制成功
    public static final String CALLBACK_SDK_RECORDING_SUCCESS = "gala_base_sdk_recording_success";
    // 录制失败
    public static final String CALLBACK_SDK_RECORDING_FAIL = "gala_base_sdk_recording_fail";
    // 拥有录制权限
    public static final String CALLBACK_SDK_RECORDING_PERMITTED = "gala_base_sdk_recording_permitted";
    // 没有录制权限
    public static final String CALLBACK_SDK_RECORDING_DISALLOWED = "gala_base_sdk_recording_disallowed";
    // 网页社区打开、关闭
    public static final String FUNCTION_CLOSE_WEB_COMMUNITY = "gala_base_close_web_community";
    /**
     * Request key that opens the web community. Its close counterpart is the line above, and the
     * two callbacks below report each state change.
     */
    public static final String FUNCTION_OPEN_WEB_COMMUNITY = "gala_base_open_web_community";
    /**
     * Unlike most result keys in this class, this name uses the ON_BASE_CALL_BACK_ prefix. Its
     * value repeats that name in lower case instead of starting with gala_base_.
     */
    public static final String ON_BASE_CALL_BACK_WEB_COMMUNITY_OPEN = "on_base_call_back_web_community_open";
    /**
     * Close event for the web community, the counterpart of the open event above. Both values
     * follow the on_base_call_back_ stem, so they form a pair.
     */
    public static final String ON_BASE_CALL_BACK_WEB_COMMUNITY_CLOSE = "on_base_call_back_web_community_close";

    // 关闭新窗口webview
    public static final String FUNCTION_CLOSE_NEW_WEB = "gala_base_close_new_web";
    // 打开新窗口webview
    public static final String FUNCTION_OPEN_NEW_WEB = "gala_base_open_new_web";

    // 是否为模拟器
    public static final String FUNCTION_SDK_IS_EMULATOR = "gala_base_is_emulator";
    // 陀螺仪传递给U3D
    public static final String CALLBACK_SDK_GYROSCOPE_CHANGE = "gala_base_sdk_gyroscope_change";
    // scheme调用Unity
    public static final String CALLBACK_CALL_SCHEME_CALL_UNITY = "gala_base_scheme_call_unity";
    // 应用内评价
    public static final String FUNCTION_EVALUATE_INAPP = "gala_base_evaluate_inapp";
    // 音乐播放器
    public static final String FUNCTION_MUSICPLAYER = "gala_base_musicplayer";
    // 音乐播放器状态
    public static final String CALLBACK_MUSICPLAYERSTATE = "gala_base_music_player_state";
    // 增量更新
    public static final String FUNCTION_SDK_INCREMENTAL_UPDATE = "gala_base_incremental_update";
    // OSS上传结果
    public static final String CALLBACK_UPLOAD_OSS_RESULT = "on_base_call_back_upload_oss_result";
    // 支付前检查登录
    public static final String FUNCTION_SDK_PAY_CHECK_LIGON = "gala_base_sdk_pay_check_login";
    // 支付创建订单参数
    public static final String FUNCTION_SDK_PAY_CREATE_ORDER_PARAMETER = "gala_base_sdk_pay_create_order_parameter";
    // 激励视频事件
    public static final String CALLBACK_REWARD_VIDEO_EVENT = "gala_base_reward_video_event";
    // 视频播放结束
    public static final String CALLBACK_PLAY_VIDEO_FINISH_V2 = "on_base_call_back_sdk_play_video_finish_v2";
    // 打开视频播放器
    public static final String FUNCTION_CALL_OPEN_VIDEO_PLAYER_V2 = "gala_base_call_open_Video_Player_V2";
    // 关闭视频播放器
    public static final String FUNCTION_CALL_CLOSE_VIDEO_PLAYER_V2 = "gala_base_call_close_Video_Player_V2";
    // 激励视频广告
    public static final String FUNCTION_SDK_AD_REWARD_VIDEO = "gala_base_ad_reward_video";
    // 检查是否安装了指定应用
    public static final String FUNCTION_CHECK_IF_APP_INSTALLED = "gala_base_check_if_app_installed";
    // 应用未安装回馈消息给U3D
    public static final String CALLBACK_SDK_APP_NOT_INSTALLED = "gala_base_sdk_app_not_installed";
    // 读取文件文本
    public static final String FUNCTION_FETCH_TXT_FOR_FILE = "gala_base_fetch_txt_for_file";

    // ping
    public static final String FUNCTION_PING = "gala_base_ping";
    // ping结果
    public static final String CALLBACK_PING_RESULT = "on_base_call_back_ping_result";

    // 自定义方法
    public static final String FUNCTION_CUSTOM_FUNCTION = "gala_base_custom_function";

    // 更新用户信息
    public static final String FUNCTION_SDK_UPDATE_USERINFO = "gala_base_sdk_update_userinfo";
    // 网络诊断步骤结束
    public static final String CALLBACK_NETWORK_DIAGNOSE_STEP_END = "on_base_call_back_network_diagnose_step_end";
    // 删除日历事件回调
    public static final String CALLBACK_DELETE_CALENDAR_EVENT = "on_base_call_back_sdk_delete_calender_event";
    // 创建日历事件回调
    public static final String CALLBACK_ADD_CALENDAR_EVENT = "on_base_call_back_sdk_add_calender_event";
    // 创建日历事件
    public static final String FUNCTION_ADD_CALENDAR_EVENT = "gala_base_add_calender_event";
    // 删除日历事件
    public static final String FUNCTION_DELETE_CALENDAR_EVENT = "gala_base_delete_calender_event";
    // 获取位置信息回调
    public static final String CALLBACK_GET_LOCATION_INFO = "on_base_call_back_sdk_get_location_info";
    // 获取位置信息
    public static final String FUNCTION_GET_LOCATION_INFO = "gala_base_get_location_info";
    // 文件信息
    public static final String FUNCTION_FILE_INFORMATION = "gala_base_file_information";
    // 屏幕方向变化
    public static final String CALLBACK_ON_SCREEN_ORIENTATION_CHANGE = "gala_base_on_screen_orientation_change";
    // 设备日志OSS附加信息
    public static final String CALLBACK_DEVICE_LOG_OSS_EXTRA = "gala_base_device_log_oss_extra";
    // 启动方式回调
    public static final String CALLBACK_CALL_START_WAY = "gala_base_start_way_callback";
    // 文件上传成功
    public static final String CALLBACK_ON_UPLOAD_FILE_SUCC = "gala_base_on_upload_file_succ";
    // 文件上传失败
    public static final String CALLBACK_ON_UPLOAD_FILE_FAIL = "gala_base_on_upload_file_fail";
    // 音频焦点变化
    public static final String CALLBACK_AUDIO_FOCUS_CHANGE = "on_base_call_back_audio_focus_change";
    // 复制文件状态
    public static final String CALLBACK_COPY_FILE_2_PATH_STATE = "gala_base_copy_file_2_path_state";
    // 复制文件到指定路径
    public static final String FUNCTION_COPY_FILE_2_PATH = "gala_base_copy_file_2_path";

    /**
     * Result key, with no request key of its own in this class, that reports a change in display
     * size. It sits beside CALLBACK_ON_SCREEN_ORIENTATION_CHANGE as a second display-related
     * event.
     */
    public static final String CALLBACK_DISPLAY_SIZE_CHANGED = "gala_base_display_size_changed";



    // 上传文件
    public static final String FUNCTION_UPLOAD_ANY_FILE = "gala_base_sdk_upload_any_file";
    /**
     * A second upload request key under the same comment as FUNCTION_UPLOAD_ANY_FILE. Its value,
     * gala_base_call_upload_file, differs from gala_base_sdk_upload_any_file, so the two keys name
     * separate entry points rather than aliases.
     */
    public static final String FUNCTION_CALL_UPLOAD_FILE = "gala_base_call_upload_file";

    /**
     * Authorization failure event. Its value uses the on_base_call_back_sdk_ stem, the same stem
     * as the success key below.
     */
    public static final String CALLBACK_SDK_AUTHORIZATION_FAIL = "on_base_call_back_sdk_authorization_fail";
    /**
     * Authorization success event, the counterpart of the failure key above.
     */
    public static final String CALLBACK_SDK_AUTHORIZATION_SUCCESS = "on_base_call_back_sdk_authorization_success";

    /**
     * Pairs with CALLBACK_NETWORK_DIAGNOSE_STEP_END, which is declared earlier. A diagnosis step
     * is bracketed by a start key and an end key, so a listener can match them to measure or track
     * each step.
     */
    public static final String CALLBACK_NETWORK_DIAGNOSE_STEP_START = "on_base_call_back_network_diagnose_step_start";
    /**
     * From here on, the instant-messaging keys differ from the rest of the class: each value is
     * the constant's own name in upper case, with no gala_base_ prefix. They also carry no
     * FUNCTION_ or CALLBACK_ marker, so request and result cannot be told apart by the name alone.
     */
    public static final String GALA_IM_FUNCTION_INIT_SDK = "GALA_IM_FUNCTION_INIT_SDK";
    /**
     * IM login key, listed right after the IM init key. By its name it belongs after init, but
     * nothing in this class enforces that order.
     */
    public static final String GALA_IM_FUNCTION_LOGIN = "GALA_IM_FUNCTION_LOGIN";
    /**
     * IM logout key, the counterpart of GALA_IM_FUNCTION_LOGIN.
     */
    public static final String GALA_IM_FUNCTION_LOGOUT = "GALA_IM_FUNCTION_LOGOUT";
    /**
     * IM key for updating user information. It is separate from FUNCTION_SDK_UPDATE_USERINFO,
     * whose value is gala_base_sdk_update_userinfo, so the two keys cannot be swapped for each
     * other.
     */
    public static final String GALA_IM_FUNCTION_UPDATE_USER_INFO = "GALA_IM_FUNCTION_UPDATE_USER_INFO";
    /**
     * Conversation-list query key. It uses the GALA_IM_GET_ pattern instead of GALA_IM_FUNCTION_,
     * so code that filters by that infix would miss it.
     */
    public static final String GALA_IM_GET_CONVERSATION_LIST = "GALA_IM_GET_CONVERSATION_LIST";
    /**
     * Message-list query key, the per-conversation counterpart of the conversation-list query
     * above.
     */
    public static final String GALA_IM_GET_MESSAGE_LIST = "GALA_IM_GET_MESSAGE_LIST";
    /**
     * Deletion key for conversations, the counterpart of GALA_IM_GET_CONVERSATION_LIST.
     */
    public static final String GALA_IM_DEL_CONVERSATION_LIST = "GALA_IM_DEL_CONVERSATION_LIST";
    /**
     * Deletion key for messages, the counterpart of GALA_IM_GET_MESSAGE_LIST.
     */
    public static final String GALA_IM_DEL_MESSAGE_LIST = "GALA_IM_DEL_MESSAGE_LIST";
    /**
     * IM key for revoking a sent message. Like every other GALA_IM_ key, its value is the exact
     * upper-case constant name.
     */
    public static final String GALA_IM_REVOKE_MSG = "GALA_IM_REVOKE_MSG";
    /**
     * IM key for marking messages as read, kept apart from the deletion and revoke keys above.
     */
    public static final String GALA_IM_MARK_MESSAGE_AS_READ = "GALA_IM_MARK_MESSAGE_AS_READ";
    /**
     * IM send-message key, the last constant in the class. A new IM key added here should keep the
     * same upper-case, name-as-value form as the others.
     */
    public static final String GALA_IM_FUNCTION_SEND_MSG = "GALA_IM_FUNCTION_SEND_MSG";

}
