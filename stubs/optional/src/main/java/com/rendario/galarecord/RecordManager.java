/*
 * Compile-time stand-in of the galarecord (screen recording) module, an optional module that this build does not package.
 * Only the members the app calls, with no logic. It is on the app's compile class path only (never on the
 * test or run class path), so the app takes its own "module absent" branches.
 */
package com.rendario.galarecord;

import android.app.Activity;
import android.content.Intent;

public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void requestRecording(Activity activity) {
    }

    public void startRecording(Activity activity, String data) {
    }

    public void stopRecording() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
