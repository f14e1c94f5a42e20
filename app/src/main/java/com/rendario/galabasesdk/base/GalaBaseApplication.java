/*
 * Sets up process-wide SDK state at app start. It stores the Application in GalaContext, registers
 * activity lifecycle callbacks and initializes the optional OAID module. It then installs the game
 * interaction listener and applies the log and gala_base_paypal_switch values read from the SDK
 * property file. All of this happens in the static initGalaBaseApplication, which onCreate calls
 * with this instance and which another Application can also call directly.
 */
package com.rendario.galabasesdk.base;

import android.app.Application;
import android.content.Context;

import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.paypal.GalaPaypalManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.Interaction.GalaSdkCallUnityHelper;
import com.rendario.galabasesdk.utils.authorization.GalaBaseActivityLifecycleCallbacks;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

public class GalaBaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initGalaBaseApplication(this);
    }

    // 存在 MSA 模块时初始化 oaid
    public static void initOAID(Context context) {
        // MSAManager is touched only when a class of that exact name is found at runtime, so
        // builds without that module skip OAID setup entirely.
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")) {
            MSAManager.getInstance().Init(context);
        }
    }

    public static void initGalaBaseApplication(Application application) {
        // Assigned first so that every later step, and lookups such as
        // GalaBaseSdkConfig.getSdkSwitch, already have an application context to read from.
        GalaContext.applicationContext = application;
        // 监听 Activity 生命周期
        application.registerActivityLifecycleCallbacks(GalaBaseActivityLifecycleCallbacks.getInstance());
        // oaid 先于其他 init 方法进行
        initOAID(application);

        // 设置与游戏交互的监听
        GalaBaseSdkInteractionHelper.setGameInteractionListener(new GalaSdkCallUnityHelper());
        // 初始化 log switch
        GalaLogManager.setLogSwitch(Boolean.parseBoolean(FileUtil.readSDKPropertyInfo(application, "gala_base_log_switch")));

        // paypal 初始化
        if (Boolean.parseBoolean(FileUtil.readSDKPropertyInfo(application, "gala_base_paypal_switch"))) {
            // Runs only when the property parses as true; Boolean.parseBoolean returns false for a
            // missing value or for any text other than true in any letter case.
            GalaPaypalManager.init(application);
        }
    }
}
