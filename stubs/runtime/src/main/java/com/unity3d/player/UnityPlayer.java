/*
 * Stand-in for Unity's engine view (outside code: the Unity engine is not rebuilt here).
 * It is a plain FrameLayout; messages that the SDK sends to the game are printed, one line each,
 * so that a run can see them.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public boolean injectEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
