package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an event to Unity in the envelope that GalaUnityCallSdkHelper accepts the other way:
 * method onGalaBaseCallUnity, message {"functionName": event, "parameter": data}.
 */
public class GalaSdkCallUnityHelper implements GalaGameInteractionListener {
    public static final String UNITY_GAME_OBJECT = "GalaSDKBaseManager";
    public static final String UNITY_METHOD = "onGalaBaseCallUnity";

    @Override
    public void dispatchEventToGame(String event, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("functionName", event);
            message.put("parameter", data == null ? "" : data);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message.toString());
    }
}
