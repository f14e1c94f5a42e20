/*
 * Connects a game to Google Sign-In, Google Play Billing and the in-app review flow, and reports
 * login and purchase outcomes back as named events through GalaBaseSdkInteractionHelper. sdkInit
 * builds the sign-in client and the billing client once and starts the billing connection, so it
 * must run before login, sdkInitPay or sdkPay can use those static clients. sdkInitPay queries
 * prices, sdkPay launches a purchase whose result arrives in the PurchasesUpdatedListener, and the
 * game later hands verified purchases to sdkPayEndOrder for consumption. A persisted map from
 * product id to order id, kept per role, supplies the order id when a purchase carries none. All
 * state is static, so every instance shares the same clients, pending order and caches.
 */
package com.rendario.galabasesdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.authorization.AuthorizationUtil;
import com.rendario.galabasesdk.utils.authorization.GalaBaseActivityMessageListener;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithInit;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.dataProcessing.StringUtil;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so separate instances of this class still share one sign-in client, one
 * billing client and one pending purchase.
 */
public class GalaGoogleManager implements IGalaSDKManagerWithInit, IGalaSDKManagerWithLogin, IGalaSDKManagerWithPay, IGalaSDKManagerWithPayEnd {


    /**
     * Request code passed to startActivityForResult when sign-in is launched. onActivityResult
     * only handles results that come back with this same code.
     */
    public static final int RC_SIGN_IN = 964656;

    private static GoogleSignInOptions gso;

    /**
     * Volatile, and each reader copies it into a local first so that the null check and the later
     * use work on the same reference.
     */
    private static volatile GoogleSignInClient mGoogleSignInClient;
    /**
     * Null until initBillingClient runs and again after onDestroy. purchase, queryPurchases and
     * consume check it for null and readiness before use.
     */
    public static BillingClient mBillingClient;

    /**
     * m_productId and m_orderId hold only the most recent purchase launched by purchase. The
     * shared listener reads them to tag its events, so a second launch overwrites the values of
     * the first.
     */
    private static String m_productId;
    private static String m_orderId;
    //是否重复初始化
    private static boolean hasInit = false;

    /**
     * JSON price map built by a successful sdkInitPay and attached to every analytics log written
     * with logTA.
     */
    private static JSONObject billingPointData;
    /**
     * Taken from the latest sdkPay request and used only in log entries.
     */
    private static String productDesc;
    private static int goodsType=0;

    //初始化的时候拿计费点列表
    private static boolean isRunningInitPay = false;
    //是否需要去执行paycheck的方法
    private static boolean needCallPayCheck = false;

    /**
     * Stays empty until setGAID succeeds during sdkInit.
     */
    private static String GAID = "";

    /**
     * orderCacheData is loaded lazily from SpUtils. singleTeamData is the entry for the current
     * role; after the first lookup it is reused for the life of the process, and roleId is not
     * read again.
     */
    private static OrderCacheData orderCacheData;
    private static SingleTeamData singleTeamData;

    public void sdkInit(final Activity context) {
        // When services are missing this returns before hasInit is set, so a later call can still
        // try again.
        if (!GalaGoogleManager.isGooglePlayServicesAvailable(context))
        {
            LogUtil.commitLog("sdkInit期间谷歌服务不可用");
            return;
        }
        if (hasInit) {
            GalaLogManager.LogE("重复调用初始化 return");
            return;
        }
        // Set before the clients are built, so any later call returns at the check above, even one
        // made after onDestroy.
        hasInit = true;

        setGAID(context);

        // Requests an ID token for the client id read from the SDK properties. That token is what
        // handleSignInResult forwards to the game.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(FileUtil.readSDKPropertyInfo(context,"gala_base_google_requestIdToken")).requestEmail().build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        GalaLogManager.LogD("initBillingClient.");
        initBillingClient(context);
        GalaLogManager.LogD("startConnection.");
        // The connection is asynchronous and isReady stays false until setup finishes. Until then
        // purchase reports a failure and queryPurchases and consume do nothing.
        startConnection();

    }

    public void sdkLogin(final Activity context, String strData) {
        //需要检查设备是否安装
        if(!GalaGoogleManager.isGooglePlayServicesAvailable(context,true))
        {
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail",null);
            return;
        }

        // The sign-in intent is started from the listener's onResume. Its result returns through
        // the static onActivityResult, which the host activity must forward.
        AuthorizationUtil.startAuth(context, new GalaBaseActivityMessageListener() {
            @Override
            public void onResume(Activity activity) {
                GoogleSignInClient googleSignInClient = mGoogleSignInClient;
                // If sdkInit never ran or returned early, the client is null. In that case this
                // only logs and returns, and no login event is dispatched.
                if(googleSignInClient == null){
                    LogManagerHelper.getInstance().log(activity, 3, "谷歌登录异常，mGoogleSignInClient == null","谷歌异常打点");
                    return;
                }
                activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    public void sdkLogout() {
        GoogleSignInClient googleSignInClient = mGoogleSignInClient;
        if(googleSignInClient == null){
            LogManagerHelper.getInstance().log(GalaContext.mainActivityContext, 3, "谷歌退出登录异常，mGoogleSignInClient == null","谷歌异常打点");
            return;
        }
        googleSignInClient.signOut();
    }

    /**
     * initPayData is a list of in-app product ids joined by "{#}". While the query is in flight,
     * isRunningInitPay makes sdkPayCheck defer its work. mBillingClient is used without a null
     * check here, so sdkInit must already have run.
     */
    public void sdkInitPay(final Activity activity, String initPayData) {

        LogUtil.commitLog("sdkInitPay:"+initPayData);
        if(!GalaGoogleManager.isGooglePlayServicesAvailable(activity))
        {
            LogUtil.commitLog("sdkInitPay:谷歌服务不可用！！！无法支付");
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_init_pay_fail",null);
            return;
        }
        isRunningInitPay = true;
        //初始化计费点
        GalaLogManager.LogE(initPayData);
        // The braces are escaped because they are regex metacharacters. For example
        // "coin_1{#}coin_2" splits into ["coin_1", "coin_2"].
        final String[] split = initPayData.split("\\{#\\}");
        GalaLogManager.LogE(split.length+" length");
        final List<String> asList= new ArrayList<String>(Arrays.asList(split));
        GalaLogManager.LogE(asList.toString());

        ImmutableList.Builder builder = ImmutableList.builder();
        for (String productId : asList) {
            builder.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP).build());
        }

        ImmutableList productList = builder.build();

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        // Call to Google Play API
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Cleared whether the query succeeded or failed. Any sdkPayCheck that was
                        // deferred meanwhile runs now, before the prices are processed.
                        isRunningInitPay = false;
                        if (needCallPayCheck) {
                            //如果需要在初始化计费点完成之后去执行paycheck
                            needCallPayCheck = false;
                            sdkPayCheck(activity, "");

                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            JSONObject mapVal = new JSONObject();
                            for (ProductDetails productDetails : productDetailsList) {

                                try {
                                    // Micros are divided by 1,000,000 and printed with two
                                    // decimals, so 4990000 micros becomes "4.99". The US symbols
                                    // force "." as the separator whatever the device locale is; a
                                    // German locale would otherwise give "4,99".
                                    DecimalFormat df = new DecimalFormat("0.00");//格式化
                                    //固定使用US格式，小数点为.
                                    DecimalFormatSymbols symbols=new DecimalFormatSymbols(Locale.US);
                                    symbols.setDecimalSeparator('.');
                                    df.setDecimalFormatSymbols(symbols);
                                    String formatPrice = df.format(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f);
                                    // For each product the map gets the plain price under its id
                                    // and the store-formatted string under "formattedPrice_" plus
                                    // its id.
                                    mapVal.put(productDetails.getProductId(), formatPrice);
                                    mapVal.put("formattedPrice_" + productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    // Only the first product's currency code is stored, because
                                    // every later product finds the key already set.
                                    if (TextUtils.isEmpty(mapVal.optString("currency"))) {
                                        mapVal.put("currency", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    }

                                } catch (JSONException e) {
                                    // A JSONException skips only the remaining keys for that
                                    // product; the loop goes on with the next one.
                                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                                }
                            }
                            // Replaced only on success, so a failed query leaves any earlier price
                            // map in place.
                            billingPointData = mapVal;
                            GalaLogManager.LogI(mapVal.toString());
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_init_pay_success",mapVal.toString());
                        } else {
                            LogUtil.commitLog("sdkInitPay: 查询库存失败: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage());
                            GalaLogManager.LogE("查询库存失败: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage());
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_init_pay_fail",null);
                        }
                    }
                }
        );
    }

    /**
     * strData is JSON with productId, orderId, productDesc and goodsType. optString yields "" and
     * optInt yields 0 for missing keys. productDesc and goodsType are stored before the
     * availability check, so failure logs carry them too.
     */
    public void sdkPay(final Activity context, String strData) {
        LogUtil.commitLog("sdkPay:"+strData);
        String productId="";
        String orderId="";

        try {
            final JSONObject jsonObject = new JSONObject(strData);
            productId = jsonObject.optString("productId");
            orderId = jsonObject.optString("orderId");
            productDesc = jsonObject.optString("productDesc");
            goodsType = jsonObject.optInt("goodsType");

            LogUtil.logTA("SDKPayStart",orderId,productId,productDesc,goodsType,billingPointData,"发起订单");

            if (!GalaGoogleManager.isGooglePlayServicesAvailable(context,true))
            {
                LogUtil.commitLog("sdkPay:谷歌服务不可用！！！无法支付 orderid:"+orderId);
                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",orderId);
                LogUtil.logTA("SDKPayEnd",orderId,productId,productDesc,goodsType,billingPointData,"谷歌服务不可用");
                return;
            }

            //检查是否支持ProductDetails 支持则使用新的方式支付
            if (mBillingClient != null) {
                // If the PRODUCT_DETAILS feature is not supported, the SKU-based purchaseOld path
                // is used instead. When mBillingClient is null this check is skipped and purchase
                // reports the failure.
                final BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogUtil.commitLog("sdkPay:google play feature not supported " + billingResult.toString());
                    //不支持时使用旧的支付
                    purchaseOld(productId,orderId, context);
                    return;
                }
            }
            purchase(productId,orderId, context);

        } catch (IllegalStateException e) {
            GalaLogManager.LogE("Please retry in a few seconds");
            LogUtil.commitLog("sdkPay:未知异常 "+ Log.getStackTraceString(e));
            LogUtil.logTA("SDKPayEnd",orderId,productId,productDesc,goodsType,billingPointData,"未知异常:"+Log.getStackTraceString(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",orderId);

        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            LogUtil.commitLog("sdkPay:未知异常 "+ Log.getStackTraceString(e));
            LogUtil.logTA("SDKPayEnd",orderId,productId,productDesc,goodsType,billingPointData,"未知异常:"+Log.getStackTraceString(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",orderId);

        }
    }

    /**
     * When sdkInitPay is still querying, this only sets needCallPayCheck; the query callback then
     * calls this method again. Otherwise it goes straight to queryPurchases.
     */
    public void sdkPayCheck(final Activity context, String args) {
        LogUtil.commitLog("sdkPayCheck");
        if (!GalaGoogleManager.isGooglePlayServicesAvailable(context))
        {
            LogUtil.commitLog("sdkPayCheck:谷歌服务不可用！！！无法支付");
            return;

        }

        if(isRunningInitPay){
            LogUtil.commitLog("等待init完成后 再调用paycheck");
            GalaLogManager.LogD("等待init完成后 再调用paycheck");
            needCallPayCheck=true;
            return;
        }

        queryPurchases();
    }

    /**
     * orders is a JSON array of objects, each holding the purchase under "signedData". That value
     * is read as a string and parsed again in consume. A JSONException stops the loop, but
     * elements already handed to consume have been sent for consumption.
     */
    public void sdkPayEndOrder(Activity context, String orders) {
        try {
            LogUtil.commitLog("sdkPayEndOrder:"+orders);
            JSONArray jsonArray = new JSONArray(orders);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                consume(jsonObject.getString("signedData"));
            }

        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }


    /**
     * The host activity must forward its results here. Only results with RC_SIGN_IN are handled;
     * everything else is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * After this, mBillingClient is null while hasInit stays true, so sdkInit will not rebuild the
     * billing client.
     */
    public static void onDestroy() {
        if (mBillingClient != null) {
            // Close the connection
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, and that becomes login_fail with null
     * data. On success the game receives the ID token with the channel name "GOOGLE".
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            final String idToken = account.getIdToken();
            JSONObject loginResult = new JSONObject();
            try {
                loginResult.put("token", idToken);
                loginResult.put("sdkChannelName", "GOOGLE");
            } catch (JSONException e) {

                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));

            }
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_success", loginResult.toString());
        } catch (ApiException e) {
            GalaLogManager.LogE("signInResult:failed code=" + e.getStatusCode());
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail", null);
        }
    }

    /**
     * Returns true only when the status is SUCCESS. With isNeedJump set and a failing status it
     * also shows the library's error dialog, which needs context to be an Activity because of the
     * cast.
     */
    public static boolean isGooglePlayServicesAvailable(Context context , boolean isNeedJump) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability == null)
            return false;
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS && isNeedJump) {
            GoogleApiAvailability.getInstance().getErrorDialog(
                    (Activity) context,
                    status,
                    1
            ).show();
        }
        return status == ConnectionResult.SUCCESS;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GalaGoogleManager.isGooglePlayServicesAvailable(context, false);
    }

    /**
     * Any exception is logged and GAID keeps its previous value, which is "" on the first run.
     */
    private void setGAID(final Activity context) {
        try {

            GAID = AdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
            GalaLogManager.LogI("gaid:" + GAID);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    public static String getGAID() {
        return GAID;
    }

    /**
     * This single listener receives the result of every launchBillingFlow call, from both purchase
     * and purchaseOld, and turns it into a pay_success, pay_cancel or pay_fail event.
     */
    private void initBillingClient(final Context context) {
        mBillingClient = BillingClient
                .newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                        int responseCode = billingResult.getResponseCode();

                        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

                            // The mapping for the pending order is written with overwrite enabled
                            // first, so that the cache fallback in getOrderIdFromPurchase can find
                            // it for purchases that carry no order id.
                            updateOrderIdToCache(m_productId,m_orderId,true);

                            final List<String> orderList = new ArrayList<>();
                            final List<JSONObject> purchaseList = new ArrayList<>();
                            for (Purchase purchase : purchases) {
                                GalaLogManager.LogD("Purchase successful.");
                                JSONObject object = new JSONObject();
                                try {
                                    // The original purchase JSON and its signature are what the
                                    // game verifies; the same signedData is later passed back to
                                    // sdkPayEndOrder for consumption.
                                    object.put("signedData", new JSONObject(purchase.getOriginalJson()));
                                    object.put("signature", purchase.getSignature());
                                    object.put("payWayType","Google");
                                    // The order id can be "" when no source yields one, and it is
                                    // still added. As a result the list is empty only when every
                                    // purchase hit a JSONException or none were given.
                                    orderList.add(getOrderIdFromPurchase(purchase));
                                    purchaseList.add(object);
                                    LogUtil.commitLog("谷歌支付成功:"+getOrderIdFromPurchase(purchase)+"\n原始数据："+purchase.toString());
                                } catch (JSONException e) {
                                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                                }
                            }
                            if (orderList.size() > 0) {
                                LogUtil.commitLog("initBillingClient orderList.size() > 0");
                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_success", GalaPayCallBackJson.CreateWithJSONObject(orderList,purchaseList));
                                LogUtil.logTA("SDKPayEnd",m_orderId,m_productId,productDesc,goodsType,billingPointData,"正常支付成功");

                            }else {
                                LogUtil.commitLog("未能正常取到支付成功数据 订单号："+m_orderId);
                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail",m_orderId);
                                LogUtil.logTA("SDKPayEnd",m_orderId,m_productId,productDesc,goodsType,billingPointData,"未能正常取到支付成功数据");
                            }
                        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            LogUtil.commitLog("用户取消支付 orderid:"+m_orderId);
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_cancel",m_orderId);
                            LogUtil.logTA("SDKPayEnd",m_orderId,m_productId,productDesc,goodsType,billingPointData,"用户取消支付");

                            // Handle an error caused by a user cancelling the purchase flow.
                        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                            //已拥有该商品,需要先消耗掉才能再次购买
                            //调用queryPurchases 把未完成订单交给游戏重新验单
                            LogUtil.commitLog("用户当前已拥有此商品，需要先消耗再购买：pay error:responseCode:" + responseCode + " message:" + billingResult.getDebugMessage() + " orderid:" + m_orderId);
                            // Unconsumed purchases go back to the game as pay_success for
                            // verification, while the order that hit ITEM_ALREADY_OWNED is still
                            // reported as pay_fail.
                            queryPurchases();
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", m_orderId);
                            LogUtil.logTA("SDKPayEnd", m_orderId, m_productId, productDesc, goodsType, billingPointData, "用户当前已拥有此商品");

                        } else {
                            LogUtil.commitLog("pay error:responseCode:" + responseCode + " message:" + billingResult.getDebugMessage() + " orderid:" + m_orderId);
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", m_orderId);
                            LogUtil.logTA("SDKPayEnd", m_orderId, m_productId, productDesc, goodsType, billingPointData, "支付异常,responseCode:" + responseCode + " message:" + billingResult.getDebugMessage());
                            // Handle any other error codes.

                        }
                    }
                }).enablePendingPurchases().build();
    }

    private String getOrderIdFromPurchase(Purchase purchase) {
        String orderId = "";
        orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        if (StringUtil.checkIsEmpty(orderId))
            orderId = purchase.getDeveloperPayload();


        if (StringUtil.checkIsEmpty(orderId)) {

            try {
                JSONObject signedData = new JSONObject(purchase.getOriginalJson());
                String payPointId = signedData.optString("productId");

                orderId = getOrderIdFromCache(payPointId);
                LogUtil.commitLog("订单缓存操作记录-从缓存中获取到订单号："+orderId);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Any value that checkIsEmpty rejects, including one the cache returns, is turned into ""
        // for the caller.
        return StringUtil.checkIsEmpty(orderId) ? "" : orderId;
    }

    /**
     * The setup result is ignored and a disconnect is only logged. Readiness is checked later
     * through isReady by the callers.
     */
    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {
                GalaLogManager.LogE("建议重连");
                LogUtil.commitLog("谷歌服务断开");
            }
        });
    }

    private void purchaseOld(final String productId, final String orderId, final Activity context) {
        final List<String> productSkuList = new ArrayList<>();
        productSkuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(productSkuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(orderId)
                                        .build();
                                BillingResult responseCode = mBillingClient.launchBillingFlow(context, flowParams);
                                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    LogUtil.commitLog("拉起支付状态OK");
                                } else {
                                    LogUtil.commitLog("拉起支付状态异常:" + responseCode.getResponseCode());
                                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", orderId);
                                    LogUtil.logTA("SDKPayEnd", orderId, productId, productDesc, goodsType, billingPointData, "拉起支付状态异常:" + responseCode.getResponseCode());
                                }
                            }
                        } else {
                            GalaLogManager.LogE("发起支付时异常，google-purchase-queryProductDetailsAsync: responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                            LogUtil.commitLog("发起支付时异常，google-purchase-queryProductDetailsAsync: responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", orderId);
                            LogUtil.logTA("SDKPayEnd", orderId, productId, productDesc, goodsType, billingPointData, "发起支付时异常，responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                        }

                    }
                });
    }

    /**
     * Requires a client that exists and reports ready. Otherwise it dispatches pay_fail with a
     * message that says which condition failed.
     */
    private void purchase(String productId, String orderId, final Activity context) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            ImmutableList productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP).build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            final String finalProductId = productId;
            final String finalOrderId = orderId;
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {

                                    String productId = productDetails.getProductId();

                                    // Only the product matching the requested id launches a flow,
                                    // and the return stops the search. If no returned product
                                    // matches, control falls through to the not-found failure.
                                    if (finalProductId.equals(productId)) {

                                        //记录当前发起支付的计费点和订单号 供支付回调使用
                                        m_productId = finalProductId;
                                        m_orderId = finalOrderId;

                                        // Overwrite is off here, so an existing non-empty mapping
                                        // for this product is kept and the listener's later
                                        // overwrite settles the final value.
                                        updateOrderIdToCache(m_productId,m_orderId,false);

                                        ImmutableList productDetailsParamsList = ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()
                                        );

                                        BillingFlowParams billingFlowParams =
                                                BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                        .setObfuscatedAccountId(finalOrderId)
                                                        .build();
                                        GalaLogManager.LogE("查询到计费点,发起购买");
                                        GalaLogManager.LogD("发起购买时的订单号:"+finalOrderId+"\n购买信息："+productDetails.toString());
                                        LogUtil.commitLog("发起购买时的订单号:"+finalOrderId+"\n购买信息："+productDetails.toString());

                                        // OK only means the flow was launched. The outcome of the
                                        // purchase arrives later in the listener set in
                                        // initBillingClient.
                                        BillingResult responseCode = mBillingClient.launchBillingFlow(context, billingFlowParams);
                                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            LogUtil.commitLog("拉起支付状态OK");
                                        } else {
                                            LogUtil.commitLog("拉起支付状态异常:" + responseCode.getResponseCode());

                                            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", finalOrderId);
                                            LogUtil.logTA("SDKPayEnd", finalOrderId, finalProductId, productDesc, goodsType, billingPointData, "拉起支付状态异常:" + responseCode.getResponseCode());
                                        }

                                        return;
                                    }
                                }
                                GalaLogManager.LogE("google-purchase-queryProductDetailsAsync: 没找到对应计费点");
                                LogUtil.commitLog("google-purchase-queryProductDetailsAsync: 没找到对应计费点");
                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", finalOrderId);
                                LogUtil.logTA("SDKPayEnd", finalOrderId, finalProductId, productDesc, goodsType, billingPointData, "没找到对应计费点");

                            } else {
                                GalaLogManager.LogE("发起支付时异常，google-purchase-queryProductDetailsAsync: responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                                LogUtil.commitLog("发起支付时异常，google-purchase-queryProductDetailsAsync: responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                                GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", finalOrderId);
                                LogUtil.logTA("SDKPayEnd",finalOrderId,finalProductId,productDesc,goodsType,billingPointData,"发起支付时异常，responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                            }
                        }
                    }
            );


        } else {
            String message = "purchase fail： mBillingClient is null ? " + (mBillingClient == null);
            if (mBillingClient != null) {
                message += ", mBillingClient.isReady ? " + mBillingClient.isReady();
            }
            LogUtil.commitLog(message);
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", orderId);
            LogUtil.logTA("SDKPayEnd",orderId,productId,productDesc,goodsType,billingPointData,message);
        }
    }

    /**
     * Does nothing when the client is missing or not ready. Otherwise it reports every unconsumed
     * in-app purchase to the game as pay_success, using the same payload layout as the purchase
     * listener.
     */
    public void queryPurchases() {
        if (mBillingClient != null && mBillingClient.isReady()) {

            QueryPurchasesParams queryPurchasesParams
                    = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            mBillingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            LogUtil.commitLog(billingResult.toString());
                            // The response code is not checked; only a non-null purchase list is
                            // used. The analytics entry uses "0", 0 and null placeholders because
                            // no single order is active here.
                            if (purchases != null) {
                                final List<String> orderList = new ArrayList<>();
                                final List<JSONObject> purchaseList = new ArrayList<>();
                                for (int i = 0; i < purchases.size(); i++) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("signedData", new JSONObject(purchases.get(i).getOriginalJson()));
                                        object.put("signature", purchases.get(i).getSignature());
                                        object.put("payWayType","Google");
                                        orderList.add(getOrderIdFromPurchase(purchases.get(i)));
                                        purchaseList.add(object);
                                        LogUtil.commitLog("有未完成订单:"+getOrderIdFromPurchase(purchases.get(i))+"\n原始数据："+purchases.get(i).toString());
                                    } catch (JSONException e) {
                                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                                    }
                                }
                                if (orderList.size() > 0) {
                                    LogUtil.commitLog("initBillingClient orderList.size() > 0");
                                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_success", GalaPayCallBackJson.CreateWithJSONObject(orderList,purchaseList));
                                    LogUtil.logTA("SDKPayEnd","0","0","0",0,null,"有未完成订单需要再次验单");
                                }
                            }

                        }
                    }

            );
        }

    }

    /**
     * signedData must be a JSON string that contains purchaseToken. Nothing happens when the
     * client is missing or not ready, and a parse error is only printed.
     */
    private void consume(String signedData) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            try {
                final JSONObject temp = new JSONObject(signedData);
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(temp.getString("purchaseToken"))
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            GalaLogManager.LogD("消单成功: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage() + " purchaseToken:" + purchaseToken);
                            LogUtil.commitLog("消单成功: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage() + " purchaseToken:" + purchaseToken);
                            // After a successful consume, the cached order id for the purchase's
                            // productId is dropped so that a later purchase of the same product
                            // can store a fresh one.
                            removeOrderIdFromCache(temp.optString("productId"));
                            // 消耗成功
                            // Handle the success of the consume operation.
                        } else {
                            GalaLogManager.LogE("消单失败: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage() + " purchaseToken:" + purchaseToken);
                            LogUtil.commitLog("消单失败: ResponseCode: " + billingResult.getResponseCode() + " getDebugMessage: " + billingResult.getDebugMessage() + " purchaseToken:" + purchaseToken);
                            // Handle error responses.
                        }
                    }
                };
                mBillingClient.consumeAsync(consumeParams, listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * context must be an Activity for the cast. The class check lets apps that do not bundle the
     * review library skip the flow instead of failing when the class is missing.
     */
    public void goEvaluate(final Context context) {
        //先判断评价模块的类是否存在
        if (!ClassUtil.checkIfExistsClass("com.google.android.play.core.review.ReviewManagerFactory")) {
            GalaLogManager.LogE("未接入应用内评价模块：com.google.android.play:core");
            return;
        }

        final Activity activity = (Activity) context;
        final ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> reviewInfoTask = manager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    // 成功获取ReviewInfo对象
                    ReviewInfo reviewInfo = task.getResult();
                    // The launch task completes whether or not a review was actually shown, so the
                    // completion log does not confirm that the user reviewed.
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            GalaLogManager.LogD("用户评价完成");
                        }
                    });
                } else if (task.getException() != null) {
                    // Failures are logged locally and through LogManagerHelper. A failed task with
                    // no exception attached is passed over without any log.
                    String errorMessage = "请求应用内评价异常:"+task.getException().toString();
                    GalaLogManager.LogE(errorMessage);
                    LogManagerHelper.getInstance().log(GalaContext.mainActivityContext, 2, errorMessage,"谷歌应用内评价打点");
                }
            }
        });
    }

    /**
     * 更新订单号至缓存
     */
    private static void updateOrderIdToCache(String productId,String orderId,boolean isCoverage){

        // With isCoverage true the mapping is always written. With it false, only a missing or
        // empty entry is filled. Example with {p1:"A"}: (p1,"B",false) keeps "A" and skips saving;
        // (p1,"B",true) stores "B" and saves; repeating that call finds "B" already there and
        // skips saving.
        GalaLogManager.LogD("订单缓存操作记录-更新计费点和订单对应关系，productId："+productId+" orderId:"+orderId);

        // Empty product or order ids are ignored, so nothing is cached for them.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderId)) {return;}

        // Null when the cache holds no data map or no roleId is available. In that case nothing is
        // cached.
        final SingleTeamData singleTeamData = checkIfOrderCacheEmptyAndGetSingleData();
        if (singleTeamData == null) {
            return;
        }

        String tempOrderId = "";

        if (isCoverage){

            GalaLogManager.LogD("订单缓存操作记录-isCoverage 为true，无脑添加");

            // put returns the previous value; if it equals the new order id the map is unchanged
            // and the save is skipped.
            tempOrderId = singleTeamData.getOrderMap().put(productId,orderId);
            if (orderId.equals(tempOrderId)){

                GalaLogManager.LogD("订单缓存操作记录-重复订单号，无需刷新");
                return;
            }

        } else {

            if (singleTeamData.getOrderMap().containsKey(productId)){
                // An existing non-empty order id is kept, and the method returns without saving.
                if (!TextUtils.isEmpty(singleTeamData.getOrderMap().get(productId))){return;}

                // The key exists but its value is empty, so it is filled in here.
                singleTeamData.getOrderMap().put(productId,orderId);
            }else {


                GalaLogManager.LogD("订单缓存操作记录-不存在计费点对应的订单号 可以添加");

                singleTeamData.getOrderMap().put(productId,orderId);
            }

        }

        // The whole cache, covering every role, is written back in one call.
        SpUtils.SaveOrderCacheToSp(orderCacheData);
    }

    /**
     * 获取计费点对应的订单号
     */
    private static String getOrderIdFromCache(String productId){
        // Returns "" for an empty product id, a missing role entry or an unknown product. A key
        // stored with an empty value returns that value as it is.
        if (TextUtils.isEmpty(productId)){return "";}

        final SingleTeamData singleTeamData = checkIfOrderCacheEmptyAndGetSingleData();

        if (singleTeamData != null && singleTeamData.getOrderMap().containsKey(productId)){

            GalaLogManager.LogD("订单缓存操作记录-获取缓存中的订单，productId："+productId+" orderId:"+singleTeamData.getOrderMap().get(productId));
            return singleTeamData.getOrderMap().get(productId);
        }

        GalaLogManager.LogD("订单缓存操作记录-未从缓存中获取到订单数据");
        return "";
    }

    /**
     * 移除已经消单的计费点
     */
    private static void removeOrderIdFromCache(String productId){
        // Saves only when an entry was actually removed.
        if (TextUtils.isEmpty(productId)){return;}

        final SingleTeamData singleTeamData = checkIfOrderCacheEmptyAndGetSingleData();
        if (singleTeamData == null) {
            return;
        }

        if (singleTeamData.getOrderMap().containsKey(productId)){

            GalaLogManager.LogD("订单缓存操作记录-移除缓存订单号："+singleTeamData.getOrderMap().get(productId));
            singleTeamData.getOrderMap().remove(productId);
            SpUtils.SaveOrderCacheToSp(orderCacheData);
        }
    }


    /**
     * 检查订单数据是否为空 为空则创建 不为空则获取缓存数据
     * @return 当前球队的订单缓存数据
     */
    private static SingleTeamData checkIfOrderCacheEmptyAndGetSingleData(){
        // The first call loads the whole cache from SpUtils, or creates an empty one, then selects
        // the entry for the current role. A missing entry is created and added to the map but not
        // saved until the next update or removal. The result is null when the data map is null or
        // the roleId is empty.
        final SingleTeamData singleTeamData = GalaGoogleManager.singleTeamData;
        if (singleTeamData != null){return singleTeamData;}

        if (orderCacheData == null){
            GalaLogManager.LogD("订单缓存操作记录-先从缓存里获取订单缓存信息");
            orderCacheData = SpUtils.GetOrderCacheFromSp();
            if (orderCacheData == null){
                GalaLogManager.LogD("订单缓存操作记录-创建订单缓存对象");
                orderCacheData = new OrderCacheData();
            }
        }

        final Map<String, SingleTeamData> allData = orderCacheData.getDatas();
        if (allData != null){

            // roleId comes from shared preferences. When it is absent, the default is the Android
            // ID if the main activity context is set, otherwise the literal "default".
            final String roleId = SharedPreferenceManager.getString("roleId", GalaContext.mainActivityContext != null ? DeviceInfoUtil.getAndroidID(GalaContext.mainActivityContext) : "default", GalaContext.applicationContext);

            GalaLogManager.LogD("订单缓存操作记录-当前球队id："+roleId);

            if (!TextUtils.isEmpty(roleId)){
                GalaGoogleManager.singleTeamData = allData.get(roleId);
                if (GalaGoogleManager.singleTeamData == null){

                    GalaLogManager.LogD("订单缓存操作记录-不存在当前球队的订单信息new一个");

                    GalaGoogleManager.singleTeamData = new SingleTeamData();
                    allData.put(roleId,GalaGoogleManager.singleTeamData);
                }
            }
        }

        return GalaGoogleManager.singleTeamData;
    }

}
