package com.garrodor.sdk.core.platform;

import android.app.Activity;

import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;

import java.util.List;

/**
 * 提供给平台开发者继承实现的接口。
 * 实现此接口,BasePlatform已实现,不推荐外界实现此接口
 */
public interface IPlatform {
	/**
	 * 用户实名帐号切换操作
	 */
	void accountSwitch();

	/**
	 * 查询指定 ID 的产品信息
	 * 
	 * @param productIds
	 *            产品 ID 列表
	 */
	void queryProductInfo(List<String> productIds);

	/**
	 * Requires a logged-in user.
	 */
	void queryRealNameInfo();

	void login(Activity activity);

	/**
	 * 登出用户
	 */
	void logout();

	/**
	 * 支付充值
	 * 
	 * @param payInfo
	 */
	void pay(Activity activity, PayInfo payInfo);
	
	/**
	 * 设置当前用户角色信息
	 * @param roleInfo 角色信息
	 */
	void setRoleInfo(RoleInfo roleInfo);

	/**
	 * key must be one of RoleInfo.allTargets(). Same-name or non-increasing level updates are
	 * ignored.
	 */
	void updateRoleInfo(String key, String value);

	int getPlatformId();
	
	String getVersion();

	void exit();

	RoleInfo getRoleInfo();

	PayInfo getPayInfo();

	UserInfo getUserInfo();
}
