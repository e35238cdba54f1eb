/*
 * Process-wide registry that loads the SDK config from assets, creates one module per configured
 * id by reflection, and drives the modules' lifecycle. onApplicationCreate must come first,
 * because it stores the Application that getSdkConfig reads from and installs every module.
 * onActivityCreate then hands the activity to each installed module. The main module is the one
 * with id 1, and both entry points throw if it is missing.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.app.Application;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.SdkConfig;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleManager {

	public static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
		return instance;
	}

	public Application application;
	public SdkConfig sdkConfig;
	/**
	 * Created on the first addListener; while it is null, installs notify nobody.
	 */
	public ListenerDispatcher listener;

	/**
	 * Kept in install order, with at most one module per id because install skips ids it already
	 * holds.
	 */
	public final ArrayList<BaseModule> modules = new ArrayList<>();

	private ModuleManager() {
	}

	private void installAll() {
		SdkConfig config = getSdkConfig();
		// A missing file, bad JSON or an empty module list all end here, since getSdkConfig
		// returns null when reading fails.
		if (config == null || config.getModuleInfos() == null || config.getModuleInfos().isEmpty()) {
			throw new RuntimeException("读取Sdk配置失败，请检查配置是否正确！");
		}

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("lr_times", System.currentTimeMillis());
		LRAnalytics.getInstance().trackEvent(
				"sdk_install_all_start", param);

		Iterator<ModuleInfo> iterator = config.getModuleInfos().iterator();

		while (iterator.hasNext()) {
			ModuleInfo moduleInfo = iterator.next();
			install(moduleInfo);
		}

		// Installing a single module only logs a failure, so this is the one hard check that id 1
		// produced an instance.
		if (getMainModule() == null) {
			throw new RuntimeException("创建主模块实例失败，请检查配置！");
		}
	}

	public void addListener(IModuleListener listener) {
		if (this.listener == null) {
			this.listener = new ListenerDispatcher();
		}
		// Only modules installed after this call reach the new listener.
		this.listener.listeners.add(listener);
	}

	public BaseModule getMainModule() {
		return getModule(1);
	}

	/**
	 * A linear scan returns the first module whose id matches, or null. For example, with modules
	 * of ids 3 and 1, getModule(1) returns the second.
	 */
	public BaseModule getModule(int moduleId) {

		Iterator<BaseModule> iterator = modules.iterator();

		BaseModule baseModule;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			baseModule = iterator.next();
		} while (moduleId != baseModule.getModuleId());

		return baseModule;
	}

	public SdkConfig getSdkConfig() {
		// Loaded once and cached; after a failure the field stays null, so the next call tries the
		// asset again.
		if (sdkConfig == null) {
			try {
				InputStream inputStream = application.getAssets().open(
						"LRSdk".toLowerCase() + "/config.json");
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();

				String json = new String(buffer);
				sdkConfig = JsonParser.parse(
						new JSONObject(json), SdkConfig.class);

			} catch (IOException | JSONException e) {
				e.printStackTrace();
				sdkConfig = null;
			}
		}

		return sdkConfig;
	}

	public void install(ModuleInfo moduleInfo) {
		if (moduleInfo == null) {
			Log.w("安装模块失败，ModuleInfo为空");
			return;
		}

		BaseModule module = null;

		Iterator<BaseModule> iterator = modules.iterator();

		while (iterator.hasNext()) {
			BaseModule installedModule = iterator.next();
			// A duplicate id does not create a second instance; the existing module gets the new
			// info instead.
			if (moduleInfo.getId() == installedModule.getModuleId()) {
				Log.w(installedModule.getModuleName() + "模块已安装");
				installedModule.onNewModuleInfo(moduleInfo);
				return;
			}
		}

		String className = null;
		// An id with no case leaves className null and falls through to the creation-failed
		// warning.
		switch (moduleInfo.getId()) {
			case LRAnalyticsConst.MODULE_ID:
				className = "com.garrodor.sdk.impl.analytics.AnalyticsImpl";
				break;
			case 5:
				className = "com.garrodor.sdk.impl.share.ShareImpl";
				break;
			case 1:
				className = "com.garrodor.sdk.impl.platform.PlatformImpl";
				break;
			case 4:
				className = "com.garrodor.sdk.impl.push.PushImpl";
				break;
			case 3:
				className = "com.garrodor.sdk.impl.service.ServiceImpl";
				break;
			case 6:
				className = "com.garrodor.sdk.impl.cmp.CmpImpl";

		}

		try {
			if (className != null) {
				// Needs a public no-arg constructor; any reflection or cast failure is only
				// printed and leaves module null.
				module = (BaseModule) Class.forName(className).newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (module == null) {
			Log.w("创建模块失败，" + moduleInfo);
		} else {
			// Added to the list before onApplicationCreate, so getModule already finds it while it
			// initializes; listeners hear of it last.
			modules.add(module);
			Log.i("成功安装" + module.getModuleName() + "模块");
			module.onApplicationCreate(application, moduleInfo);
			if (listener != null) {
				listener.onModuleInstalled(module);
			}
		}
	}

	public void onActivityCreate(Activity activity) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("lr_times", System.currentTimeMillis());
		LRAnalytics.getInstance().trackEvent(
				"sdk_main_module_oncreate", param);
		if (getMainModule() == null) {
			StringBuilder builder = new StringBuilder();
			if (modules.size() > 0) {
				Iterator<BaseModule> iterator = modules.iterator();

				while (iterator.hasNext()) {
					BaseModule module = iterator.next();

					builder.append(module.getModuleName());
					builder.append(" ");
				}
			}

			// The message lists the names of the modules that did install, separated by spaces, to
			// help spot which one is missing.
			throw new RuntimeException("主模块实例为空，请检查以下配置！\n1.Application继承LRSdkApplication\n2.正确放置Sdk配置文件" + builder);
		} else {
			Iterator<BaseModule> iterator = modules.iterator();

			while (iterator.hasNext()) {
				BaseModule module = iterator.next();

				// Each module receives the activity in install order.
				module.onActivityCreate(activity);
			}
		}
	}

	public void onApplicationCreate(Application application) {
		this.application = application;

		installAll();
	}

}
