/*
 * Robolectric tests drive the SDK's account flows through its real dialogs, while platform
 * requests go to the server returned by Servers.get(). The flows are password reset by a mailed
 * code, the saved-account history, the bind screens, switching to a new Google account, and the
 * third-party login buttons. setUp fetches that server and an activity from GameUi.start(), where
 * the SDK is initialized and nobody is logged in. Accounts a flow needs are made first with
 * call(), which sends raw platform requests through the app's own HTTP client and blocks for the
 * answer. The UI is then worked with GameUi's tap, type and latest, and the callbacks append
 * outcomes to results for the assertions.
 */
package com.garrodor.sdk.game;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.callback.ISwitchCallback;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.framework.GarroDorApplication;
import com.garrodor.sdk.game.framework.GarroDorSdk;
import com.garrodor.sdk.game.login.ThirdPartyLoginManager;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.dialog.AccountLoginDialog;
import com.garrodor.sdk.game.ui.dialog.AccountRegisterDialog;
import com.garrodor.sdk.game.ui.dialog.BindDialog;
import com.garrodor.sdk.game.ui.dialog.BindEmailDialog;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.garrodor.sdk.game.ui.dialog.ResetPwdDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = GarroDorApplication.class)
public class GameAccountTest extends GameUi {
    /**
     * Tests read back the verification codes it mailed through lastCode(email).
     */
    StandInServer server;
    Activity activity;
    /**
     * Callback outcomes in arrival order: a User on success, the message String on failure; tests
     * wait until it is non-empty and read index 0.
     */
    final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = Servers.get();
        // Each test begins with a fresh activity, with the SDK's init finished and no user logged
        // in.
        activity = start();
    }

    /** Sends a platform request through the app's own client and waits for the answer. */
    static HttpEntity call(Request.Builder request) throws InterruptedException {
        // Hands the single answer from the callback to the waiting test thread.
        BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
        request.build().execute(new HttpCallback() {
            @Override
            public void onError(Request r, Throwable e) {
                answer.add(e);
            }

            @Override
            public void onResponse(Request r, HttpEntity entity) {
                answer.add(entity);
            }
        });
        // poll gives null if nothing arrives within 10 seconds; an error answer is a Throwable, so
        // the cast throws ClassCastException and ends the test there.
        return (HttpEntity) answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void wrongPasswordFailsThenTheMailedCodeResetsIt() throws Exception {
        // an account with a bound email, made through the platform API
        HttpEntity registered = call(HttpRequests.newRequest("user/register").addParam("scene", "1").addParam("type", "2")
                .addParam("user_name", "resetter1").addParam("password", Security.md5("oldpass1")));
        // The registered user becomes the current user while the email is fetched and bound for
        // it.
        UserManager.getInstance().setUser(registered.getDataEntity(User.class));
        // The server mails a code to this address, and lastCode reads it back for the bind request
        // below.
        call(HttpRequests.newRequest("user/fetch/code").addParam("scene", "1").addParam("email", "r1@player.test"));
        assertTrue(call(HttpRequests.newRequest("user/bind/email").addParam("scene", "1").addParam("email", "r1@player.test")
                .addParam("code", server.lastCode("r1@player.test")).addParam("user_name", "resetter1")).isOk());
        // With nobody logged in, login() below opens the login chooser that
        // latest(LoginDialog.class) waits for.
        GarroDorSdk.logout();

        GarroDorSdk.login(activity, new ILoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                results.add(user);
            }

            @Override
            public void onLoginFailure(String message) {
                results.add(message);
            }
        });
        // The account button of the chooser opens the user name and password form.
        tap(latest(LoginDialog.class), "btn_account");
        AccountLoginDialog accountLogin = latest(AccountLoginDialog.class);
        type(accountLogin, "et_user_name", "resetter1");
        type(accountLogin, "et_password", "badpass1");
        tap(accountLogin, "btn_confirm");
        // The wrong password comes back as this server message, shown as a toast.
        await(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));

        // The reset dialog opens over the account login dialog, which stays referenced and is used
        // again at the end.
        tap(accountLogin, "btn_forgot_password");
        ResetPwdDialog reset = latest(ResetPwdDialog.class);
        type(reset, "et_user_name", "resetter1");
        tap(reset, "btn_get_email_code");
        // the countdown starts once the server has mailed the code
        await(() -> !"Get code".contentEquals(((TextView) reset.findViewById(ResUtil.getId("btn_get_email_code"))).getText()));
        String code = server.lastCode("r1@player.test");
        type(reset, "et_email_code", code);
        type(reset, "et_password", "newpass1");
        tap(reset, "btn_confirm");
        await(() -> "Your password has been reset".equals(ShadowToast.getTextOfLatestToast()));

        // The account login form kept its user name, so only the password is typed again.
        type(accountLogin, "et_password", "newpass1");
        tap(accountLogin, "btn_confirm");
        await(() -> !results.isEmpty());
        // The same id as the registered account shows that the new password was set on that
        // account.
        assertEquals(registered.getDataEntity(User.class).getId(), ((User) results.get(0)).getId());
    }

    @Test
    public void theAccountHistoryFillsTheChosenAccountAndKeepsItWhenAnotherGoes() throws Exception {
        // getAccounts may return null, which is treated as an empty history.
        List<AccountInfo> old = UserManager.getInstance().getAccounts();
        for (AccountInfo account : old == null ? List.<AccountInfo>of() : old) {
            UserManager.getInstance().removeAccount(account.getUserId());
        }
        // the newest comes first: carol, bob, alice
        for (String name : new String[]{"alice", "bob", "carol"}) {
            // Each AccountInfo is built from an id, a name and a password; added in this order,
            // the last one added is listed first.
            UserManager.getInstance().addAccount(new AccountInfo("id-" + name, name, "pw-" + name));
        }
        // A null callback is passed because only the dialogs are checked here.
        GarroDorSdk.login(activity, null);
        tap(latest(LoginDialog.class), "btn_account");
        AccountLoginDialog accountLogin = latest(AccountLoginDialog.class);
        // The history is shown as an AlertDialog whose ListView lists the saved accounts.
        tap(accountLogin, "btn_account_history");
        ListView list = latest(AlertDialog.class).getListView();
        // A one-element array lets the anonymous observer increment a count the test can read.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The rows exist as children only after a measure and layout pass.
        layOut(list);
        // showing the selected row asks for no new layout
        assertEquals(0, changes[0]);

        // Row index 1 is the second-newest account ("bob"); clicking its radio button fills the
        // user name field with that account.
        list.getChildAt(1).findViewById(ResUtil.getId("rb")).performClick();
        assertEquals("bob", ((TextView) accountLogin.findViewById(ResUtil.getId("et_user_name"))).getText().toString());
        // Row index 0 is the newest account, which is not the chosen one; after deleting it and
        // laying out again, both fields must still hold the chosen account's name and password.
        list.getChildAt(0).findViewById(ResUtil.getId("iv_delete")).performClick();
        layOut(list);
        assertEquals("bob", ((TextView) accountLogin.findViewById(ResUtil.getId("et_user_name"))).getText().toString());
        assertEquals("pw-bob", ((TextView) accountLogin.findViewById(ResUtil.getId("et_password"))).getText().toString());
    }

    /**
     * Exact 800 by 2000 specs fix the list's size whatever its content, so every row of this short
     * history gets laid out.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 2000);
    }

    @Test
    public void bindScreensOpenTheirNextStepAndEndTheirWait() throws Exception {
        // opened from the user center, the account button opens the registration for binding
        BindDialog bind = new BindDialog(activity);
        // From.UserCenter is the origin under which the account button leads to registration.
        bind.setFrom(BindDialog.From.UserCenter);
        bind.show();
        tap(bind, "btn_account");
        // latest(Class) waits until the newest dialog is an AccountRegisterDialog, so this line is
        // the check itself.
        latest(AccountRegisterDialog.class);

        // a guest confirms an email, and has no account whose name goes with it: the error ends the wait
        HttpEntity guest = call(HttpRequests.newRequest("user/login").addParam("scene", "1").addParam("type", "1"));
        UserManager.getInstance().setUser(guest.getDataEntity(User.class));
        // SdkState receives the Relationship from the same login response, as an app login would
        // leave it.
        SdkState.getInstance().relationship = guest.getDataEntity(Relationship.class);
        BindEmailDialog confirm = new BindEmailDialog(activity);
        confirm.setUse(BindEmailDialog.BindEmailUse.ForConfirmEmail);
        confirm.show();
        type(confirm, "et_email", "c1@player.test");
        tap(confirm, "btn_get_email_code");
        assertEquals("System error", ShadowToast.getTextOfLatestToast());
        // Whichever dialog was shown last must already be closed once the error toast is up.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchingToAnUnknownGoogleAccountAsksThenCreatesIt() throws Exception {
        // A guest is logged in first, so the switch replaces an existing user.
        HttpEntity guest = call(HttpRequests.newRequest("user/login").addParam("scene", "1").addParam("type", "1"));
        UserManager.getInstance().setUser(guest.getDataEntity(User.class));
        // accountSwitch opens a SwitchDialog, which the test then picks up with latest.
        GarroDorSdk.accountSwitch(activity, new ISwitchCallback() {
            @Override
            public void onSwitchSuccess(User user) {
                results.add(user);
            }

            @Override
            public void onSwitchFailure(String message) {
                results.add(message);
            }
        });
        SwitchDialog dialog = latest(SwitchDialog.class);
        // what the Google handler hands on after sign-in
        dialog.onLoginSuccess(3, Map.of("union_id", "g-switch-1", "id_token", "token-1"));
        // For an account the server doesn't know, a confirmation dialog appears; its negative
        // button goes on to create the account.
        AlertDialog ask = latest(AlertDialog.class);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !results.isEmpty());
        User created = (User) results.get(0);
        assertTrue(created.isNew());
        // A new id, different from the guest's, shows that a new account was made rather than the
        // guest being kept.
        assertNotEquals(guest.getDataEntity(User.class).getId(), created.getId());
        // The switched user's item 3 now carries the union_id as its nick name.
        assertEquals("g-switch-1", SdkState.getInstance().findItem(3).nickName);
    }

    @Test
    public void thirdPartyButtonsReachTheirHandlers() throws Exception {
        GarroDorSdk.login(activity, null);
        LoginDialog dialog = latest(LoginDialog.class);
        tap(dialog, "btn_facebook");
        // Tapping the button makes the login dialog the callback of the handler stored under key
        // 4.
        assertSame(dialog, ThirdPartyLoginManager.getInstance().handlers.get(4).callback);
        // The Facebook handler starts the Facebook SDK's login activity, which Robolectric records
        // as the next started activity.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(dialog, "btn_google");
        assertSame(dialog, ThirdPartyLoginManager.getInstance().handlers.get(3).callback);
        // Play services are missing here, so the handler offers Google's error dialog
        Dialog error = latest();
        assertTrue(error != dialog && error.isShowing());
    }
}
