/*
 * Chain node that writes the permission switch into the shared chain bundle under
 * permission_switch, where PermissionAgreementNode reads it, and then always continues the chain.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;

/**
 * 读取 SDK 配置中的权限申请开关（gala_base_permission_switch，未配置时用构造时给的默认值）
 */
public class CheckPermissionSwitchNode extends AbstractActivityNode {
    public static final String CONFIG_PERMISSION_SWITCH = "gala_base_permission_switch";
    public static final String KEY_PERMISSION_SWITCH = "permission_switch";
    private final boolean defaultValue;

    public CheckPermissionSwitchNode(Activity activity, boolean defaultValue) {
        super(activity);
        this.defaultValue = defaultValue;
    }

    @Override
    public void process(Chain.Controller controller) {
        // The default is used both when the activity is gone and when the config lacks the key.
        boolean permissionSwitch = defaultValue;
        Activity activity = getActivity();
        if (activity != null) {
            permissionSwitch = PropertiesHelper.getSdkConfig(activity).getBoolean(CONFIG_PERMISSION_SWITCH, defaultValue);
        }
        // The key is written even without an activity, so later nodes always find an explicit
        // value.
        controller.getBundle().putBoolean(KEY_PERMISSION_SWITCH, permissionSwitch);
        controller.next();
    }
}
