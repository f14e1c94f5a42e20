/*
 * Turns the outcome of a queued OkHttp call into calls on a ResponseCallback, delivered on the
 * main thread through a Handler bound to the main Looper. Failures are sorted into error codes by
 * connectivity and exception type. A reply's body is read as bytes on the calling-back thread. On
 * the main thread it is then either handed over raw or deserialized into the class taken from
 * ResposeDataHandle, and that object's getRet value decides between success and failure.
 */
package com.norlelor.okhttp.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norlelor.okhttp.R;
import com.norlelor.protobuf.parser.pb.ParserHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

import gala.okhttp3.Call;
import gala.okhttp3.Callback;
import gala.okhttp3.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class CommonPbCallback<T> implements Callback {
    /**
     * A reply whose HTTP status equals this value is reported as a busy failure before its body is
     * looked at.
     */
    static public final int CODE_BUSY = 9999;

    protected final String NETWORK_MSG = "请求失败";
    protected final String PB_MSG = "解析失败";
    protected final String NETWORK_BUSY = "频繁请求";

    protected final int NETWORK_ERROR = -1;
    protected final int JSON_ERROR = -2;
    protected final int OTHER_ERROR = -3;
    protected final int TIMEOUT_ERROR = -4;
    private ResponseCallback mListener;
    private Handler mDeliveryHandler;
    private Class<T> mClass;

    /**
     * Copies the listener and target class out of the handle. A null class means replies are
     * passed on as raw bytes.
     */
    public CommonPbCallback(ResposeDataHandle callBack) {
        this.mListener = callBack.mListener;
        this.mClass = callBack.mClass;
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onFailure(Call call, final IOException e) {
        Log.e("GalaLogManager-Okhttp", "网络请求失败=" + e.getMessage());
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked first, so with no network the failure is NETWORK_ERROR
                // with the localized message, whatever the exception was.
                if (!HttpsUtils.isConnected(GalaContext.applicationContext)) {
                    mListener.onFailure(new OkHttpException(NETWORK_ERROR, GalaContext.applicationContext.getResources()
                            .getString(R.string.gala_network_error)));
                } else {
                    if (e instanceof SocketTimeoutException) {
                        mListener.onFailure(new OkHttpException(TIMEOUT_ERROR, GalaContext.applicationContext.getResources()
                                .getString(R.string.gala_network_timeout)));
                    } else if (e instanceof ConnectException) {
                        mListener.onFailure(new OkHttpException(OTHER_ERROR, GalaContext.applicationContext.getResources()
                                .getString(R.string.gala_network_failed)));
                    } else {
                        mListener.onFailure(new OkHttpException(NETWORK_ERROR, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The body is read here, on the thread that called back, so only the byte array, status
        // code and URL cross over to the main thread.
        final byte[] result = response.body().bytes();
        final int code = response.code();
        final String requesturl = call.request().url() + "";
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(result, code, requesturl);
            }
        });
    }


    private void handleResponse(byte[] bytes, int code, String requesturl) {
        if (code == CODE_BUSY) {
            if (GalaContext.mainActivityContext != null) {
                mListener.onFailure(new OkHttpException(CODE_BUSY, GalaContext.mainActivityContext.getString(R.string.gala_network_frequent)));
            } else {
                mListener.onFailure(new OkHttpException(CODE_BUSY, "Frequent Requests"));
            }
            return;
        }
        // An empty body fails with NETWORK_ERROR. Status codes other than CODE_BUSY are not
        // checked, so for example a 404 body is still parsed.
        if (bytes.length <= 0) {
            mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_MSG));
            return;
        }
        try {
            if (mClass == null) {
                mListener.onSuccess(bytes);
            } else {
                Object obj = null;


                // Stays -999 if deserializing or the reflective getRet call throws, which then
                // leads to a failure with code -999.
                int ret = -999;
                try {
                    ParserHelper<T> helper = new ParserHelper<>(mClass);
                    obj = helper.deserialize(bytes);
                    ret = (int) mClass.getMethod("getRet").invoke(obj);
                    GalaLogManager.LogD("网络回包：" + obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reads as (ret not 0 and not -1) or obj null. So ret 0 or -1 with a parsed object
                // succeeds, while ret 5 fails with code 5 and message "5".
                if (ret != 0 && ret != -1 || obj == null) {
                    mListener.onFailure(new OkHttpException(ret, ret + ""));
                    Log.w("GalaLogManager-Okhttp", "onResponse处理失败\nurl:" + requesturl + "\n返回码：" + ret);
                } else {
                    mListener.onSuccess(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFailure(new OkHttpException(OTHER_ERROR, e.getMessage()));
            Log.e("GalaLogManager-Okhttp", "onResponse处理失败=" + e.getMessage());
        }
    }
}
