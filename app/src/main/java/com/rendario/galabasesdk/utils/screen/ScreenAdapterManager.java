/*
 * Sizes the Unity player view when the app runs in split-screen or multi-window mode, and reports
 * each size change to the game. Activity lifecycle callbacks update the visibility and
 * multi-window flags, then call checkWidthAndHeight, which measures the window and, when the size
 * has changed, applies getAdaptationLayoutParams to the player and sends a size event. Touch
 * events reach Unity only if their raw position falls inside the player view. The player must be
 * registered through setUnityPlayerObject before layout changes or touch forwarding take effect.
 */
package com.rendario.galabasesdk.utils.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAdapterManager {

    /**
     * Holder idiom: the instance is built on the first call to getInstance, and the JVM guarantees
     * this happens only once.
     */
    private static class SingletonHolder {
        private static final ScreenAdapterManager sInstance = new ScreenAdapterManager();
    }

    public static ScreenAdapterManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Last values worked out by getAdaptationLayoutParams; they stay 0 until it runs and are sent
     * to the game as displayWidth and displayHeight.
     */
    protected int displayWidth = 0;
    protected int displayHeight = 0;
    private float scale = 1.0f;
    private UnityPlayer mUnityPlayer = null;
    private View mView;

    /**
     * Last window size handled by checkWidthAndHeight, used to skip repeat work when the size has
     * not changed.
     */
    protected int mAppWidth;

    protected int mAppHeight;

    protected boolean mIsVisible;

    protected boolean mIsInMultiWindowMode;

    /**
     * Field initializers run before the constructor body, so this switch is already set when the
     * constructor checks it.
     */
    private boolean mIsOpen = "true".equalsIgnoreCase(FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, "gala_base_screen_adapter_switch"));

    /**
     * Properties are read once, on the first getInstance call; later property changes are not
     * picked up.
     */
    private ScreenAdapterManager() {
        GalaLogManager.LogD("是否启用折叠屏适配:" + mIsOpen);
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        String screenAdapterScale = FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, "gala_base_screen_adapter_scale");
        //处理缩放比例
        if (!TextUtils.isEmpty(screenAdapterScale) && !screenAdapterScale.equals("unknow")) {
            scale = Float.valueOf(screenAdapterScale);
        } else {
            // Default used when the property is empty or holds the placeholder "unknow".
            scale = 0.7692308f;
        }
    }

    public FrameLayout.LayoutParams getAdaptationLayoutParams() {

        displayWidth = this.getAppWidth();
        displayHeight = this.getAppHeight();

        // The height is reduced only in multi-window mode with the switch on and the device not
        // excluded; otherwise the player fills its parent.
        if (isScreenAdaptationNeed() && mIsOpen && mIsInMultiWindowMode) {
            // The height is capped at width times scale. For example, a 1000 by 1200 window with
            // the default scale gives min(769, 1200) = 769, and the view is centred vertically.
            displayHeight = Math.min((int) (displayWidth * scale), displayHeight);
            GalaLogManager.LogD("需要屏幕适配 宽:" + displayWidth + " 高:" + displayHeight);
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, displayHeight, Gravity.CENTER);
        } else {
            if (!mIsInMultiWindowMode)
                GalaLogManager.LogD("全屏模式 不需要屏幕适配 宽:" + displayWidth + " 高:" + displayHeight);
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        }
    }

    /**
     * Returns false when the ignore property is "true" (in any letter case), or on a vivo X21 as
     * reported by Build.MANUFACTURER and Build.MODEL. Otherwise it returns true.
     */
    public Boolean isScreenAdaptationNeed() {

        String ignoreAdaptation = FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, "gala_base_screen_adapter_ignore");
        boolean ignoreAdap = ignoreAdaptation.equalsIgnoreCase("true");

        if (ignoreAdap) {
            GalaLogManager.LogD("不适配分屏");
            return false;
        } else if ((Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.contains("vivo")) && (Build.MODEL.contains("x21") || Build.MODEL.contains("X21"))) {
            return false;
        }
        return true;
    }

    public int getAppWidth() {
        return getScreenPoint().x;
    }

    public int getAppHeight() {
        return getScreenPoint().y;
    }

    /**
     * In multi-window mode getSize gives the app's own window area. In full screen the real
     * display size is used, including system bars. Before API 17 the hidden raw-size methods are
     * called by reflection, and below API 14 the metrics size is used.
     */
    private Point getScreenPoint() {
        Activity activity = (Activity) GalaContext.mainActivityContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        try {
            if (mIsInMultiWindowMode) {
                GalaLogManager.LogD("当前是多窗口模式");
                display.getSize(point);
            } else {
                GalaLogManager.LogD("当前是全屏模式");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(point);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    int realWidth = (Integer) mGetRawW.invoke(display);
                    int realHeight = (Integer) mGetRawH.invoke(display);
                    point = new Point(realWidth, realHeight);
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    point = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
                }
            }
        } catch (NoSuchMethodException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (IllegalAccessException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (InvocationTargetException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return point;
    }

    /**
     * Returns false when no player is set or the touch lies outside it, so the event is not
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mUnityPlayer == null)
            return false;
        //分屏触碰区域判定
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        boolean inUnity = isTouchPointInView(mUnityPlayer, x, y);
        if (inUnity) {
            return mUnityPlayer.injectEvent(ev);
        } else {
            GalaLogManager.LogE("触碰区域在屏幕外,不传入unity");
            return false;
        }
    }

    /**
     * 触碰区域判定
     */
    private Boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Edges are inclusive, so a touch exactly on the right or bottom edge counts as inside.
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    public void onResume() {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        // Visibility must be set before the check, because checkWidthAndHeight ignores size
        // changes while the app is not visible.
        mIsVisible = true;
        checkWidthAndHeight();
    }

    public void onPause() {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        mIsVisible = false;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        GalaLogManager.LogD("onMultiWindowModeChanged");
        // The flag must be updated before measuring, because getScreenPoint picks its measuring
        // method from it.
        mIsInMultiWindowMode = isInMultiWindowMode;
        checkWidthAndHeight();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        GalaLogManager.LogD("onConfigurationChanged");
        // Activity.isInMultiWindowMode exists only from API 24, so earlier versions are always
        // treated as full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity activity = (Activity) GalaContext.mainActivityContext;
            mIsInMultiWindowMode = activity.isInMultiWindowMode();
        } else {
            mIsInMultiWindowMode = false;
        }
        checkWidthAndHeight();
    }

    private void checkWidthAndHeight() {
        int appWidth = this.getAppWidth();
        int appHeight = this.getAppHeight();
        // While invisible the stored size is left as it was, so the next onResume still sees the
        // change and handles it.
        if ((appWidth == mAppWidth && appHeight == mAppHeight) || !mIsVisible) {
            GalaLogManager.LogD("应用宽高未发生变化或者当前不可见不必处理:" + mAppWidth + ":" + mAppHeight);
            return;
        }
        mAppWidth = appWidth;
        mAppHeight = appHeight;
        GalaLogManager.LogD("应用宽高发生变化需要处理:" + mAppWidth + ":" + mAppHeight);
        // Layout is changed only when a player has been registered, but the size event below is
        // dispatched either way.
        if (isScreenAdaptationNeed()) {
            if (null != mUnityPlayer) {
                FrameLayout.LayoutParams params = getAdaptationLayoutParams();
                mUnityPlayer.setLayoutParams(params);
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", mAppWidth);
            jsonObject.put("height", mAppHeight);
            // These come from the last getAdaptationLayoutParams call; when it did not run this
            // time, the earlier values (or 0) are sent.
            jsonObject.put("displayWidth", displayWidth);
            jsonObject.put("displayHeight", displayHeight);
            GalaLogManager.LogD("分屏-当前屏幕宽高："+jsonObject.toString());
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_display_size_changed", jsonObject.toString());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    /**
     * Used by onTouchEvent and checkWidthAndHeight; null turns off touch forwarding and layout
     * changes.
     */
    public void setUnityPlayerObject(UnityPlayer player) {
        mUnityPlayer = player;
    }
}
