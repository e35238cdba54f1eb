/*
 * Tests the calls the game makes into BaseGameActivity.getSDK() and the replies it receives as
 * strings recorded in UnityPlayer.messages. It also checks the events logged to
 * ThinkingAnalyticsSDK and Point. setUp logs out, clears the recorded messages, starts the game
 * and waits for init success, so every test begins logged out. heard, tdEvent and pointEvent read
 * the shared recordings while holding each list's monitor. tapGuest and loginAsGuest drive the
 * SDK's login dialogs the way a player would.
 */
package com.zenvorio.gamety;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.jtly.jtlyanalyticsV2.Point;
import com.unity3d.player.UnityPlayer;
import com.zenvorio.standin.Servers;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

/**
 * The game's calls into Java after a first start, and what it hears back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellGameTest {
    /**
     * The activity returned by ShellStartTest.startGame for this test.
     */
    BaseGameActivity game;

    @Before
    public void setUp() {
        Servers.get();
        Servers.installedApp();
        // the platform module outlives a test; a new process would have nobody logged in, and init replays no login of the last test
        LRPlatform.getInstance().logout();
        // Cleared before the start so the awaited OnInitSuccess message comes from this test's
        // start.
        UnityPlayer.messages.clear();
        game = ShellStartTest.startGame();
        await(() -> UnityPlayer.messages.contains("GameSDK.OnInitSuccess()"));
    }

    static boolean heard(String message) {
        // Other threads append to this list, so it is read while holding the list's monitor.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.contains(message);
        }
    }

    static JSONObject tdEvent(String name) throws Exception {
        List<JSONObject> events = ThinkingAnalyticsSDK.get("standin-td-app").events;
        synchronized (events) {
            // Scans from the newest event, so the latest event with the given name is returned, or
            // null if there is none.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (name.equals(events.get(i).getString("#event_name"))) {
                    return events.get(i);
                }
            }
        }
        return null;
    }

    static boolean pointEvent(String prefix) {
        synchronized (Point.events) {
            return Point.events.stream().anyMatch(e -> e.startsWith(prefix));
        }
    }

    static boolean isGuestWarning(android.app.Dialog dialog) {
        // Matches only the English "Continue" text, so after the language is set to "zh-cn" this
        // finds no guest warning. The button is checked for null before its text is read.
        return dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && "Continue".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    /** The game's login: the SDK's login screen, where the player taps the guest button; returns the screen. */
    static LoginDialog tapGuest() throws Exception {
        // Dialogs already showing are recorded first, so a LoginDialog left by an earlier call is
        // never taken for the new one.
        java.util.Set<android.app.Dialog> before = new java.util.HashSet<>(ShadowDialog.getShownDialogs());
        BaseGameActivity.getSDK().login();
        // the login screen this call opens, not one left by an earlier test
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing() && !before.contains(d)));
        LoginDialog dialog = (LoginDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog && !before.contains(d)).findFirst().get();
        // lastClickTime is static and keeps the time of earlier clicks in this process. Setting it
        // to 0 before performClick keeps an earlier click from affecting this one.
        Field last = Class.forName("com.garrodor.sdk.component.common.util.ClickUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        dialog.findViewById(ResUtil.getId("btn_visitor")).performClick();
        return dialog;
    }

    /** The game's login as the device's guest. */
    String loginAsGuest() throws Exception {
        tapGuest();
        // the guest warning, whose Continue logs in
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(ShellGameTest::isGuestWarning));
        ((AlertDialog) ShadowDialog.getShownDialogs().stream().filter(ShellGameTest::isGuestWarning).findFirst().get())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameSDK.OnLoginSuccess(")));
        // Runs only after OnLoginSuccess is heard, so the platform's user info is already set.
        return LRPlatform.getInstance().getUserInfo().getId();
    }

    @Test
    public void theSplashEndsWhenTheGameOpensTheCgNodeAndHidesTheCover() throws Exception {
        // The next logo message is heard only after openCGShowNode. hideCoverSplash then ends the
        // launch, which logs finish_launch, and the ta_finish_launch event carries a duration.
        game.openCGShowNode();
        await(() -> heard("GameSDK.ActionShowNextLogoImg(1)"));
        game.hideCoverSplash();
        await(() -> pointEvent("finish_launch"));
        assertTrue(tdEvent("ta_finish_launch").getJSONObject("properties").has("duration"));
    }

    @Test
    public void theLogoFadesOutOnlyAfterItsHoldTime() {
        // Taken before the activity is built, so the measured time covers the whole logo.
        long start = System.currentTimeMillis();
        ActivityController<BaseGameActivity> controller = Robolectric.buildActivity(BaseGameActivity.class).setup();
        // the player leaves the game during the logo and comes back
        controller.pause().stop().restart().start().resume();
        controller.get().openCGShowNode();
        await(() -> heard("GameSDK.ActionShowNextLogoImg(1)"));
        // 300 ms fade-in, 2500 ms hold and 350 ms fade-out, in 50 ms ticks
        assertTrue(System.currentTimeMillis() - start >= 3150);

        // an activity that ends right after its create, as one that finishes there does, stops its logo
        ActivityController<BaseGameActivity> ended = Robolectric.buildActivity(BaseGameActivity.class).create();
        ended.destroy();
        try {
            // java.util.Timer throws IllegalStateException from schedule once it is cancelled, so
            // reaching the AssertionError means destroy did not cancel mTimer.
            ended.get().mTimer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 0);
            throw new AssertionError("the logo timer still runs");
        } catch (IllegalStateException stopped) {
            // the timer is cancelled
        }
    }

    /** The texts of the login screen that the game's login opens, and of the guest warning behind its guest button. */
    String[] loginTexts() throws Exception {
        LoginDialog dialog = tapGuest();
        TextView guest = dialog.findViewById(ResUtil.getId("btn_visitor"));
        // Waits for the guest warning to become the latest showing dialog, since it opens after
        // the tap.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] texts = {guest.getText().toString(), warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()};
        // Both dialogs are dismissed so the next call sees only its own dialogs.
        warning.dismiss();
        dialog.dismiss();
        return texts;
    }

    @Test
    public void theGameSetsTheLanguageOfTheSdksScreens() throws Exception {
        // as in a new process, the SDK's language state belongs to this test's application
        Field application = AppContext.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, null);
        AppContext.setup(RuntimeEnvironment.getApplication());

        BaseGameActivity.getSDK().onEvent("EventKeySetLanguage", "zh-cn");
        assertArrayEquals(new String[]{"游客登录", "继续"}, loginTexts());
        // a code the game doesn't map changes nothing
        BaseGameActivity.getSDK().onEvent("EventKeySetLanguage", "fr");
        assertArrayEquals(new String[]{"游客登录", "继续"}, loginTexts());
        BaseGameActivity.getSDK().onEvent("EventKeySetLanguage", "en");
        assertArrayEquals(new String[]{"Play as guest", "Continue"}, loginTexts());
    }

    @Test
    public void loginAndLogoutReachTheGame() throws Exception {
        String userId = loginAsGuest();
        // The message carries the user id and token joined by "|".
        assertTrue(heard("GameSDK.OnLoginSuccess(" + userId + "|" + LRPlatform.getInstance().getUserInfo().getToken() + ")"));
        // The account_id query answers with the same id the platform holds.
        assertEquals(userId, BaseGameActivity.getSDK().onEvent("EventKeySDKCustomValue", "account_id"));
        BaseGameActivity.getSDK().logout();
        await(() -> heard("GameSDK.ActionAccountChanged(SDKLogoutFirst)"));
        assertTrue(heard("GameSDK.OnLogoutSuccess()"));
    }

    @Test
    public void payStartsFromTheGamesJson() throws Exception {
        loginAsGuest();
        // ProductId becomes payInfo.productId and OrderId becomes payInfo.extra. RoleId 77L
        // becomes the role id string "77".
        BaseGameActivity.getSDK().pay(new JSONObject().put("OrderId", "G-1").put("ProductName", "60 gems").put("ProductId", "gem_60")
                .put("Price", 9900).put("PayNotifyUrl", "").put("QuickProductName", "gems").put("QuickProductCount", 60)
                .put("RechargeId", 3).put("RoleId", 77L).put("RoleName", "Hero").put("ServerId", "s1").put("ServerName", "S1")
                .put("RoleLv", 9).put("VipLv", 1).put("CombatPower", 1200).toString());
        assertEquals("gem_60", LRPlatform.getInstance().getPayInfo().productId);
        assertEquals("G-1", LRPlatform.getInstance().getPayInfo().extra);
        assertEquals("77", LRPlatform.getInstance().getRoleInfo().id);
        assertTrue(pointEvent("pre_initiated_checkout"));
        // the server makes the order; Google Play, missing here, then fails the payment (110)
        await(() -> ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(log -> log.msg.startsWith("#SDKSea: 支付失败")));
    }

    @Test
    public void queriesAndActionsOfTheGame() throws Exception {
        loginAsGuest();
        assertEquals("True", BaseGameActivity.getSDK().onEvent("EventKeyHasUserCenter", ""));
        assertEquals("True", BaseGameActivity.getSDK().onEvent("EventKeyHasCustomerService", ""));
        assertEquals("True", BaseGameActivity.getSDK().onEvent("EventKeyIsSDKLogoutFirst", ""));
        // A null argument to EventKeyOpenLink returns an empty string rather than failing.
        assertEquals("", BaseGameActivity.getSDK().onEvent("EventKeyOpenLink", null));

        // Product ids are separated by "|". The reply is a JSON array of objects holding productId
        // and price.
        BaseGameActivity.getSDK().onEvent("EventKeySendGetProductsInfo", "gem_60|gem_300");
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameSDK.OnGetProductDetails([")));
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.contains("{\"productId\":\"gem_300\",\"price\":\"US$4.99\"}")));

        // Role fields are "key=value" pairs separated by ";". Customize holds two comma-separated
        // values.
        BaseGameActivity.getSDK().onEvent("EventKeyEnterGame", "ServerID=s1;ServerName=S1;RoleName=Hero;RoleID=77;Level=9;Customize=3,1200");
        assertEquals("Hero", LRPlatform.getInstance().getRoleInfo().name);
        // The update is a single "field,value" pair, so Level becomes 30.
        BaseGameActivity.getSDK().onEvent("EventKeyUpdateRoleInfo", "Level,30");
        assertEquals(30, LRPlatform.getInstance().getRoleInfo().level);
        // The latest ta_enter_game event still reports level 9, since the update to 30 does not
        // log a new one.
        JSONObject enter = tdEvent("ta_enter_game").getJSONObject("properties");
        assertEquals("Hero", enter.getString("role_name"));
        assertEquals(9, enter.getInt("level"));
        assertTrue(pointEvent("enter_game"));

        BaseGameActivity.getSDK().onEvent("EventKeyOpenUserCenter", "");
        assertEquals(UserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        BaseGameActivity.getSDK().onEvent("EventKeyEnterCustomerService", "");
        assertEquals("E001", AIHelpSupport.lastShown.entranceId);
        // With no explicit service user info, the customer service user id is the role id 77 set
        // by EventKeyEnterGame.
        assertEquals("77", AIHelpSupport.userConfig.userId);
    }

    @Test
    public void backAsksThePlatformToExit() {
        List<Integer> actions = new java.util.ArrayList<>();
        // Replaces the callback for this test so only action ids are collected. Back must produce
        // action 112.
        com.garrodor.sdk.core.framework.LRSdk.setCallback(result -> actions.add(result.action));
        BaseGameActivity.getSDK().onBackPressed();
        assertTrue(actions.contains(112));
    }
}
