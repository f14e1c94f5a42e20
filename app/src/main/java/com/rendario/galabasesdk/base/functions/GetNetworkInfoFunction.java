/*
 * Reports whether the device uses a Wi-Fi proxy and whether it uses a VPN, as a JSON string whose
 * values are "true" or "false". Unlike the device-info call, the parameter is a raw
 * "{#}"-separated token list, not JSON. Null or empty input requests both checks.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.network.NetworkUtil;

import org.json.JSONObject;

public class GetNetworkInfoFunction implements GalaSdkIFunction {
    @Override
    public Object call(String parametersData, final Activity activity) {
        JSONObject json = new JSONObject();
        try {
            String [] galaNetWorks;
            if(TextUtils.isEmpty(parametersData)){
                galaNetWorks=new String[]{GalaNetWorkEnum.IS_PROXY,GalaNetWorkEnum.IS_VPN};
            }else{
                galaNetWorks= parametersData.split("\\{#\\}");
            }
            // Only input made purely of separators, such as "{#}", splits to length zero, which
            // returns "{}". Unknown tokens are ignored.
            if(galaNetWorks == null || galaNetWorks.length <= 0) return json.toString();
            for (String galaNetWork : galaNetWorks) {
                switch (galaNetWork){
                    case GalaNetWorkEnum.IS_PROXY:
                        json.put(GalaNetWorkEnum.IS_PROXY,NetworkUtil.isWifiProxy(activity)+"");
                        break;
                    case GalaNetWorkEnum.IS_VPN:
                        json.put(GalaNetWorkEnum.IS_VPN,NetworkUtil.isVPN(activity)+"");
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return json.toString();
    }

    /**
     * Holds the accepted tokens, which double as result keys. They are compile-time constants, as
     * switch case labels need.
     */
    private final class GalaNetWorkEnum{
        private static final String IS_PROXY = "isProxy";
        private static final String IS_VPN = "isVpn";
    }
}
