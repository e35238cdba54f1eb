/*
 * Runs Google Play payments end to end: createPay shows a loading indicator and asks the backend
 * for an order, queryProductAndLaunch and launchBillingFlow open the Play purchase sheet, and
 * purchase updates pass through handlePurchase into acknowledgement, backend verification and
 * consumption. Each purchase carries a flag marking it as part of the current flow or as a lost
 * order found by queryUnconsumedPurchases. Lost orders skip the loading indicator, failure reports
 * and the success callback. One shared instance holds the billing client, activity, UI handler,
 * pay callback and a product-details cache, and the client reconnects when the activity resumes.
 */
package com.garrodor.sdk.game.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.common.ApiRequests;
import com.garrodor.sdk.game.common.ContextHandler;
import com.garrodor.sdk.game.common.DismissLoadingTask;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.common.ShowLoadingTask;
import com.garrodor.sdk.game.common.ShowToastTask;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.GooglePayOrder;
import com.garrodor.sdk.game.entity.GooglePayOrderSet;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.PayOrder;
import com.garrodor.sdk.game.entity.SkuInfo;
import com.garrodor.sdk.game.network.HttpRequests;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 支付管理
 */
public final class GooglePayManager implements IActivityEvent
{
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there hands other
     * threads a fully built object.
     */
    public static volatile GooglePayManager instance;

    /**
     * Held weakly so the manager does not keep a finished activity alive; get() returns null once
     * the activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public PayInfo payInfo;

    /**
     * queryUnconsumedPurchases and onActivityEvent check it for null, but the query, launch,
     * acknowledge and consume calls use it directly, so it must be set before they run.
     */
    public BillingClient billingClient;

    /**
     * Replaced on each createPay and used to post loading, dismiss and toast tasks.
     */
    public ContextHandler handler;

    /**
     * Receives onPaySuccess from handleOrderSet and onPayFailure from reportPayFailure; both calls
     * are skipped when it is null.
     */
    public IPayCallback payCallback;

    /**
     * Reset to null at the start of each createPay.
     */
    public PayOrder pendingOrder;

    /**
     * Created on first use by cacheProductDetails and only grows, keeping one entry per product
     * id.
     */
    public ArrayList<ProductDetails> productDetailsCache;

    // 购买流程完成后收到购买状态更新的回调
    public final PurchasesUpdatedListener purchasesListener = this::handlePurchasesUpdated;

    /**
     * Maps the result code of a finished purchase flow to an action; purchases reported here are
     * always handled as part of the current flow, never as lost orders.
     */
    public final void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        LogHolder.getLogger().i("购买状态已更新");
        switch (billingResult.getResponseCode()) {
            // The user has successfully purchased an item.
            case BillingClient.BillingResponseCode.OK:
                // OK with a null or empty list processes nothing and reports nothing to the
                // caller.
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, false);
                    }
                }
                break;
            //  The user pressed the back button or canceled a dialog.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                reportPayFailure(StringUtil.get("lrg_pay_cancel"));
                break;
            // The user has already purchased this item.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // The failure is reported first, yet any returned purchases still go through
                // handlePurchase, so the same flow can report a failure and later continue
                // processing.
                reportPayFailure(StringUtil.get("lrg_pay_item_already_owned"));
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, false);
                    }
                }
                break;
            // 其他错误，直接返回了
            default:
                // The message is the localized error text, the billing debug message and the
                // numeric code in parentheses, as in "text, message(code)".
                reportPayFailure(StringUtil.get("lrg_pay_error") + ", " + billingResult.getDebugMessage()
                        + "(" + billingResult.getResponseCode() + ")");
                break;
        }
    }

    /**
     * isLostOrder tells later steps whether the purchase belongs to the flow just started (false)
     * or was recovered by queryUnconsumedPurchases (true).
     */
    public final void handlePurchase(Purchase purchase, boolean isLostOrder)
    {
        LogHolder.getLogger().d((isLostOrder? "掉单" : "正常购买") + "，购买信息:" + purchase.toString());
        // Pending or unspecified purchases stop here, logged but not reported to the caller.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            LogHolder.getLogger().e("未购买成功，" + purchase.toString());
            return;
        }

        // Verification follows only a successful acknowledgement, so both branches end in
        // verifyPurchase, and a failed acknowledgement never reaches the backend.
        if (!purchase.isAcknowledged()) {
            // 未确认的购买先确认，确认成功后再验证；
            acknowledgePurchase(purchase, isLostOrder);
        } else {
            verifyPurchase(purchase, isLostOrder);
        }
    }

    /**
     * 查询已购买且未消耗的商品
     *
     * @param productType 商品类型（订阅、买断）
     */
    public final void queryUnconsumedPurchases(String productType)
    {
        // Without a connected client the query is skipped silently; onActivityEvent starts a new
        // connection on resume.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        // Used only in log text; any type other than INAPP is labelled a subscription.
        String productTypeName = BillingClient.ProductType.INAPP.equals(productType)
                ? "内购"
                : "订阅";
        LogHolder.getLogger().i("开始查询(" + productTypeName + ")已购买且未消耗的商品...");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (purchases.isEmpty()) {
                LogHolder.getLogger().i("没有(" + productTypeName + ")已购买且未消耗商品");
                return;
            }

            LogHolder.getLogger().i(String.format("存在(%d)笔(%s)购买且未消耗商品",
                    purchases.size(), productTypeName));
            for (Purchase purchase : purchases) {
                // Passing true marks each as a lost order, so no loading indicator is shown,
                // acknowledge and consume failures are not reported, and consumePurchase sends no
                // success callback for it.
                handlePurchase(purchase, true);
            }
        });
    }

    /**
     * 请求后台，继续验证
     *
     * @param purchase    购买信息
     * @param isLostOrder 是否为掉单
     */
    public final void verifyPurchase(Purchase purchase, boolean isLostOrder)
    {
        LogHolder.getLogger().i("开始验证购买商品信息...");

        // Lost orders are verified in the background, so the loading indicator appears only for
        // the current flow and only when a handler exists.
        if (!isLostOrder) {
            if (handler != null) {
                handler.post(new ShowLoadingTask(handler));
            }
        }

        String text = "开始验证购买商品信息...acountId" + purchase.getDeveloperPayload();
        LogHolder.getLogger().i(text);

        // The backend gets Play's order id and the raw purchase JSON; VerifyPurchaseCallback
        // receives this manager, the purchase and the lost-order flag to handle the outcome.
        ApiRequests.verifyPay(purchase.getOrderId(), purchase.getOriginalJson(), new VerifyPurchaseCallback(this, purchase, isLostOrder));
    }

    /**
     * 查询商品信息并且发送购买请求
     */
    public final void queryProductAndLaunch(PayOrder order, String productType)
    {
        // 根据订单中商品 Id，和商品类型到 GP 进行商品 SKU 查询；
        QueryProductDetailsParams.Builder queryProductDetailsParams = QueryProductDetailsParams.newBuilder();
        // Only the order's product id is queried, with the given type, so the result holds at most
        // that product.
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // 如：subscription 或 inapp
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(order.getProductId())
                .setProductType(productType)
                .build();
        productList.add(product);
        queryProductDetailsParams.setProductList(productList);
        // The order is carried into the callback so launchBillingFlow can match the details and
        // tag the purchase with the order id.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build(), (billingResult, queryProductDetailsResult) -> launchBillingFlow(order, billingResult, queryProductDetailsResult));
    }

    /**
     * 接收到商品详情查询回调时，再发起支付流程购买商品
     *
     * @see #queryProductAndLaunch(PayOrder, String)
     */
    public final void launchBillingFlow(PayOrder order, BillingResult billingResult,
                                        QueryProductDetailsResult queryProductDetailsResult)
    {
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
        // No product came back: the loading is dismissed and the failure reported. The handler is
        // used here and below without a null check, so createPay must have set it first.
        if (productDetailsList.isEmpty()) {
            handler.post(new DismissLoadingTask(handler));
            reportPayFailure(StringUtil.get("lrg_query_product_info_fail") + ", "
                    + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");
            return;
        }

        // Every successful lookup feeds the cache, as querySkuDetails also does.
        cacheProductDetails(productDetailsList);

        // Starts from the first entry; with several, the loop takes the one whose id equals the
        // order's, and the first stays if none matches. Example: order id gem_100 with results
        // [gem_50, gem_100] picks the second.
        ProductDetails productDetails = productDetailsList.get(0);
        // 多个商品，需要根据 productId 匹配商品；
        if (productDetailsList.size() > 1) {
            for (ProductDetails detail : productDetailsList) {
                if (order.getProductId().equals(detail.getProductId())) {
                    productDetails = detail;
                    break;
                }
            }
        }

        LogHolder.getLogger().d("skuDetails:" + productDetails);

        // Dismissed before the purchase sheet opens; the flow's outcome then arrives through
        // purchasesListener.
        handler.post(new DismissLoadingTask(handler));

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder
                = BillingFlowParams.ProductDetailsParams.newBuilder()
                // 指定买断类型或订阅商品及商品数据
                .setProductDetails(productDetails);
        // Only subscription products have offer details; the first offer's token is used, and an
        // empty token is not set.
        if (productDetails.getSubscriptionOfferDetails() != null) {
            // 指定订阅商品类及 Offer token；
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            if (!TextUtils.isEmpty(offerToken)) {
                productDetailsParamsBuilder.setOfferToken(offerToken);
            }
        }

        productDetailsParamsList.add(productDetailsParamsBuilder.build());

        // 创建支付流程参数
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(UserManager.getInstance().getUser().getId())
                .setObfuscatedProfileId(order.getOrderId())
                .build();

        // 启动支付流程
        int responseCode = billingClient.launchBillingFlow(activityRef.get(), params)
                .getResponseCode();
        // Only a failed launch is reported here; the result of a launched flow arrives in
        // handlePurchasesUpdated.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            reportPayFailure(StringUtil.get("lrg_launch_billing_fail") + "(" + responseCode + ")");
        }
    }

    /**
     * Acknowledgement precedes backend verification; on success the same lost-order flag is
     * carried into verifyPurchase.
     */
    public final void acknowledgePurchase(Purchase purchase, boolean isLostOrder)
    {
        LogHolder.getLogger().i("开始确认购买商品...");

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // 确认购买
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, resultStatusResult -> {
            LogHolder.getLogger().i("确认购买商品" + (resultStatusResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "成功" : "失败"));
            if (resultStatusResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                verifyPurchase(purchase, isLostOrder);
            } else if (!isLostOrder) {
                // As with a failed consume, only a purchase of the current flow is reported.
                reportPayFailure(StringUtil.get("lrg_pay_error") + ", "
                        + resultStatusResult.getDebugMessage() + "(" + resultStatusResult.getResponseCode() + ")");
            }
        });
    }

    /**
     * Consumes the purchase token so the item can be bought again, and passes the order set on to
     * handleOrderSet only after Play confirms the consumption.
     */
    public final void consumePurchase(Purchase purchase, GooglePayOrderSet orderSet, boolean isLostOrder)
    {
        LogHolder.getLogger().i("开始消耗购买商品...");

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // On success the pay callback fires only for the current flow (!isLostOrder); on failure
        // the purchase is logged at debug level and, for the current flow only, reported with the
        // debug message and code.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 处理消耗成功
                LogHolder.getLogger().i("消耗商品成功，流程结束");
                handleOrderSet(orderSet, !isLostOrder);
            } else {
                // 处理消耗失败
                String errorText = "消耗商品失败，" + purchase.toString() + "，Message："
                        + billingResult.getDebugMessage();
                LogHolder.getLogger().d(errorText);
                if (!isLostOrder) {
                    reportPayFailure(StringUtil.get("lrg_pay_consume_fail") + ", "
                            + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }


    /**
     * Each sandbox order gets a toast and a log line; a null or empty set skips that loop, yet
     * isSuccess alone still decides the success callback.
     */
    public final void handleOrderSet(GooglePayOrderSet orderSet, boolean isSuccess)
    {
        if (orderSet != null) {
            if (orderSet.getItems() != null && !orderSet.getItems().isEmpty()) {

                for (GooglePayOrder order : orderSet.getItems()) {
                    if (order.isSandbox()) {
                        String text = "沙盒订单OrderId:" + order.getOrderId() + " ProductId:" + order.getProductId();
                        if (handler != null) {
                            handler.post(new ShowToastTask(handler, text));
                        }
                        LogHolder.getLogger().i(text);
                    }
                }
            }
        }

        // 是否提示成功
        if (isSuccess && payCallback != null) {
            payCallback.onPaySuccess();
        }
    }

    /**
     * Each failure path in this manager ends here: a toast when a handler exists, onPayFailure
     * when a callback is set, and an error log in every case.
     */
    public final void reportPayFailure(String text)
    {
        if (handler != null) {
            handler.post(new ShowToastTask(handler, text));
        }
        if (payCallback != null) {
            payCallback.onPayFailure(text);
        }
        // 对外接口，打印错误日志；
        LogHolder.getLogger().e(text);
    }

    /**
     * The unsynchronized first check keeps later calls lock-free; the second check inside the lock
     * stops two threads from creating two instances.
     */
    public static GooglePayManager getInstance()
    {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up several products of one type at once for the caller without launching a purchase.
     */
    public final void querySkuDetails(List<String> skuList, @BillingClient.ProductType String productType,
                                      ISkuQueryCallback skuQueryCallback)
    {
        // One entry per id, all with the same product type; duplicate ids in skuList are passed
        // along as given.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // 循环添加所有productID与商品类型对象到集合
        for (String skuId : skuList) {
            // 如：subscription、inapp
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(productType)
                    .build());
        }

        QueryProductDetailsParams.Builder queryProductDetailsParams = QueryProductDetailsParams.newBuilder();
        queryProductDetailsParams.setProductList(productList);

        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build(), (billingResult,
                                                                                   queryProductDetailsResult) -> {
            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
            // Failure is reported only through skuQueryCallback, so with a null callback an empty
            // result goes unreported.
            if (productDetailsList.isEmpty()) {
                if (skuQueryCallback != null) {
                    skuQueryCallback.onSkuQueryFailure(StringUtil.get("lrg_query_product_info_fail")
                            + ", " + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");
                }
                return;
            }

            // Cached even when no callback is set.
            cacheProductDetails(productDetailsList);

            if (skuQueryCallback != null) {
                // SkuInfo objects follow the order in which the details list was returned.
                ArrayList<SkuInfo>skuInfoList = new ArrayList<>(productDetailsList.size());
                for (ProductDetails productDetails : productDetailsList) {
                    skuInfoList.add(new SkuInfo(productDetails));
                }
                skuQueryCallback.onSkuQuerySuccess(skuInfoList);
            }
        });
    }

    /**
     * The earlier handler is torn down, a fresh one bound to the current activity shows loading,
     * and the backend is asked to create an order whose result goes to CreateOrderCallback.
     */
    public final void createPay(PayInfo payInfo)
    {
        // Clears the order left by any earlier attempt.
        pendingOrder = null;

        if (handler != null) {
            handler.post(new DismissLoadingTask(handler));
            // Dropping all queued tasks stops toasts or loading tasks of an earlier attempt from
            // running during this one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // 显示加载中；
        handler = new ContextHandler(activityRef.get());
        handler.post(new ShowLoadingTask(handler));

        CreateOrderCallback callback = new CreateOrderCallback(this);
        // pay_type is always sent as "1"; amount and product type are converted to strings, and
        // the other fields are sent as given.
        HttpRequests.newRequest("pay/create").addParam("pay_type", String.valueOf(1))
                .addParam("amount", String.valueOf(payInfo.amount))
                .addParam("product_id", payInfo.productId).addParam("product_type", String.valueOf(payInfo.productType))
                .addParam("product_name", payInfo.productName).addParam("product_desc", payInfo.productDesc)
                .addParam("extra", payInfo.extra)
                .build().execute(callback);
    }

    /**
     * Appends details whose product id is not yet cached, keeping the first one seen for each id.
     */
    public final void cacheProductDetails(List<ProductDetails> productDetails)
    {
        if (productDetails.isEmpty()) {
            return;
        }

        if (productDetailsCache == null) {
            productDetailsCache = new ArrayList<>();
        }

        // flag ends true only when the inner loop passes every cached item without a match.
        // Example: cache [a, b] with input [b, c]: b matches and is skipped, c matches neither and
        // is appended, giving [a, b, c].
        boolean flag = true;
        if (!productDetailsCache.isEmpty()) {
            /* 遍历所有数据，如果有不存在，则加入集合里面 */
            for (ProductDetails productDetail : productDetails) {
                for (ProductDetails item : productDetailsCache) {
                    flag = false;
                    // 存在项，则无需操作
                    if (item.getProductId().equals(productDetail.getProductId())) {
                        break;
                    }
                    // 当前项不匹配，继续检查
                    flag = true;
                }
                // 不存在，则直接加入
                if (flag) {
                    // Appended items are compared against later inputs too, so an id repeated
                    // within one input list is added once.
                    productDetailsCache.add(productDetail);
                }
            }
        } else {
            // An empty cache takes the whole list, including any repeated ids in it.
            productDetailsCache.addAll(productDetails);
        }
    }

    /**
     * On resume, a client that exists but is not ready starts a new connection with a
     * BillingConnectionListener bound to this manager; a null client is left alone.
     */
    @Override
    public final void onActivityEvent(Activity activity, ActivityEventEnum event, Object... args)
    {
        if (ActivityEventEnum.ON_RESUME == event) {
            if (billingClient != null && !billingClient.isReady()) {
                billingClient.startConnection(new BillingConnectionListener(this));
            }
        }
    }
}
