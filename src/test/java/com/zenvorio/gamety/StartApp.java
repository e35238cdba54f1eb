/*
 * Drives one whole session in a single test and prints it as a transcript of what the player would
 * see. Each gate is passed by building the next activity from the intent the previous one started,
 * pressing a dialog button, then waiting on the main looper. After the gates, each step calls the
 * SDK the way the game would and waits for the matching message in UnityPlayer.messages. The steps
 * must run in this order: which activity opens next depends on the gate just passed, and the later
 * SDK calls follow a finished init and login.
 */
package com.zenvorio.gamety;

import static com.zenvorio.standin.Servers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.unity3d.player.UnityPlayer;
import com.zenvorio.standin.Servers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The start command (see README): runs the app under Robolectric as Android starts it, on a first
 * start, against the stand-in server, printing what the screen shows ([screen]) and every message
 * sent to the game ([game]); then plays the game's side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Every transcript line goes through here, so each starts with the [screen] prefix.
     */
    static void screen(String line) {
        System.out.println("[screen] " + line);
    }

    /** Prints the texts a dialog or activity shows. */
    static void show(String what, View root) {
        // Texts come depth-first in view order, each as " [text]". A dialog titled Title with one
        // OK button therefore prints "AlertDialog: [Title] [OK]".
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        screen(what + ":" + texts);
    }

    /**
     * A hidden view (INVISIBLE or GONE) is skipped together with its whole subtree. Empty
     * TextViews add nothing, and line breaks become spaces so that each screen stays on one line.
     */
    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Polls because the dialog may appear only after posted work runs on the main looper. The
     * isShowing check keeps an earlier, dismissed dialog from counting. If none shows within
     * thirty seconds, await throws AssertionError.
     */
    static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        show(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        return dialog;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so a second call on the same
     * activity returns the following intent. If nothing was started, the intent is null and
     * getComponent throws NullPointerException.
     */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        screen(from.getClass().getSimpleName() + (from.isFinishing() ? " finishes and" : "") + " opens " + intent.getComponent().getShortClassName());
        return intent;
    }

    @Test
    public void start() throws Exception {
        // The server must be running and the host properties set before any activity starts, so
        // that the SDK's first requests reach it.
        Servers.get();
        Servers.installedApp();
        screen("launcher: " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started");

        // Started with no intent on a first start, the launcher finishes and opens the privacy
        // screen. The second launcher is built from privacy's intent and opens the permissions
        // screen instead.
        BaseGameActivity launcher = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        ShowForcePrivacyActivity privacy = Robolectric.buildActivity(ShowForcePrivacyActivity.class, next(launcher)).setup().get();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen("the player agrees");
        // The privacy activity does not finish at the click itself, so next(privacy) has to wait
        // until isFinishing holds.
        await(privacy::isFinishing);
        BaseGameActivity second = Robolectric.buildActivity(BaseGameActivity.class, next(privacy)).setup().get();
        PermissionsRequestActivity permissions = Robolectric.buildActivity(PermissionsRequestActivity.class, next(second)).setup().get();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen("the player allows");
        // Granting in the shadow first makes later permission checks pass. The callback alone only
        // reports the results, and the permissions would still read as denied.
        String[] asked = {"android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        permissions.onRequestPermissionsResult(144, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        BaseGameActivity game = Robolectric.buildActivity(BaseGameActivity.class, next(permissions)).setup().get();
        // mUnityPlayer is dereferenced here, so a game activity that created no player ends the
        // run with NullPointerException.
        screen("BaseGameActivity shows " + game.mUnityPlayer.getClass().getSimpleName() + " under the cover splash");
        await(() -> UnityPlayer.messages.contains("GameSDK.OnInitSuccess()"));

        screen("the game calls openCGShowNode()");
        // Waiting for ActionShowNextLogoImg(1) makes sure that message was sent before
        // hideCoverSplash runs.
        game.openCGShowNode();
        await(() -> UnityPlayer.messages.contains("GameSDK.ActionShowNextLogoImg(1)"));
        screen("the game calls hideCoverSplash()");
        game.hideCoverSplash();
        // A condition that is already true idles the main looper exactly once, which runs the work
        // hideCoverSplash posted before login starts.
        await(() -> true);

        screen("the game calls getSDK().login()");
        BaseGameActivity.getSDK().login();
        LoginDialog login = (LoginDialog) dialog();
        // Sets ClickUtils' static lastClickTime to 0 by reflection before the visitor tap; a
        // renamed or removed field throws NoSuchFieldException here.
        Field last = Class.forName("com.garrodor.sdk.component.common.util.ClickUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        screen("the player taps " + ((TextView) login.findViewById(ResUtil.getId("btn_visitor"))).getText());
        // The visitor tap opens an AlertDialog whose negative button is then pressed. Login counts
        // as done on any OnLoginSuccess message, whatever its arguments.
        login.findViewById(ResUtil.getId("btn_visitor")).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameSDK.OnLoginSuccess(")));

        screen("the game asks for product prices");
        // Product ids are separated by '|'. The answer is matched by its prefix only.
        BaseGameActivity.getSDK().onEvent("EventKeySendGetProductsInfo", "gem_60|gem_300|month_card");
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameSDK.OnGetProductDetails(")));
        // This onEvent returns its answer synchronously, and it is printed as is. The enter-game
        // event that follows passes role data as semicolon-separated Key=Value pairs.
        screen("EventKeyHasUserCenter -> " + BaseGameActivity.getSDK().onEvent("EventKeyHasUserCenter", ""));
        BaseGameActivity.getSDK().onEvent("EventKeyEnterGame", "ServerID=s1;ServerName=Server 1;RoleName=Hero;RoleID=77;Level=9;Customize=1,1200");

        screen("the game calls getSDK().pay(json)");
        BaseGameActivity.getSDK().pay(new JSONObject().put("OrderId", "G-1").put("ProductName", "60 gems").put("ProductId", "gem_60")
                .put("Price", 9900).put("PayNotifyUrl", "").put("QuickProductName", "gems").put("QuickProductCount", 60)
                .put("RechargeId", 3).put("RoleId", 77L).put("RoleName", "Hero").put("ServerId", "s1").put("ServerName", "Server 1")
                .put("RoleLv", 9).put("VipLv", 1).put("CombatPower", 1200).toString());
        // Google Play is not on this machine, so the purchase can't be made
        await(() -> ShadowToast.getLatestToast() != null);
        screen("toast: " + ShadowToast.getTextOfLatestToast());

        screen("the game calls getSDK().logout()");
        BaseGameActivity.getSDK().logout();
        // A step that times out throws AssertionError and ends the test before "done" is printed.
        await(() -> UnityPlayer.messages.contains("GameSDK.ActionAccountChanged(SDKLogoutFirst)"));
        screen("done");
    }
}
