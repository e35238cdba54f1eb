package com.zenvorio.gamety;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import fi.iki.elonen.NanoHTTPD;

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

    /**
     * A first start as Android runs it: the launcher finishes for the privacy gate, the player
     * agrees, the launcher finishes for the permission gate, the player allows, and the game
     * starts. Returns the game's activity.
     */
    static BaseGameActivity startGame() {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO");
        permissions.onRequestPermissionsResult(144, new String[]{"android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        next = shadowOf(permissions).getNextStartedActivity();

        return Robolectric.buildActivity(BaseGameActivity.class, next).setup().get();
    }

    @Test
    public void firstStartPassesPrivacyAndPermissionsThenStartsTheGame() {
        BaseGameActivity game = startGame();
        assertTrue(BaseGameActivity.IsInitUnityPlayer());
        assertTrue(game.mUnityPlayer != null);
        await(() -> UnityPlayer.messages.contains("GameSDK.OnInitSuccess()"));
        // a later start goes straight to the game
        BaseGameActivity again = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        assertTrue(!again.isFinishing());
    }

    @Test
    public void theGamesInitAfterAFailedStartInitializesAgain() throws Exception {
        // the stand-in's port answers, but drops every connection
        Servers.get().stop();
        ServerSocket dropping = new ServerSocket();
        dropping.setReuseAddress(true);
        dropping.bind(new InetSocketAddress("127.0.0.1", Servers.get().getListeningPort()));
        Thread dropper = new Thread(() -> {
            try {
                while (true) {
                    dropping.accept().close();
                }
            } catch (IOException closed) {
                // the test has closed the socket
            }
        });
        dropper.start();
        // the failure comes back on the network thread while the game's activity is still being
        // created: LRSdk.init's last log line waits for it
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                long end = System.currentTimeMillis() + 10_000;
                while (line.contains("LRSdk version:") && !UnityPlayer.messages.contains("GameSDK.OnInitFailed()")
                        && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        };
        try {
            startGame();
            assertTrue(UnityPlayer.messages.contains("GameSDK.OnInitFailed()"));
        } finally {
            ShadowLog.stream = null;
            dropping.close();
            dropper.join(); // the port is free once accept has returned
            Servers.get().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        BaseGameActivity.getSDK().init();
        await(() -> UnityPlayer.messages.contains("GameSDK.OnInitSuccess()"));
    }
}
