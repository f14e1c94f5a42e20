package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A pay channel that loads its products, checks for unfinished purchases and ends orders.
 */
public interface IGalaSDKManagerWithPayEnd {
    void sdkInitPay(Activity activity, String initPayData);

    void sdkPayCheck(Activity activity, String data);

    void sdkPayEndOrder(Activity activity, String orders);
}
