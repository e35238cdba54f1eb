/*
 * Shows and hides one app-wide loading dialog and short toasts, moving every UI step onto the main
 * thread. A static field holds the dialog currently tracked. showLoading first routes a dismissal
 * of that dialog and then routes creation of a new one, so only the newest dialog stays tracked.
 * Work runs inline when already on the main thread, through the Activity's runOnUiThread when the
 * context is an Activity, and otherwise through HandlerUtil.defaultHandler.
 */
package com.garrodor.sdk.component.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garrodor.sdk.component.R;

import java.lang.ref.WeakReference;

public final class Hud {
    /**
     * Read and written only inside runnables passed to runOnMainThread; null when no dialog is
     * tracked.
     */
    private static Dialog sLoadingDialog;

    private Hud(){}

    /**
     * Whichever dialog was last tracked is dismissed, on the main thread after any showLoading
     * posted before it; the context only picks how the work reaches that thread. With nothing
     * showing, this does nothing.
     */
    public static void dismissLoading(Context context) {
        runOnMainThread(context, new Runnable() {
            public void run() {
                if (sLoadingDialog == null) {
                    return;
                }
                sLoadingDialog.dismiss();
                sLoadingDialog = null;
            }
        });
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it is
     * only queued, so callers cannot assume it has run yet.
     */
    private static void runOnMainThread(final Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            HandlerUtil.defaultHandler.post(runnable);
        }
    }

    public static void showLoading(Context context) {
        showLoading(context, null);
    }

    /**
     * A null context or a null or empty message is silently ignored.
     */
    public static void showToast(final Context context, final String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            runOnMainThread(context, new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showLoading(final Context context, final String status) {
        if (context == null) {
            return;
        }
        // The queued runnable reaches the context only through this weak reference, so it does not
        // hold the context strongly while it waits; if the context has been collected, nothing is
        // built.
        final WeakReference<Context> contextReference = new WeakReference<>(context);
        // The dismissal goes through the same route before the new dialog is queued, so it runs
        // first and the old dialog is closed before sLoadingDialog is overwritten.
        dismissLoading(context);
        runOnMainThread(context, new Runnable() {
            public void run() {
                try {
                    if (contextReference.get() == null) {
                        return;
                    }
                    sLoadingDialog = new Dialog(contextReference.get(), R.style.lr_dialog_loading);
                    sLoadingDialog.setContentView(R.layout.lr_dialog_loading);
                    sLoadingDialog.setCancelable(false);
                    sLoadingDialog.setCanceledOnTouchOutside(false);
                    // With a null or empty status the status line keeps its layout visibility; if
                    // tv_status were missing, the resulting NullPointerException is caught below.
                    if (!TextUtils.isEmpty(status)) {
                        TextView statusView = sLoadingDialog.findViewById(R.id.tv_status);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(status);
                    }
                    Window window = sLoadingDialog.getWindow();
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    // If the context has been collected by this point, the built dialog stays in
                    // sLoadingDialog unshown until the next dismissLoading.
                    if (contextReference.get() == null) {
                        return;
                    }
                    sLoadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The context must be non-null here, because getString is called before the other overload's
     * null check.
     */
    public static void showToast(final Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
