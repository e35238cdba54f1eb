/*
 * Robolectric tests cover the user center, the SDK's web view and Google Play billing, each
 * starting as a logged-in guest. setUp gets that guest through GameAccountTest.call and stores its
 * User and Relationship in UserManager and SdkState without going through any dialog. The
 * user-center test builds UserCenterActivity from the intent the SDK starts and works its two
 * RecyclerViews through tapRow: a menu that picks the page and the content rows of that page. The
 * pay tests drive GooglePayManager's purchase listener directly with hand-made BillingResults and
 * Purchases. These assert the messages produced where the billing service reports
 * SERVICE_DISCONNECTED.
 */
package com.garrodor.sdk.game;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.callback.IUserCenterCallback;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.SkuInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.framework.GarroDorApplication;
import com.garrodor.sdk.game.framework.GarroDorSdk;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.pay.GooglePayManager;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.component.network.HttpEntity;
import com.zenvorio.standin.Servers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GarroDorApplication.class)
public class GameCenterAndPayTest extends GameUi {
    Activity activity;
    /**
     * Outcomes from the user-center and pay callbacks, in order; tests clear it between steps when
     * they check index 0 again.
     */
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The result isn't kept: these tests reach the server only through the SDK's own requests.
        Servers.get();
        activity = start();
        // A login of type 1 gives a guest, the same way as in GameAccountTest.
        HttpEntity guest = GameAccountTest.call(HttpRequests.newRequest("user/login").addParam("scene", "1").addParam("type", "1"));
        UserManager.getInstance().setUser(guest.getDataEntity(User.class));
        SdkState.getInstance().relationship = guest.getDataEntity(Relationship.class);
    }

    /** Taps the row of the list whose title reads so. */
    static void tapRow(RecyclerView list, String title) {
        await(() -> true);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the TextView's CharSequence by content, so a styled or
            // non-String text still matches.
            if (title.contentEquals(((TextView) row.findViewById(ResUtil.getId("tv_title"))).getText())) {
                row.performClick();
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void userCenterLinksBindsNaverAndDeletesTheAccount() {
        GarroDorSdk.showUserCenter(activity, new IUserCenterCallback() {
            @Override
            public void onAccountDeleted() {
                results.add("deleted");
            }

            @Override
            public void onContactUs() {
                results.add("contact");
            }

            @Override
            public void onSwitchSuccess(User user) {
                results.add(user);
            }

            @Override
            public void onSwitchFailure(String message) {
                results.add(message);
            }
        });
        // showUserCenter starts UserCenterActivity by intent; building the activity from that same
        // intent keeps its extras, including the callback's link.
        Intent started = shadowOf(activity).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
        RecyclerView content = center.findViewById(ResUtil.getId("rv_content"));
        RecyclerView menu = center.findViewById(ResUtil.getId("rv_menu"));

        // The first event recorded is onContactUs's "contact", so it lands at index 0.
        tapRow(content, "Contact us");
        assertEquals("contact", results.get(0));
        tapRow(content, "Privacy policy");
        // The privacy row opens WebViewActivity with the page address in its URL extra.
        assertEquals("https://platform.example/privacy_policy.html", shadowOf(center).getNextStartedActivity().getStringExtra(WebViewActivity.URL));

        // The bind page lists the third-party providers; the next tap starts binding the provider
        // registered under key 9.
        tapRow(content, "Bind account");
        tapRow(content, "Naver");
        await(() -> SdkState.getInstance().findItem(9) != null);
        // Once bound, the content row at index 2 switches its sub text to "Unbind".
        await(() -> "Unbind".contentEquals(((TextView) content.getChildAt(2).findViewById(ResUtil.getId("tv_sub_text"))).getText()));

        // The menu row changes the content list to the Community page, whose row opens a web page
        // ending in /web/community.
        tapRow(menu, "Community");
        tapRow(content, "Community");
        assertTrue(shadowOf(center).getNextStartedActivity().getStringExtra(WebViewActivity.URL).endsWith("/web/community"));

        tapRow(menu, "Account");
        // Deleting takes three dialogs: a first confirmation, then one whose typed text must read
        // "Delete account", then a final one; in each, the negative button goes ahead.
        tapRow(content, "Delete account");
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog reconfirm = (AlertDialog) latest();
        ((EditText) ((FrameLayout) reconfirm.findViewById(android.R.id.custom)).getChildAt(0)).setText("Delete account");
        reconfirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The third dialog appears only after a request completes, so the test waits for a new,
        // showing AlertDialog distinct from the reconfirm one.
        await(() -> latest() != reconfirm && latest() instanceof AlertDialog && latest().isShowing());
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> results.contains("deleted"));
        assertTrue(center.isFinishing());
        // After deletion the center finishes and no user remains logged in.
        assertEquals(null, UserManager.getInstance().getUser());
    }

    @Test
    public void webLinksStayInTheWebViewAndIntentLinksFallBackThere() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra(WebViewActivity.URL, "https://platform.example/news")).setup().get();
        WebView view = web.findViewById(ResUtil.getId("web_view"));
        // The shadow exposes the WebViewClient the activity installed, so link handling can be
        // called directly.
        WebViewClient client = shadowOf(view).getWebViewClient();

        // a browser is installed, and the link still opens here, once
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A resolvable browser for this exact link proves the client keeps web links in the view
        // instead of handing them out.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://platform.example/faq")), browser);
        // True means the client handled the link itself: nothing is started, and the view loads
        // the address.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://platform.example/faq"));
        assertEquals(null, shadowOf(web).getNextStartedActivity());
        assertEquals("https://platform.example/faq", shadowOf(view).getLastLoadedUrl());

        // an app link whose app is missing loads the page's fallback
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view,
                "intent://open#Intent;scheme=game;package=com.example.missing;S.browser_fallback_url=https%3A%2F%2Fplatform.example%2Fstore;end"));
        assertEquals("https://platform.example/store", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Shared pay callback: "paid" on success, otherwise the failure message.
     */
    final IPayCallback payCallback = new IPayCallback() {
        @Override
        public void onPaySuccess() {
            results.add("paid");
        }

        @Override
        public void onPayFailure(String message) {
            results.add(message);
        }
    };

    @Test
    public void payCreatesTheOrderAndAPurchaseIsVerifiedAgainstIt() throws Exception {
        // 99 and product type 0 are passed as given; the extra string travels with the order.
        PayInfo payInfo = new PayInfo.Builder().setProductId("gem_60").setAmount(99).setProductType(0).setExtra("C-core-1").build();
        // pay/create makes the order; with no Google Play here, the product query then fails
        GarroDorSdk.pay(activity, payInfo, payCallback);
        await(() -> !results.isEmpty());
        assertTrue(((String) results.get(0)).startsWith("The products could not be loaded"));
        GooglePayManager payManager = GooglePayManager.getInstance();
        // The order that pay/create made stays pending in the manager even though the product
        // query failed, and its id is needed below.
        String orderId = payManager.pendingOrder.getOrderId();
        assertEquals("gem_60", payManager.pendingOrder.getProductId());

        // what Google Play reports once the player has paid
        JSONObject json = new JSONObject().put("orderId", "GPA.1").put("productId", "gem_60").put("purchaseState", 0)
                .put("purchaseToken", "token-1").put("acknowledged", true)
                .put("obfuscatedAccountId", UserManager.getInstance().getUser().getId()).put("obfuscatedProfileId", orderId);
        Purchase purchase = new Purchase(json.toString(), "sig");
        // Cleared so that the next wait sees only the outcome of this purchase.
        results.clear();
        // Called directly with an OK result, as the billing library would after a payment.
        payManager.purchasesListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        // verified; consuming needs Google Play, which isn't here
        await(() -> !results.isEmpty());
        // Verification got through, so the failure comes from the consume step that follows.
        assertTrue(((String) results.get(0)).startsWith("The purchase could not be completed"));

        // a purchase the player cancels
        results.clear();
        // A cancel carries a null purchase list.
        payManager.purchasesListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        // Read without waiting, so the cancel is reported on this thread before onPurchasesUpdated
        // returns.
        assertEquals("Payment cancelled", results.get(0));
    }

    @Test
    public void skuQueryNeedsGooglePlay() {
        // The query goes straight to the billing client, without any dialog or order.
        GarroDorSdk.querySkuInfos(List.of("gem_60"), BillingClient.ProductType.INAPP, new ISkuQueryCallback() {
            @Override
            public void onSkuQuerySuccess(List<SkuInfo> skuInfos) {
                results.add(skuInfos);
            }

            @Override
            public void onSkuQueryFailure(String message) {
                results.add(message);
            }
        });
        await(() -> !results.isEmpty());
        // the SDK's text, then Google Play's answer: no billing service on this machine
        String message = (String) results.get(0);
        // The message is the SDK's prefix followed by the billing response code in parentheses,
        // here SERVICE_DISCONNECTED; the message also serves as the assertion's failure text.
        assertTrue(message, message.startsWith("The products could not be loaded, ")
                && message.endsWith("(" + BillingClient.BillingResponseCode.SERVICE_DISCONNECTED + ")"));
    }
}
