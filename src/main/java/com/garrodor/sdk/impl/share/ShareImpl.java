/*
 * Shares an image by sending an ACTION_SEND intent to the app tied to a platform code, and reports
 * the outcome through the base class's success, failure and cancel hooks. show resolves the
 * package, builds a content URI through the app's FileProvider and starts the share for a result.
 * The result arrives later through the activity event observer registered in onActivityCreate,
 * which matches it by the private request code.
 */
package com.garrodor.sdk.impl.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;
import com.garrodor.sdk.core.share.BaseShare;

import java.io.File;

/**
 * 分享模块（id 5）：把图片通过系统分享交给平台对应的应用
 */
public final class ShareImpl extends BaseShare implements IActivityEvent {
    /**
     * Request code that ties an ON_ACTIVITY_RESULT event back to this module's share; another
     * module using the same code on the activity would be mistaken for it.
     */
    private static final int REQUEST_SHARE = 0x5A5E;

    /**
     * 分享平台对应的应用包名
     */
    private static String packageOf(int platform) {
        // Only platform 1 has a package; every other code yields null, which show reports as not
        // installed (2).
        switch (platform) {
            case 1:
                return "com.facebook.katana";
            default:
                return null;
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // The share app's result comes back through onActivityEvent.
        ActivityEventManager.getInstance().addObserver(this);
    }

    /**
     * @return 0 the share app opened, 1 the share failed, 2 the platform's app is not installed
     */
    @Override
    public int show(Activity activity, int platform, ImageShareContent content) {
        String packageName = packageOf(platform);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName);
        // A null package and a package with no activity able to take the intent both return 2
        // before any file work is done.
        if (packageName == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return 2;
        }
        try {
            // The authority is the app's package name plus .provider, so the manifest's
            // FileProvider must declare that authority; a path outside its configured roots throws
            // here and ends in the catch below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(content.imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
            intent.putExtra(Intent.EXTRA_TEXT, content.text);
            // Lets the receiving app read the content URI without holding any storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_SHARE);
            return 0;
        } catch (Exception e) {
            onActionShareFailure(e.getMessage());
            return 1;
        }
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum eventType, Object... params) {
        // params[0] carries the request code and params[1] the result code; any result other than
        // RESULT_OK counts as a cancel.
        if (ActivityEventEnum.ON_ACTIVITY_RESULT == eventType && (Integer) params[0] == REQUEST_SHARE) {
            if ((Integer) params[1] == Activity.RESULT_OK) {
                onActionShareSuccess();
            } else {
                onActionShareCancel();
            }
        }
    }
}
