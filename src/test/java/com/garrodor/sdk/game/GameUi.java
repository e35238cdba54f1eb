package com.garrodor.sdk.game;

import static com.zenvorio.standin.Servers.await;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.framework.GarroDorSdk;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Drives the account UI as a player would.
 */
public abstract class GameUi {

    /** The game's activity, with the SDK initialized against the stand-in and nobody logged in. */
    static Activity start() {
        Servers.installedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarroDorSdk.init(activity, new AppInfo.Builder().setId(StandInServer.PLATFORM_APP_ID).setKey(StandInServer.PLATFORM_APP_KEY).build(), true);
        await(() -> SdkState.getInstance().initResult != null);
        GarroDorSdk.logout();
        // a new process has shown no account switch yet
        SdkState.getInstance().ready = false;
        return activity;
    }

    /** Taps a view of the latest dialog, past the SDK's double-tap guard. */
    static void tap(Dialog dialog, String id) throws Exception {
        Field last = Class.forName("com.garrodor.sdk.component.common.util.ClickUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        dialog.findViewById(ResUtil.getId(id)).performClick();
    }

    static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResUtil.getId(id))).setText(text);
    }

    static Dialog latest() {
        await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog once it is of that class. */
    static <T extends Dialog> T latest(Class<T> type) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

}
