/*
 * Keeps the logged-in user in memory and persists it, the login method and a list of remembered
 * accounts in shared preferences through SPUtil. Accounts are stored as one JSON array string;
 * each change reads the whole list, edits it and writes it back. Setting a user also saves it as
 * the last user, which getUserFromCache parses back.
 */
package com.garrodor.sdk.game.common;

import android.content.Context;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理
 */
public final class UserManager {

    private static volatile UserManager sInstance;

    private User mUser;


    private Context mContext;

    // key 已登录用户
    private final String SP_LAST_USER = "last_user";
    // key 已登录过的用户
    private final String SP_ACCOUNTS = "accounts";
    // key 登录方式
    private final String SP_METHOD = "lr_login_method";

    private UserManager() {
    }

    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    /*将jsonstr 解析成user对象
	 * @param jsonStr
	 * @return
	 */
    private User parseUser(String jsonStr){
        // Returns null for empty input or malformed JSON; parse errors are only printed.
        if(!TextUtils.isEmpty(jsonStr)){
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
                return JsonParser.parse(json,User.class);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /*将一个list<accounts>转成 jsonarray 保存在sp中 
	 * @param accountInfos
	 */
    private void saveAccounts(List<AccountInfo> accountInfos){
        // An empty list removes the key instead of storing an empty array, so getAccounts then
        // returns null.
        if(accountInfos == null ||accountInfos.isEmpty()){
            SPUtil.standard().remove(SP_ACCOUNTS);
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for(AccountInfo accountInfo : accountInfos){
            JSONObject json = accountInfo.toJsonObject();
            jsonArray.put(json);
        }

        String jsonStr = jsonArray.toString();
        SPUtil.standard().set(SP_ACCOUNTS,jsonStr);
    }

    /*往调用SaveAccounts，保存到sp
	 * @param accountInfo
	 */
    public void addAccount(AccountInfo accountInfo){
        if(accountInfo == null){
            return;
        }
        List<AccountInfo> list = getAccounts();
        if(list == null){
            list = new ArrayList<AccountInfo>();
        }

        // Drops any earlier entry with the same user name, then inserts the new one at the front;
        // for example, [a, b, c] plus a new b gives [b, a, c]. The break ends the for-each right
        // after removal, so the iterator never throws ConcurrentModificationException.
        for(AccountInfo info : list){
            if(info.getUserName().equals(accountInfo.getUserName())){
                list.remove(info);
                break;
            }
        }

        list.add(0,accountInfo);
        saveAccounts(list);
    }

    /*
     * 清楚用户信息（退出操作）
     */
    public void clear() {
        // Also removes the saved last user, so getUserFromCache returns null afterward; the
        // accounts list is kept.
        mUser = null;
        SPUtil.standard().remove(SP_LAST_USER);
    }

    /*
     * 从sp中获取users list
	 * @return
	 */
    public List<AccountInfo> getAccounts(){
        // Returns null, not an empty list, when nothing is saved or the JSON cannot be parsed.
        String jsonStr = SPUtil.standard().getString(SP_ACCOUNTS);
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonStr);
            return JsonParser.parseArray(array,AccountInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 从sp中获取登录方式
	 * @return
	 */
    public int getMethod(){
        return SPUtil.standard().getInt(SP_METHOD);
    }

    /*
    * 获取user
    * @return user
    */
    public User getUser() {
        return mUser;
    }

    /*从sp中获取jsonstr，解析成 user 对象
	 * @return
	 */
    public User getUserFromCache(Context context){
        // Parses the saved last user but does not install it as the current user; setUser does
        // that.
        String jsonStr = SPUtil.standard().getString(SP_LAST_USER);
        if(!TextUtils.isEmpty(jsonStr)){
            User user = parseUser(jsonStr);
            return user;
        }
        return null;
    }


    /**
     * 初始化，保存应用上下文
     * @param context 上下文
     */
    public void init(Context context){
        mContext = context.getApplicationContext();
    }

    /*
     * 判断是否是新 用户
	 * @param user 当前用户
	 * @return  true 为新用户；false 不是新用户即是 旧用户
	 */
    public boolean isNewUser(User user) {
        // True when no user is held or the ids differ, compared ignoring case.
        return mUser == null || !mUser.getId().equalsIgnoreCase(user.getId());
    }
    /**
	 * 
	 * 移除帐号
	 * @param userId
	 */
	public void removeAccount(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			List<AccountInfo> list = getAccounts();
			if (list != null && !list.isEmpty()) {
				for (AccountInfo accountInfo : list) {
					// Matches by user id, whereas addAccount matches by user name; only the first
					// match is removed.
					if (userId.equals(accountInfo.getUserId())) {
						list.remove(accountInfo);
						break;
					}
				}
				// Writes back even when nothing matched; a list left empty removes the key.
				saveAccounts(list);
			}
		}
	}
	
	
	/*将登录的方式保存到sp
     * @param method  登录方式
	 * */

    public void setMethod(int method){
        SPUtil.standard().set(SP_METHOD,method);
    }

    /*
    * 设置user 对象信息
    * @param user
    * */
    public void setUser(User user) {
        mUser = user;
        // Null clears only the in-memory user; the saved last user stays until clear is called.
        if(user != null){
            String userStr = user.toJSONObject().toString();
            SPUtil.standard().set(SP_LAST_USER,userStr);
        }
    }

    /**
     * 更新密码
     * @param username
     * @param password
     */
    public void updatePassword(String username, String password){
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        List<AccountInfo> list = getAccounts();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Updates only the first account with that user name, then rewrites the whole list.
        for (AccountInfo a : list) {
            if (username.equals(a.getUserName())) {
                a.setPassword(password);
                break;
            }
        }

        saveAccounts(list);
    }
}
