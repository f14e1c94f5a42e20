/*
 * Chain node that runs when the bundle's permission switch is on. It reads the app's own requested
 * permissions from the package manager, keeps those whose base protection level is dangerous, and
 * asks for them through GalaPermissionManager. The chain moves on once that request ends, whether
 * granted or denied. It moves on at once if the switch is off, the activity is gone or no
 * dangerous permission is found.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;
import com.rendario.galabasesdk.permission.GalaPermissionListener;
import com.rendario.galabasesdk.permission.GalaPermissionManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限开关打开时申请 manifest 中声明的危险权限；无论结果如何都继续
 */
public class PermissionAgreementNode extends AbstractActivityNode {

    public PermissionAgreementNode(Activity activity) {
        super(activity);
    }

    @Override
    public void process(final Chain.Controller controller) {
        Activity activity = getActivity();
        // The switch defaults to false, so if no CheckPermissionSwitchNode runs earlier in the
        // chain, this node never asks for anything.
        if (activity == null || !controller.getBundle().getBoolean(CheckPermissionSwitchNode.KEY_PERMISSION_SWITCH, false)) {
            controller.next();
            return;
        }
        List<String> dangerous = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    try {
                        PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                        // Masking with PROTECTION_MASK_BASE drops the extra flag bits and compares
                        // only the base level, so a level of dangerous combined with flags still
                        // matches.
                        if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // 系统不认识的权限不申请
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, the list stays empty and the chain
            // continues.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        if (dangerous.isEmpty()) {
            controller.next();
            return;
        }
        GalaPermissionManager.getInstance().requestPermissions(activity, dangerous.toArray(new String[0]), new GalaPermissionListener() {
            @Override
            public void onResult(int resultCode) {
                GalaLogManager.LogD("PermissionAgreementNode: result " + resultCode);
                controller.next();
            }
        });
    }
}
