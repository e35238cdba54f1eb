/*
 * Runs a permission request flow described by intent extras: a permission list, matching tip
 * texts, a dialog title and a force flag. On create it finds the permissions still denied and
 * either finishes or starts a request round. Permissions judged permanently denied are sent to the
 * app's system settings page, and the rest go through the runtime permission dialog, with an
 * explanatory AlertDialog first when settings are involved or on a repeat round. onResume
 * re-checks after a return and, in force mode, repeats rounds until all are granted. When
 * mIsXiaoMi is set, denial is read from AppOpsManager modes plus a tally of granted results.
 */
package com.zenvorio.gamety;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionsRequestActivity extends AppCompatActivity {
	
	static final String PACKAGE_URL_SCHEME = "package:"; // 方案
	/**
	 * Passed to ActivityCompat.requestPermissions; onRequestPermissionsResult does not compare it.
	 */
	static final int PERMISSION_REQUEST_CODE = 144;
	/**
	 * The return from the settings screen is handled in onResume rather than by a result callback.
	 */
	static final int SETTINGS_REQ_CODE = 16061;

	/**
	 * Parallel to mRequestTipsArray: getPermTips takes the tip at the same index as the
	 * permission.
	 */
	private String[] mRequestPerArray = null;
	private String[] mRequestTipsArray = null;
	private String mRequestTitle = "";
	/**
	 * When set, every later resume re-requests until all are granted; otherwise the first later
	 * resume finishes the activity.
	 */
	private boolean mIsForce = false;
	private boolean mIsXiaoMi = false;
	/**
	 * Skips the onResume that directly follows onCreate, so only later resumes act.
	 */
	private boolean mIsFirstResume = true;
	/**
	 * True until the first requestSystemPermission call ends; while true and nothing is
	 * permanently denied, the system dialog opens with no explanation dialog in front of it.
	 */
	private boolean mIsFirstRequestSystemPermission = true;
	/**
	 * Lets the mIsXiaoMi path re-check and re-request on the first result callback only.
	 */
	private boolean mIsFirstOnRequestPermissionsResult = true;
	private AlertDialog mDialog = null;
	/**
	 * Gets one entry per grant reported in a result callback, duplicates included;
	 * isPermInXiaoAllowedPermList needs two entries before it treats a permission as allowed.
	 */
	private List<String> mXiaoMiAllowedPermList = new ArrayList<>();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(getIntent() != null){
			mRequestPerArray = getIntent().getStringArrayExtra("KeyDynPerReqArray");
			mRequestTipsArray = getIntent().getStringArrayExtra("KeyDynPerReqTipsArray");
			mRequestTitle = getIntent().getStringExtra("KeyDynPerReqTitle");
			mIsForce = getIntent().getBooleanExtra("KeyDynPerReqIsForce", false);
		}

		// Decides, for the whole run, whether AppOps modes or standard permission checks are used.
		mIsXiaoMi = (DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi);
		
		// With nothing to request, the activity finishes before any logging or checks.
		if(mRequestPerArray == null || mRequestPerArray.length == 0){
			finish();
			return;
		}

		Utils.log(" DynamicPermissionsRequestActivity onCreate " + Utils.stringArrayToString(mRequestPerArray, " "));
		Utils.log(" DynamicPermissionsRequestActivity onCreate mRequestTips " + Utils.stringArrayToString(mRequestTipsArray, " "));
		Utils.log(" DynamicPermissionsRequestActivity onCreate mIsForce " + mIsForce);
		Utils.log(" DynamicPermissionsRequestActivity onCreate mIsXiaoMi " + mIsXiaoMi);

		// Finishes if everything is already granted; otherwise starts the first round with only
		// the denied subset.
		if (checkPermissions()) {
			finish();
		}
		else{
			requestSystemPermission(getDeniedPermissions());
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}

	// 在设置界面, 允许权限
	@Override
	protected void onResume(){
		super.onResume();
		if(mIsFirstResume){
			mIsFirstResume = false;
		}
		else{
			Utils.log("DynamicPermissionsRequestActivity onResume");
			// Non-force mode finishes on the first return whatever was granted; force mode repeats
			// the round, now behind the explanation dialog because mIsFirstRequestSystemPermission
			// is already false.
			if(mIsForce){
				if (checkPermissions()) {
					finish();
				}
				else{
					requestSystemPermission(getDeniedPermissions());
				}
			}
			else{
				finish();
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Utils.log("DynamicPermissionsRequestActivity onRequestPermissionsResult " + Utils.stringArrayToString(permissions, " ") + " " + Utils.intArrayToString(grantResults, " "));
		Utils.log("DynamicPermissionsRequestActivity mIsXiaoMi " + mIsXiaoMi + " mIsFirstOnRequestPermissionsResult " + mIsFirstOnRequestPermissionsResult + " mIsFirstRequestSystemPermission " + mIsFirstRequestSystemPermission);
		// A permission that is granted in two callbacks is then counted as allowed by
		// getDeniedPermissions even if checkOp disagrees.
		if(mIsXiaoMi){
			for(int i=0; i<permissions.length; i++){
				if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
					mXiaoMiAllowedPermList.add(permissions[i]);
				}
			}
		}
		// Resets the first-request flag so this re-request can open the system dialog directly;
		// later callbacks do nothing here and the flow continues through onResume.
		if(mIsXiaoMi && mIsFirstOnRequestPermissionsResult){
			mIsFirstOnRequestPermissionsResult = false;
			mIsFirstRequestSystemPermission = true;
			if(!checkPermissions()){
				requestSystemPermission(getDeniedPermissions());
			}
			else{
				finish();
			}
		}
	}
	
	/**
	 * 检查是否全部授权
	 * @return 是否全部授权
	 */
	private boolean checkPermissions(){
		String[] perDenyArray = getDeniedPermissions();
		Utils.log(" DynamicPermissionsRequestActivity checkPermissions not have " + Utils.stringArrayToString(perDenyArray, " "));
		return perDenyArray == null || perDenyArray.length == 0;
	}
	
	private void requestSystemPermission(String[] perDenyArray){
		final List<String> requestPerms = new ArrayList<>();
		final List<String> shouldShowRationalePerms = new ArrayList<>();
		// Permanently denied permissions go to the settings route and the rest go to the runtime
		// dialog.
		for(String per:perDenyArray){
			if(isPermPermanentDenied(per)){
				shouldShowRationalePerms.add(per);
			}
			else{
				requestPerms.add(per);
			}
		}
		Utils.log("DynamicPermissionsRequestActivity requestSystemPermission requestPerms " + Utils.stringArrayToString(Utils.stringListToArray(requestPerms), " "));
		Utils.log("DynamicPermissionsRequestActivity requestSystemPermission shouldShowRationalePerms  " + Utils.stringArrayToString(Utils.stringListToArray(shouldShowRationalePerms), " "));
		Utils.log("DynamicPermissionsRequestActivity requestSystemPermission mIsFirstRequestSystemPermission  " + mIsFirstRequestSystemPermission);

		// The system request opens directly only on the first round with nothing permanently
		// denied; otherwise an uncancellable dialog explains first, and its OK button proceeds.
		if(shouldShowRationalePerms.size() == 0 && mIsFirstRequestSystemPermission){
			openSystemRequest(requestPerms, shouldShowRationalePerms);
		}
		else{
			// Dismisses any earlier dialog so that at most one is showing.
			if(mDialog != null){
				mDialog.dismiss();
				mDialog = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			// On the first round only the permanently denied tips are listed, because null skips
			// requestPerms; later rounds list both groups.
			builder.setMessage(getRequestInfoStr(mIsFirstRequestSystemPermission?null:requestPerms, shouldShowRationalePerms));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					mDialog = null;
					openSystemRequest(requestPerms, shouldShowRationalePerms);
				}
			});
			mDialog = builder.show();
		}
		// Cleared after every call, so later rounds show the dialog unless the mIsXiaoMi result
		// path sets it again.
		mIsFirstRequestSystemPermission = false;
	}
	
	private void openSystemRequest(List<String> requestPerms, List<String> shouldShowRationaleList) {
		Utils.log("DynamicPermissionsRequestActivity openSystemRequest mIsXiaoMi " + mIsXiaoMi);
		if(mIsXiaoMi){
			openXiaoMiSystemRequest(requestPerms, shouldShowRationaleList);
		}
		else {
			openOtherSystemRequest(requestPerms, shouldShowRationaleList);
		}
	}
	
	private void openOtherSystemRequest(List<String> requestPerms, List<String> shouldShowRationaleList){
		// Both branches can run, so the runtime dialog and the settings screen may be started one
		// after the other.
		if(requestPerms.size() != 0){
			String[] strings = requestPerms.toArray(new String[0]);
			for(String s: strings){
				// Marks each permission as asked before, which lets isPermPermanentDenied tell a
				// never-asked permission from a blocked one.
				Utils.setIsFirstRequestPerm(this, s, false);
			}
			Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest requestPermissions " + Utils.stringArrayToString(strings, " "));
			ActivityCompat.requestPermissions(this, strings, PERMISSION_REQUEST_CODE);
		}
		if(shouldShowRationaleList.size() != 0){
			Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest startAppSettings " + Utils.stringListToString(shouldShowRationaleList, " "));
			startAppSettings();
		}
	}
	
	private void openXiaoMiSystemRequest(List<String> requestPerms, List<String> shouldShowRationaleList){
		// Settings takes priority here, and the runtime request runs only when nothing is
		// permanently denied.
		if(shouldShowRationaleList.size() != 0){
			Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest startAppSettings " + Utils.stringListToString(shouldShowRationaleList, " "));
			startAppSettings();
		}
		else if(requestPerms.size() != 0){
			Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest requestPermissions " + Utils.stringListToString(requestPerms, " "));
			String[] strings = requestPerms.toArray(new String[0]);
			for(String s: strings){
				Utils.setIsFirstRequestPerm(this, s, false);
			}
			ActivityCompat.requestPermissions(this, strings, PERMISSION_REQUEST_CODE);
		}
	}

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds "package:" plus the package name so the settings screen opens on this app's
		// details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + this.getPackageName()));
		startActivityForResult(intent, SETTINGS_REQ_CODE);
	}
	
	/**
	 * 返回未授权的权限
	 * @return 未授权的权限
	 */
	private String[] getDeniedPermissions() {
		List<String> perDenyList = new ArrayList<>();
		
		// When Utils.GetLRBuildSdkVersion reports below API 23 (M), the result is empty, so every
		// permission counts as granted.
		if(Utils.GetLRBuildSdkVersion(this) < Build.VERSION_CODES.M){
			Utils.log("DynamicPermissionsRequestActivity getDeniedPermissions result SDK 23");
			return perDenyList.toArray(new String[0]);
		}
		for(String per :  mRequestPerArray){
			if(mIsXiaoMi) {
				// A permission with two recorded grants is skipped; any other permission must have
				// checkOp return MODE_ALLOWED.
				if(!isPermInXiaoAllowedPermList(per)){
					AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
					int ret = appOpsManager.checkOp(permToAppOpsTR(per), Binder.getCallingUid(), this.getPackageName());
					Utils.log("DynamicPermissionsRequestActivity xiaomi getDeniedPermissions perm " + permToAppOpsTR(per) + " " + ret);
					if(ret != AppOpsManager.MODE_ALLOWED){
						perDenyList.add(per);
					}
				}
			}
			else {
				// The overlay permission is not a runtime permission, so it is checked with
				// canDrawOverlays instead.
				if(per.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)){
					if (!Settings.canDrawOverlays(this)) {
						perDenyList.add(per);
					}
				}
				else{
					int result = PermissionChecker.checkSelfPermission(this, per);
					if(result != PackageManager.PERMISSION_GRANTED){
						perDenyList.add(per);
					}
				}
			}
		}
		return perDenyList.toArray(new String[0]);
	}
	
	private String getRequestInfoStr(List<String> requestPerms, List<String> shouldShowRationalePerms){
		StringBuilder builder = new StringBuilder();
		// The message is the title, then one indented tip line per permission with the permanently
		// denied ones first; title "Need" with one tip "Mic" gives "Need\n    Mic\n".
		builder.append(mRequestTitle);
		builder.append("\n");

		if (shouldShowRationalePerms != null && shouldShowRationalePerms.size() != 0) {
			for (int i=0; i<shouldShowRationalePerms.size(); i++) {
				builder.append("    ");
				builder.append(getPermTips(shouldShowRationalePerms.get(i)));
				builder.append("\n");
			}
		}
		
		if(requestPerms != null && requestPerms.size() != 0){
			for (int i=0; i<requestPerms.size(); i++) {
				builder.append("    ");
				builder.append(getPermTips(requestPerms.get(i)));
				builder.append("\n");
			}
		}

		return builder.toString();
	}

	private String getPermTips(String per){
		if(mRequestTipsArray == null || mRequestTipsArray.length == 0)
			return "";
		int index = -1;
		// If per appears more than once, the last matching index wins; an index with no tip at
		// that position gives "".
		for(int i=0; i<mRequestPerArray.length; i++){
			if(mRequestPerArray[i].equals(per)){
				index = i;
			}
		}
		if(index < 0 || index >= mRequestTipsArray.length){
			return "";
		}
		return mRequestTipsArray[index];
	}

	private boolean isPermPermanentDenied(String perm) {
		if(mIsXiaoMi){
			return isXiaoMiPermPermanentDenied(perm);
		}
		else {
			// shouldShowRequestPermissionRationale 第一次打开App时 false(不给提示)
			// shouldShowRequestPermissionRationale 从上次授权弹框勾选过 禁止后为false（不给提示）
			// request 在不被禁止的情况下是可以申请的.他只是起着提示用户为什么要申请权限的作用.
			boolean shouldShowRationale = false;

			// The overlay permission always takes the settings route.
			if(perm.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)){
				return true;
			}

			// Cleared by openOtherSystemRequest and openXiaoMiSystemRequest once a permission has
			// been sent to the system dialog.
			boolean isFirstRequestPerm = Utils.getIsFirstRequestPerm(this, perm);

			shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);

			Utils.log("DynamicPermissionsRequestActivity isPermPermanentDenied " +
					"perm " + perm +
					" shouldShowRationale " + shouldShowRationale +
					" isFirstRequest " + isFirstRequestPerm);

			// Counts as permanently denied only when the permission was requested before and the
			// rationale flag is no longer set.
			if (!shouldShowRationale && !isFirstRequestPerm) {
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean isXiaoMiPermPermanentDenied(String perm) {

		String permTR = permToAppOpsTR(perm);
		AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		int ret = appOpsManager.checkOp(permTR, Binder.getCallingUid(), this.getPackageName());
		Utils.log("DynamicPermissionsRequestActivity isXiaoMiPermPermanentDenied perm " + permTR + " " + ret);

		// MODE_IGNORED, MODE_DEFAULT and MODE_ERRORED count as permanently denied; MODE_ALLOWED
		// and any other mode do not.
		if(ret == AppOpsManager.MODE_IGNORED || ret == AppOpsManager.MODE_DEFAULT || ret == AppOpsManager.MODE_ERRORED){
			return true;
		}

		return false;
	}

	private boolean isPermInXiaoAllowedPermList(String perm){
		int hasCount = 0;
		for(int i=0; i<mXiaoMiAllowedPermList.size(); i++){
			if(mXiaoMiAllowedPermList.get(i).equals(perm)){
				hasCount++;
			}
		}

		// A single grant is not enough; the permission has to appear at least twice.
		if(hasCount >= 2){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Maps each listed permission to the app-op name that checkOp takes; any other permission
	 * yields "".
	 */
	private String permToAppOpsTR(String perm) {
		// 这里只对该App用到的权限作了转换
		if(perm.equals(android.Manifest.permission.READ_SMS)){
			return "android:read_sms";
		}
		else if(perm.equals(android.Manifest.permission.SEND_SMS)){
			return "android:send_sms";
		}
		else if(perm.equals(android.Manifest.permission.RECORD_AUDIO)){
			return "android:record_audio";
		}
		else if(perm.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)){
			return "android:fine_location";
		}
		else if(perm.equals(android.Manifest.permission.READ_PHONE_STATE)){
			return "android:read_phone_state";
		}
		else if(perm.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)){
			return "android:system_alert_window";
		}
		return "";
	}
}
