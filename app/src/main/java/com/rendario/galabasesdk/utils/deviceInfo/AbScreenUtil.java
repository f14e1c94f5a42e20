/*
 * Reads screen size from the resources' display metrics and the window manager. Notch data comes
 * from the decor view's root window insets, and adaptNotchScreen sets the window's cutout layout
 * mode. Both notch queries go through getDisplayCutout, which returns null below API 28, without a
 * window, or before insets exist; in those cases they answer no notch and 0.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕尺寸与刘海（DisplayCutout，API 28 起）。
 */
public class AbScreenUtil {

    /**
     * 让窗口内容延伸到刘海区域（adapt 为 true），或按系统默认避开（false）。
     */
    public static void adaptNotchScreen(Activity activity, boolean adapt) {
        // Below API 28 the cutout mode field does not exist, so the call does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = adapt
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // setAttributes makes the window apply the changed cutout mode.
            activity.getWindow().setAttributes(lp);
        }
    }

    public static boolean hasNotchInScreen(Activity activity) {
        DisplayCutout cutout = getDisplayCutout(activity);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * 刘海所在边的安全边距（像素），没有刘海时为 0。
     */
    public static int getNotchInScreenHeight(Activity activity) {
        DisplayCutout cutout = getDisplayCutout(activity);
        if (cutout == null) {
            return 0;
        }
        // The largest of the four insets is returned, so rotation does not matter. For example, an
        // 80 px top inset gives 80, and the same cutout reported as an 80 px left inset in
        // landscape also gives 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * real 为 true 时是整块屏幕的高度（含系统栏），否则是应用可用的高度。
     */
    public static int getScreenHeight(Context context, boolean real) {
        if (real) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                // Real metrics include the system bars; without a window service the code falls
                // through to the app-area height below.
                wm.getDefaultDisplay().getRealMetrics(metrics);
                return metrics.heightPixels;
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached to a window, so early calls see no
        // cutout.
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
