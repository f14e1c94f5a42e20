/*
 * Abstract launch Activity that gates game startup behind a chain of preference,
 * permission-switch, agreement and permission nodes. onCreate saves the launch intent's URI data
 * and lets the subclass register splash layouts. It then starts the chain, whose last node calls
 * removeDuplicateActivityAndInitGame. That method sorts the instance into the normal or the
 * duplicate path, then either plays the splash layouts one after another or goes straight to
 * third-party SDK setup followed by the subclass's initGame. Once startup completes, the page
 * finishes unless a subclass has set isLock to a nonzero value. The static mInitActivity is shared
 * by all instances and is what tells a repeated launch apart from the first one.
 */
package com.rendario.galabasesdk.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.bugly.GalaBuglyManager;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.SimpleChain;
import com.rendario.galabasesdk.chain.impl.RunnableNode;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.permission.nodes.CheckPermissionSwitchNode;
import com.rendario.galabasesdk.permission.nodes.CheckPreferencesNode;
import com.rendario.galabasesdk.permission.nodes.PermissionAgreementNode;
import com.rendario.galabasesdk.permission.nodes.UserAgreementNode;
import com.rendario.galabasesdk.topon.TopOnManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.yidunhtp.YiDunHTPManager;

public abstract class GalaBaseInitActivity extends Activity {

    /**
     * Static, so it outlives a single instance; it holds the most recent instance to reach
     * removeDuplicateActivityAndInitGame and is cleared in onDestroy.
     */
    private static Activity mInitActivity = null;
    //为 0 时初始化完成后结束当前页面，在子类修改isLock的值
    protected int isLock = 0;
    /**
     * Updated by each saveIntentData call and copied onto the intent built in baseStartActivity,
     * so the next screen receives the launch URI.
     */
    protected Uri urlIntentData = null;
    /**
     * Filled by subclasses through setSplashLayoutIds, normally inside initSplashData, which
     * onCreate calls before the chain starts; null or empty means no splash.
     */
    private int[] splashLayoutIds;
    /**
     * Makes showSplash a one-shot per instance, so a second call cannot start another round of
     * animations.
     */
    private boolean hasShowSplash;
    /**
     * Kept so baseStartActivity can forward the launch intent's extras along with its data.
     */
    private Intent savedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //applicationContext 未初始化时使用当前 Activity 的 applicationContext
        if (GalaContext.applicationContext == null) {
            // Fallback when the Application did not run initGalaBaseApplication; GalaContext is
            // filled from this Activity before anything below reads it.
            LogManagerHelper.getInstance().log(this, 2,
                    "GalaBaseInitActivity: GalaContext.applicationContext 为 null", "GalaContext");
            GalaContext.applicationContext = this.getApplicationContext();
        }
        Log.e("GalaLogManager", "GalaBaseInitActivity:onCreate");
        super.onCreate(savedInstanceState);
        // 保存 Intent 数据
        saveIntentData(getIntent());

        //初始化闪屏页动画资源
        initSplashData();

        //清理临时缓存目录
        FileUtil.cleanTempDirForCopyingFiles(this);

        // 权限状态检测
        Chain chain = initChain();
        // Nothing in onCreate follows the chain, so game and SDK startup happen only once its
        // final RunnableNode runs.
        chain.start();
    }

    private Chain initChain() {
        Chain chain = new SimpleChain();
        // 检测缓存的配置
        chain.addNode(new CheckPreferencesNode(this));
        // 权限开关
        chain.addNode(new CheckPermissionSwitchNode(this, false));
        // 用户协议
        chain.addNode(new UserAgreementNode(this));
        // 权限申请
        chain.addNode(new PermissionAgreementNode(this));
        // 运行后续逻辑
        chain.addNode(new RunnableNode(new Runnable() {
            @Override
            public void run() {
                // Records agreement approval in shared preferences under the same key whenever the
                // chain's shared bundle does not already carry it as true.
                if (!chain.getController().getBundle().getBoolean("agreements_approved", false)) {
                    SharedPreferenceManager.putBoolean("agreements_approved", true, GalaBaseInitActivity.this);
                }
                removeDuplicateActivityAndInitGame();
            }
        }));
        return chain;
    }

    //复用已有实例时不会进入 onCreate，需要在 onNewIntent 中处理新的 intent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps savedIntent and urlIntentData current for a reused instance, so a later
        // baseStartActivity forwards the newest URI and the start-way event is dispatched again.
        saveIntentData(intent);

    }

    @Override
    protected void onDestroy() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onDestroy");
        super.onDestroy();
        // Clearing the shared reference lets the next launch be treated as the main instance and
        // show its splash again.
        mInitActivity = null;
    }

    /**
     * 获取 Intent 启动数据
     *
     * @param intent 启动当前页面的 intent
     */
    protected void saveIntentData(Intent intent) {
        savedIntent = intent;
        Log.e("GalaLogManager", "GalaBaseInitActivity:saveIntentData");
        if (intent != null) {
            urlIntentData = intent.getData();
            Log.d("GalaLogManager", "获取uri数据=" + urlIntentData);
            if (urlIntentData != null) {
                //如果uri数据带有log_switch=true，则强制打开log
                String paramValue = urlIntentData.getQueryParameter("log_switch");
                if ("true".equalsIgnoreCase(paramValue)) {
                    GalaLogManager.setLogSwitch(true);
                    Log.i("GALA", "日志已打开");
                }

                String uri = urlIntentData.toString();
                if (uri.contains("galalinkdata=")) {
                    // The offset 13 is the length of galalinkdata=, so everything after its first
                    // occurrence is kept, later parameters included: for ...?galalinkdata=abc&x=1
                    // the stored value is abc&x=1.
                    String startWayInfo = uri.substring(uri.indexOf("galalinkdata=") + 13);
                    Log.d("GalaLogManager", "保存uri数据=" + startWayInfo);
                    GetStartWayFunction.setStartWayInfo(startWayInfo);
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_start_way_callback", startWayInfo);
                }
            }
        }
    }

    /**
     * The new intent carries the saved URI (null if none arrived) and all extras of the launch
     * intent, then goes to the subclass hook before it is started.
     */
    protected void baseStartActivity(Class<?> cls) {
        Log.e("GalaLogManager", "GalaBaseInitActivity:baseStartActivity");
        Intent intent = new Intent(this, cls);
        intent.setData(urlIntentData);
        if (savedIntent != null && savedIntent.getExtras() != null) {
            intent.putExtras(savedIntent.getExtras());
        }

        // Runs after data and extras are copied, so a subclass override can change or replace them
        // before startActivity.
        dealWithStartIntent(intent);
        startActivity(intent);
    }

    protected void dealWithStartIntent(Intent intent) {
        //交由子类处理启动 intent，默认不处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onActivityResultrequestCode:" + requestCode + "resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeDuplicateActivityAndInitGame() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:removeDuplicateActivityAndInitGame");
        // Must be computed before mInitActivity is overwritten below. A second instance created
        // while the first is still alive gets false, runs doWhenActivityDuplicate and skips the splash.
        boolean isMainInstance = (mInitActivity == null) || (mInitActivity.equals(this)); //判断是否是重复启动的启动页

        // A duplicate instance still continues below into initGameAndSdk, so SDK setup and
        // initGame run again for it, only without the splash.
        if (isMainInstance) {
            doWhenActivityNormal();
        } else {
            doWhenActivityDuplicate();
        }
        // Assigned after the check, so the latest instance becomes the reference for any later
        // duplicate.
        mInitActivity = this;   //保存当前引用

        // The splash runs only with at least one layout id and only for the main instance; in
        // every other case startup runs immediately.
        if (splashLayoutIds != null && splashLayoutIds.length > 0 && isMainInstance) {   //有初始化启动页时展示，且不可重复展示
            showSplash();
        } else {                    //没有初始启动页时不展示
            initGameAndSdk();
            // Subclasses that must keep this page open set isLock to a nonzero value before this
            // point; with 0 the page finishes as soon as the game is initialized.
            if (isLock == 0) {
                finish();
            }
            // Applies the fade_in and fade_out animations to the transition out of this page.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    public abstract void initSplashData();

    public abstract void doWhenActivityDuplicate();

    public abstract void doWhenActivityNormal();

    public abstract void initGame();

    /**
     * Varargs, so a call with no arguments stores an empty array, which
     * removeDuplicateActivityAndInitGame treats as having no splash.
     */
    public void setSplashLayoutIds(int... splashLayoutIds) {
        this.splashLayoutIds = splashLayoutIds;
    }

    public void showSplash() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:showSplash");
        // The flag is set before the first animation starts, so re-entry while the splash is still
        // playing also returns here.
        if (hasShowSplash) {
            return;
        }
        hasShowSplash = true;
        showSplashAnim(0);
    }

    public void showSplashAnim(final int index) {
        Log.e("GalaLogManager", "GalaBaseInitActivity:showSplashAnim");
        // index must be a valid position in splashLayoutIds; showSplash starts at 0 and each
        // finished animation moves to the next index.
        final View layoutView = getLayoutInflater().inflate(splashLayoutIds[index], null);
        // Seven alpha keyframes spread evenly over 2000 ms give six steps of about 333 ms: a
        // fade-in to about 333 ms, full opacity until about 1667 ms, then a fade-out.
        ObjectAnimator oa = ObjectAnimator.ofFloat(layoutView, "alpha", 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F);
        oa.setDuration(2000);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layout is attached only when the animation starts and is removed again in
                // onAnimationEnd, so only one splash view is on screen at a time.
                addContentView(layoutView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) layoutView.getParent()).removeView(layoutView);
                // With two layouts each plays for 2000 ms, and startup begins about 4000 ms after
                // the first one appears.
                if (index < splashLayoutIds.length - 1) {
                    showSplashAnim(index + 1);
                } else {
                    // Same ending as the no-splash path in removeDuplicateActivityAndInitGame, so
                    // both paths initialize, finish and animate in the same way.
                    initGameAndSdk();
                    if (isLock == 0) {
                        finish();
                    }
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        oa.start();
    }

    /**
     * Returns the fully qualified name of the first declared activity whose name ends with
     * activityName, so MainActivity matches com.x.MainActivity and also com.x.OtherMainActivity.
     */
    public static String getActivities(Context context, String activityName) {
        try {
            ActivityInfo[] list = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo ai : list) {
                if (ai.name.endsWith(activityName)) {
                    return ai.name;
                }
            }
        } catch (Exception e) {
            Log.e("ANE", Log.getStackTraceString(e));
        }
        // Returned both when nothing matches and when reading package info throws, so callers
        // cannot tell these two cases apart by the result.
        return "";
    }

    private void initGameAndSdk() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:initGameAndSdk");
        //在初始化sdk之前，获取安卓id并且记录起来
        DeviceInfoUtil.getAndroidID(this);

        // SDK setup comes before initGame, so the game starts with the third-party managers
        // already created.
        initSDK();
        initGame();
    }

    private void initSDK() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:initSDK");
        GalaLogManager.LogD("----第三方SDK初始化 start----");
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")) {
            // Called with a null second argument, and only when a class named MSAManager exists at
            // runtime.
            MSAManager.getInstance().GetDeviceIds(this, null);
        }
        // sdk 根据配置文件初始化
        GalaBaseSdkConfig.getInstance().init(getApplication());
        // Must follow init, because initTraceSdk only walks the manager map that init fills.
        GalaBaseSdkConfig.getInstance().initTraceSdk(getApplication());
        // Reads the switch that init has just cached, so the lifecycle callbacks are registered
        // only when gala_base_adjust_switch is true in the SDK config.
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch.name())) {
            getApplication().registerActivityLifecycleCallbacks(new GalaAdjustManager.AdjustLifecycleCallbacks());
        }

        // Each optional module below is initialized only when its class is found by name at
        // runtime, so builds that leave a module out skip it.
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.topon.TopOnManager")) {
            TopOnManager.getInstance().init(this);
        }

        if (ClassUtil.checkIfExistsClass("com.rendario.yidunhtp.YiDunHTPManager")) {
            YiDunHTPManager.getInstance().init(getApplication());
        }

        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.bugly.GalaBuglyManager")) {
            GalaBuglyManager.init(getApplication());
        }

        GalaLogManager.LogD("----第三方SDK初始化 end----");
    }

    @Override
    protected void onStart() {
        // This and the lifecycle overrides that follow only log with Log.e directly, whatever the
        // GalaLogManager switch says, and then delegate to the platform.
        Log.e("GalaLogManager", "GalaBaseInitActivity:onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onStop");
        super.onStop();
    }
}
