/*
 * Routes a JSON-encoded call to either the framework IM layer or an externally registered
 * listener. call parses "functionName" and "parameter". Names that start with GALA_IM go to
 * dealWithIM. All other names go to the listener's onEvent, and its return value is handed back.
 * IM calls first pass a property switch read through FileUtil. Each one then goes to
 * GalaYoumeIMManager when that class exists at runtime, otherwise to GalaTencentIMManager. Every
 * other path ends with an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.util.Log;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.tencent.im.GalaTencentIMManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.youme.im.GalaYoumeIMManager;

import org.json.JSONException;
import org.json.JSONObject;

//以GALA_IM开头的函数名由框架处理IM，其余交给外部自定义函数回调
public class CustomFunction implements GalaSdkIFunction {

    @Override
    public Object call(String functionStr, Activity activity) {
        try {
            // getString throws JSONException when either key is missing or null, so a call lacking
            // "parameter" never reaches either branch and falls through to the empty-string
            // return.
            JSONObject functionJson=new JSONObject(functionStr);
            String functionName=functionJson.getString("functionName");
            String parameter=functionJson.getString("parameter");
            // The prefix test is case-sensitive: "GALA_IM_REVOKE_MSG" is handled here, while
            // "gala_im_revoke_msg" goes to the external listener.
            if (functionName.startsWith("GALA_IM")) {//框架级别IM
                dealWithIM(functionName,parameter,activity);
            } else {
                if (GalaBaseSdkManager.getCustomFunctionListener() != null){
                    // Only this branch can return something other than "", and it passes the
                    // listener's result back unchanged.
                    return GalaBaseSdkManager.getCustomFunctionListener().onEvent(functionName,parameter);
                }else{
                    GalaLogManager.LogE("CustomFunctionListener未初始化");
                }
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // Reached for every IM call, for a missing listener and for malformed JSON, so callers
        // cannot tell these cases apart from the return value.
        return "";
    }

    /**
     * 处理IM
     * @param functionName 函数名
     */
    private void dealWithIM(String functionName,String parameter,Activity activity){
        // The switch must equal exactly "true"; values such as "TRUE" or "1" leave IM disabled and
        // the call is dropped after logging.
        String gala_base_IM_switch= FileUtil.readSDKPropertyInfo(activity,"gala_base_IM_switch");//读取IM开关
        if(!gala_base_IM_switch.equals("true")){
            Log.e("GalaAndroidBaseLog","未打开IM开关");
            return;
        }
        // A GALA_IM name that matches no case is silently ignored, with no log and no callback.
        switch (functionName){
            case "GALA_IM_FUNCTION_SEND_MSG"://发送消息
                // The class-existence check is repeated in every case, so the Youme manager is
                // always preferred when its class is present and Tencent is only the fallback.
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().sendMsg(activity,parameter);
                }else{
                    GalaTencentIMManager.getInstance().sendMsg(activity,parameter);
                }
                break;
            case "GALA_IM_FUNCTION_LOGIN"://登录
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().login(activity,parameter);
                }else{
                    GalaTencentIMManager.getInstance().login(activity,parameter);
                }
                break;
            case "GALA_IM_FUNCTION_INIT_SDK"://初始化IM
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().initSDK(activity,parameter);
                }else{
                    GalaTencentIMManager.getInstance().initSDK(activity,parameter);
                }
                break;
            case "GALA_IM_FUNCTION_LOGOUT"://登出
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    // Logout is the only operation that passes neither the activity nor the
                    // parameter to the chosen manager.
                    GalaYoumeIMManager.getInstance().logout();
                }else{
                    GalaTencentIMManager.getInstance().logout();
                }
                break;
            case "GALA_IM_FUNCTION_UPDATE_USER_INFO"://更改用户信息
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().setSelfInfo(activity,parameter);
                }else{
                    GalaTencentIMManager.getInstance().setSelfInfo(activity,parameter);
                }
                break;
            // This case and the ones below it pass only the parameter string and no activity.
            case "GALA_IM_GET_CONVERSATION_LIST"://获取会话列表
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().getConversationList(parameter);
                }else{
                    GalaTencentIMManager.getInstance().getConversationList(parameter);
                }
                break;
            case "GALA_IM_GET_MESSAGE_LIST"://获取消息列表
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().getMessageList(parameter);
                }else{
                    GalaTencentIMManager.getInstance().getMessageList(parameter);
                }
                break;
            case "GALA_IM_MARK_MESSAGE_AS_READ"://标记消息已读
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().markMessageAsRead(parameter);
                }else{
                    GalaTencentIMManager.getInstance().markMessageAsRead(parameter);
                }
                break;
            case "GALA_IM_DEL_CONVERSATION_LIST"://删除会话列表
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().deleteConversation(parameter);
                }else{
                    GalaTencentIMManager.getInstance().deleteConversation(parameter);
                }
                break;
            case "GALA_IM_DEL_MESSAGE_LIST"://删除消息列表
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().deleteMessages(parameter);
                }else{
                    GalaTencentIMManager.getInstance().deleteMessages(parameter);
                }
                break;
            case "GALA_IM_REVOKE_MSG"://撤回消息
                if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.youme.im.GalaYoumeIMManager")){
                    GalaYoumeIMManager.getInstance().revokeMsg(parameter);
                }else{
                    GalaTencentIMManager.getInstance().revokeMsg(parameter);
                }
                break;
        }
    }
}
