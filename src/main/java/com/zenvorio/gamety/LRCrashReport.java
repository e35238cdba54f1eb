/*
 * Starts the Bugly crash reporter when the activity is created, then sets the app version on it
 * once mActivity is available.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

public class LRCrashReport extends CrashReportBase{

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		initBugly(activity);
	}

	@Override
	public void SetCrashReportInfo(String appChannel, String appVersion){
		// Returns without effect until mActivity is set, and appChannel is not passed on.
		if(mActivity == null){
			return;
		}
		CrashReport.setAppVersion(mActivity, appVersion);

	}
	
	void initBugly(Activity activity){
		Utils.log("initBugly");
		CrashReport.initCrashReport(activity.getApplicationContext());
	}
}
