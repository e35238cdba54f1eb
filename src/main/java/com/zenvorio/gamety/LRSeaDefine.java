/*
 * Holds fixed lookup tables that turn game-side field and event names into the names used when
 * uploading. It also gives a value-type code for each base field and a default set of base values.
 * Each Get method returns the mapped name or passes the key through unchanged, and each Is method
 * only tests membership. All maps are filled once by static field initializers, using anonymous
 * HashMap subclasses with instance initializer blocks.
 */
package com.zenvorio.gamety;

import java.util.HashMap;

public class LRSeaDefine {
    
    /**
     * Single-letter type codes returned by GetGameEventBaseKeyType; only Level is given the int
     * code.
     */
    public static final String VALUETYPE_BOOL="b";
    public static final String VALUETYPE_FLOAT="f";
    public static final String VALUETYPE_INT="i";
    public static final String VALUETYPE_LONG="l";
    public static final String VALUETYPE_STRING="s";

    /**
     * Level holds an Integer, matching its int type code, and every other value is a String. The
     * keys mix mapped names such as server_id with source spellings such as MoneyNum and Vip.
     */
    private static HashMap<String, Object> sGameEventEmptyBaseMap = new HashMap<String, Object> () {
        {
            put("server_id","0");
            put("server_name","None");
            put("role_name","NoBody");
            put("role_id","0");
            put("level",1);
            put("MoneyNum","0");
            put("Vip","0");
            put("Power","0");
            put("PartyId","0");
            put("PartyName","None");

        }
    };

    /**
     * Maps source field names to upload names, case-sensitively: "ServerID" becomes "server_id",
     * but "serverid" passes through unchanged.
     */
    private static HashMap<String, String> sGameEventBaseKeyMap = new HashMap<String, String> () {
        {
            put("ServerID","server_id");
            put("ServerName","server_name");
            put("RoleName","role_name");
            put("RoleID","role_id");
            put("Level","level");
            put("MoneyNum","money_num");
            put("Vip","vip");
            put("Power","power");
            put("PartyId","party_id");
            put("PartyName","party_name");
        }
    };

    /**
     * Covers the same ten keys as sGameEventBaseKeyMap; any key not listed is treated as a string.
     */
    private static HashMap<String, String> sGameEventBaseKeyTypeMap = new HashMap<String, String> () {
        {
            put("ServerID",VALUETYPE_STRING);
            put("ServerName",VALUETYPE_STRING);
            put("RoleName",VALUETYPE_STRING);
            put("RoleID",VALUETYPE_STRING);
            put("Level",VALUETYPE_INT);
            put("MoneyNum",VALUETYPE_STRING);
            put("Vip",VALUETYPE_STRING);
            put("Power",VALUETYPE_STRING);
            put("PartyId",VALUETYPE_STRING);
            put("PartyName",VALUETYPE_STRING);

        }
    };

    /**
     * Returns a boxed Boolean, so callers unboxing it get false for unknown keys.
     */
    public static Boolean IsGameEventBaseKey(String key)
    {
        return sGameEventBaseKeyMap.containsKey(key);
    }

    /**
     * For example, "Level" gives "level", and an unlisted "Gold" is returned as "Gold".
     */
    public static String GetGameEventBaseKey(String key)
    {
        if (sGameEventBaseKeyMap.containsKey(key))
        {
            return sGameEventBaseKeyMap.get(key);
        }
        else
            return key;
    }

    /**
     * For example, "Level" gives "i", "RoleName" gives "s", and any unknown key also gives "s".
     */
    public static String GetGameEventBaseKeyType(String key)
    {
        if (sGameEventBaseKeyTypeMap.containsKey(key))
            return sGameEventBaseKeyTypeMap.get(key);
        else
            return VALUETYPE_STRING;
    }

    /**
     * Returns the shared static map itself, not a copy, so any change a caller makes is seen by
     * later callers.
     */
    public static HashMap<String, Object> GetGameEventEmptyBaseMap()
    {
        return sGameEventEmptyBaseMap;
    }

    /**
     * Both EventKeyUpdateCheckFinish and EventKeyUpdateDone map to "update_done", so the uploaded
     * name cannot tell them apart. Keys such as PullUpLoginSDK and EventFackOpen are matched
     * exactly as written.
     */
    private static HashMap<String, String> sEventKeyMap = new HashMap<String, String> () {
        {
            put("EventKeyForceUpdate","forced_update");
            put("EventKeyUpdateCheckStart","update_start");
            put("EventKeyUpdateCheckFinish","update_done");
            put("EventKeyUpdateDownload","update_download");
            put("EventKeyUpdateDownloadFinish","update_download_complete");
            put("EventKeyUpdateStartInstall","start_update");
            put("EventKeyUpdateFinishInstall","finish_update");
            put("EventKeyAppRestart","restart");
            put("EventKeyStartGamePage","start_game_page");
            put("EventKeyNoticeLoading","notice_loading");
            put("EventKeyNoticeShow","notice_show");
            put("EventKeyNoticeClose","notice_close");
            put("EventKeyStartGetServerList","start_get_server_list");
            put("EventKeyFinishGetServerList","get_server_list");
            put("EventKeySelectServer","select_server");
            put("EventKeyPullUpRoleInfo","pull_up_role_info");
            put("EventKeyClickEnter","click_enter");
            put("EventKeyCreateNewRole","create_new_role");
            put("EventKeyPullUpRoleDetail","pull_up_role_detail");
            put("EventKeyEnterGame","enter_game");
            put("EventKeyEnterFail","enter_fail");
            put("EventKeyStartLoading","start_loading");
            put("EventKeyFinishLoading","finish_loading");
            put("EventKeyUpdateDone","update_done");
            put("EventKeyTutorialBegin","tutorial_begin");
            put("EventKeyTutorialCompletion","tutorial_completion");
            put("EventKeyEnterDungeon","enter_dungeon");
            put("EventKeyPassDungeon","pass_dungeon");
            put("EventKeySwitchRoles","switch_roles");
            put("EventKeyTriggerLevelup","trigger_levelup");
            put("EventKeyJoinUnion","join_union");

            put("EventKeyStartDownLoadJson","start_download_json");
            put("EventKeyCheckDownLoadJson","check_download_json");
            put("EventKeyCheckAreaConfig","check_area_config");
            put("EventKeyCheckServerList","check_server_list");
            put("EventKeyDynamicServerInfo","dynamic_server_info");
            put("EventKeyWebAuth","web_auth");
            put("EventKeySetResolution","set_resolution");
            put("EventKeyDeviceRating","device_rating");
            put("EventKeyResourceLoading","resource_loading");
            put("EventKeyUpdateDownloadFail","update_download_fail");
            put("EventKeyCheckPkgDownload","check_pkg_download");
            put("EventKeyOpenLogin","open_login");
            put("PullUpLoginSDK","pull_up_login_SDK");

            put("EventKeyNoticeShowFail","notice_show_fail");
            put("EventKeyCreateNewRoleFail","create_new_role_fail");
            put("EventKeyLoadingProgress","loading_progress");
            put("EventKeyGameStartLoading","game_start_loading");
            put("EventKeyGameStartLoadingFinish","game_start_loading_finish");

            put("EventKeyPushPermission","push_permission");
            put("EventKeyPushPermissionStatu","push_permission_statu");
            put("EventFackOpen","face_open");
            put("EventNickNameOpen","nickname_open");
            put("EventKeyCompileShaderStart","compile_shader_start");
            put("EventKeyCompileShaderComplete","compile_shader_complete");

        }
    };
    /**
     * This is a pure membership test, separate from the group table below.
     */
    public static Boolean IsGameEventUploadKey(String key)
    {
        return sEventKeyMap.containsKey(key);
    }
    /**
     * For example, "EventKeyEnterGame" gives "enter_game", and an unlisted key comes back
     * unchanged.
     */
    public static String GetGameEventUploadName(String key)
    {
        if (sEventKeyMap.containsKey(key))
        {
            return sEventKeyMap.get(key);
        }
        else
            return key;
    }

    /**
     * EventKeyCompileShaderComplete appears here and in sEventKeyMap with different names
     * ("load_complete" against "compile_shader_complete"), so its result depends on which Get
     * method is called.
     */
    private static HashMap<String, String> sGroupEventKeyMap = new HashMap<String, String> () {
        {
            put("EventKeyDLStart","dl_start");
            put("EventKeyDLComplete","dl_complete");
            put("EventKeyLoginComplete","login_complete");
            put("EventKeyCreateCharacter","create_character");
            put("EventKeyEnterInstance","enterinstance");
            put("EventKeyUpdateLevel","update_level");
            put("EventKeyClickLoginReward","click_login_reward");
            put("EventKeyCreateCharacterA","create_character_a");
            put("EventKeyCreateCharacterB","create_character_b");
            put("EventKeyCreateCharacterC","create_character_c");
            put("EventKeyCreateCharacterD","create_character_d");
            put("EventKeyCreateCharacterE","create_character_e");
            put("EventKeyCreateCharacterF","create_character_f");
            put("EventKeySuoTuoCity","suotuo_city");
            put("EventKeyStarDouForest","stardou_forest");
            put("EventKeyHeavenDouCity","heavendou_city");
            put("EventKeyGet6Gift","6gift");
            put("EventKeyGet25Gift","25gift");
            put("EventKeyJoinSect","join_sect");
            put("EventKeyJoinBedroom","join_bedroom");

            put("EventKeyShareShow","share_show");
            put("EventKeyShareSuccess","share_success");
            put("EventKeyRoadReward1","roadreward_1");
            put("EventKeyRoadReward2","roadreward_2");
            put("EventKeySoulMaster","soul_master");
            put("EventKeySoulHonor","soul_honor");
            put("EventKeyScore1W","score_1w");
            put("EventKeyScore4W","score_4w");
            put("EventKeyBadgeTalent1","badge_talent1");
            put("EventKeyOneStop3D2","onestop_3d2");
            put("EventKeyOneStop5D3","onestop_5d3");
            put("EventKeyOpen1D2","open_1d2");
            put("EventKeyVisitShop","visit_shop");
            put("EventKeyGetSevenLoginReward","7d_goal");
            put("EventKeyCompileShaderComplete","load_complete");
            put("EventKeySecDayLogin","d1rentention");

        }
    };

    /**
     * A key can belong to both tables, so the two Is methods are checked independently.
     */
    public static Boolean IsGroupEventUploadKey(String key)
    {
        return sGroupEventKeyMap.containsKey(key);
    }

    /**
     * For example, "EventKeyGet6Gift" gives "6gift", and "EventKeySecDayLogin" gives
     * "d1rentention".
     */
    public static String GetGroupEventUploadName(String key)
    {
        if (sGroupEventKeyMap.containsKey(key))
        {
            return sGroupEventKeyMap.get(key);
        }
        else
            return key;
    }
}
