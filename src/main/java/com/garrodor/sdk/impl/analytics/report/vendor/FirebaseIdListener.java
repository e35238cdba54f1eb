/*
 * Completion handler that persists the Firebase app instance ID under lr_firebase_id in the
 * standard SPUtil store.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.common.Log;

public final class FirebaseIdListener implements OnCompleteListener<String> {

    @Override
    public void onComplete(Task<String> task) {
        // A failed task writes nothing, so any previously stored ID is kept.
        if (task.isSuccessful()) {
            String id = task.getResult();
            Log.d("firebase get id complete");
            SPUtil.standard().set("lr_firebase_id", id);
        }
    }
}
