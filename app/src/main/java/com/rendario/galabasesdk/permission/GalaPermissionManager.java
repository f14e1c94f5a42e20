/*
 * Checks each requested permission and calls back at once when none is missing or the platform is
 * below 6.0. Otherwise it adds a headless fragment on the UI thread, and that fragment asks the
 * system for the missing permissions only. The fragment reduces all grant results to one code,
 * removes itself, clears its listener and then hands the code over, so each fragment reports at
 * most once.
 */
package com.rendario.galabasesdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已授权时立即回调；否则通过一个不可见的 Fragment 向系统申请并从其结果回调，
 * 因此在任何 Activity 中都能用，不依赖 Activity 转发 onRequestPermissionsResult。
 */
public class GalaPermissionManager {
    public static final int RESULT_DENIED = 1;
    public static final int RESULT_GRANTED = 2;
    /**
     * Every request adds its fragment under this same tag, and nothing here looks up an existing
     * one, so parallel requests each get their own fragment.
     */
    static final String FRAGMENT_TAG = "gala_permission_fragment";

    private static volatile GalaPermissionManager instance;

    private GalaPermissionManager() {
    }

    public static GalaPermissionManager getInstance() {
        if (instance == null) {
            synchronized (GalaPermissionManager.class) {
                if (instance == null) {
                    instance = new GalaPermissionManager();
                }
            }
        }
        return instance;
    }

    public void requestPermission(Activity activity, String permission, GalaPermissionListener listener) {
        requestPermissions(activity, new String[]{permission}, listener);
    }

    /**
     * 全部授权时回调 RESULT_GRANTED，否则 RESULT_DENIED
     */
    public void requestPermissions(final Activity activity, String[] permissions, final GalaPermissionListener listener) {
        // Only permissions not yet granted are collected; for example, if CAMERA is granted and
        // RECORD_AUDIO is not, only RECORD_AUDIO is requested.
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends up here and reports RESULT_GRANTED.
        if (missing.isEmpty()) {
            listener.onResult(RESULT_GRANTED);
            return;
        }
        // 6.0 以下没有运行时权限，未授权即未声明
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(RESULT_DENIED);
            return;
        }
        GalaLogManager.LogD("GalaPermissionManager: request " + missing);
        // The fragment transaction is posted to the UI thread, so requests may come from any
        // thread. commitAllowingStateLoss lets the transaction go through even after the Activity
        // has saved its state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionFragment fragment = new PermissionFragment();
                fragment.permissions = missing.toArray(new String[0]);
                fragment.listener = listener;
                activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        });
    }

    /**
     * 只负责申请权限并接收结果，之后移除自己
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1;
        /**
         * The manager sets these fields directly before adding the fragment. They are not kept in
         * saved state, which is why a fragment recreated with the Activity finds them null.
         */
        String[] permissions;
        GalaPermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Activity 重建后恢复的实例没有回调，直接移除
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which arrives when the request is interrupted, starts at
            // false and counts as denied. Any single non-granted entry also gives false; for
            // example, {GRANTED, DENIED} is denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The listener is read and cleared before it is called, so a second result delivery
            // cannot reach it again.
            remove();
            GalaPermissionListener listener = this.listener;
            this.listener = null;
            if (listener != null) {
                listener.onResult(granted ? RESULT_GRANTED : RESULT_DENIED);
            }
        }

        private void remove() {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
