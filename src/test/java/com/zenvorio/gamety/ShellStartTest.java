package com.zenvorio.gamety;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.zenvorio.standin.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app as Android starts it: GameApplication, then the launcher through its gates.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void setUp() {
        Servers.get();
        Servers.installedApp();
        UnityPlayer.messages.clear();
    }

    @Test
    public void firstStartPassesPrivacyAndPermissionsThenStartsTheGame() {
        BaseGameActivity first = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ShowForcePrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        ShowForcePrivacyActivity privacy = Robolectric.buildActivity(ShowForcePrivacyActivity.class, next).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> privacy.isFinishing());
        next = shadowOf(privacy).getNextStartedActivity();

        BaseGameActivity second = Robolectric.buildActivity(BaseGameActivity.class, next).setup().get();
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(PermissionsRequestActivity.class.getName(), next.getComponent().getClassName());

        PermissionsRequestActivity permissions = Robolectric.buildActivity(PermissionsRequestActivity.class, next).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        permissions.onRequestPermissionsResult(144, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{PackageManager.PERMISSION_GRANTED});
        next = shadowOf(permissions).getNextStartedActivity();

        BaseGameActivity game = Robolectric.buildActivity(BaseGameActivity.class, next).setup().get();
        assertTrue(BaseGameActivity.IsInitUnityPlayer());
        assertTrue(game.mUnityPlayer != null);
        await(() -> UnityPlayer.messages.contains("GameSDK.OnInitSuccess()"));
    }
}
