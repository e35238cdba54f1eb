/*
 * Tests act as a player would: they call LRPlatform, then find the SDK's dialogs through
 * Robolectric's ShadowDialog by class or by message text, tap buttons found by resource id, and
 * wait with Servers.await, since each dialog follows an asynchronous server call. Every test
 * starts from a logout and a fresh LRSdk.init, waits for action 100 and clears actions, so it sees
 * only the actions it causes. The StandInServer fields a test changes, and the default locale, are
 * put back in tearDown for the next test.
 */
package com.garrodor.sdk.core.platform;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.platform.aas.AasPolicyDialog;
import com.garrodor.sdk.core.platform.aas.RealNameDialog;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.garrodor.sdk.impl.platform.LRApplication;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BasePlatform's jobs, through the platform module the app installs and the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LRApplication.class)
public class PlatformJobsTest {
    /**
     * Shared with the tests, which change its update and allowance fields.
     */
    StandInServer server;
    Activity activity;
    /**
     * Filled by the LRSdk callback, possibly from other threads, and read through copies in
     * action().
     */
    final List<ActionResult> actions = new ArrayList<>();

    @Before
    public void setUp() {
        server = Servers.get();
        Servers.installedApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRSdk.setCallback(actions::add);
        // the platform module outlives a test: logged out first, init replays no login of the last test
        LRPlatform.getInstance().logout();
        LRSdk.init(activity, new GameInfo.Builder().setId(StandInServer.GAME_ID).setKey(StandInServer.GAME_KEY).build(), true);
        // Init counts as done only once action 100 has been reported.
        await(() -> action(100) != null);
        // Clearing here drops the init result, so checks see only this test's actions.
        actions.clear();
    }

    @After
    public void tearDown() {
        // The minor test lowers the allowance to 5 * 60 seconds and the update test sets
        // latestVersionCode and updateForce; these lines restore an hour and no update.
        Locale.setDefault(Locale.US);
        server.latestVersionCode = 0;
        server.updateForce = false;
        server.updateMode = 0;
        server.minorDailyAllowance = 60 * 60;
    }

    /**
     * Copies the list first so a callback appending meanwhile can't break the loop; returns the
     * first result with that id, or null.
     */
    ActionResult action(int id) {
        for (ActionResult result : new ArrayList<>(actions)) {
            if (result.action == id) {
                return result;
            }
        }
        return null;
    }

    /** The newest showing dialog of that class. */
    static <T extends Dialog> T latest(Class<T> type) {
        // A one-slot array, since the lambda can't assign a local; the scan runs from the newest
        // shown dialog back and skips closed ones.
        Dialog[] found = new Dialog[1];
        await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Opens the login screen this call shows (not one left by an earlier test) and picks the guest. */
    void chooseGuest() throws Exception {
        // Snapshot of the dialogs already shown, so a LoginDialog left over from an earlier test
        // isn't taken for this one.
        java.util.Set<Dialog> before = new java.util.HashSet<>(ShadowDialog.getShownDialogs());
        LRPlatform.getInstance().login(activity);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing() && !before.contains(d)));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog && !before.contains(d)).findFirst().get();
        // lastClickTime is a static field, so a value left by an earlier click in this JVM carries
        // into this test; zeroing it starts each test's click from the same state.
        Field last = Class.forName("com.garrodor.sdk.component.common.util.ClickUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        dialog.findViewById(ResUtil.getId("btn_visitor")).performClick();
        // The visitor button raises an AlertDialog, whose negative button is tapped to continue.
        latest(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Logs in as the device's guest through the account UI. */
    UserInfo loginAsGuest() throws Exception {
        chooseGuest();
        // Waits for either 103 or 104; if only 104 came, action(103) is null and the test stops
        // with a NullPointerException here.
        await(() -> action(103) != null || action(104) != null);
        return (UserInfo) action(103).data;
    }

    @Test
    public void loginRoleProductsPayLogoutAndExit() throws Exception {
        UserInfo user = loginAsGuest();
        assertTrue(!user.getToken().isEmpty());
        assertEquals(user.getId(), LRPlatform.getInstance().getUserInfo().getId());

        LRPlatform.getInstance().setRoleInfo(new RoleInfo.Builder().setId("r1").setName("Hero").setZoneId("z1").setZoneName("Zone 1").setLevel(3).setRegion("eu").build());
        assertEquals("Hero", LRPlatform.getInstance().getRoleInfo().name);
        // The level only moves up: 2 against the current 3 leaves 3, while 5 replaces it.
        LRPlatform.getInstance().updateRoleInfo("role_level", "2");
        assertEquals(3, LRPlatform.getInstance().getRoleInfo().level);
        LRPlatform.getInstance().updateRoleInfo("role_level", "5");
        assertEquals(5, LRPlatform.getInstance().getRoleInfo().level);

        LRPlatform.getInstance().queryProductInfo(List.of("gem_60", "month_card"));
        // Action 113 carries the product list, in the order asked.
        await(() -> action(113) != null);
        List<Product> products = (List<Product>) action(113).data;
        assertEquals(2, products.size());
        assertEquals(Product.PRODUCT_TYPE_SUBSCRIPTION, products.get(1).getType());

        // the SDK server makes the order; Google Play, missing here, then fails the payment
        LRPlatform.getInstance().pay(activity, new PayInfo.Builder().setProductId("gem_60").setProductName("60 gems").setProductPrice(99).build());
        // Once action 110 arrives, getPayInfo still returns the PayInfo that pay was given.
        await(() -> action(110) != null);
        assertEquals("gem_60", LRPlatform.getInstance().getPayInfo().productId);

        // Checked without waiting, so logout clears the user and reports 105 within the call.
        LRPlatform.getInstance().logout();
        assertNull(LRPlatform.getInstance().getUserInfo());
        assertTrue(action(105) != null);
        LRPlatform.getInstance().exit();
        // Exit may end with either 111 or 112; both are accepted.
        await(() -> action(111) != null || action(112) != null);
    }

    @Test
    public void anOrderForAnUnknownProductShowsTheServerMessage() throws Exception {
        loginAsGuest();
        LRPlatform.getInstance().setRoleInfo(new RoleInfo.Builder().setId("r1").setName("Hero").setZoneId("z1").setZoneName("Zone 1").build());
        // The server refuses an order for no_such and its message shows in a BaseDialog; tapping
        // btn_default then leads to action 110.
        LRPlatform.getInstance().pay(activity, new PayInfo.Builder().setProductId("no_such").setProductName("x").setProductPrice(1).build());
        com.garrodor.sdk.component.ui.dialog.BaseDialog alert = latest(com.garrodor.sdk.component.ui.dialog.BaseDialog.class);
        assertEquals("this product is not available", ((TextView) alert.findViewById(ResUtil.getId("tv_message"))).getText().toString());
        alert.findViewById(ResUtil.getId("btn_default")).performClick();
        await(() -> action(110) != null);
    }

    @Test
    public void aStaleTokenAsksToLogInAgainAndADeletedAccountIsRefused() throws Exception {
        UserInfo user = loginAsGuest();
        actions.clear();
        // The module is cast to BasePlatform to call doLoginVerify directly with a token of the
        // test's choosing.
        BasePlatform platform = (BasePlatform) LRPlatform.getInstance().getModule();
        // "stale" is not the token the server issued, so verification shows the login-expired
        // message instead of logging in.
        platform.doLoginVerify(activity, user.getId(), "stale", null, false, false, 1);
        com.garrodor.sdk.component.ui.dialog.BaseDialog relogin = latest(com.garrodor.sdk.component.ui.dialog.BaseDialog.class);
        assertEquals("login expired, please log in again", ((TextView) relogin.findViewById(ResUtil.getId("tv_message"))).getText().toString());

        // the platform account is deleted, then the SDK login for it is refused
        com.garrodor.sdk.game.network.HttpRequests.newRequest("user/reset").addParam("abolish_type", "2").userObject("1").build().execute(new com.garrodor.sdk.component.network.HttpCallback() {
            @Override
            public void onError(com.garrodor.sdk.component.network.request.Request request, Throwable e) {
            }

            @Override
            public void onResponse(com.garrodor.sdk.component.network.request.Request request, com.garrodor.sdk.component.network.HttpEntity entity) {
                // Verification runs again only here, after the reset has answered; onError is
                // empty, so a failed reset shows only as a timeout at the await below.
                platform.doLoginVerify(activity, user.getId(), user.getToken(), null, false, false, 1);
            }
        });
        await(() -> ShadowDialog.getLatestDialog() instanceof com.garrodor.sdk.core.platform.aas.LogoffAlertDialog);
        Dialog logoff = ShadowDialog.getLatestDialog();
        assertEquals("this account has been deleted", ((TextView) logoff.findViewById(ResUtil.getId("tv_message"))).getText().toString());
        // Tapping btn_default on that dialog ends with action 104.
        logoff.findViewById(ResUtil.getId("btn_default")).performClick();
        await(() -> action(104) != null);
    }

    /** The real-name tips, then the form, filled and sent; returns the form. */
    static RealNameDialog sendRealName(String name, String idCard) {
        // The tips are recognised as the newest dialog being a showing AlertDialog with a neutral
        // button; its negative button opens the form.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RealNameDialog form = latest(RealNameDialog.class);
        // The form's fields are filled directly before btn_submit is tapped; the form is returned
        // so callers can tell later dialogs apart from it.
        form.nameField.setText(name);
        form.idCardField.setText(idCard);
        form.findViewById(ResUtil.getId("btn_submit")).performClick();
        return form;
    }

    /** Taps OK on the SDK's alert that shows that message, once it shows. */
    static void acknowledge(String message) {
        // Only showing dialogs are checked; when several show the message, the last one in
        // ShadowDialog's list is tapped, and contentEquals compares the text without converting
        // it.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.isShowing() ? dialog.findViewById(ResUtil.getId("tv_message")) : null;
                if (text != null && message.contentEquals(text.getText())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        found[0].findViewById(ResUtil.getId("btn_default")).performClick();
    }

    @Test
    public void realNameIsAskedBeforeTheLoginCompletes() throws Exception {
        // Set before the login so the whole flow runs under it; tearDown puts back Locale.US.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        chooseGuest();
        RealNameDialog form = sendRealName("Li Lei", "11010519491231002X");
        // the server accepts the card; acknowledging the notice completes the login
        await(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog() instanceof com.garrodor.sdk.component.ui.dialog.BaseDialog);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId("btn_default")).performClick();
        await(() -> action(103) != null);

        // Asking again afterwards reports an AasInfo as action 114.
        LRPlatform.getInstance().queryRealNameInfo();
        await(() -> action(114) != null);
        assertEquals(4, ((AasInfo) action(114).data).getAgeGroup());
    }

    @Test
    public void aMinorAcceptsThePolicyOncePlaysAndIsSentOfflineWhenTheDaysTimeIsUsed() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // a new player, registered through the platform API, logs in
        java.util.concurrent.BlockingQueue<HttpEntity> answer = new java.util.concurrent.ArrayBlockingQueue<>(1);
        // The nanoTime suffix, 0 to 99999, makes a clash with a name registered by an earlier run
        // unlikely; the password goes as an MD5 of the plain text.
        HttpRequests.newRequest("user/register").addParam("scene", "1").addParam("type", "2").addParam("user_name", "minor" + System.nanoTime() % 100000)
                .addParam("password", Security.md5("secret1")).build().execute(new HttpCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                    }

                    @Override
                    public void onResponse(Request request, HttpEntity entity) {
                        answer.add(entity);
                    }
                });
        // The id and token the server issued for that player are verified as a login, bypassing
        // the login screen.
        User player = answer.poll(10, java.util.concurrent.TimeUnit.SECONDS).getDataEntity(User.class);
        ((BasePlatform) LRPlatform.getInstance().getModule()).doLoginVerify(activity, player.getId(), player.getToken(), null, false, false, 1);

        // born in 2020: the policy for minors, accepted once, then the real name stands
        sendRealName("Li Xiao", "110105202001010023");
        // The policy dialog and both notices are expected in this order; each acknowledge waits
        // for its own message.
        latest(AasPolicyDialog.class).findViewById(ResUtil.getId("btn_continue")).performClick();
        acknowledge("Continuing accepts the play-time rules for minors.");
        acknowledge("恭喜您通过实名认证！");
        await(() -> action(103) != null);
        // Counted over every dialog shown in the test, so the policy appeared only once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AasPolicyDialog).count());
        // an hour left: no warning
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("You have"));

        // five minutes left: the warning, then the offline notice when they are over
        server.minorDailyAllowance = 5 * 60;
        LRPlatform.getInstance().queryRealNameInfo();
        await(() -> ShadowToast.showedToast("You have 5 minutes of play left today."));
        // idleFor moves Robolectric's main-looper clock on five minutes and runs what was
        // scheduled in that span, which brings the offline notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        acknowledge("Your play time for today is over.");
        // Acknowledging the notice ends with action 111.
        await(() -> action(111) != null);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Servers.newFileProviderRoots();
        // the update the server offers is a file of its folder
        byte[] apk = "a new version".getBytes(StandardCharsets.UTF_8);
        // The server's filesDir supplies these bytes, which the last check compares with the saved
        // file.
        java.nio.file.Files.write(new File(server.filesDir, "update.apk").toPath(), apk);
        server.latestVersionCode = 7;
        server.updateForce = true;
        // The second init, with latestVersionCode 7 and updateForce set, is what brings up the
        // offer.
        LRSdk.init(activity, new GameInfo.Builder().setId(StandInServer.GAME_ID).setKey(StandInServer.GAME_KEY).build(), true);
        AlertDialog offer = latest(AlertDialog.class);
        // a forced update can't be put off
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Tapping the negative button leads to the download and then to the install activity.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The install intent starts only after the download, so its arrival is awaited.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The APK MIME type; the downloaded file itself is new.apk in the external cache dir,
        // holding the bytes written above.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new File(activity.getExternalCacheDir(), "new.apk").toPath()));
    }
}
