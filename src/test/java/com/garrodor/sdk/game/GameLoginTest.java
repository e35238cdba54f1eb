/*
 * Robolectric tests cover SDK init, guest login followed by automatic login with the cached user,
 * and registration followed by email binding. The dialogs are driven through GameUi's tap, type
 * and latest, against the server from Servers.get(). loginCallback appends each login outcome to
 * results, a User or a message, and the tests wait on its size. server is static so the waiting
 * lambdas can read it, and it is set again in each setUp.
 */
package com.garrodor.sdk.game;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.framework.GarroDorApplication;
import com.garrodor.sdk.game.framework.GarroDorSdk;
import com.garrodor.sdk.game.login.ThirdPartyLoginManager;
import com.garrodor.sdk.game.pay.GooglePayManager;
import com.garrodor.sdk.game.ui.dialog.BindEmailDialog;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The account UI against the stand-in platform server, as the game's activity drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GarroDorApplication.class)
public class GameLoginTest extends GameUi {
    static StandInServer server;
    Activity activity;
    final List<Object> results = new ArrayList<>();

    final ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onLoginSuccess(User user) {
            results.add(user);
        }

        @Override
        public void onLoginFailure(String message) {
            results.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Servers.get();
        activity = GameUi.start();
    }

    @Test
    public void initSetsUpHandlersBillingAndMenus() {
        // Init leaves handlers registered under keys 3, 4 and 9, a billing client, five login
        // method items and Community as the first web menu from the init result.
        assertTrue(ThirdPartyLoginManager.getInstance().handlers.keySet().containsAll(List.of(3, 4, 9)));
        assertNotNull(GooglePayManager.getInstance().billingClient);
        assertEquals(5, SdkState.getInstance().initResult.getLoginMethodItems().size());
        assertEquals("Community", SdkState.getInstance().initResult.getWebMenus().get(0).getTitle());
    }

    @Test
    public void guestLoginThenAutomaticLoginWithTheCachedUser() throws Exception {
        // a device the server hasn't seen: an earlier test of this JVM may have played as its guest
        Field deviceId = DeviceUtil.class.getDeclaredField("sUniDeviceId");
        deviceId.setAccessible(true);
        deviceId.set(null, UUID.randomUUID().toString().replace("-", ""));
        GarroDorSdk.login(activity, loginCallback);
        // The visitor button opens a confirmation whose negative button goes on to the guest
        // login.
        tap(latest(), "btn_visitor");
        AlertDialog ask = (AlertDialog) latest();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !results.isEmpty());
        User guest = (User) results.get(0);
        assertTrue(guest.isNew());
        // The guest returned to the callback is also the user that UserManager now holds.
        assertEquals(guest.getId(), UserManager.getInstance().getUser().getId());

        // the next start logs in with the cached id and token, with no dialog
        ShadowDialog.reset();
        GarroDorSdk.login(activity, loginCallback);
        await(() -> results.size() == 2);
        User again = (User) results.get(1);
        assertEquals(guest.getId(), again.getId());
        // The second login reuses the same account, so it is no longer new.
        assertTrue(!again.isNew());
        // Passes when no dialog was shown, the last one is closed, or it isn't the login chooser
        // with the visitor button.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(ResUtil.getId("btn_visitor")) == null);
    }

    @Test
    public void registerChecksTheFormThenBindsTheEmailWithTheMailedCode() throws Exception {
        GarroDorSdk.login(activity, loginCallback);
        tap(latest(), "btn_account");
        Dialog accountLogin = latest();
        tap(accountLogin, "btn_register");
        Dialog register = latest();
        // An empty user name is rejected before the password is checked.
        type(register, "et_user_name", "");
        tap(register, "btn_confirm");
        assertEquals("Enter a user name", ShadowToast.getTextOfLatestToast());
        type(register, "et_user_name", "player_one");
        // "abc" has 3 characters, below the 6 to 20 range.
        type(register, "et_password", "abc");
        tap(register, "btn_confirm");
        assertEquals("The password must be 6 to 20 characters", ShadowToast.getTextOfLatestToast());
        type(register, "et_password", "secret99");
        tap(register, "btn_confirm");
        // Registration succeeds once a current user is set; item 2 then holds the new account's
        // user name.
        await(() -> UserManager.getInstance().getUser() != null);
        assertEquals("player_one", SdkState.getInstance().findItem(2).nickName);

        // After registering, the email bind dialog opens on its own.
        Dialog bind = latest(BindEmailDialog.class);
        type(bind, "et_email", "not-an-email");
        tap(bind, "btn_get_email_code");
        assertEquals("The email is not valid", ShadowToast.getTextOfLatestToast());
        type(bind, "et_email", "one@player.test");
        tap(bind, "btn_get_email_code");
        await(() -> server.lastCode("one@player.test") != null);
        // The typed code always differs from the mailed one: if the mailed code is 000000, 111111
        // is used instead.
        type(bind, "et_email_code", "000000".equals(server.lastCode("one@player.test")) ? "111111" : "000000");
        tap(bind, "btn_confirm");
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "et_email_code", server.lastCode("one@player.test"));
        tap(bind, "btn_confirm");
        // The bound email shows up on the current user once the right code is confirmed.
        await(() -> "one@player.test".equals(UserManager.getInstance().getUser().getEmail()));
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
    }
}
