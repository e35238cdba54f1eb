/*
 * Static entry points a game calls. init validates AppInfo, registers the Facebook, Google and
 * Naver login handlers whose strings.xml values are present, creates and connects the Google Play
 * BillingClient once, sets log verbosity and sends the sdk/init request. Login, account switch and
 * the user center store the caller's callback in SdkCallbackManager before opening UI, so results
 * are delivered through it later. pay checks its inputs, hands the Activity, PayInfo and callback
 * to the GooglePayManager singleton, then pays at once or connects first. The game must forward
 * onActivityResult here so the login handlers receive third-party results.
 */
package com.garrodor.sdk.game.framework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.game.callback.IEventCallback;
import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.callback.ISwitchCallback;
import com.garrodor.sdk.game.callback.IUserCenterCallback;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.ApiRequests;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.login.FacebookLoginHandler;
import com.garrodor.sdk.game.login.GoogleLoginHandler;
import com.garrodor.sdk.game.login.LoginHandler;
import com.garrodor.sdk.game.login.ThirdPartyLoginManager;
import com.garrodor.sdk.game.login.NaverLoginHandler;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.pay.BillingPayListener;
import com.garrodor.sdk.game.pay.BillingSetupListener;
import com.garrodor.sdk.game.pay.GooglePayManager;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * SDK接口
 */
public final class GarroDorSdk {
    /**
     * Returns a hard-coded version name. The same literal is repeated in the log message at the
     * end of init.
     */
    public static String getVersionName() {
        return "1.43";
    }

    /**
     * 初始化
     *
     * @param activity 初始化Activity
     * @param appInfo  APP信息
     * @param verbose  是否开启详细日志输出
     */
    public static void init(Activity activity, AppInfo appInfo, boolean verbose) {
        // init throws IllegalArgumentException on a null Activity or AppInfo, or when FieldChecker
        // reports errors. In those cases no SDK state has been changed yet.
        if (activity == null) {
            throw new IllegalArgumentException("Activity为空");
        }

        if (appInfo == null) {
            throw new IllegalArgumentException("AppInfo为空");
        }

        // 检查字段
        List<String> errors = FieldChecker.getFieldErrors(appInfo);
        // A null list means the fields are valid. Any non-null list, even an empty one, is thrown
        // as its toString text.
        if (errors != null) {
            throw new IllegalArgumentException(errors.toString());
        }

        // AppInfo is stored only after validation, so a rejected AppInfo never replaces the
        // current one.
        SdkState.getInstance().appInfo = appInfo;

        // 初始化登录模块
        ThirdPartyLoginManager loginManager = ThirdPartyLoginManager.getInstance();
        String facebookAppId = StringUtil.get("facebook_app_id");
        String facebookScheme = StringUtil.get("fb_login_protocol_scheme");
        // Facebook needs both the app id and the login scheme, Google needs only server_client_id,
        // and Naver needs only the client id (a missing secret is passed on as is). Calling init
        // again replaces the handler under the same key with one bound to the new Activity.
        if (!TextUtils.isEmpty(facebookAppId) && !TextUtils.isEmpty(facebookScheme)) {
            // The map keys are the method numbers that ThirdPartyLoginManager.login looks up and that each
            // handler reports in onLoginSuccess: 4 Facebook, 3 Google, 9 Naver. A provider whose
            // strings are missing is left out of the map.
            loginManager.handlers.put(4, new FacebookLoginHandler(activity));
        } else {
            LogHolder.getLogger().w("未在strings.xml中配置Facebook参数(facebook_app_id、fb_login_protocol_scheme)");
        }
        String serverClientId = StringUtil.get("server_client_id");
        if (!TextUtils.isEmpty(serverClientId)) {
            loginManager.handlers.put(3, new GoogleLoginHandler(activity, serverClientId));
        } else {
            LogHolder.getLogger().w("未在strings.xml中配置Google参数(server_client_id)");
        }
        String naverClientId = StringUtil.get("naver_client_id");
        String naverClientSecret = StringUtil.get("naver_client_secret");
        if (!TextUtils.isEmpty(naverClientId)) {
            loginManager.handlers.put(9, new NaverLoginHandler(activity, naverClientId, naverClientSecret));
        } else {
            LogHolder.getLogger().w("未在strings.xml中配置NAVER参数(naver_client_id)");
        }

        // 初始化支付模块
        GooglePayManager payManager = GooglePayManager.getInstance();
        // The BillingClient is built only once. A second init keeps the existing client and its
        // connection and does not add payManager to ActivityEventManager again.
        if (payManager.billingClient != null) {
            LogHolder.getLogger().w("BillingClient已经初始化");
        } else {
            ActivityEventManager.getInstance().addObserver(payManager);
            payManager.billingClient = BillingClient.newBuilder(activity)
                    .setListener(payManager.purchasesListener)
                    .enableAutoServiceReconnection()
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
            // The setup result goes to BillingSetupListener. pay checks isReady itself, so a
            // payment made before the connection is ready starts a new connection with
            // BillingPayListener instead.
            payManager.billingClient.startConnection(new BillingSetupListener(payManager));
        }
        // 设置日志级别
        LogHolder.getLogger().setPriority(verbose ? Log.VERBOSE : Log.INFO);
        // 发送初始化请求
        sendInitRequest();

        // Logs e.g. "GarroDorSDK版本:1.43(387)". Keep 1.43 in sync with getVersionName.
        final String msg = String.format("LRGameSDK版本:%s(%d)", "1.43", 387);
        LogHolder.getLogger().i(msg);
    }

    /**
     * 进入账号切换
     */
    public static void accountSwitch(final Activity activity, ISwitchCallback switchCallback) {
        // The callback is stored before the dialog opens, so SwitchDialog's outcome reaches the
        // caller through SdkCallbackManager. runOnUiThread keeps dialog creation on the UI thread
        // whatever thread the caller uses.
        SdkCallbackManager.getInstance().setSwitchCallback(switchCallback);
        activity.runOnUiThread(() -> new SwitchDialog(activity).show());
    }

    /**
     * 登录
     *
     * @param activity 登录Activity
     */
    public static void login(final Activity activity, ILoginCallback loginCallback) {
        SdkCallbackManager.getInstance().setLoginCallback(loginCallback);

        // With no cached user the LoginDialog opens at once with "0". With a cached user, the
        // saved id and token are sent to the server first, and an error or failure falls back to
        // the dialog with "1".
        final User user = UserManager.getInstance().getUserFromCache(activity);
        if (user == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new LoginDialog(activity, "0").show();
                }
            });
        } else {
            // The loading HUD shown here is dismissed in each of the three callback branches
            // below.
            Hud.showLoading(activity);

            HashMap map = new HashMap<>(2);
            map.put("user_id", user.getId());
            map.put("token", user.getToken());

            // The values 1 and 0 are passed to ApiRequests.requestLogin as they stand. The raw map
            // carries user_id and token from the cached user.
            ApiRequests.requestLogin(1, 0, map, new LoginResponseCallback() {
                @Override
                public void onError(Request request, Throwable e) {
                    Hud.dismissLoading(activity);
                    // A null throwable only skips the toast; the dialog is still shown.
                    if (e != null) {
                        Hud.showToast(activity, e.getMessage());
                    }

                    activity.runOnUiThread(() -> new LoginDialog(activity, "1").show());
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    Hud.dismissLoading(activity);
                    // IgnoreCode shows no toast, but the dialog still opens.
                    if (statusCode != LoginResponseCallback.IgnoreCode) {
                        Hud.showToast(activity, message);
                    }

                    activity.runOnUiThread(() -> new LoginDialog(activity, "1").show());
                }

                @Override
                public void onResponse(User info) {
                    Hud.dismissLoading(activity);
                    // The server's User replaces the cached one before the login callback fires,
                    // so code in that callback sees the new user in UserManager.
                    UserManager.getInstance().setUser(info);
                    SdkCallbackManager.getInstance().onLoginSuccess(info);
                }
            });
        }
    }

    /**
     * 登出
     */
    public static void logout() {
        // Clears the in-memory user and then the stored login data. No login handler is touched
        // here; the handlers sign out of their provider when a new login starts.
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().clear();
    }

    /**
     * Activity生命周期：onActivityResult事件
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered handler receives every result. Google reacts only to its own request
        // code, Facebook passes the result to its CallbackManager, and Naver does nothing.
        for (LoginHandler handler : ThirdPartyLoginManager.getInstance().handlers.values()) {
            handler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Google支付
     *
     * @param activity 支付上下文,Activity对象
     * @param payInfo  支付信息对象
     * @param callback 回调接口
     */
    public static void pay(Activity activity, PayInfo payInfo, IPayCallback callback) {
        // A null callback throws at once, because every later failure is reported through it.
        if (callback == null) {
            throw new IllegalArgumentException("支付回调为空");
        }

        // The checks run in order and only the first failure is reported: login state, Activity,
        // PayInfo, field errors, then price and product. For example, amount 0 with an empty
        // productId is rejected, while amount 0 with a productId, or amount 5 with no productId,
        // passes.
        String error = null;
        if (UserManager.getInstance().getUser() == null) {
            error = "用户未登录";
        } else if (activity == null) {
            error = "Activity为空";
        } else if (payInfo == null) {
            error = "PayInfo为空";
        } else {
            List<String> errors = FieldChecker.getFieldErrors(payInfo);
            if (errors != null) {
                error = errors.toString();
            } else if (payInfo.amount <= 0 && TextUtils.isEmpty(payInfo.productId)) {
                error = "产品单价和产品ID都无效";
            }
        }

        // The log line gets a prefix, but the callback receives only the bare reason.
        if (!TextUtils.isEmpty(error)) {
            String msg = "支付失败，" + error;
            LogHolder.getLogger().e(msg);
            callback.onPayFailure(error);
            return;
        }

        GooglePayManager payManager = GooglePayManager.getInstance();
        Reference activityRef = payManager.activityRef;
        // The previous payment's Activity reference is cleared and replaced. GooglePayManager
        // holds only the current caller's Activity, and only weakly.
        if (activityRef != null) {
            activityRef.clear();
            payManager.activityRef = null;
        }
        payManager.activityRef = new WeakReference<>(activity);
        // One pending payment at a time: a new pay call overwrites the PayInfo and callback of any
        // earlier one.
        payManager.payInfo = payInfo;
        payManager.payCallback = callback;
        BillingClient billingClient = payManager.billingClient;
        // Without a client, because init was never called, reportPayFailure handles the failure
        // using the callback stored just above.
        if (billingClient == null) {
            payManager.reportPayFailure("Google Pay未初始化");
        } else if (billingClient.isReady()) {
            payManager.createPay(payInfo);
        } else {
            // 未连接时先连接再发起支付
            payManager.billingClient.startConnection(new BillingPayListener(payManager, payInfo));
        }
    }

    /**
     * 查询商品信息
     *
     * @param skuList  商品ID列表
     * @param skuType  SkuType
     * @param callback 回调接口
     */
    public static void querySkuInfos(List<String> skuList, String skuType, ISkuQueryCallback callback) {
        // Delegates directly to GooglePayManager. No login or init state is checked here.
        GooglePayManager.getInstance().querySkuDetails(skuList, skuType, callback);
    }

    /**
     * 显示账号中心
     *
     * @param activity 启动UserCenterActivity的activity
     * @param callback 用户切换回调
     */
    public static void showUserCenter(final Activity activity, IUserCenterCallback callback) {
        // With no logged-in user, the callback (if any) gets onSwitchFailure with the offline
        // string and no Activity starts. The callback is stored only when the user center actually
        // opens.
        if (UserManager.getInstance().getUser() == null) {
            if (callback != null) {
                callback.onSwitchFailure(StringUtil.get("lrg_user_off_line"));
            }
        } else {
            SdkCallbackManager.getInstance().setUserCenterCallback(callback);
            activity.startActivity(new Intent(activity, UserCenterActivity.class));
        }
    }

    /**
     * 设置事件回调
     *
     * @param callback 事件回调
     */
    public static void setEventCallback(IEventCallback callback) {
        SdkCallbackManager.getInstance().setEventCallback(callback);
    }

    /**
     * 发送初始化网络请求
     */
    private static void sendInitRequest() {
        // Outcomes are only logged. On failure, SdkState.initResult keeps whatever value it had
        // before.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                final String msg = "初始化失败，error:" + e.getMessage();
                LogHolder.getLogger().e(msg);
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                // A delivered response can still be a failure. Only when isOk is true is the data
                // parsed into InitResult.
                if (entity.isOk()) {
                    LogHolder.getLogger().i("初始化成功");
                    SdkState.getInstance().initResult = entity.getDataEntity(InitResult.class);
                } else {
                    final String msg = "初始化失败，" + entity.getDetailMessage();
                    LogHolder.getLogger().e(msg);
                }
            }
        };

        HttpRequests.newRequest("sdk/init")
                .get()
                .build()
                .execute(callback);
    }
}
