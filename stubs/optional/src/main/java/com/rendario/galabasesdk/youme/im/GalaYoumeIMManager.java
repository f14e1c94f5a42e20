/*
 * Compile-time stand-in of the Youme IM module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galabasesdk.youme.im;

import android.app.Activity;

public class GalaYoumeIMManager {

    private static final GalaYoumeIMManager INSTANCE = new GalaYoumeIMManager();

    public static GalaYoumeIMManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, String data) {
    }

    public void login(Activity activity, String data) {
    }

    public void logout() {
    }

    public void sendMsg(Activity activity, String data) {
    }

    public void setSelfInfo(Activity activity, String data) {
    }

    public void getConversationList(String data) {
    }

    public void getMessageList(String data) {
    }

    public void markMessageAsRead(String data) {
    }

    public void deleteConversation(String data) {
    }

    public void deleteMessages(String data) {
    }

    public void revokeMsg(String data) {
    }
}
