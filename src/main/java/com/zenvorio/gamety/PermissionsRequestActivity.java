/*
 * Holds the game behind a permission gate until Utils reports that no permission still needs
 * requesting, then starts BaseGameActivity and finishes. onCreate shows a modal dialog that sorts
 * the denied permissions into three groups: settings-only, required and optional. Depending on
 * those groups, the dialog requests the permissions at runtime, opens the app's system settings
 * page, skips optional permissions or exits the process. The runtime request result and the return
 * from settings both lead back to checkPermissions, which shows the dialog again while anything is
 * still missing. Per-permission "first request" flags kept through Utils are cleared after each
 * request or skip, and this changes how the next dialog sorts that permission.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.util.ArrayList;
import java.util.List;

public class PermissionsRequestActivity extends AppCompatActivity {

    /**
     * Prefix for the URI that points the system app-details screen at this package.
     */
    static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * onRequestPermissionsResult never checks the request code, so every permission result takes
     * the same path.
     */
    static final int PERMISSION_REQUEST_CODE = 144;
    /**
     * onActivityResult ignores both request and result codes, so returning from any activity
     * started for a result triggers a new permission check.
     */
    static final int SETTINGS_REQ_CODE = 16061;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is built from the current denied list straight away, and the full-screen
        // attempt runs only after it is shown.
        super.onCreate(savedInstanceState);

        Log.e("GameSDK", "PermissionsRequestActivity onCreate");

        showMissingPermissionDialog(Utils.getAppDeniedPermissions(this));
        ScreenAdaptation.trySetFullScreen(PermissionsRequestActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns no useful result code, so permissions are queried again from
        // scratch.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("GameSDK", "PermissionsRequestActivity onActivityResult");
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clearing the first-request flag for every permission asked, whether granted or not,
        // means a permission denied again will count as settings-only unless the system still
        // reports a rationale or it is optional.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("GameSDK", "PermissionsRequestActivity onRequestPermissionsResult");

        for (String perm : permissions) {
            Utils.setIsFirstRequestPerm(this, perm, false);
        }

        // When the reason dialog is shown, checkPermissions waits until its button is pressed;
        // otherwise the check runs at once.
        if (needShowRequestReason(permissions, grantResults) == true) {
            showPermissionReason(new Runnable() {
                @Override
                public void run()
                {
                    checkPermissions();
                }
            });
        } else {
            checkPermissions();
        }
    }

    /**
     * Returns true only when the configured SDKType is one of the two values below and at least
     * one forced permission came back denied.
     */
    boolean needShowRequestReason(String[] permissions, int[] grantResults) {
        int sdkType = Utils.getAppConfigIntVal(this, "SDKType");
        // Only these SDK types explain why a forced permission is needed
        if (sdkType != 20401 &&
                sdkType != 20402) {
            return false;
        }

        return hasForcePermissionsDenied(permissions, grantResults);
    }

    /**
     * Linear scan of Defines.App_ForcePermissions using equals; a null permission or a null list
     * gives false.
     */
    boolean isForcePermission(String perm) {
        if (perm == null) {
            return false;
        }

        if (Defines.App_ForcePermissions == null) {
            return false;
        }

        for (int i = 0; i < Defines.App_ForcePermissions.length; i++) {
            if (perm.equals(Defines.App_ForcePermissions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pairs grantResults[i] with permissions[i]. The bounds check skips results that have no
     * matching name. Example: permissions {A, B}, results {GRANTED, DENIED}, B forced gives true.
     * Empty arrays give false.
     */
    boolean hasForcePermissionsDenied(String[] permissions, int[] grantResults) {
        if (permissions == null) {
            return false;
        }

        if (grantResults == null) {
            return false;
        }

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if ((i < permissions.length)) {
                    if (isForcePermission(permissions[i]) == true) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Not cancelable, so the dialog can only be closed through the button, which runs onOK when it
     * is not null.
     */
    void showPermissionReason(final Runnable onOK) {
        String msg = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_info");
        String allowText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_allow");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOK != null) {
                            onOK.run();
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * Rebuilt on every check, so the buttons always reflect the latest classification of the
     * denied list.
     */
    void showMissingPermissionDialog(final List<String> deniedPermissions) {
        Log.e("GameSDK", "PermissionsRequestActivity showMissingPermissionDialog");

        final Activity thisActivity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = Utils.getZenvoRioString(thisActivity, "com_zenvorio_permissions_grant_title");
        String allowText = Utils.getZenvoRioString(thisActivity, "com_zenvorio_permissions_grant_allow");
        String settingText = Utils.getZenvoRioString(thisActivity, "com_zenvorio_permissions_grant_setting");
        String exitText = Utils.getZenvoRioString(thisActivity, "com_zenvorio_permissions_grant_exit");
        String closeText = Utils.getZenvoRioString(thisActivity, "com_zenvorio_permissions_grant_close");
        String msg;

        // allPermissions keeps every denied permission in input order, including optional ones,
        // and is what the Allow button requests.
        final List<String> allPermissions = new ArrayList<String>();
        List<String> notRequestPermissions = new ArrayList<String>();
        List<String> needRequestPermissions = new ArrayList<String>();
        final List<String> optionalRequestPermissions = new ArrayList<String>();

        // Starts true and becomes false as soon as any permission is settings-only; the whole
        // dialog then switches to the Settings and Exit buttons.
        boolean shouldShowRationale = true;
        for (String permission : deniedPermissions) {
            allPermissions.add(permission);
            boolean initValue = Utils.getIsFirstRequestPerm(thisActivity, permission);
            boolean permShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permission);
            boolean isOptionalPerm = Utils.getIsOptionalPerm(permission);

            Log.e("GameSDK", "PermissionsRequestActivity perm " + permission + " isFirstRequest " + initValue + " permShouldShowRationale " + permShouldShowRationale + " isOptionalPerm " + isOptionalPerm);

            // Permissions that can no longer be requested must be granted in the app settings
            if (permShouldShowRationale || initValue || isOptionalPerm) {
                if (isOptionalPerm) {
                    optionalRequestPermissions.add(permission);
                } else {
                    needRequestPermissions.add(permission);
                }
            } else {
                notRequestPermissions.add(permission);
                shouldShowRationale = false;
            }
        }
        builder.setTitle(title);
        msg = getRequestInfoStr(notRequestPermissions, needRequestPermissions, optionalRequestPermissions);
        builder.setMessage(msg);

        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale " + shouldShowRationale);

        // Every denied permission can still be requested here, so the positive button asks for
        // them all in one runtime request.
        if (shouldShowRationale == true) {
            builder.setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setPositiveButton");
                    String[] perms = Utils.stringListToArray(allPermissions);
                    // Nothing is requested when the array is null or empty, and the dialog then
                    // simply closes.
                    if ((perms == null) || (perms.length < 1)) {
                        return;
                    }

                    ActivityCompat.requestPermissions(thisActivity, perms, PERMISSION_REQUEST_CODE);
                }
            });

            // Close replaces Exit only when every denied permission is optional; any required
            // permission makes the negative button end the process.
            if ((optionalRequestPermissions.size() != 0) && (needRequestPermissions.size() == 0)) {
                builder.setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setNegativeButton close");
                        // Skipping the optional permissions goes straight to the game without
                        // another check.
                        rejectOptionalRequest(Utils.stringListToArray(optionalRequestPermissions));
                    }
                });
            } else {
                builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setNegativeButton exit");
                        // Ends the whole process, not only this activity.
                        System.exit(0);
                    }
                });
            }
        } else {
            // Even requestable permissions in this list are not requested here; the user is sent
            // to settings, and coming back rechecks through onActivityResult.
            builder.setPositiveButton(settingText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("GameSDK", "PermissionsRequestActivity setPositiveButton");
                    startAppSettings();
                }
            });

            builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("GameSDK", "PermissionsRequestActivity setNegativeButton");
                    System.exit(0);
                }
            });
        }

        // With cancel disabled, the listed buttons are the only way to dismiss the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Produces a URI of the form "package:" plus this app's package name, which opens the
        // details page for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        // Started for a result so that coming back runs onActivityResult and then
        // checkPermissions.
        this.startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    /**
     * Shared point where the request result, the reason dialog and the return from settings meet:
     * it either shows the dialog again or leaves for the game.
     */
    void checkPermissions() {
        if (Utils.getAppIsNeedRequestPermissions(this) == true) {
            List<String> deniedPermissions = Utils.getAppDeniedPermissions(this);
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions again");
            showMissingPermissionDialog(deniedPermissions);
        } else {
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions finish");
            // The game activity is started before this one finishes, so the permission screen is
            // replaced rather than stacked.
            startActivity(new Intent(this, BaseGameActivity.class));
            this.finish();
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions finish1");
        }
    }

    /**
     * Marks each skipped permission as already requested, then opens the game without requesting
     * them.
     */
    void rejectOptionalRequest(String[] nonRequestPermissions) {
        for (String permission : nonRequestPermissions) {
            Utils.setIsFirstRequestPerm(this, permission, false);
        }

        Log.e("GameSDK", "PermissionsRequestActivity rejectOptionalRequest finish");
        startActivity(new Intent(this, BaseGameActivity.class));
        this.finish();
        Log.e("GameSDK", "PermissionsRequestActivity rejectOptionalRequest finish1");
    }

    /**
     * The message is built as a header followed by up to three sections: settings-only, required,
     * then optional. Empty sections are left out. Each entry's text key is the prefix plus the
     * permission name, for example "com_zenvorio_permissions_" + "android.permission.CAMERA".
     */
    String getRequestInfoStr(List<String> notRequestPermissions, List<String> needRequestPermissions, List<String> optionalRequestPermissions) {
        StringBuilder sbInfo = new StringBuilder();
        // The header is always added, so the message keeps this line even when all three lists are
        // empty.
        sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_info"));
        sbInfo.append("\n");

        if (notRequestPermissions.size() != 0) {
            sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_rejected_need_setting"));
            sbInfo.append("\n");

            for (int i = 0; i < notRequestPermissions.size(); i++) {
                // The four-space indent sets each permission entry under its section heading.
                sbInfo.append("    ");
                sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + notRequestPermissions.get(i)));
                sbInfo.append("\n");
            }
        }

        if (needRequestPermissions.size() != 0) {
            sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_need_request"));
            sbInfo.append("\n");

            for (int i = 0; i < needRequestPermissions.size(); i++) {
                sbInfo.append("    ");
                sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + needRequestPermissions.get(i)));
                sbInfo.append("\n");
            }
        }

        if (optionalRequestPermissions.size() != 0) {
            sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_optinal_request"));
            sbInfo.append("\n");

            for (int i = 0; i < optionalRequestPermissions.size(); i++) {
                sbInfo.append("    ");
                sbInfo.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + optionalRequestPermissions.get(i)));
                sbInfo.append("\n");
            }
        }


        // Each line, including the last, ends with a newline.
        return sbInfo.toString();
    }
}
