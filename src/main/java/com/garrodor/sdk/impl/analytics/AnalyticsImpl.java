/*
 * Analytics entry point that builds the shared HTTP service, loads vendor reporters through
 * ReporterManager and creates the local event database at application start. It stamps each
 * outgoing event with a timestamp and hands it to ReporterManager. It also watches connectivity,
 * using a default network callback on API 28 and above or a broadcast receiver below that,
 * registered for the activity's resume to pause span. When a network becomes available, it reads
 * up to 300 events stored in the database and sends them again through the BI vendor.
 * onApplicationCreate must run before the first network callback, because the re-upload needs the
 * EventDbHelper that it creates.
 */
package com.garrodor.sdk.impl.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.core.analytics.BaseAssignableAnalytics;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.analytics.IReporterVendor;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.network.params.GameParams;
import com.garrodor.sdk.core.network.params.PlatformParams;
import com.garrodor.sdk.core.network.params.SdkParams;
import com.garrodor.sdk.impl.analytics.http.GlobalRequestCallback;
import com.garrodor.sdk.impl.analytics.http.HttpServiceHolder;
import com.garrodor.sdk.impl.analytics.modle.BITraceFailEventModel;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.OnceEventTracker;
import com.garrodor.sdk.impl.analytics.report.vendor.AppsFlyerReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.FirebaseIdFetcher;
import com.garrodor.sdk.impl.analytics.report.vendor.FirebaseReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.ThinkingDataReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsImpl extends BaseAssignableAnalytics implements IActivityEvent, IReporterVendor {

	/**
	 * Which pair is set depends on the API level chosen in onActivityCreate: the manager and
	 * callback on API 28 and above, the filter and receiver below it; the other pair stays null.
	 */
	public ConnectivityManager connectivityManager;
	public ConnectivityCallback networkCallback;
	public IntentFilter networkFilter;
	public NetworkChangeReceiver networkReceiver;

	/**
	 * 打开网络 重新发送以前没发送的数据
	 */
	final synchronized void reUploadBiFailEvent() {
		EventDbManager eventDbManager = EventDbManager.getInstance();
		List<BITraceFailEventModel> tempPackageEvents = new ArrayList<>();
		Cursor allData = null;
		// Opens the writable database lazily on first use; dbHelper must already have been set by
		// onApplicationCreate.
		if (eventDbManager.database == null) {
			eventDbManager.database = eventDbManager.dbHelper.getWritableDatabase();
		}
		allData = eventDbManager.database.query("events", null, null, null, null, null, null);
		if (allData.moveToFirst()) {
			do {
				String name = allData.getString(allData.getColumnIndex("name"));
				String value = allData.getString(allData.getColumnIndex("value"));
				final String eventTime = allData.getString(allData.getColumnIndex("eventtime"));
				final String uniqueId = allData.getString(allData.getColumnIndex("uniqueid"));
				Log.d("******name is = " + name + "value is = " + value + "eventtime is = " + eventTime + " uniqueid is = " + uniqueId);
				BITraceFailEventModel event = new BITraceFailEventModel();
				event.setName(name);
				HashMap<String, Object> map = new HashMap<>();
				try {
					// Each stored value is a JSON object flattened into a map of its top-level
					// keys; a malformed row throws a RuntimeException out of the whole re-upload.
					JSONObject jsonObject = new JSONObject(value);
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						map.put(key, jsonObject.get(key));
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}

				event.setValue(map);
				event.setTime(eventTime);
				event.setId(uniqueId);
				tempPackageEvents.add(event);
				// Caps one pass at 300 events: with 450 stored rows, the loop breaks right after
				// adding the 300th row and the rest are not read in this call.
				if (tempPackageEvents.size() < 300) {
					if (!allData.moveToNext()) {
						break;
					}
				} else {
					break;
				}
			} while (true);
		} else {
			if (allData != null) {
				allData.close();
			}
			return;
		}
		// The cursor is closed before any network call, so sending works from the in-memory list
		// only.
		allData.close();
		// 调用网络
		for (BITraceFailEventModel biTraceFailEvent:tempPackageEvents) {
			Log.i("重发 failevent" + biTraceFailEvent.toJson().toString());
			// Restores the stored time as event_time; trackEvent below then adds lr_times, and
			// ReporterManager adds platform, user and region.
			biTraceFailEvent.getValue().put("event_time",biTraceFailEvent.getTime());
			trackEvent(LRAnalyticsConst.Vendor.LR_BI, biTraceFailEvent.getName(), biTraceFailEvent.getValue());
		}
	}

	@Override
	public void onApplicationCreate(final Context context, ModuleInfo info) {
		super.onApplicationCreate(context, info);
		Context applicationContext = context.getApplicationContext();

		// The HTTP service is held in a static field, so only the first call per process builds it
		// with the host, the 30-second timeout, the global params and the callback; later calls
		// log and reuse it.
		if (HttpServiceHolder.httpService != null) {
			Log.w("b已经初始化");
		} else {
			// The BI host can be overridden through the system property lr.host.bi; otherwise the
			// literal default is used.
			String host = System.getProperty("lr.host.bi", "https://dataflow.analytics.example");
			Log.i("bi upload url " + host);
			HttpService.Builder service = new HttpService.Builder()
					.host(host)
					.timeout(30)
					.addGlobalParams(new GameParams(), new AppParams(applicationContext),
							new DeviceParams(applicationContext), new PlatformParams(),new SdkParams())
					.globalCallback(new GlobalRequestCallback());
			HttpServiceHolder.httpService = service.build();
		}
		// 加载SDK
		ReporterManager.getInstance().loadVendors(context, info);

		// 创建bi数据库
		EventDbManager eventDbManager = EventDbManager.getInstance();
		eventDbManager.dbHelper = new EventDbHelper(applicationContext);
	}


	@Override
	public void trackEvent(final String name, final Map<String, Object> value) {
		// Writes lr_times into the caller's own map, which is changed in place; a null map is
		// passed on without a timestamp.
		if (null != value) {
			long time = System.currentTimeMillis();
			value.put("lr_times",time);
		}
		ReporterManager.getInstance().vendorRegistry.trackEvent(name, value);

	}

	@Override
	public void trackEvent(final int id,final String name, final Map<String, Object> value) {
		if (null != value) {
			long time = System.currentTimeMillis();
			value.put("lr_times",time);
		}
		// The id-based path goes through ReporterManager's vendor check and parameter merge, while
		// the name-only overload above goes straight to the registry.
		ReporterManager.getInstance().trackEvent(id,name,value);
	}

	@Override
	public void setDeeplinkCallback(DeeplinkCallback callback) {
		ReporterManager.getInstance().vendorRegistry.setDeeplinkCallback(callback);
	}

	@Override
	public void logout() {
		ReporterManager.getInstance().vendorRegistry.logout();
	}

	@Override
	public void setUserId(String userId) {
		ReporterManager.getInstance().vendorRegistry.setUserId(userId);
	}

	@Override
	public void startCmp(CmpModel model) {
		Log.i("AnalyticsImpl startCmp");
		ReporterManager.getInstance().startCmp(model);
	}

	private void traceOnceBiInstallEvent(Activity activity) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);

			long firstInstallTime = packageInfo.firstInstallTime;

			HashMap<String, Object> kv = new HashMap<String, Object>();
			// firstInstallTime is in milliseconds and is sent as whole seconds in a string, e.g.
			// 1234567 ms becomes "1234".
			kv.put("install_time", String.valueOf(firstInstallTime / 1000L));

			OnceEventTracker.trackOnceEvent(ReporterManager.getInstance().vendorRegistry.getReporter(
					LRAnalyticsConst.Vendor.LR_BI), "device_install", kv);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreate(Activity activity) {
		super.onActivityCreate(activity);
		// Needed so onActivityEvent receives the resume, pause and destroy events below.
		ActivityEventManager.getInstance().addObserver(this);
		// 统计App安装事件
		traceOnceBiInstallEvent(activity);
		// Chooses the mechanism by API level; below API 28 the receiver is only built here and is
		// registered on each resume.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkCallback = new ConnectivityCallback(new AnalyticsHolder(this));
			connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }else{
			networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			networkReceiver = new NetworkChangeReceiver(this);
        }

	}
	// 仅关注ON_DESTROY/ON_RESUME/ON_PAUSE事件
	@Override
	public void onActivityEvent(final Activity activity, final IActivityEvent.ActivityEventEnum event, final Object... params) {

		if (IActivityEvent.ActivityEventEnum.ON_DESTROY == event) {
			if (connectivityManager != null) {
				// Only the API 28+ path sets connectivityManager, so the callback is unregistered
				// just when it was registered.
				connectivityManager.unregisterNetworkCallback(networkCallback);
			}
		}else if (IActivityEvent.ActivityEventEnum.ON_RESUME == event) {
			if (null != networkReceiver) {
				// Register on resume and unregister on pause, so the receiver is active only while
				// the activity is in the foreground and each registration has a matching removal.
				activity.registerReceiver(networkReceiver,networkFilter);
			}
		}else if (IActivityEvent.ActivityEventEnum.ON_PAUSE == event) {
			if (null != networkReceiver) {
				activity.unregisterReceiver(networkReceiver);
			}
		}
	}

	@Override
	public void onNewModuleInfo(ModuleInfo moduleInfo) {
		// Uses the current activity as context; loadVendors skips vendor ids that are already
		// registered, so only new vendors are added.
		ReporterManager.getInstance().loadVendors(getActivity(), moduleInfo);
	}

	/**
	 * 获取第三方渠道的标识ID
	 *
	 * @param vendor 统计分析SDK的ID
	 *
	 * @return 标识ID值
	 */
	@Override
	public String getVendorImpId(int vendor) {
		// Returns null when no reporter is loaded for the vendor, or when the vendor is not
		// AppsFlyer, ThinkingData or Firebase.
		AbstractReporter reporter = ReporterManager.getInstance().vendorRegistry.getReporter(vendor);
		if (reporter != null) {
			if (vendor == LRAnalyticsConst.Vendor.APPS_FLYER) {
				return AppsFlyerLib.getInstance().getAppsFlyerUID(((AppsFlyerReporter)reporter).context);
			} else if (vendor == LRAnalyticsConst.Vendor.THINKING_DATA) {
				return ((ThinkingDataReporter)reporter).getDistinctId();
			} else if (vendor == LRAnalyticsConst.Vendor.FIRE_BASE) {
				FirebaseReporter firebaseReporter = (FirebaseReporter) reporter;
				String vid = "";
				// For Firebase the id comes from the value cached under lr_firebase_id in SPUtil.
				if (SPUtil.standard().getString("lr_firebase_id") != null) {
					vid = SPUtil.standard().getString("lr_firebase_id");
				}
				// When nothing is cached, a background FirebaseIdFetcher is started, and the
				// immediate re-read returns only a value already present, so this call can return
				// an empty string.
				if (TextUtils.isEmpty(vid)) {
					// 异步获取FirebaseId
					new Thread(new FirebaseIdFetcher(firebaseReporter)).start();
					if (SPUtil.standard().getString("lr_firebase_id") != null) {
						vid = SPUtil.standard().getString("lr_firebase_id");
					}
				}
				return vid;
			}
		}
		return null;
	}

}
