/*
 * Routes a share request by its "shareWayType" field. Facebook, QQ, WeChat, Sina Weibo and Gallery
 * each get a manager object, whose sdkShare receives the full JSON. TikTok, Instagram and Twitter
 * go through intentShare, which shares a local image file through a FileProvider URI. Failures
 * found here reach the game as "gala_base_sdk_share_fail" events built by dispatchResult. Code
 * 2001 means the Facebook app is missing, and 2002 covers unknown channels, missing files,
 * unsupported types and parse errors. A config switch that reads false, a missing shareWayType or
 * a NoClassDefFoundError ends the call with no event at all. The method returns an empty string on
 * every path.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.base.util.IntentShare;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.sinaweibo.GalaSinaWeiboManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享方法
 */
public class ShareFunction implements GalaSdkIFunction {
    /**
     * Assigned only by the switch branches that break, so the sdkShare call after the switch
     * always uses the manager chosen in this same call.
     */
    private IGalaSDKManagerWithShare shareManager;
    private static final String TAG = "Share";

    @Override
    public Object call(String data, Activity activity) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            // A missing shareWayType throws here and is caught below without any event reaching
            // the game.
            String shareType = jsonObject.getString("shareWayType");
            switch (shareType) {
                case "Facebook":
                    // The install check runs before the switch check, so a missing Facebook app
                    // reports 2001 even when Facebook sharing is switched off.
                    if (!ApplicationInfoUtil.isAppInstalled(activity, "com.facebook.katana")) {
                        GalaLogManager.e(TAG, "尚未安装facebook");
                        dispatchResult(2001, "应用未安装", jsonObject.optString("shareWayType"));
                        return "";
                    }
                    // A false switch returns silently; unlike the install check, no fail event is
                    // sent.
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaFaceBookManager();
                    break;
                case "TikTok":
                    intentShare(activity, IntentShare.SocialPlatform.TikTok, data);
                    return "";
                case "Instagram":
                    intentShare(activity, IntentShare.SocialPlatform.Instagram, data);
                    return "";
                case "Twitter":
                    intentShare(activity, IntentShare.SocialPlatform.Twitter, data);
                    return "";
                // QQFriend and QQSpace both use GalaQQManager, which receives the full JSON
                // including shareWayType.
                case "QQFriend":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaQQManager();
                    break;
                case "WeChatFriend":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaWeChatManager();
                    break;
                case "QQSpace":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaQQManager();
                    break;
                case "WeChatFriendCircle":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaWeChatManager();
                    break;
                case "SinaWeibo":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_sinaweibo_switch.name())) {
                        return "";
                    }
                    shareManager = new GalaSinaWeiboManager();
                    break;
                // Gallery has no config switch and is always available.
                case "Gallery":
                    shareManager = new SaveImg2GalleryFunction();
                    break;
                // Unknown channels are the only switch case that reports 2002 along with the
                // requested channel name.
                default:
                    GalaLogManager.e(TAG, "未匹配到可用分享渠道");
                    dispatchResult(2002, "未匹配到可用分享渠道", jsonObject.optString("shareWayType"));
                    return "";
            }
            // The raw data string is forwarded, so each manager parses its own share fields.
            shareManager.sdkShare(activity, data);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

    /**
     * Handles only shareType "Image"; every other type reports 2002 with the platform's enum name
     * as the channel.
     */
    public void intentShare(Activity activity, IntentShare.SocialPlatform socialPlatform, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = jsonObject.getString("shareType");
            switch (type) {
                case "Image":
                    // optString yields "" for a missing imageUrl; new File("") does not exist, so
                    // that case reports the missing-file error.
                    String path = jsonObject.optString("imageUrl");
                    File file = new File(path);
                    if (!file.exists()) {
                        GalaLogManager.e(TAG, "文件不存在");
                        dispatchResult(2002, "文件不存在", socialPlatform.name());
                        return;
                    }
                    // The authority is the package name plus ".galafileprovider" and has to match
                    // a provider declared in the manifest. Otherwise getUriForFile throws
                    // IllegalArgumentException, which neither this method nor call catches.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".galafileprovider", file);
                    // onSuccess is empty, so only failures from IntentShare are reported to the
                    // game.
                    IntentShare.sharePicture(activity, socialPlatform, uri, new IntentShare.onShareListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, String extend) {
                            GalaLogManager.e(TAG, errorMsg);
                            // The listener's own code, message and extend value are passed through
                            // unchanged.
                            dispatchResult(errorCode, errorMsg, extend);
                        }
                    });
                    break;
                default:
                    GalaLogManager.e(TAG, "不支持的分享类型");
                    dispatchResult(2002, "不支持的分享类型", socialPlatform.name());
                    break;
            }
        } catch (JSONException e) {
            GalaLogManager.e(TAG, "分享失败", e);
            // The exception message is appended to the error text sent to the game.
            dispatchResult(2002, "程序错误" + e.getMessage(), socialPlatform.name());
        }
    }

    /**
     * Always sends the fail event, never success. For example, dispatchResult(2001, "应用未安装",
     * "Facebook") sends {"code":2001,"message":"应用未安装","shareWayType":"Facebook"}. It is static,
     * so it can be called without a ShareFunction instance.
     */
    public static void dispatchResult(int code, String msg, String extend) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", msg);
            jsonObject.put("shareWayType", extend);
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", jsonObject.toString());
        } catch (JSONException e) {
            // If the payload cannot be built, the event is not sent and the failure is only
            // logged.
            GalaLogManager.e(TAG, "回调失败", e);
        }
    }
}
