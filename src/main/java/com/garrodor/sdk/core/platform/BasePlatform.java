/*
 * Base class for platform modules that holds the session state (user, role, pay info and pay
 * order) and drives the login, real-name, product and payment flows. Each flow sends an HTTP
 * request whose callback object calls back into an onAction* method, which reports to the game
 * through onActionCallback with a numeric code and to analytics. Startup in onActivityCreate sends
 * sdk/init, and a login() made before onActionInitSuccess is remembered in loginRequested and
 * replayed then. Login must succeed before setRoleInfo, and pay needs both a user and a role. pay
 * calls the subclass's createOrder, which may use createOrderWithEvent so that CreateOrderCallback
 * stores the order and runs doPay on the UI thread.
 */
package com.garrodor.sdk.core.platform;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.handler.AasInfoCallback;
import com.garrodor.sdk.core.platform.handler.InitHttpCallback;
import com.garrodor.sdk.core.platform.handler.LoginHandler;
import com.garrodor.sdk.core.platform.handler.LoginSession;
import com.garrodor.sdk.core.platform.handler.PayHandler;
import com.garrodor.sdk.core.platform.handler.ProductListCallback;
import com.garrodor.sdk.core.platform.handler.RealNameVerifier;
import com.garrodor.sdk.core.platform.handler.UpdateHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台基础类，主要封装平台 SDK 给游戏调用的事件回调以及抽象的功能接口的实现。
 * 供平台开发者继承，重写 Override 的事件回调和抽象功能方法。
 */
public abstract class BasePlatform extends BaseModule implements IPlatform {
	/**
	 * Built in onActivityCreate and given an InitCallback, so the sdk/init result reaches
	 * onActionCallback.
	 */
	public UpdateHandler initHandler;
	/**
	 * Created by the first doLoginVerify call and reused afterwards, so the Activity passed to a
	 * later seven-argument call is not used.
	 */
	public LoginHandler loginVerifyHandler;
	/**
	 * Set by login() and cleared by clear(); onActionInitSuccess calls login again while it is
	 * true.
	 */
	public boolean loginRequested;
	// is can SDK be available, if the SDK has had initialized successful.
	protected boolean sdkInitialized;

	/**
	 * Set only by onActionGetUserInfoSuccess; the login callbacks null it while verification or
	 * the real-name query is pending, and clear() nulls it on login failure and logout.
	 */
	public UserInfo userInfo;
	public PayInfo payInfo;
	public RoleInfo roleInfo;
	/**
	 * Stored by CreateOrderCallback when an order is created; read by onActionPayFailure for its
	 * event attributes.
	 */
	public PayOrder payOrder;

	@Override
	public final PayInfo getPayInfo() {
		return payInfo;
	}

	@Override
	public final int getModuleId() {
		return 1;
	}

	@Override
	public String getModuleName() {
		return "Platform";
	}

	public BasePlatform() {
	}


	/**
	 * Drops the whole session after a failed login or a logout; sdkInitialized and the handlers
	 * are kept.
	 */
	private void clear() {
		loginRequested = false;
		userInfo = null;
		roleInfo = null;
		payInfo = null;
		payOrder = null;
	}

	/**
	 * Returns the first install time in whole seconds as a string, e.g. a firstInstallTime of
	 * 1500000000999 ms gives "1500000000". If the package lookup fails, it falls back to the value
	 * saved under install_time, or else saves the current time in seconds there so later calls
	 * return the same value.
	 */
	private String getInstallTime(Activity activity) {
		String installTime = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			installTime = String.valueOf((packageInfo.firstInstallTime / 1000));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(installTime)){
			Log.e("获取安装时间失败");
			if(!TextUtils.isEmpty(SPUtil.standard().getString("install_time"))){
				installTime = SPUtil.standard().getString("install_time");
			}else{
				installTime = String.valueOf((System.currentTimeMillis() / 1000));
				SPUtil.standard().set("install_time", installTime);
			}
		}
		return installTime;
	}


	public final PayOrder getPayOrder() {
		return payOrder;
	}

	@Override
	public final RoleInfo getRoleInfo() {
		return roleInfo;
	}

	@Override
	public final UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void onActivityCreate(Activity activity) {
		super.onActivityCreate(activity);
		if (isDebugEnabled()) {
			Hud.showToast(getActivity(), "正在使用调试模式");
		}
		initHandler = new UpdateHandler(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("install_time", getInstallTime(activity));
		initHandler.callback = new InitCallback(this);
		// The response goes through InitHttpCallback to initHandler, whose InitCallback reports
		// code 100 or 101; sdkInitialized is not set on this path.
		HttpClient.requestWithPath("sdk/init").get().addParams(params).build().execute(new InitHttpCallback(initHandler));

		Log.i(String.format("平台(%d)SDK版本:%s", getPlatformId(), getVersion()));
	}
	
	@Override
	public void login(Activity activity) {
		// Remembered so that onActionInitSuccess can repeat the login if it was asked for before
		// initialization finished.
		loginRequested = true;

		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.getPlatformId());
		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_login_begin", eventAttributes);
	}

	@Override
	public void exit() {
		onActionExitFromApp();
	}
	/**
	 * The two- and three-argument forms pass null extra params to the deprecated form, which
	 * answers through LoginVerifyCallback without account analytics.
	 */
	public final void doLoginVerify(String puid, String ptoken) {
		doLoginVerify(puid, ptoken, null, false);
	}

	public final void doLoginVerify(String puid, String ptoken, boolean isAccountSwitch) {
		doLoginVerify(puid, ptoken, null, isAccountSwitch);
	}

	@Deprecated
	public final void doLoginVerify(String puid, String ptoken, Map<String, Object> params, boolean isAccountSwitch) {
		HashMap<String, Object> loginParams = new HashMap<String, Object>();
		loginParams.put("puid", puid);
		loginParams.put("ptoken", ptoken);
		// Extra params are added after puid and ptoken, so a params entry with either key replaces
		// it.
		if (params != null) {
			loginParams.putAll(params);
		}
		if (loginVerifyHandler == null) {
			loginVerifyHandler = new LoginHandler(this, null);
		}
		loginVerifyHandler.login(isAccountSwitch, loginParams,
				new LoginVerifyCallback(this, isAccountSwitch));
	}

	/**
	 * Sends the same request as the deprecated form, but the answer goes through
	 * AccountLoginCallback, which also records an account-creation trace (when isNewAccount is
	 * set) and a login trace.
	 */
	public final void doLoginVerify(Activity activity, String puid, String ptoken, Map<String, Object> params, boolean isAccountSwitch, boolean isNewAccount, int accountSource) {
		HashMap<String, Object> loginParams = new HashMap<String, Object>();
		loginParams.put("puid", puid);
		loginParams.put("ptoken", ptoken);
		if (params != null) {
			loginParams.putAll(params);
		}
		if (loginVerifyHandler == null) {
			loginVerifyHandler = new LoginHandler(this, activity);
		}
		loginVerifyHandler.login(isAccountSwitch, loginParams, new AccountLoginCallback(this, isAccountSwitch, isNewAccount, accountSource));
	}

	public final void onActionLoginFailure(String errorMessage) {
		// Clears the session before reporting code 104, so the game sees no user or role after a
		// failed login.
		clear();
		onActionCallback(104, errorMessage);
		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.getPlatformId());
		eventAttributes.put("lr_error", errorMessage);
		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_login_fail", eventAttributes);
	}

	/**
	 * An account switch reports code 107 only; a normal login reports 103 and then tracks lr_login
	 * through the trackEvent overload that takes no vendor.
	 */
	public final void onActionGetUserInfoSuccess(boolean isAccountSwitch, UserInfo userInfo) {
		this.userInfo = userInfo;
		if (isAccountSwitch) {
			onActionCallback(107, userInfo);
		} else {
			onActionCallback(103, userInfo);
			HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
			eventAttributes.put("lr_platform_id", this.getPlatformId());
			eventAttributes.put("lr_user_id", userInfo.getId());
			LRAnalytics.getInstance().trackEvent("lr_login", eventAttributes);
		}
	}

	@Override
	public void accountSwitch() {
	}

	/**
	 * 查询产品信息，如果参数中的产品 ID 列表为 null 或者 size <= 0，则查询所有产品，结果在事件回调 {@link #onActionQueryProductInfoFinished(List)} 中返回
	 *
	 * @param productIds 产品 ID 列表， null 时查询全部
	 */
	@Override
	public final void queryProductInfo(List<String> productIds) {
		// Stays null when no ids are given, so the request carries no id list and all products are
		// queried.
		String ids = null;
		getPayHandler(null);
		QueryProductCallback callback = new QueryProductCallback(this);
		if (productIds != null && !productIds.isEmpty()) {
			// 产品 ID 以逗号拼接
			StringBuilder builder = new StringBuilder();
			// Joins the ids with commas and no trailing comma: ["a", "b", "c"] gives "a,b,c".
			for (int i = 0; i < productIds.size(); i++) {
				builder.append(productIds.get(i));
				if (i != productIds.size() - 1) {
					builder.append(",");
				}
			}
			ids = builder.toString();
		} else {
			Log.w("查询的产品ID为空，默认查询所有产品");
		}
		HttpClient.requestWithPath("product/list").get().addParam("ids", ids).build().execute(new ProductListCallback(callback));
	}

	@Override
	public final void queryRealNameInfo() {
		// The public query uses the logged-in user with RealNameAction.QueryOnly; without a user
		// it only raises an error.
		if (getUserInfo() == null) {
			throwError("用户未登录");
		} else {
			queryRealNameInfo(RealNameAction.QueryOnly, getUserInfo());
		}
	}

	@Override
	public void setRoleInfo(RoleInfo roleInfo) {
		// Checks run in order: logged in, role present, then FieldChecker, whose non-null list
		// means field errors; the role is stored only if all of them pass.
		if (getUserInfo() == null) {
			throwError("用户未登录");
			return;
		}
		if (roleInfo == null) {
			throwError("角色信息为空");
			return;
		}
		List<String> errorList = FieldChecker.getFieldErrors(roleInfo);
		if (errorList != null) {
			throwError(errorList.toString());
			return;
		}
		this.roleInfo = roleInfo;
		
		Map<String, String> bgParams = new HashMap<String,String>();
		bgParams.put("role_id", roleInfo.id);
		bgParams.put("role_name", roleInfo.name);
		bgParams.put("server_id", roleInfo.zoneId);
		bgParams.put("server_name", roleInfo.zoneName);
		bgParams.put("role_level", String.valueOf(roleInfo.level));

		Log.i("设置角色信息 region = " + roleInfo.region);
		
		if(!TextUtils.isEmpty(roleInfo.region)){
			bgParams.put("region", roleInfo.region);
			SPUtil.standard().set("global_region", roleInfo.region);
		}else{
			SPUtil.standard().set("global_region", "");
		}
		
		// The two flags are checked independently, so one call can record both a role-creation and
		// a role-login trace.
		if (roleInfo.isCreateRole) {
			LRBiAnalyticsHelper.roleCreateTrace(getUserInfo().getId(), roleInfo.id, roleInfo.zoneId);
		}
		if (roleInfo.isRoleLogin) {
			LRBiAnalyticsHelper.roleLoginTrace(getUserInfo().getId(), roleInfo.id, roleInfo.zoneId);
		}
	}

	/**
	 * Builds the real-name flow: a LoginSession whose cancel label depends on account-switch
	 * support, a RealNameDialogState as its action, and a RealNameVerifier whose listener
	 * RealNameQueryState carries the action and user. The verifier's finished flag is reset before
	 * the aas/real_name_query request, whose answer goes through AasInfoCallback to the verifier.
	 */
	public void queryRealNameInfo(final RealNameAction action, UserInfo userInfo) {
		boolean accountSwitchSupported = isFunctionSupported("accountSwitch");
		LoginSession session = new LoginSession(userInfo);
		String defaultCancelLabel = accountSwitchSupported ? "帐号切换" : "取消";
		RealNameDialogState state = new RealNameDialogState(this, accountSwitchSupported);
		session.cancelLabel = defaultCancelLabel;
		session.action = state;
		RealNameVerifier verifier = new RealNameVerifier(session);
		RealNameQueryState queryState = new RealNameQueryState(this, action, userInfo);
		verifier.listener = queryState;
		verifier.finished = false;
		HttpClient.requestWithPath("aas/real_name_query").get().addParam("user_id", verifier.userInfo.getId())
				.addParam("token", verifier.userInfo.getToken()).build().execute(new AasInfoCallback(verifier));
	}

	public void onActionAccountDisabled() {
		onActionCallback(115, null);
	}

	public final void onActionAccountSwitchFailure(String errorMessage) {
		onActionCallback(108, errorMessage);
	}

	public final void onActionExitFromApp() {
		onActionCallback(112, null);
	}

	public final void onActionExitSuccess() {
		onActionCallback(111, null);
	}

	/**
	 * Marks the SDK unusable and records an init-failure trace; no onActionCallback code is sent.
	 */
	public final void onActionInitFailure(String errorMessage) {
		sdkInitialized = false;
		LRAnalyticsHelpler.platInitFailTrace();
	}

	/**
	 * Replays a login that was requested before initialization completed.
	 */
	public final void onActionInitSuccess(Activity activity) {
		sdkInitialized = true;
		LRAnalyticsHelpler.platInitSuccessTrace();
		if (loginRequested) {
			login(activity);
		}
	}

	public final void onActionLogoutFailure(String errorMessage) {
		onActionCallback(106, errorMessage);
	}

	public final void onActionLogoutSuccess() {
		clear();
		onActionCallback(105, null);
	}

	/**
	 * Reports code 110 and tracks lr_purchase_fail; order id, product and amount are added only
	 * when a pay order exists.
	 */
	public final void onActionPayFailure(String errorMessage) {
		onActionCallback(110, errorMessage);
		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.getPlatformId());
		eventAttributes.put("lr_user_id", this.getUserInfo().getId());
		eventAttributes.put("lr_role_id", this.getRoleInfo().id);
		eventAttributes.put("lr_zone_id", this.getRoleInfo().zoneId);
		if (getPayOrder() != null) {
			eventAttributes.put("lr_product_id", getPayOrder().getProductId());
			eventAttributes.put("lr_order_id", getPayOrder().getId());
			eventAttributes.put("lr_amount", getPayOrder().getAmount());
		}
		eventAttributes.put("lr_error", errorMessage);
		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_purchase_fail", eventAttributes);
	}

	public final void onActionPaySuccess() {
		onActionCallback(109, null);
	}

	public void onActionQueryProductInfoFinished(List<Product> productInfo) {
		onActionCallback(113, productInfo);
	}

	public void onActionQueryRealNameInfoFinished(AasInfo aasInfo) {
		onActionCallback(114, aasInfo);
	}

	/**
	 * Rejects the call unless a user and role are set, payInfo is non-null and passes
	 * FieldChecker, and at least one of price and product id is usable: price 0 with an empty
	 * productId fails, while price 0 with a product id passes. payInfo is stored before
	 * createOrder, so the subclass and createOrderWithEvent can read it through getPayInfo().
	 */
	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		if (getUserInfo() == null) {
			throwError("用户未登录");
			return;
		}
		if (payInfo == null) {
			throwError("支付信息为空");
			return;
		}
		if (getRoleInfo() == null) {
			throwError("角色信息为空");
			return;
		}
		List<String> errorList = FieldChecker.getFieldErrors(payInfo);
		if (errorList != null) {
			throwError(errorList.toString());
			return;
		} else if (payInfo.productPrice <= 0 && TextUtils.isEmpty(payInfo.productId)) {
			throwError("支付信息中产品单价和产品ID均无效");
			return;
		}
		this.payInfo = payInfo;

		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("amount", String.valueOf(payInfo.getAmount()));
		eventParams.put("product_type", String.valueOf(payInfo.productType));
		eventParams.put("product_id", payInfo.productId);
		eventParams.put("product_name", payInfo.productName);
		eventParams.put("product_desc", payInfo.productDesc);
		eventParams.put("extra", payInfo.extra);
		eventParams.put("role_id", getRoleInfo().id);
		eventParams.put("role_name", getRoleInfo().name);
		eventParams.put("server_id", getRoleInfo().zoneId);
		eventParams.put("server_name", getRoleInfo().zoneName);

		createOrder(activity);
	}

	/**
	 * Only targets listed by RoleInfo.allTargets() pass. role_name changes only to a different
	 * value, and role_level only rises: at level 10, "10" and "8" are ignored but "12" is taken. A
	 * non-numeric level makes Integer.valueOf throw NumberFormatException, and other valid targets
	 * change no role field.
	 */
	@Override
	public void updateRoleInfo(String target, String value) {
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(value)) {
			throwError("更新角色信息参数非法");
			return;
		}
		if (getUserInfo() == null) {
			throwError("用户未登录");
			return;
		}
		if (getRoleInfo() == null) {
			throwError("未设置角色信息");
			return;
		}
		if (!Arrays.asList(RoleInfo.allTargets()).contains(target)) {
			throwError("更新角色信息无效，target:" + target);
			return;
		}
		if (target.equals("role_name")) {
			if (value.equals(getRoleInfo().name)) {
				Log.w("更新角色信息无效，target:" + target + " value:" + value);
				return;
			} else {
				getRoleInfo().name = value;
			}
		} else if (target.equals("role_level")) {
			if (Integer.valueOf(value) <= getRoleInfo().level) {
				Log.w("更新角色信息无效，target:" + target + " value:" + value);
				return;
			} else {
				getRoleInfo().level = Integer.parseInt(value);
			}
		}
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("role_id", getRoleInfo().id);
		eventParams.put("role_name", getRoleInfo().name);
		eventParams.put("server_id", getRoleInfo().zoneId);
		eventParams.put("server_name", getRoleInfo().zoneName);
		eventParams.put("target", target);
		eventParams.put(target, value);
		
		// Unlike setRoleInfo, an empty region leaves the saved global_region as it was.
		if(!TextUtils.isEmpty(getRoleInfo().region)){
			eventParams.put("region", getRoleInfo().region);
			SPUtil.standard().set("global_region", getRoleInfo().region);
		}
	}

	/**
	 * Called by pay after validation; subclasses create the order here, for instance through
	 * createOrderWithEvent.
	 */
	public abstract void createOrder(Activity activity);

	/**
	 * Called by DoPayRunnable on the UI thread with the order returned for the request.
	 */
	public abstract void doPay(Activity activity, PayOrder order);
	
	/**
	 * Sends the order request with the stored pay and role info; CreateOrderCallback then stores
	 * the order and posts doPay. The begin event is tracked right after sending, before any result
	 * arrives.
	 */
	public void createOrderWithEvent(Activity activity) {
		getPayHandler(activity).createOrder(getPayInfo(), getRoleInfo(),
				new CreateOrderCallback(this, activity));

		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.getPlatformId());
		eventAttributes.put("lr_user_id", this.getUserInfo().getId());
		eventAttributes.put("lr_role_id", this.getRoleInfo().id);
		eventAttributes.put("lr_zone_id", this.getRoleInfo().zoneId);
		eventAttributes.put("lr_product_id", this.getPayInfo().productId);
		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_create_order_begin", eventAttributes);
	}
	/**
	 * Returns a new handler on each call; subclasses may override it.
	 */
	public PayHandler getPayHandler(Activity activity) {
		return new PayHandler(activity);
	}

	public void tdTraceLoginBegin() {
		Log.w("=>Sdk开始上报 tdTraceLoginBegin");
		LRAnalyticsHelpler.loginBeginSuccess(getPlatformId());
		Log.w("=>Sdk开始上报 tdTraceLoginBegin finish");
	}

	/**
	 * QueryOnly comes from the public queryRealNameInfo(); the other two come from the login
	 * callbacks, depending on isAccountSwitch.
	 */
	public enum RealNameAction {
		QueryOnly,
		QueryForLogin,
		QueryForAccountSwitch
	}
}
