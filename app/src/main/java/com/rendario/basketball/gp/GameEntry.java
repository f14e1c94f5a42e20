/*
 * Game activity whose lifecycle observer is the SDK's common one with enablePush overridden to
 * return false; each call creates a fresh observer.
 */
package com.rendario.basketball.gp;

import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.sdkbase.CommonGameLifecycleObserver;
import com.rendario.sdkbase.GameActivity;

public class GameEntry extends GameActivity {
    @Override
    protected GameActivityLifecycleObserver getGameActivityLifecycleObserver() {
        return new CommonGameLifecycleObserver(){
            @Override
            protected boolean enablePush() {
                return false;
            }
        };
    }
}
