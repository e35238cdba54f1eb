/*
 * Keeps a stack of open dialogs held only by weak references, so listing a dialog never stops it
 * from being collected. push adds to the top; popAll and popToRoot dismiss from the top down,
 * skipping dialogs already collected, and pop only drops an entry without dismissing it.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Dialog;

import com.garrodor.sdk.game.common.SdkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DialogManager {

    private static volatile DialogManager sInstance;

    private final List<WeakReference<Dialog>> mDialogs;

    public static DialogManager getInstance() {
        if ( null == sInstance ) {
            synchronized ( SdkState.class) {
                if ( null == sInstance ) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    private DialogManager() {
        this.mDialogs = new ArrayList<>();
    }

    public void pop(Dialog dialog) {
        // Removes only the first entry for the dialog. The break right after removal keeps the
        // for-each loop from raising ConcurrentModificationException.
        for (WeakReference<Dialog> ref: this.mDialogs) {
            if ( ref.get() == dialog ) {
                this.mDialogs.remove(ref);
                break;
            }
        }
    }

    public void popAll() {
        if ( this.mDialogs.isEmpty() ) {
            return;
        }

        for ( int i = this.mDialogs.size() - 1; i >= 0; i-- ) {
            WeakReference<Dialog> ref = this.mDialogs.get(i);
            Dialog dialog = ref.get();
            if ( null != dialog ) {
                dialog.dismiss();
            }

        }

        this.mDialogs.clear();
    }

    public void popToRoot() {
        // Walks down to index 1, so the bottom dialog stays open and listed.
        for (int i = this.mDialogs.size() - 1; i >= 0; i--) {
            if ( i == 0) {
                continue;
            }

            Dialog dialog = this.mDialogs.get(i).get();
            if ( null != dialog ) {
                dialog.dismiss();
            }

            this.mDialogs.remove(i);
        }
    }

    public void push(Dialog dialog) {
        this.mDialogs.add( new WeakReference<Dialog>(dialog) );
    }
}
