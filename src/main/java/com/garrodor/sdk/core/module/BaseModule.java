/*
 * Base for every SDK module: ModuleManager hands it its config in onApplicationCreate and the
 * activity in onActivityCreate, and subclasses read both back through the final getters. The debug
 * flag and action callbacks go to SdkContext, with callbacks tagged by this module's id.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.content.Context;

import com.garrodor.sdk.core.common.SdkContext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 所有模块基类
 */
public abstract class BaseModule extends ReflectiveBase implements IModule,
		IModuleLifecycle {

	/**
	 * Weak so a module does not keep the activity alive; it stays null until onActivityCreate
	 * runs.
	 */
	private WeakReference<Activity> activityReference;
	private ModuleInfo moduleInfo;

	public final Activity getActivity() {
		return activityReference.get();
	}

	public final ModuleInfo getModuleInfo() {
		return moduleInfo;
	}

	public final JSONObject getModuleParams() {
		return getModuleInfo().getParams();
	}

	public final boolean isDebugEnabled() {
		return SdkContext.getInstance().isDebugEnabled();
	}

	public final void onActionCallback(int actionId, Object stateInfo) {
		SdkContext.getInstance().onActionCallback(getModuleId(), actionId,
				stateInfo);
	}

	@Override
	public void onActivityCreate(Activity activity) {
		activityReference = new WeakReference<Activity>(activity);
	}

	@Override
	public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
		this.moduleInfo = moduleInfo;
	}

	/**
	 * ModuleManager.install calls this when a config arrives with an already-installed id; by
	 * default the first info is kept.
	 */
	public void onNewModuleInfo(ModuleInfo moduleInfo) {
	}

	public final void throwError(String message) {
		getActivity().runOnUiThread(new ThrowErrorRunnable(this, message));
	}

}
