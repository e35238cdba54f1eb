/*
 * Holds static lookup tables that turn the game's key names into the names reported to an external
 * SDK. Base role fields such as "Level" map to an upload name and to a one-letter value type.
 * Event keys map to upload event names. The lookups return the input unchanged, or type "s", when
 * a key is not in a table, so unknown keys still pass through.
 */
package com.zenvorio.gamety;

import java.util.HashMap;

public class CMGEDefine {
    // 游戏数据的类型
    public static final String VALUETYPE_INT = "i";
    public static final String VALUETYPE_FLOAT = "f";
    public static final String VALUETYPE_BOOL = "b";
    public static final String VALUETYPE_STRING = "s";
    public static final String VALUETYPE_LONG = "l";
    
    // 游戏基础数据键值
    private static HashMap<String,String> sGameEventBaseKeyMap = new HashMap<String,String>(){
        {
            // 服务器Id
            put("ServerID", "server_id");
            // 服务器名
            put("ServerName", "server_name");
            // 角色昵称
            put("RoleName", "role_name");
            // 角色Id
            put("RoleID", "role_id");
            // 角色等级
            put("Level", "level");
            // Vip等级
            put("Vip", "vip_level");
            // 战力
            put("Power", "power_value");
         };
     };

    // 游戏基础数据键值类型
    private static HashMap<String,String> sGameEventBaseKeyTypeMap = new HashMap<String,String>(){
        {
            // 服务器Id
            put("ServerID", "s");
            // 服务器名
            put("ServerName", "s");
            // 角色昵称
            put("RoleName", "s");
            // 角色Id
            put("RoleID", "s");
            // 角色等级
            put("Level", "i");
            // Vip等级
            put("Vip", "i");
            // 战力
            put("Power", "i");
         };
     };

    // 游戏事件Key-需上报到CSDK信息
    private static HashMap<String,String> sEventKeyMap = new HashMap<String,String>(){
        {
            // 强制更新
            put("EventKeyForceUpdate", "forced_update");
            // 开启更新检查
            put("EventKeyUpdateCheckStart", "update_start");
            // 完成更新检查
            put("EventKeyUpdateCheckFinish", "update_done");
            // 开始下载更新
            put("EventKeyUpdateDownload", "update_download");
            // 下载更新完成
            put("EventKeyUpdateDownloadFinish", "update_download_complete");
            // 开始安装更新
            put("EventKeyUpdateStartInstall", "start_update");
            // 完成安装更新
            put("EventKeyUpdateFinishInstall", "finish_update");
            // app重启
            put("EventKeyAppRestart", "restart");
            // 点击公告，到开始游戏
            put("EventKeyStartGamePage", "start_game_page");
            // 展示公告加载
            put("EventKeyNoticeLoading", "notice_loading");
            // 公告可点击
            put("EventKeyNoticeShow", "notice_show");
            // 公告关闭
            put("EventKeyNoticeClose", "notice_close");
            // 开始获取服务器列表
            put("EventKeyStartGetServerList", "start_get_server_list");
            // 完成获取服务器列表
            put("EventKeyFinishGetServerList", "get_server_list");
            // 选择服务器
            put("EventKeySelectServer", "select_server");
            // 拉起角色信息页面
            put("EventKeyPullUpRoleInfo", "pull_up_role_info");
            // 角色信息页面点击进入游戏
            put("EventKeyClickEnter", "click_enter");
            // 选择创建角色
            put("EventKeyCreateNewRole", "create_new_role");
            // 拉起角色详情页面
            put("EventKeyPullUpRoleDetail", "pull_up_role_detail");
            // 创建角色成功
            put("EventKeyEnterGame", "enter_game");
            // 创建角色失败
            put("EventKeyEnterFail", "enter_fail");
            // 开始加载游戏
            put("EventKeyStartLoading", "start_loading");
            // 完成加载游戏
            put("EventKeyFinishLoading", "finish_loading");
            // 完成开始游戏流程
            put("EventKeyUpdateDone", "update_done");
            // 开始新手引导
            put("EventKeyTutorialBegin", "tutorial_begin");
            // 完成新手引导
            put("EventKeyTutorialCompletion", "tutorial_completion");
            // 进入副本
            put("EventKeyEnterDungeon", "enter_dungeon");
            // 通过副本
            put("EventKeyPassDungeon", "pass_dungeon");
            // 切换角色
            put("EventKeySwitchRoles", "switch_roles");
            // 角色升级
            put("EventKeyTriggerLevelup", "trigger_levelup");
            // 加入公会
            put("EventKeyJoinUnion", "join_union");
        }
    };
    /**
     * Returns a boxed Boolean; a null key gives false because HashMap accepts null lookups.
     */
    public static Boolean IsGameEventBaseKey(String inModKey){
        return sGameEventBaseKeyMap.containsKey(inModKey);
    }

    public static String GetGameEventBaseKey(String inModKey){
        // Pass-through on a miss: "Level" becomes "level", while an unknown "Gold" comes back as
        // "Gold".
        return sGameEventBaseKeyMap.containsKey(inModKey) ? sGameEventBaseKeyMap.get(inModKey):inModKey;
    }

    public static String GetGameEventBaseKeyType(String inModKey){
        if(sGameEventBaseKeyTypeMap.containsKey(inModKey)){
            return sGameEventBaseKeyTypeMap.get(inModKey);
        }
        // Unknown keys are typed as strings, e.g. "Gold" gives "s".
        return "s";
    }

    public static Boolean IsEventUploadKey(String inEventKey){
        return sEventKeyMap.containsKey(inEventKey);
    }

    public static String GetGameEventUploadName(String inEventKey){
        // Same pass-through rule as GetGameEventBaseKey: unknown event names are uploaded under
        // their own name.
        return sEventKeyMap.containsKey(inEventKey) ? sEventKeyMap.get(inEventKey) : inEventKey;
    }
}
