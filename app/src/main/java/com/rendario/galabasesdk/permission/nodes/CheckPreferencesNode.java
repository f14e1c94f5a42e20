/*
 * Chain node that copies the saved agreements_approved flag from preferences into the chain bundle
 * for UserAgreementNode, then continues the chain.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;

import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;

/**
 * 读取缓存的配置：用户是否已同意过协议（agreements_approved）
 */
public class CheckPreferencesNode extends AbstractActivityNode {
    public static final String KEY_AGREEMENTS_APPROVED = "agreements_approved";

    public CheckPreferencesNode(Activity activity) {
        super(activity);
    }

    @Override
    public void process(Chain.Controller controller) {
        Activity activity = getActivity();
        // Without an activity nothing is written, and UserAgreementNode then reads its default of
        // false.
        if (activity != null) {
            controller.getBundle().putBoolean(KEY_AGREEMENTS_APPROVED,
                    SharedPreferenceManager.getBoolean(KEY_AGREEMENTS_APPROVED, false, activity));
        }
        controller.next();
    }
}
