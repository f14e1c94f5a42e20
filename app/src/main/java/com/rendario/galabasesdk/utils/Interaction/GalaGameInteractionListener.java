package com.rendario.galabasesdk.utils.Interaction;

/**
 * Where the SDK's events to the game go (Unity, through GalaSdkCallUnityHelper).
 */
public interface GalaGameInteractionListener {
    void dispatchEventToGame(String event, String data);
}
