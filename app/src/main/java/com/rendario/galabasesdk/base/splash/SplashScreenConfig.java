/*
 * Collects splash pages in a list in the order they are added, with a chainable add.
 */
package com.rendario.galabasesdk.base.splash;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏配置，按添加顺序播放；默认没有闪屏
 */
public class SplashScreenConfig {
    private final List<SplashScreen> splashList = new ArrayList<>();

    public SplashScreenConfig addSplash(SplashScreen splashScreen) {
        splashList.add(splashScreen);
        return this;
    }

    public List<SplashScreen> getSplashList() {
        // Returns the live list, not a copy.
        return splashList;
    }
}
