/*
 * Base observer for the game activity. On create it reads deep-link data from the launch intent,
 * builds a chain with an optional splash node followed by a node that reveals the game view,
 * starts that chain, and then calls the `initSdk` hook. Later intents are checked again, and their
 * "callUnity" parameter is sent straight to the game rather than saved. Subclasses customize the
 * flow through `initChain`, `getSplashScreenConfig` and `initSdk`. The `GameViewController` must
 * be set before the chain reaches its last node, or the view is not shown.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.base.splash.SplashScreenConfig;
import com.rendario.galabasesdk.base.splash.SplashScreenNode;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.SimpleChain;
import com.rendario.galabasesdk.chain.impl.RunnableNode;
import com.rendario.galabasesdk.lifecycle.AbstractLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.GameActivityLifecycleObserver;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;

/**
 * 基础游戏生命周期观察者类
 *
 */
public abstract class BaseGameLifecycleObserver extends AbstractLifecycleObserver implements GameActivityLifecycleObserver {
    /**
     * 存储 Unity 调用数据的键值
     */
    private static final String KEY_CALL_UNITY_DATA = "call_unity_data";

    /**
     * 游戏视图控制器
     */
    private GameViewController gameViewController;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // URL data is checked before the chain starts, so any "callUnity" value from the launch
        // intent is already saved by the time splash screens run.
        super.onCreate(activity, savedInstanceState);
        // 获取启动方式，例如是通过哪里打开，点击什么链接还是正常点击打开
        checkUrlData(activity, activity.getIntent(), true);
        // 初始化处理链
        Chain chain = initChain(activity);
        // 添加显示游戏视图的链节点
        chain.addNode(new RunnableNode(new Runnable() {
            @Override
            public void run() {
                // 调用显示游戏视图的方法
                showGameView();
            }
        }));
        // 启动处理链
        chain.start();
        // 初始化 sdk
        initSdk(activity);


    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // `onAppStart` is false here, so stored data is left alone and a new "callUnity" value is
        // dispatched immediately.
        checkUrlData(activity, intent, false);
    }

    /**
     * 初始化处理链
     *
     * @param activity 活动实例
     * @return 配置好的处理链
     */
    protected Chain initChain(Activity activity) {
        // 创建一个简单的处理链实例
        Chain chain = new SimpleChain();

        // 获取启动画面配置
        SplashScreenConfig splashScreenConfig = getSplashScreenConfig();
        // 检查启动画面列表是否不为空
        if (!splashScreenConfig.getSplashList().isEmpty()) {
            // 添加启动画面节点到处理链
            chain.addNode(new SplashScreenNode(activity, splashScreenConfig));
        }

        // 返回配置好的处理链
        return chain;
    }

    /**
     * 检查 URL 数据
     *
     * @param activity 活动实例
     * @param intent   意图实例
     * @param onAppStart 是否为应用程序启动时调用
     */
    protected void checkUrlData(Activity activity, Intent intent, boolean onAppStart) {
        // On launch, any value saved by an earlier run is cleared. `commit` writes synchronously,
        // so the removal is done before the new value is stored below.
        if (onAppStart) {
            SharedPreferenceManager.getInstance(activity).edit().remove(KEY_CALL_UNITY_DATA).commit();
        }
        if (intent != null) {
            Uri uri;
            try {
                uri = intent.getData();
                Log.i("GALA", "intent: " + intent + ", uri: " + uri);
                if (uri != null) {
                    // The full URI string is recorded as the start-way info even when it carries
                    // no "callUnity" parameter.
                    GetStartWayFunction.setStartWayInfo(uri.toString());
                    String callUnityData = uri.getQueryParameter("callUnity");
                    if (!TextUtils.isEmpty(callUnityData)) {
                        Log.i("GALA", "通过 DeepLink 获取到的 Unity 参数：" + callUnityData);
                        if (onAppStart) {
                            // 应用启动时不直接发送，先存起来
                            SharedPreferenceManager.putString(KEY_CALL_UNITY_DATA, callUnityData, activity);
                        } else {
                            // 在 App 已经启动的情况下收到新 Intent，立即发送给 Unity
                           GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_scheme_call_unity", callUnityData);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading the intent is logged and does not stop `onCreate`.
                Log.e("GALA", e.toString());
            }
        }
    }

    /**
     * 获取启动画面配置
     *
     * @return 启动画面配置对象
     */
    protected SplashScreenConfig getSplashScreenConfig() {
        // The default config is used unchanged. Subclasses override this to supply splash screens,
        // and an empty splash list means no splash node is added.
        return new SplashScreenConfig();
    }

    /**
     * 显示游戏视图
     */
    private void showGameView() {
        // 检查游戏视图控制器是否不为空
        if (gameViewController != null) {
            // 调用游戏视图控制器的显示方法
            gameViewController.showGameView();
        }
    }

    /**
     * 设置游戏视图控制器
     *
     * @param gameViewController 游戏视图控制器实例
     */
    @Override
    public void setGameViewController(GameViewController gameViewController) {
        // 设置游戏视图控制器
        this.gameViewController = gameViewController;
    }

    /**
     * Empty hook that subclasses override to initialize their SDKs after the chain has started.
     */
    protected void initSdk(Activity activity) {
    }
}
