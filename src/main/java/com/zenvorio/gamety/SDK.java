/*
 * Connects a game to a publishing platform SDK (LRSdk, LRPlatform, LRService, LRShare) and to two
 * analytics paths. onCreate collects device strings, starts the platform init and initializes the
 * Point module. Activity lifecycle calls are forwarded to LRActivityWrapper. The game drives
 * everything else through onEvent keys and the login, logout and pay overrides. Platform results
 * come back asynchronously through sdkCallback, which maps numeric action codes onto inherited
 * success and failure hooks and messages sent back to the game. Each analytic event starts from a
 * fresh map and leaves through SendTDUploadEventByParam, SendGroupUploadEventByParam or
 * SendCMGECustomizeEvent.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.jtly.jtlyanalyticsV2.Point;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.DeepLinkModel;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.ICallback;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.core.framework.share.LRShare;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK extends SDKBase {
	/**
	 * Formats the install_time and install_finish_time strings in InitFinishData, using the
	 * device's default locale and time zone.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Appended to mAbsolutePath to build the marker file path. Once that file exists,
	 * isFirsetInstall reports false.
	 */
	final String mFirstInstallFile = "/FirstInstall.txt";
	private String mAbsolutePath = "";
	private String mPackageName = "";
	private String mAppVersion = "";
	private String mOSVersionName = "";
	private String mOperatorName = "";
	/**
	 * Set in onCreate and later formatted as install_time, so the first-install event covers the
	 * span from onCreate to init success.
	 */
	private long m_StartGameTime;
	/**
	 * Written by EventKeyStartLoading and read as the duration base when EventKeyFinishLoading
	 * arrives.
	 */
	private long mLoadingStartTime;
	/**
	 * Read by OnCloseCoverSplash to report how many seconds the splash was shown after onCreate.
	 */
	private long mSplashStartTime;

	/**
	 * Passed as the debug argument to LRSdk.init.
	 */
	private Boolean mIsDebug = false;
	/**
	 * Boxed flag that init() reads. onCreate sets it before init() is expected to run; init()
	 * consumes it once so the platform is not initialized twice.
	 */
	private Boolean mIsCreateInit;

	/**
	 * Becomes true on EventKeyCreateNewRole and false after EventKeyEnterGame or
	 * EventKeyEnterFail. It decides the create and login flags in both RoleInfo builders.
	 */
	private Boolean mIsCreateRole = false;
	/**
	 * Set by EventKeyUseVoucher and consumed by the next pay call that parses successfully, which
	 * reports it and clears it.
	 */
	private Boolean mUseVoucher = false;
	/**
	 * Armed by onActivityResult for the share request code, and read then cleared by
	 * ShowCoverShareBg.
	 */
	boolean mIsShareResult = false;
	/**
	 * Black cover view built lazily by ShowCoverShareBg. CloseCoverShareBg removes it and sets
	 * this to null.
	 */
	ImageView mCoverShareBgView;
	/**
	 * Last deep link URL from deeplinkCallback. EventKeyOpenLink returns it as is, so it may be
	 * null until a link arrives.
	 */
	private String mDeepLinkValue;

	@Override
	public void onCreate(final Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		// For example, version name 1.2.0 becomes v1.2.0, which GetBaseCustomize sends as
		// game_version.
		mAppVersion = "v" + Utils.getAppVersionName(activity);
		mOSVersionName = "Android " + Build.VERSION.RELEASE;
		// Computed once here. Every later CMGE event reuses it as #carrier, so a later change of
		// SIM or Wi-Fi is not picked up.
		mOperatorName = getNetworkOperator(activity);
		mPackageName = activity.getApplicationContext().getPackageName();
		// Directory used by isFirsetInstall and setFirsetInstallFinish. It is set before
		// startInit, so it is ready when the init callback runs InitFinishData.
		mAbsolutePath = activity.getFilesDir().getAbsolutePath();

		// Both timestamps are taken here. The splash one measures the splash duration and the
		// other feeds the first-install event.
		mSplashStartTime = System.currentTimeMillis();
		m_StartGameTime = System.currentTimeMillis();

		this.startInit();
		// Set before InitSeaPlatform: its result arrives on a network thread and may come before
		// this method returns, and action 101 must be able to clear the flag.
		mIsCreateInit = true;
		this.InitSeaPlatform();
		this.InitCMGESDK();
	}

	@Override
	public void init() {
		log("#SDKSea init()");
		// The first init() after onCreate only clears the flag, because onCreate already started
		// the platform init. Later calls, or a call after action 101 cleared the flag, run
		// InitSeaPlatform again.
		if (mIsCreateInit) {
			mIsCreateInit = false;
			return;
		}

		log("#SDKSea init() mActivity");
		this.InitSeaPlatform();
	}

	@Override
	public void OnCloseCoverSplash() {
		log("#SDKSea " + "OnCloseCoverSplash");
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		// Whole seconds since onCreate, clamped at zero by getEventCostTime.
		eventData.put("duration", this.getEventCostTime(mSplashStartTime));
		this.SendTDUploadEventByParam(eventData, "finish_launch");
		this.SendCMGECustomizeEvent(CreateNewGameEventParamMap(), "finish_launch");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start. OnRequestPermissions itself limits the prompt to once per install.
		OnRequestPermissions(mActivity);
		LRActivityWrapper.onStart(this.mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		LRActivityWrapper.onPause(this.mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		LRActivityWrapper.onResume(this.mActivity);
		// Removes any share cover added in onStop, so the game is visible again on return.
		CloseCoverShareBg();
	}

	@Override
	public void onStop() {
		super.onStop();
		LRActivityWrapper.onStop(this.mActivity);
		// Adds the cover only when onActivityResult flagged a share result; otherwise it just
		// clears the flag.
		ShowCoverShareBg();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		LRActivityWrapper.onRestart(this.mActivity);
	}

	@Override
	public void onDestroy() {
		// The shutdown event is queued before super.onDestroy and the wrapper teardown.
		// reason_std_client is always 0 here.
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		eventData.put("reason_std_client", 0);
		this.SendTDUploadEventByParam(eventData, "shutdown_client");
		super.onDestroy();
		LRActivityWrapper.onDestroy(this.mActivity);
		// Drops any pending share result so it cannot arm the cover for a later activity.
		mIsShareResult = false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LRActivityWrapper.onNewIntent(this.mActivity, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LRActivityWrapper.onActivityResult(this.mActivity, requestCode, resultCode, data);
		// Only this request code combined with RESULT_OK arms the cover. Other request codes are
		// left to the wrapper.
		if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
			if (resultCode == Activity.RESULT_OK) {
				mIsShareResult = true;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LRActivityWrapper.onConfigurationChanged(this.mActivity, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LRActivityWrapper.onWindowFocusChanged(this.mActivity, hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LRActivityWrapper.onRequestPermissionsResult(this.mActivity, requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		LRActivityWrapper.onBackPressed(this.mActivity);
		// The platform's exit confirmation arrives as action 111 in sdkCallback, which finishes
		// the activity and kills the process.
		LRPlatform.getInstance().exit();
	}

	@Override
	public String onEvent(String key, String param) {
		// A null param returns an empty string before any key is checked, so no upload happens for
		// that call.
		if (param == null) {
			log("#SDKSea onEvent param is NULL !!!");
			return "";
		}
		log("#SDKSea onEvent " + key + " " + param);
		try {
			// Branches that return leave early and skip the three upload checks below. The other
			// branches fall through, so the same key can trigger both an action and an upload.
			if (key.equals("EventKeyOpenUserCenter")) {
				LRPlatform.getInstance().callFunction("showUserCenter");
			} else if (key.equals("EventKeyHasUserCenter")) {
				Boolean hasUserCenter = LRPlatform.getInstance().isFunctionSupported("showUserCenter");
				log("#SDKSea HasUserCenter" + hasUserCenter);
				return hasUserCenter ? "True" : "False";
			} else if (key.equals("EventKeyGetRealNameState")) {
				log("#SDKSea GetRealNameState");
				// Always the fixed string 2, whatever the platform state.
				return "2";
			} else if (key.equals("EventKeyIsSDKLogoutFirst")) {
				{
					log("#LYSDK IsSDKLogoutFirst");
					// Always True. This matches sdkCallback sending SDKLogoutFirst to the game
					// after logout or an account switch.
					return "True";
				}
			} else if (key.equals("EventKeyHasCustomerService")) {
				log("#SDKSea showProtocol() HasCustomerService");
				return LRService.getInstance().isAvailable()? "True" : "False";
			} else if (key.equals("EventKeyEnterCustomerService")) {
				log("#SDKSea showProtocol() EnterCustomerService");
				LRService.getInstance().show();
			} else if (key.equals("EventKeySetLanguage")) {
				this.SetLanguage(param);
			} else if (key.equals("EventKeySendGetProductsInfo")) {
				this.GetProduceInfo(param);
			} else if (key.equals("EventKeyUpdateRoleInfo")) {
				this.UpdateRoleInfo(param);
			} else if (key.equals("EventKeyOnSDKSharePhoto")) {
				this.SharePhoto(param);
			}  else if (key.equals("EventKeyOpenLink")) {
				return this.mDeepLinkValue;
			} else if (key.equals("EventKeyUseVoucher")) {
				this.mUseVoucher = true;
			}   else if (key.equals("EventKeySDKCustomValue")) {
				// For example, key account_id returns mUserId; other keys come from the Point
				// public-data map.
				return this.GetSDKPublicData(param);
			}

			// The three tables are checked independently. A key listed in several of them is sent
			// to each pipeline in this order.
			if (LRSeaDefine.IsGameEventUploadKey(key)) {
				this.onCustomizeEvent(key, param);
			}

			if (LRSeaDefine.IsGroupEventUploadKey(key)) {
				this.onGroupCustomizeEvent(key, param);
			}

			if (CMGEDefine.IsEventUploadKey(key)) {
				this.OnCMGECustomizeEvent(key, param);
			}

		} catch (Exception ex) {
			log("#SDKSea onEvent fail!!!!!!!!!!!!");
		}
		return "";
	}

	@Override
	public void login() {
		log("#SDKSea:Login startLogin");
		this.startLogin();
		// An existing platform session counts as an immediate login and skips the login UI.
		UserInfo userInfo = LRPlatform.getInstance().getUserInfo();
		if (userInfo != null) {
			this.SdkLoginSuccess(userInfo);
			// Because of this return, the two funnel events at the end are sent only when the
			// login UI is opened.
			return;
		} else {
			// The login UI is started on the main thread. Its outcome arrives in sdkCallback as
			// action 103 or 104.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LRPlatform.getInstance().login(mActivity);
				}
			});
		}
		this.SendTDUploadEventByParam(CreateNewGameEventParamMap(), "pull_up_login_SDK");
		this.SendCMGECustomizeEvent(CreateNewGameEventParamMap(), "finish_animation");
	}

	@Override
	public void logout() {
		log("#SDKSea: Logout startLogout");
		this.startLogout();
		// The outcome arrives in sdkCallback as action 105 or 106.
		LRPlatform.getInstance().logout();
	}

	@Override
	public void pay(String jsonDataStr) {
		String productId = "";
		int productPrice = 0;
		int productCount = 0;
		String extra = "";
		String productName = "";
		String productDesc = "";
		int rechargeId  = 0;
		String callbackUrl = "";
		String roleId = "";
		String roleName = "";
		String serverId = "";
		String serverName = "";
		int roleLevel = 0;
		int vipLevel = 0;
		int combatPower = 0;
        log("#SDKSea pay " + jsonDataStr);
		PayInfo payInfo = null;
		try {
            // All fifteen fields are required. A missing or mistyped one throws JSONException, so
            // pay returns before charging or reporting, and mUseVoucher stays set for the next
            // call.
            JSONObject jsonObject = new JSONObject(jsonDataStr);
			extra = jsonObject.getString("OrderId");
			productName = jsonObject.getString("ProductName");
			productId = jsonObject.getString("ProductId");
			// Integer division drops the remainder: Price 499 gives 4, Price 100 gives 1. The same
			// value is sent as charging_money.
			productPrice = jsonObject.getInt("Price") / 100;
			callbackUrl = jsonObject.getString("PayNotifyUrl");
			productDesc = jsonObject.getString("QuickProductName");
			productCount = jsonObject.getInt("QuickProductCount");
			rechargeId = jsonObject.getInt("RechargeId");
			// The numeric role id becomes a decimal string, so 1234 becomes "1234".
			roleId = "" + jsonObject.getLong("RoleId");
			roleName = jsonObject.getString("RoleName");
			serverId = jsonObject.getString("ServerId");
			serverName = jsonObject.getString("ServerName");
			roleLevel = jsonObject.getInt("RoleLv");
			vipLevel = jsonObject.getInt("VipLv");
			combatPower = jsonObject.getInt("CombatPower");
		} catch (JSONException ex) {
            log("#SDKSea pay ParseJson error " + ex.getMessage());
			return;
		}
		PayInfo.Builder builder = new PayInfo.Builder();
		payInfo = builder.setProductId(productId)
				.setProductName(productName)
				.setProductDesc(productDesc)
				.setProductPrice(productPrice)
				.setProductCount(productCount)
				.setCoinName(Integer.toString(rechargeId))
				.setExtra(extra)
				.setCallbackUrl(callbackUrl)
				.build();
		if ((payInfo != null)) {
            // The platform role is replaced only when IsNeedResetRoleInfo finds none or a
            // different id, so payment is attributed to the paying role.
            this.CheckResetRoleInfo(roleId, roleName, serverId, serverName, roleLevel);
            LRPlatform.getInstance().pay(mActivity, payInfo);
        }

		HashMap<String, Object> dataMap = CreateNewGameEventParamMap();
		dataMap.put("vip_level", vipLevel);
		dataMap.put("level", roleLevel);
		dataMap.put("power_value", combatPower);

		dataMap.put("product_id", productId);
		dataMap.put("charging_money", productPrice);
		// The currency label is fixed. No currency field is read from the JSON.
		dataMap.put("charging_money_type", "USD");
		// Sends "use" when EventKeyUseVoucher came before this payment, and an empty string
		// otherwise. The flag is then cleared so one voucher marks one payment.
		dataMap.put("use_voucher", this.mUseVoucher ? "use" : "");
		this.mUseVoucher = false;
		this.SendCMGECustomizeEvent(dataMap, "pre_initiated_checkout");
        log("#SDKSea pay ParseJson finish ");
	}

	/**
	 * Runs from sdkCallback action 100, before initSuccess. It sends the init, launch and
	 * animation events and registers the deep link listener.
	 */
	void InitFinishData() {
		log("#SDKSea: " + "InitFinishData");
		HashMap<String, Object> dataMap = CreateNewGameEventParamMap();
		this.SendTDUploadEventByParam(dataMap, "SDK_initialize_finish");
		this.SendCMGECustomizeEvent(dataMap, "sdk_activate");
		// The first two events go out even without an activity. SendCMGECustomizeEvent itself does
		// nothing when mActivity is null.
		if (this.mActivity == null) {
			return;
		}
		// Registered only after a successful init, so links delivered earlier depend on the
		// platform replaying them.
		LRSdk.setDeeplinkListener(this.deeplinkCallback);
		// The marker file is written right after the event, so open_gamepackage is sent once per
		// install data directory.
		if (this.isFirsetInstall() == true) {
			log("#SDKSea: " + "InitFinishData FirsetInstall");
			String startTime = this.mSimpleDateFormat.format(this.m_StartGameTime);
			String finishTime = this.mSimpleDateFormat.format(System.currentTimeMillis());
			HashMap<String, Object> eventData = CreateNewGameEventParamMap();
			eventData.put("install_time", startTime);
			eventData.put("install_finish_time", finishTime);
			this.SendTDUploadEventByParam(eventData, "open_gamepackage");
			this.setFirsetInstallFinish();
		}

		// One map object is used for both events and is not changed between the two sends.
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		this.SendTDUploadEventByParam(eventData, "open_game");
		this.SendTDUploadEventByParam(eventData, "start_launch");

		HashMap<String, Object> animationData = CreateNewGameEventParamMap();
		animationData.put("name", "login.mp4");
		this.SendTDUploadEventByParam(animationData, "start_animation");

		// Reassigned to a fresh empty map; the same instance then serves all three CMGE events.
		dataMap = CreateNewGameEventParamMap();
		this.SendCMGECustomizeEvent(dataMap, "open_game");
		this.SendCMGECustomizeEvent(dataMap, "start_launch");
		this.SendCMGECustomizeEvent(dataMap, "start_animation");
	}

	/**
	 * Takes the Customize segment from the event string and sends one event named by LRSeaDefine's
	 * table. The common fields are already copied into eventData by FillGameEventBaseData.
	 */
	private void onCustomizeEvent(String eventKey, String eventJson) {
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		// Common Key
		String sCustomizeInfo = FillGameEventBaseData(eventJson, eventData);
		String eventName = LRSeaDefine.GetGameEventUploadName(eventKey);
		log("#SDKSea " + "onCustomizeEvent " + eventKey + " " + eventJson + "===" + sCustomizeInfo);

		// Each branch adds key-specific fields from sCustomizeInfo. Start keys only record a
		// timestamp that the matching finish key turns into duration seconds.
		if (eventKey.equals("EventKeySelectServer")) {
			eventData.put("select_server_way", sCustomizeInfo);
		} else if (eventKey.equals("EventKeyUpdateCheckStart")) {
			this.mUdateCheckStartTime = System.currentTimeMillis();
		} else if (eventKey.equals("EventKeyUpdateCheckFinish")) {
			eventData.put("update_type", sCustomizeInfo);
			eventData.put("duration", this.getEventCostTime(this.mUdateCheckStartTime));
		} else if (eventKey.equals("EventKeyUpdateDownload")) {
			this.mUdateDowmloadStartTime = System.currentTimeMillis();
			// For example, Customize=1.0.1,1.0.2,5120 gives old_version 1.0.1, new_version 1.0.2
			// and resource_size 5120. Missing trailing fields become 0, but an empty Customize
			// still yields one empty field, so old_version is then empty.
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("old_version", arr.length > 0 ? arr[0] : "0");
			eventData.put("new_version", arr.length > 1 ? arr[1] : "0");
			eventData.put("resource_size", arr.length > 2 ? arr[2] : "0");
		} else if (eventKey.equals("EventKeyUpdateDownloadFinish")) {
			eventData.put("duration", this.getEventCostTime(this.mUdateDowmloadStartTime));
		} else if (eventKey.equals("EventKeyUpdateStartInstall")) {
			this.mUdateStartInstallTime = System.currentTimeMillis();
		} else if (eventKey.equals("EventKeyUpdateFinishInstall")) {
			eventData.put("duration", this.getEventCostTime(this.mUdateStartInstallTime));
		} else if (eventKey.equals("EventKeyAppRestart")) {
			// True only for exactly 1. Any other text, including an empty string, gives false.
			eventData.put("is_auto_restart", sCustomizeInfo.equals("1"));
		} else if (eventKey.equals("EventKeyCreateNewRole")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("role_id", arr.length > 0 ? arr[0] : "0");
			eventData.put("role_name", arr.length > 1 ? arr[1] : "0");
			// The next EnterGame or EnterFail reports the role as newly created, then clears the
			// flag.
			this.mIsCreateRole = true;
		} else if (eventKey.equals("EventKeyEnterGame")) {
			String[] arr = sCustomizeInfo.split(",");
			// parseInt turns 3,15000 into vip_level 3 and power_value 15000. An empty or
			// non-numeric field throws, which onEvent catches, so the event is dropped.
			eventData.put("vip_level", arr.length > 0 ? Integer.parseInt(arr[0]) : "0");
			eventData.put("power_value", arr.length > 1 ? Integer.parseInt(arr[1]) : "0");
            // SetRoleInfo reads the role fields that FillGameEventBaseData already put into
            // eventData. It runs before mIsCreateRole is cleared.
            this.SetRoleInfo(eventData, eventJson);
			this.mIsCreateRole = false;
		} else if (eventKey.equals("EventKeyEnterFail")) {
			eventData.put("generic_enum", sCustomizeInfo);
            this.SetRoleInfo(eventData, eventJson);
			this.mIsCreateRole = false;
		} else if (eventKey.equals("EventKeyStartLoading")) {
			this.mLoadingStartTime = System.currentTimeMillis();
		} else if (eventKey.equals("EventKeyFinishLoading")) {
			eventData.put("duration", this.getEventCostTime(this.mLoadingStartTime));
		} else if (eventKey.equals("EventKeyDynamicServerInfo")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
			eventData.put("reason", arr.length > 1 ? arr[1] : "");
		} else if (eventKey.equals("EventKeyWebAuth")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
		} else if (eventKey.equals("EventKeyDeviceRating")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("rating", arr.length > 0 ? arr[0] : "");
		} else if (eventKey.equals("EventKeySetResolution")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("resolution", arr.length > 0 ? arr[0] : "");
		}
		else if (eventKey.equals("EventKeyUpdateDownloadFail")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("reason", arr.length > 0 ? arr[0] : "");
			eventData.put("resource_name", arr.length > 1 ? arr[1] : "");
		}else if (eventKey.equals("EventKeyNoticeShowFail")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("reason", arr.length > 0 ? arr[0] : "");
		} else if (eventKey.equals("EventKeyCreateNewRoleFail")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("reason", arr.length > 0 ? arr[0] : "");
		} else if (eventKey.equals("EventKeyStartDownLoadJson")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
			eventData.put("reason", arr.length > 1 ? arr[1] : "");
		} else if (eventKey.equals("EventKeyCheckDownLoadJson")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
			eventData.put("reason", arr.length > 1 ? arr[1] : "");
		} else if (eventKey.equals("EventKeyCheckAreaConfig")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
			eventData.put("reason", arr.length > 1 ? arr[1] : "");
		} else if (eventKey.equals("EventKeyCheckServerList")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("state", arr.length > 0 ? arr[0] : "");
			eventData.put("reason", arr.length > 1 ? arr[1] : "");
		}
		else if (eventKey.equals("EventKeyLoadingProgress")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("loading_percent", arr.length > 0 ? arr[0] : "");
		}
		else if (eventKey.equals("EventKeyPushPermission")) {
            String[] arr = sCustomizeInfo.split(",");
            // The default 2 applies only when splitting yields no fields, for example a Customize
            // value of just a comma.
            eventData.put("statu", arr.length > 0 ? arr[0] : "2");
        }
		else if (eventKey.equals("EventKeyPushPermissionStatu")) {
            String[] arr = sCustomizeInfo.split(",");
            eventData.put("statu", arr.length > 0 ? arr[0] : "2");
        }
		else if (eventKey.equals("EventFackOpen")) {
            String[] arr = sCustomizeInfo.split(",");
            eventData.put("class", arr.length > 0 ? arr[0] : "0");
            eventData.put("gender", arr.length > 1 ? arr[1] : "0");
        }
		else if (eventKey.equals("EventKeyCompileShaderComplete")) {
            String[] arr = sCustomizeInfo.split(",");
            eventData.put("state", arr.length > 0 ? arr[0] : "0");
        }

		// A key missing from LRSeaDefine's name table gives a null name, which
		// SendTDUploadEventByParam logs and drops.
		this.SendTDUploadEventByParam(eventData, eventName);
	}

	/**
	 * Same string format as onCustomizeEvent, but names come from LRSeaDefine's group table and
	 * events go to the market vendor group.
	 */
	private void onGroupCustomizeEvent(String eventKey, String eventJson) {
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		// Common Key
		String sCustomizeInfo = FillGameEventBaseData(eventJson, eventData);
		String eventName = LRSeaDefine.GetGroupEventUploadName(eventKey);
		log("#SDKSea " + "onGroupCustomizeEvent " + eventName + " " + eventJson);

		if (eventKey.equals("EventKeyLoginComplete")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("service_id", arr.length > 0 ? arr[0] : "");
		} else if (eventKey.equals("EventKeyCreateCharacter")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("user_id", arr.length > 0 ? arr[0] : "");
			eventData.put("role_id", arr.length > 1 ? arr[1] : "");
		} else if (eventKey.equals("EventKeyUpdateLevel")) {
			// Uses the whole raw param rather than the Customize segment, so a param of 12 names
			// the event level_12.
			eventName = String.format("level_%s", eventJson);
		} else if (eventKey.equals("EventKeyClickLoginReward")) {
			String[] arr = sCustomizeInfo.split(",");
			// Only the first Customize field is used: 3,extra gives the name login_3.
			eventName = String.format("login_%s", arr.length > 0 ? arr[0] : "");
		}
		this.SendGroupUploadEventByParam(eventData, eventName);
	}

	/**
	 * Parses the string with CMGEDefine's base-key table and sends the event through Point with
	 * the device fields merged in.
	 */
	private void OnCMGECustomizeEvent(String eventKey, String eventJson) {
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		// Common Key
		String sCustomizeInfo = this.FillCMGEGameEventBaseData(eventJson, eventData);
		String eventName = CMGEDefine.GetGameEventUploadName(eventKey);
		log("#SDKSea " + "OnCMGECustomizeEvent " + eventName + " " + eventJson);
		// Only the first EventKeyUpdateCheckFinish branch in this chain can match that key.
		if (eventKey.equals("EventKeyUpdateCheckFinish")) {
			eventData.put("generic_enum", sCustomizeInfo);
		} else if (eventKey.equals("EventKeyEnterDungeon")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("dungeon_type", arr.length > 0 ? arr[0] : "0");
			eventData.put("dungeon_id", arr.length > 1 ? arr[1] : "0");
			// Numeric fields pass through Utils.ToInt, and missing positions become 0. For
			// example, 1,101,8000,2,30 gives type 1, id 101, power 8000, VIP 2, level 30.
			eventData.put("power_value", arr.length > 2 ? Utils.ToInt(arr[2]) : 0);
			eventData.put("vip_level", arr.length > 3 ? Utils.ToInt(arr[3]) : 0);
			eventData.put("level", arr.length > 4 ? Utils.ToInt(arr[4]) : 0);
		} else if (eventKey.equals("EventKeyPassDungeon")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("dungeon_type", arr.length > 0 ? arr[0] : "0");
			eventData.put("dungeon_id", arr.length > 1 ? arr[1] : "0");
			// The field order is fixed: type, id, point_state, use_second, power, VIP, level,
			// is_important. Shifting one field in the game changes the meaning of every field
			// after it.
			eventData.put("point_state", arr.length > 2 ? Utils.ToInt(arr[2]) : 0);
			eventData.put("use_second", arr.length > 3 ? Utils.ToInt(arr[3]) : 0);
			eventData.put("power_value", arr.length > 4 ? Utils.ToInt(arr[4]) : 0);
			eventData.put("vip_level", arr.length > 5 ? Utils.ToInt(arr[5]) : 0);
			eventData.put("level", arr.length > 6 ? Utils.ToInt(arr[6]) : 0);
			eventData.put("is_important", arr.length > 7 ? Utils.ToInt(arr[7]) : 0);
		} else if (eventKey.equals("EventKeyTriggerLevelup")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("level_type", "level");
			// For example, 9,10,5000,5200 reports level 9 to 10 and power 5000 to 5200. level_type
			// is always level.
			eventData.put("before_level", arr.length > 0 ? Utils.ToInt(arr[0]) : 0);
			eventData.put("after_level", arr.length > 1 ? Utils.ToInt(arr[1]) : 0);
			eventData.put("before_power_value", arr.length > 2 ? Utils.ToInt(arr[2]) : 0);
			eventData.put("after_power_value", arr.length > 3 ? Utils.ToInt(arr[3]) : 0);
		} else if (eventKey.equals("EventKeyJoinUnion")) {
			String[] arr = sCustomizeInfo.split(",");
			eventData.put("union_id", arr.length > 0 ? arr[0] : "0");
			eventData.put("union_name", arr.length > 1 ? arr[1] : "0");
		} else if (eventKey.equals("EventKeyUpdateCheckFinish")) {
			eventData.put("generic_enum", sCustomizeInfo);
		} else if (eventKey.equals("EventKeyEnterFail")) {
			eventData.put("generic_enum", sCustomizeInfo);
		}
		this.SendCMGECustomizeEvent(eventData, eventName);
	}

	/**
	 * Handles action 113. Turns the platform's product list into a JSON array of productId and
	 * price pairs for the game.
	 */
	private void QueryProductInfoFinished(ActionResult result) {
		if ((result == null) || (result.data == null)) {
			return;
		}
		try {
			log("#SDKSea: 产品信息查询开始，" + result.data);
			String productInfoJson = "";
			JSONArray jsonArray = new JSONArray();
			// An unchecked cast. Each entry keeps the platform's original identifier and its price
			// string as given, for example [{"productId":"p1","price":"0.99"}].
			List<Product> productList = (List<Product>) result.data;
			for (Product product : productList) {
				String productId = product.getOriginalIdentifier();
				String productPrice = product.getPrice();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("productId", productId);
				jsonObject.put("price", productPrice);
				jsonArray.put(jsonObject);
			}
			productInfoJson = jsonArray.toString();

			final String paramJson = productInfoJson;
			if (mActivity != null) {
				// Delivered to the game on the main thread as OnGetProductDetails. Without an
				// activity the JSON is built but not sent.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.unitySendMessage("OnGetProductDetails", paramJson);
					}
				});
			}
			log("#SDKSea: 产品信息查询完成，" + paramJson);
		} catch (JSONException ex) {
			log("#SDKSea: 产品信息查询失败");
		}
	}

	/**
	 * Receives every asynchronous platform result, switching on result.action. result.data holds
	 * the payload or a failure reason, depending on the code.
	 */
	private ICallback sdkCallback = new ICallback() {
		public void onResult(ActionResult result) {
			switch (result.action) {
				case 100:
					log("#SDKSea: 初始化成功");
					// InitFinishData runs before initSuccess, so the init events and deep link
					// listener are in place before the inherited success hook runs.
					InitFinishData();
					initSuccess();
					break;
				case 101:
					log("#SDKSea: 初始化失败，" + result.data);
					// Clears the flag so the next init() call reruns InitSeaPlatform instead of
					// being swallowed.
					mIsCreateInit = false;
					initFailed();
					HashMap<String, Object> eventData = CreateNewGameEventParamMap();
					eventData.put("reason", result.data);
					SendTDUploadEventByParam(eventData, "SDK_initialize_fail");
					break;
				case 103:
					log("#SDKSea 登录成功 onSuccess");
					// Drops the cached public data so GetSDKPublicData fetches it again for the
					// newly logged-in account.
					mSDKPublicDataMap = null;
					try {
						// If the cast fails, only a log line is written; neither SdkLoginSuccess
						// nor loginFailed runs.
						UserInfo userInfo = (UserInfo) result.data;
						SdkLoginSuccess(userInfo);
					} catch (Exception ex) {
						log("#SDKSea 登录成功 onSuccess. 参数解析失败！！！");
					}
					break;
				case 104:
					log("#SDKSea: 登录失败，" + result.data);
					loginFailed();
					break;
				case 105:
					log("#SDKSea: 登出成功");
					logoutSuccess();
					LRAnalytics.getInstance().logout();
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Tells the game that the account changed, with reason
								// SDKLogoutFirst.
								unitySendMessage("ActionAccountChanged", "SDKLogoutFirst");
							}
						});
					}
					HashMap<String, Object> kokoEventData = CreateNewGameEventParamMap();
					// The same dj_ prefix the login events use: user abc is reported as dj_abc.
					kokoEventData.put("account_id", String.format("dj_%s", mUserId));
					SendCMGECustomizeEvent(kokoEventData, "sdk_account_logout");
					break;
				case 106:
					log("#SDKSea: 登出失败，" + result.data);
					logoutFailed();
					break;
				case 109:
					log("#SDKSea: 支付成功");
					break;
				case 110:
					log("#SDKSea: 支付失败，" + result.data);
					break;
				case 111:
					log("#SDKSea: 退出成功");
					// The platform confirmed exit, so the activity finishes and the process ends.
					KillAppProcess();
					break;
				case 112:
					log("#SDKSea: App退出");
					break;
				case 107:
					log("#SDKSea: 帐号切换成功，" + result.data);
					// An account switch reuses the logout hook and game message, but skips the
					// analytics logout and the logout event.
					logoutSuccess();
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								unitySendMessage("ActionAccountChanged", "SDKLogoutFirst");
							}
						});
					}
					break;
				case 108:
					log("#SDKSea: 帐号切换失败，" + result.data);
					break;
				case 115:
					log("#SDKSea: 帐号停用");
					// Ends the activity and process the same way action 111 does.
					KillAppProcess();
					break;
				case 500:
					log("#SDKSea: 分享成功");
					HashMap<String, Object> shareEventData = CreateNewGameEventParamMap();
					// The only share outcome that sends an event; it goes to the market group with
					// no fields.
					SendGroupUploadEventByParam(shareEventData, "share_success");
					break;
				case 501:
					log("#SDKSea: 分享失败，" + result.data);
					break;
				case 502:
					log("#SDKSea: 分享取消");
					break;
				case 114:
					log("#SDKSea: 实名认证查询完成，" + result.data);
					break;
				case 113:
                    QueryProductInfoFinished(result);
					break;
				case 300:
					log("#SDKSea: 收到新消息数量:" + result.data);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Stores the latest deep link and forwards it to the game as ActionOpenLinkUrl on the main
	 * thread.
	 */
	private DeeplinkCallback deeplinkCallback = new DeeplinkCallback() {
		public void onDeepLinking(String url, DeepLinkModel model) {
			// Stored before the null checks, so EventKeyOpenLink can still return it when no
			// activity is attached.
			mDeepLinkValue = url;
			if ((mActivity == null) || (mDeepLinkValue == null)) {
				return;
			}

			mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("#SDKSea 接收到appflyer的deeplink " + mDeepLinkValue);
                    unitySendMessage("ActionOpenLinkUrl", mDeepLinkValue);
                }
            });
		}
	};

	/**
	 * Sends the init-begin events and starts the platform with credentials read from resources.
	 * The outcome arrives as action 100 or 101.
	 */
	private void InitSeaPlatform() {
		if (this.mActivity == null) {
			log("#SDKSea " + "InitSeaPlatform activity] null");
			return;
		}
		log("#SDKSea " + "InitSeaPlatform activity] ");
		this.SendTDUploadEventByParam(CreateNewGameEventParamMap(), "SDK_initialize_begin");
		this.SendGroupUploadEventByParam(CreateNewGameEventParamMap(), "open_complete");
		// Registered before LRSdk.init so the init result reaches sdkCallback. Repeated calls
		// register the same instance again.
		LRSdk.setCallback(sdkCallback);
		String AppID = this.mActivity.getResources().getString(com.zenvorio.gametysdk.R.string.LRSdk_AppID);
		String AppKey = this.mActivity.getResources().getString(com.zenvorio.gametysdk.R.string.LRSdk_AppKey);
		GameInfo gameInfo = new GameInfo.Builder().setId(AppID).setKey(AppKey).build();
		LRSdk.init(this.mActivity, gameInfo, this.mIsDebug);
	}

	/**
	 * A null userInfo keeps the previous mUserId and mUserToken, and loginSuccess is still called.
	 */
	private void SdkLoginSuccess(UserInfo userInfo) {
		if (userInfo != null) {
			mUserId = userInfo.getId();
			mUserToken = userInfo.getToken();
		}

		loginSuccess();
		HashMap<String, Object> eventData = CreateNewGameEventParamMap();
		eventData.put("account_id", mUserId);
		// The token is sent under account_type.
		eventData.put("account_type", mUserToken);
		this.SendTDUploadEventByParam(eventData, "sdk_login_notification");

		HashMap<String, Object> kokoEventData = CreateNewGameEventParamMap();
		kokoEventData.put("account_id", String.format("dj_%s", mUserId));
		this.SendCMGECustomizeEvent(kokoEventData, "sdk_login_notification");

		HashMap<String, Object> sdkLoginData = CreateNewGameEventParamMap();
		sdkLoginData.put("account_id", String.format("dj_%s", mUserId));
		this.SendCMGECustomizeEvent(sdkLoginData, "sdk_login");
		// The same user id is passed as both user and account id, and the two extra values are
		// empty strings.
		this.SetCMGEUserData(this.mUserId, this.mUserId, "", "");
	}

	/**
	 * Finishes the activity, then System.exit(0) ends the process at once. Nothing after this call
	 * runs.
	 */
	private void KillAppProcess() {
		log("#SdkSea" + "killAppProcess");
		mActivity.finish();
		System.exit(0);
	}

	/**
	 * Sends to the THINKING_DATA vendor. A null or empty map sends the bare event, and a null tag
	 * drops it. Each map entry is copied into a JSONObject, and a JSONException drops the whole
	 * event.
	 */
	void SendTDUploadEventByParam(HashMap<String, Object> eventData, String tag) {
		if (tag == null) {
			log("#SDKSea" + " SendTDUploadEvent Failed !!!");
			return;
		}
		log("#SDKSea" + " sendCustomizeEvent tag=" + tag);
		try {
			if (eventData == null || eventData.isEmpty()) {
				LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, tag);
			} else {
				JSONObject jsonObject = new JSONObject();
				for (String key : eventData.keySet()) {
					jsonObject.put(key, eventData.get(key));
				}
				LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, tag, jsonObject);
			}
		} catch (JSONException ex) {
			log("#SDKSea" + " SendTDUploadEvent Failed !!! eventName" + tag);
		}
	}

	/**
	 * The same as SendTDUploadEventByParam, but it targets the MARKET vendor group array instead
	 * of a single vendor.
	 */
	void SendGroupUploadEventByParam(HashMap<String, Object> eventData, String tag) {
		if (tag == null) {
			log("#SDKSea" + " SendTDUploadEvent Failed !!!");
			return;
		}
		log("#SDKSea" + " sendCustomizeEvent tag=" + tag);
		try {
			int[] eventGroup = LRAnalyticsConst.Vendor.Group.MARKET;
			if (eventData == null || eventData.isEmpty()) {
				LRAnalytics.getInstance().trackEvent(eventGroup, tag);
			} else {
				JSONObject jsonObject = new JSONObject();
				for (String key : eventData.keySet()) {
					jsonObject.put(key, eventData.get(key));
				}
				LRAnalytics.getInstance().trackEvent(eventGroup, tag, jsonObject);
			}
		} catch (JSONException ex) {
			log("#SDKSea" + " SendGroupUploadEventByParam Failed !!! eventName" + tag);
		}
	}

	/**
	 * Takes a name,value pair, for example Level,12 becomes updateRoleInfo role_level 12. Fewer
	 * than two fields does nothing, and fields after the second are ignored.
	 */
	private void UpdateRoleInfo(String param) {
		String[] arr = param.split(",");
		if (arr != null && arr.length >= 2) {
			String key = arr[0];
			String value = arr[1];
			if (key.equals("Level")) {
				LRPlatform.getInstance().updateRoleInfo("role_level", value);
			}
			if (key.equals("RoleName")) {
				LRPlatform.getInstance().updateRoleInfo("role_name", value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void SetRoleInfo(HashMap<String, Object> eventData, String param) {
		try {
			 Object objectRoleID = eventData.get(LRSeaDefine.GetGameEventBaseKey("RoleID"));
			 String roleId = (objectRoleID == null) ? "" : objectRoleID.toString();
			Object objectRoleName = eventData.get(LRSeaDefine.GetGameEventBaseKey("RoleName"));
			String roleName = (objectRoleName == null) ? "" : objectRoleName.toString();
			Object objectLevel = eventData.get(LRSeaDefine.GetGameEventBaseKey("Level"));
			// A missing level defaults to 1, and missing ids or names default to empty strings.
			int userLevel = (objectLevel == null) ? 1 : Utils.ToInt(objectLevel.toString());
			Object objectServerID = eventData.get(LRSeaDefine.GetGameEventBaseKey("ServerID"));
			String serverId = (objectServerID == null) ? "" : objectServerID.toString();
			Object objectServerName = eventData.get(LRSeaDefine.GetGameEventBaseKey("ServerName"));
			String serverName = (objectServerName == null) ? "" : objectServerName.toString();
			log("#SDKSea SetRoleInfo ] "+ objectRoleID + "|" + objectRoleName + "|" + objectLevel + "|" + objectServerID + "|" + objectServerName);
			RoleInfo roleInfo = new RoleInfo.Builder()
					.setId(roleId)
					.setName(roleName)
					.setZoneId(serverId)
					.setZoneName(serverName)
					.setLevel(userLevel)
					.setIsCreateRole(mIsCreateRole)
					.setIsRoleLogin(!mIsCreateRole)
					.build();
			LRAnalytics.getInstance().setUserId(roleId);
			LRPlatform.getInstance().setRoleInfo(roleInfo);
			ServiceUserInfo info = new ServiceUserInfo.Builder()
					.setUserId(roleId)
					.setUserName(roleName)
					.setZoneId(serverId)
					.setZoneName(serverName)
					.setRoleLevel(userLevel)
					.build();
			LRService.getInstance().setUserInfo(info);
		} catch (Exception ex) {
			log("#SDKSea SetRoleInfo failed!!!");
		}

	}

	/**
	 * Called from pay with the role fields parsed from the payment JSON, so the platform holds the
	 * paying role before the charge starts.
	 */
	private void CheckResetRoleInfo(String roleId, String roleName, String serverId, String serverName, int userLevel) {
		log("#SDKSea ResetRoleInfo1 ] "+ "roleId:" + roleId);
		if (roleId == null || roleId == "") {
			return ;
		}
		if (!this.IsNeedResetRoleInfo(roleId)) {
			return;
		}
		log("#SDKSea ResetRoleInfo ] "+ "roleId:" + roleId + "|OldRoleID:" + "");
		RoleInfo roleInfo = new RoleInfo.Builder()
				.setId(roleId)
				.setName(roleName)
				.setZoneId(serverId)
				.setZoneName(serverName)
				.setLevel(userLevel)
				.setIsCreateRole(mIsCreateRole)
				.setIsRoleLogin(!mIsCreateRole)
				.build();
		LRPlatform.getInstance().setRoleInfo(roleInfo);
	}

	/**
	 * True when the platform has no role, or when its id is non-null and differs from roleId. A
	 * stored role with a null id counts as current.
	 */
	private boolean IsNeedResetRoleInfo(String roleId) {
		RoleInfo roleInfo = LRPlatform.getInstance().getRoleInfo();
		if (roleInfo == null) {
			return true;
		}
		if ((roleInfo.id != null) && (!roleId.equals(roleInfo.id))) {
			return true;
		}
		return false;
	}

	/**
	 * Maps the game's language code to the platform's: zh-cn gives zh_CN and en gives en. Any
	 * other code passes null to LRSdk.setLanguage.
	 */
	private void SetLanguage(String param) {
		String language = null;
		switch (param) {
			case "zh-cn":
				language = "zh_CN";
				break;
			case "en":
				language = "en";
				break;
			default:
				break;
		}
		LRSdk.setLanguage(language);
	}

	/**
	 * Splits the ids on a literal pipe, escaped because split takes a regex, so a|b|c becomes
	 * three ids. The answer arrives later as action 113.
	 */
	private void GetProduceInfo(String productsID) {
		log("#SDKSea return produce info");
		String[] values = productsID.split("\\|");
		List<String> productList = Arrays.asList(values);
		LRPlatform.getInstance().queryProductInfo(productList);
	}

	@SuppressWarnings("unchecked")
	HashMap<String, Object> CreateNewGameEventParamMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * Elapsed whole seconds: a start 2,999 ms ago gives 2, and a start in the future gives 0
	 * instead of a negative value.
	 */
	long getEventCostTime(long startTime) {
		long costTime = (System.currentTimeMillis() - startTime) / 1000;
		return costTime < 0 ? 0 : costTime;
	}

	/**
	 * Writes the marker file that isFirsetInstall checks. Its content is not read back.
	 */
	void setFirsetInstallFinish() {
		String content = "IsFirstInstallFile=1";
		Utils.writeTxtToFile(content, this.mAbsolutePath, this.mFirstInstallFile);
	}

	/**
	 * True while the marker file under the app files directory is absent.
	 */
	boolean isFirsetInstall() {
		String path = this.mAbsolutePath + this.mFirstInstallFile;
		return !Utils.isFileExists(path);
	}

	/**
	 * Feeds #carrier. With a ready SIM it reads the getSimOperator code; otherwise it uses the
	 * current Wi-Fi SSID.
	 */
	String getNetworkOperator(Activity mActivity) {
		if (mActivity == null) {
			return "";
		}
		String ProvidersName = "";
		TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// Selected operator codes map to fixed names, and any other code gets a fixed fallback
		// string.
		if (simState == TelephonyManager.SIM_STATE_READY) {
			String operator = telephonyManager.getSimOperator();
			if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
				ProvidersName = "中国联通";
			} else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
				ProvidersName = "中国移动";
			} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
				ProvidersName = "中国电信";
			} else if (operator.equals("46020")) {
				ProvidersName = "中国铁通";
			} else {
				ProvidersName = "OHTER";
			}
		} else {
			// Without a ready SIM the SSID is returned as reported, and Android may wrap it in
			// quotes.
			WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String wifiName = wifiInfo.getSSID();
			ProvidersName = wifiName;
		}
		return ProvidersName;
	}

	/**
	 * Lays a black view over the activity after a share result. The flag is cleared on every call,
	 * so one result shows the cover at most once.
	 */
	void ShowCoverShareBg() {
		if ((this.mActivity == null) || (mIsShareResult == false)) {
			mIsShareResult = false;
			return;
		}
		mIsShareResult = false;
		log("#SDKSea: ShowCoverShareBg");
		try {
			if (mCoverShareBgView == null) {
                // 添加背景图
                mCoverShareBgView = new ImageView(mActivity);
                mCoverShareBgView.setBackgroundColor(Color.parseColor("#000000"));
                mCoverShareBgView.setScaleType(ImageView.ScaleType.CENTER);
                // Twice the display size, for example 1080x2400 becomes 2160x4800, so the cover
                // spans the whole content area.
                int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels * 2;
                int heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPixels, heightPixels);
                mCoverShareBgView.setLayoutParams(params);
            }

			// addContentView places the cover above the existing content views. Exceptions here
			// are printed and ignored.
			mActivity.addContentView(mCoverShareBgView, mCoverShareBgView.getLayoutParams());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the cover from its parent and drops the reference, so the next ShowCoverShareBg
	 * builds a new view.
	 */
	void CloseCoverShareBg() {
		log("#SDKSea: CloseCoverShareBg");
		try {
			if (mCoverShareBgView != null) {
				if (mCoverShareBgView.getParent() != null) {
					((ViewGroup) mCoverShareBgView.getParent()).removeView(mCoverShareBgView);
				}
				mCoverShareBgView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	String FillGameEventBaseData(String eventJson, HashMap eventData) {
		if ((eventJson.equals("") == true) || (eventData == null)) {
			return "";
		}
		String sCustomizeInfo = "";
		String[] eventInfo = eventJson.split(";");
		for (int i = 0; i < eventInfo.length; i++) {
			if (eventInfo[i].equals("")) {
				continue;
			}
			String[] kv = eventInfo[i].split("=");
			// Pairs with no equals sign or more than one are skipped, so Customize=a=b is ignored
			// and the result stays empty.
			if (kv.length != 2) {
				continue;
			}
			String key = kv[0];
			if (key.equals("Customize")) {
				sCustomizeInfo = kv[1];
			} else if (LRSeaDefine.IsGameEventBaseKey(kv[0])) {
				// The key is renamed through LRSeaDefine and the value converted with the type
				// from the same table.
				eventData.put(LRSeaDefine.GetGameEventBaseKey(kv[0]),
						Utils.ToObject(kv[1], LRSeaDefine.GetGameEventBaseKeyType(kv[0])));
			}
		}
		return sCustomizeInfo;
	}

	/**
	 * The same format and rules as FillGameEventBaseData, but keys, names and types come from
	 * CMGEDefine's tables.
	 */
	String FillCMGEGameEventBaseData(String eventJson, HashMap eventData) {
		if ((eventJson.equals("") == true) || (eventData == null)) {
			return "";
		}
		String sCustomizeInfo = "";
		String[] eventInfo = eventJson.split(";");
		for (int i = 0; i < eventInfo.length; i++) {
			if (eventInfo[i].equals("")) {
				continue;
			}
			String[] kv = eventInfo[i].split("=");
			if (kv.length != 2) {
				continue;
			}
			String key = kv[0];
			if (key.equals("Customize")) {
				sCustomizeInfo = kv[1];
			} else if (CMGEDefine.IsGameEventBaseKey(kv[0])) {
				eventData.put(CMGEDefine.GetGameEventBaseKey(kv[0]),
						Utils.ToObject(kv[1], CMGEDefine.GetGameEventBaseKeyType(kv[0])));
			}
		}
		return sCustomizeInfo;
	}

	void SharePhoto(String param) {
		if (mActivity == null) {
			return;
		}
		// param format: platform|imagePath
		String[] arr = param.split("\\|");
		if (arr.length < 2) {
			log("#SDKSea SharePhoto data is null");
			return;
		}
		String platform = arr[0];
		String imagePath = arr[1];
		log("#SDKSea shareImage platform=" + platform + ", imagePath=" + imagePath);
		ImageShareContent content = new ImageShareContent.Builder()
				.setTitle("")
				.setText("")
				.setImagePath(imagePath)
				.build();
		// The platform field is only logged. A return value of 2 only writes a log line.
		if (2 == LRShare.getInstance().show(mActivity, 1, content)) {
			log("#SDKSea shareImage 第三方应用未安装");
		}
	}

	void InitCMGESDK() {
		// Point must be initialized before SendCMGECustomizeEvent and GetSDKPublicData use it;
		// onCreate calls this right after the platform init starts.
		Point.init(mActivity, "OS", true, "com.garrodor.sdk.core:sea:1.33.267", "12");
	}

	void SetCMGEUserData(String userId, String accountId, String param1, String param2) {
		Point.setUserData(userId, accountId, param1, param2);
	}

	/**
	 * Without an activity nothing is sent. Otherwise the event fields are laid over the device and
	 * account base fields, and any Point exception is printed and ignored.
	 */
	void SendCMGECustomizeEvent(HashMap<String, Object> eventData, String tag) {
		if (mActivity == null) {
			return;
		}
		HashMap<String, Object> dataMap = GetBaseCustomize();
		if (eventData != null) {
			try {
				// Event fields replace base fields with the same key, so an event can override
				// #user_id.
				dataMap.putAll(eventData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		log("#SDKSeaSendCMGECustomizeEvent tag=" + tag + "  params=" + dataMap.toString());
		try {
			Point.doCustomizeEvent(mActivity, tag, dataMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilt on every event, so the IP address and network type are current, while the carrier,
	 * package and versions come from onCreate.
	 */
	HashMap<String, Object> GetBaseCustomize() {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		// mUserId is whatever the last login stored, and may be null or empty before login.
		dataMap.put("#user_id", mUserId);
		dataMap.put("platform_type", "Android");
		dataMap.put("channel", Point.getChannelSortId(mActivity));
		dataMap.put("package_name", mPackageName);
		dataMap.put("game_version", mAppVersion);
		dataMap.put("#ip", Utils.getIpAddress(mActivity));
		dataMap.put("#device_model", Build.MODEL);
		dataMap.put("#os", "Android");
		dataMap.put("#os_version", mOSVersionName);
		dataMap.put("#carrier", mOperatorName);
		dataMap.put("#network_type", Utils.getNetState(mActivity));
		// raw offset in hours
		dataMap.put("#zone_offset", TimeZone.getDefault().getRawOffset() / 3600000);
		return dataMap;
	}

	/**
	 * Serves EventKeySDKCustomValue. account_id comes from mUserId; other keys come from Point's
	 * public data, which is fetched once and cached. A missing activity, map or value returns an
	 * empty string.
	 */
	String GetSDKPublicData(String key) {
		if (key.equals("account_id")) {
			return mUserId;
		}
		if (mActivity == null) {
			return "";
		}
		// Cached after the first successful fetch. Login success (action 103) clears the cache so
		// the next call fetches again.
		if (this.mSDKPublicDataMap == null) {
			this.mSDKPublicDataMap = Point.getPublicData(mActivity);
		}
		if (this.mSDKPublicDataMap == null) {
			return "";
		}
		String value = this.mSDKPublicDataMap.get(key);
		if (value == null) {
			return "";
		}
		return value;
	}

	void OnRequestPermissions(Activity activity) {
		if (activity == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SharedPreferences UserDefault  = mActivity.getSharedPreferences("Zenvorio",  Context.MODE_PRIVATE);
			// The preference is set right after the request whatever the user answers, so the
			// prompt appears at most once per install on API 33 and higher.
			Boolean isShow = UserDefault.getBoolean("SDK_ShowRequestPermission", false);
			if (isShow == false) {
				log("#SDKKR " + "OnRequestPermissions");
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
				SharedPreferences.Editor editor = UserDefault.edit();
				editor.putBoolean("SDK_ShowRequestPermission", true);
				editor.apply();
			}
		}
	}

	/**
	 * Matched in onActivityResult to arm the share cover.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 654250;
	/**
	 * Request code passed with the notification permission request in OnRequestPermissions.
	 */
	static final int PERMISSION_REQUEST_CODE  = 0X00000090;
	/**
	 * Cache for GetSDKPublicData; null means not yet fetched.
	 */
	private HashMap<String, String> mSDKPublicDataMap;

	/**
	 * Start times for the update check, download and install steps, each turned into duration
	 * seconds by its finish event in onCustomizeEvent.
	 */
	private long mUdateCheckStartTime;
	private long mUdateDowmloadStartTime;
	private long mUdateStartInstallTime;

}
