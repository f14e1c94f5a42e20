/*
 * Holds a single game listener in a volatile static field and forwards events to it.
 * dispatchEventToAll also passes the event to the custom function listener held by
 * GalaBaseSdkManager.
 */
package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.CustomFunctionListener;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Sends the SDK's events to the game, and to the native side's custom function listener.
 */
public class GalaBaseSdkInteractionHelper {
    private static volatile GalaGameInteractionListener gameInteractionListener;

    public static void setGameInteractionListener(GalaGameInteractionListener listener) {
        gameInteractionListener = listener;
    }

    public static void dispatchEventToGame(String event) {
        dispatchEventToGame(event, null);
    }

    public static void dispatchEventToGame(String event, String data) {
        GalaLogManager.LogI("dispatchEventToGame: " + event + ", data: " + data);
        // The field is read into a local once, so a concurrent setGameInteractionListener(null)
        // cannot clear it between the null check and the call.
        GalaGameInteractionListener listener = gameInteractionListener;
        // Without a listener the event is logged and dropped; it is not queued for later delivery.
        if (listener == null) {
            GalaLogManager.LogE("dispatchEventToGame: no game interaction listener for " + event);
            return;
        }
        listener.dispatchEventToGame(event, data);
    }

    /**
     * To the game, then to the native side's listener, if one is set.
     */
    public static void dispatchEventToAll(String event, String data) {
        // The custom listener is called even when no game listener is set and the game dispatch
        // was dropped.
        dispatchEventToGame(event, data);
        CustomFunctionListener customFunctionListener = GalaBaseSdkManager.getCustomFunctionListener();
        if (customFunctionListener != null) {
            customFunctionListener.onEvent(event, data);
        }
    }
}
