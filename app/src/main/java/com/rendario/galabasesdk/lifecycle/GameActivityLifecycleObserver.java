/*
 * Adds a controller that the game observer calls when it is time to show the game view.
 */
package com.rendario.galabasesdk.lifecycle;

/**
 * 游戏观察者：由它决定何时显示游戏视图（例如闪屏结束后）
 */
public interface GameActivityLifecycleObserver extends LifecycleObserver {

    void setGameViewController(GameViewController gameViewController);

    interface GameViewController {
        void showGameView();
    }
}
