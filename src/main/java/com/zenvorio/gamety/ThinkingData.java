/*
 * Starts up to two TDAnalytics instances from manifest meta-data, one for the client app id and
 * one for the operation app id, and forwards game events to them. onApplicationCreate keeps the
 * Application, and onCreate initializes with it, falling back to the activity's Application.
 * onThinkingEvent branches on the name. FuncKey_ names run login, logout or flush on both ids,
 * MarkKey_ names are tracked on one id with properties parsed from params, and any other name is
 * ignored.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData extends ThinkingBase {

    /**
     * Null if onApplicationCreate was not called first; initThingking then takes the activity's
     * Application.
     */
    Application mApplication;
    /**
     * Both ids keep the value read from meta-data, which the later track, login, logout and flush
     * calls pass along.
     */
    String m_ClientAppId;
    String m_OperationAppId;

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        mApplication = app;
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        
        super.onCreate(act, savedInstanceState);
        initThingking(mApplication, act);
    }

    void initThingking(Application app, Activity act){

        Utils.log("initThingking");
        try {

            if(app == null && act != null){
                app = act.getApplication();
            }

            if(app == null){
                return;
            }

            // GET_META_DATA is needed here, since without it metaData would be null.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {

                String clientAppId = metaData.getString("CLIENT_TD_APP_ID");
                String clientServerURL = metaData.getString("CLIENT_TD_SERVER_URL");

                String operationAppId = metaData.getString("OPERATION_TD_APP_ID");
                String operationServerURL = metaData.getString("OPERATION_TD_SERVER_URL");

                Utils.log("ThinkingData clientAppId==" + clientAppId + " clientServerUrl==" + clientServerURL);
                Utils.log("ThinkingData operationAppId==" + operationAppId + " operationServerUrl==" + operationServerURL);
                
                m_ClientAppId = clientAppId;
                m_OperationAppId = operationAppId;

                // Each instance starts only when both its id and its server URL are non-empty, so
                // either one can be left out of the manifest.
                if(m_ClientAppId != null && !m_ClientAppId.equals("") && clientServerURL != null && !clientServerURL.equals("")){
                    
                    TDAnalytics.init(app, m_ClientAppId, clientServerURL);
                }

                if(m_OperationAppId != null && !m_OperationAppId.equals("") && operationServerURL != null && !operationServerURL.equals("")){
                    
                    TDAnalytics.init(app, m_OperationAppId, operationServerURL);
                }

                // An empty device id is only logged; initialization has already run by this point.
                String deviceID = getDeviceId();
                if(deviceID == null || deviceID.equals("")){
                    Utils.log("ThinkingData deviceId is null.");
                }
            } else {
                Utils.log("metaData is null.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onThinkingEvent(String channel, String functName, String params){

        if(functName != null && functName.startsWith("FuncKey_")){
            onProcessFunc(functName, params);
            return;
        }

        if(functName != null && functName.startsWith("MarkKey_")){

            // Anything other than exactly "Operation", null included, becomes "Client", so every
            // MarkKey_ event is tracked on one of the two ids.
            if(channel == null || !channel.equals("Operation")){
                channel = "Client";
            }

            try {
                // Properties come as "key=value" pairs joined by ';', e.g. "lv=5;map=3" gives
                // {"lv":"5","map":"3"}. A pair without a value, such as "lv" or "lv=", is skipped,
                // and "a=b=c" keeps only "b". Null params track the event with no properties.
                String[] params_ = (params == null ? "" : params).split(";");
                if (params_ == null || params_.length < 1){
                    return;
                }

                // Filled below and sent even when empty, e.g. for null or empty params.
                JSONObject properties = new JSONObject();

                boolean bTrack = false;

                for(int i=0;i<params_.length;++i){

                    String param = params_[i];
                    if(param.equals("")){
                        continue;
                    }
                    String[] paramKeyValue = param.split("=");
                    if(paramKeyValue.length > 1){

                        String key= paramKeyValue[0];
                        if(key.equals("Content") ){

                            // Content takes the whole rest of the string, separators included
                            int keyIndex = 0;
                            for(int j=0;j<i;++j){
                                keyIndex += params_[j].length() + 1;
                            }
                            // e.g. "lv=2;Content=hi;x=1": the pair starts at 5, beginIndex 5 + 7 +
                            // 1 = 13, the value is "hi;x=1", and parsing stops.
                            int beginIndex = keyIndex + key.length() + 1;
                            // beginIndex counts into params, the original string, so the value
                            // keeps every separator after the key.
                            if(beginIndex < params.length()){

                                String value = params.substring(beginIndex);
                                properties.put(key, value);
                                break;

                            }else{
                                properties.put(paramKeyValue[0], paramKeyValue[1]);
                            }

                        }else{
                            properties.put(paramKeyValue[0], paramKeyValue[1]);
                        }
                    }

                }

                if(channel.equals("Client")){
                    TDAnalyticsAPI.track(functName, properties, m_ClientAppId);
                    bTrack = true;
                }

                if(channel.equals("Operation")){
                    TDAnalyticsAPI.track(functName, properties, m_OperationAppId);
                    bTrack = true;
                }

                if(!bTrack){
                    Utils.log("onThinkingEvent track faild " + functName + ", channel==" + channel);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Matches by substring rather than exact name, tested as Login, then Logout, then Flush.
     * FuncKey_Login and FuncKey_UserLogin both log in, and a key with none of these words does
     * nothing.
     */
    private void onProcessFunc(String funcKey, String param){

        if(funcKey == null){
            return;
        }

        if(funcKey.contains("Login")){

            String accountId = null;
            if(param != null && !param.equals("")){

                // The account id is the first ';' piece: "1001;x" logs in 1001, while ";x" yields
                // an empty id and no login.
                String[] params = param.split(";");
                if(params != null && params.length > 0){
                    accountId = params[0];
                }
            }

            if(accountId != null && !accountId.equals("")){

                TDAnalyticsAPI.login(accountId, m_ClientAppId);
                TDAnalyticsAPI.login(accountId, m_OperationAppId);

                Utils.log("onThinkingEvent onProcessFunc login: " + accountId);
            }

        }else if(funcKey.contains("Logout")){

            // Logout and flush need no params and act on both ids.
            TDAnalyticsAPI.logout(m_ClientAppId);
            TDAnalyticsAPI.logout(m_OperationAppId);

            Utils.log("onThinkingEvent onProcessFunc logout ");
        }else if(funcKey.contains("Flush")){

            TDAnalyticsAPI.flush(m_ClientAppId);
            TDAnalyticsAPI.flush(m_OperationAppId);

            Utils.log("onThinkingEvent onProcessFunc flush ");
        }
    }
     
}
