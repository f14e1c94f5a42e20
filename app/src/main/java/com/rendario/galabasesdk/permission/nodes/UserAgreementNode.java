/*
 * Chain node that shows an agreement dialog unless the bundle says the agreements were already
 * approved. Agreeing continues the chain. Disagreeing finishes the activity and leaves the chain
 * without calling next.
 */
package com.rendario.galabasesdk.permission.nodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;

/**
 * 用户协议：未同意过时弹窗，同意继续，不同意结束当前页面
 */
public class UserAgreementNode extends AbstractActivityNode {

    public UserAgreementNode(Activity activity) {
        super(activity);
    }

    @Override
    public void process(final Chain.Controller controller) {
        final Activity activity = getActivity();
        // Without an activity no dialog can be shown, so the chain continues as if the agreements
        // were approved.
        if (activity == null || controller.getBundle().getBoolean(CheckPreferencesNode.KEY_AGREEMENTS_APPROVED, false)) {
            controller.next();
            return;
        }
        // The dialog is not cancelable, so back presses and outside touches do not close it and
        // one of the two buttons decides the outcome.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gala_user_agreement_title)
                .setMessage(R.string.gala_user_agreement_content)
                .setCancelable(false)
                .setPositiveButton(R.string.gala_user_agreement_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.next();
                    }
                })
                .setNegativeButton(R.string.gala_user_agreement_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
