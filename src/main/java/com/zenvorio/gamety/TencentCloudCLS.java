/*
 * Sets up the CLSAdapter log client from manifest meta-data when the activity is created, then
 * runs network diagnostics on request. onEvent takes only keys beginning with CLS_ and sends each
 * to one diagnostic (ping, TCP ping, traceroute, HTTP ping) or to RefreshRoleInfo. Each request
 * carries a ';'-joined parameter string, and every diagnostic call is handed m_CustomFiled, the
 * pairs from the latest CLS_RoleInfo. Output and completion callbacks are empty, so no diagnostic
 * result reaches the caller, and onEvent always returns an empty string.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencentcloudapi.cls.android.CLSAdapter;
import com.tencentcloudapi.cls.android.CLSConfig;
import com.tencentcloudapi.cls.plugin.network_diagnosis.CLSNetDiagnosis;
import com.tencentcloudapi.cls.plugin.network_diagnosis.CLSNetDiagnosisPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class TencentCloudCLS extends TencentCloudCLSBase {

    /**
     * Pairs from the latest CLS_RoleInfo, kept in arrival order; cleared at the start of every
     * such call, even one whose parameters are rejected.
     */
    Map<String, String> m_CustomFiled = new LinkedHashMap<String, String>();

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {  
        
        super.onCreate(act, savedInstanceState); 

        initCLS();
    }

    /**
     * Without an activity nothing happens. If any of the five meta-data values is empty, the
     * adapter is left uninitialized. A key absent from the meta-data reads as null, and the
     * exception that follows is caught below with the same result.
     */
    void initCLS(){
        if(mActivity == null){
            return;
        }

        Utils.log("initTencentCloudCLS");

        try {

            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            if (metaData != null) {

                String endPoint = metaData.getString("CLS_END_POINT");
                String accessKeyID = metaData.getString("CLS_ACCESS_KEY_ID");
                String accessKeySecret = metaData.getString("CLS_ACCESS_KEY_SECRET");
                String pluginAppId = metaData.getString("CLS_PLUGIN_APP_ID");
                String topicId = metaData.getString("CLS_TOPIC_ID");

                if(endPoint.equals("") || accessKeyID.equals("") || accessKeySecret.equals("") || pluginAppId.equals("") || topicId.equals("") ){
                    Utils.log("TencentCloudCLS get config fail");
                    return;
                }

                // CLSAdapter is a shared instance; the diagnosis plugin is added to it before init
                // runs with the config.
                CLSAdapter clsAdapter=CLSAdapter.getInstance();

                // 添加网络诊断插件
                // Add network diagnosis plugin
                clsAdapter.addPlugin(new CLSNetDiagnosisPlugin());

                CLSConfig config = new CLSConfig(mActivity);
                config.endpoint = endPoint;
                config.accessKeyId = accessKeyID;
                config.accessKeySecret = accessKeySecret;
                config.pluginAppId = pluginAppId;
                config.topicId = topicId;

                // 自定义信息
                config.addCustom("LRDeviceId", Utils.getDeviceId());

                clsAdapter.init(config);

                Utils.log("initTencentCloudCLS Success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }               
    }

    @Override
    public String onEvent(String funcKey, String params) {
                
        // Keys meant for other plugins return at once; a CLS_ key with no case below also ends
        // with an empty string.
        if(!funcKey.startsWith("CLS_")){
            return "";
        }
                        
        switch (funcKey) {
                        
            case "CLS_Ping":
                DoPing(params);
                break;
            case "CLS_TCPPing":
                DoTCPPing(params);
                break;
            case "CLS_TraceRoute":
                DoTraceRoute(params);
                break;
            case "CLS_HttpPing":
                DoHttpPing(params);

                break;
            case "CLS_RoleInfo":
                RefreshRoleInfo(params);
                break;
        }   

        return "";
    } 

    void RefreshRoleInfo(String params){

        m_CustomFiled.clear();

        // params are key;value pairs
        String[] paramss = params.split(";");
        // E.g. "role;knight;lv;12" gives {role=knight, lv=12}, while "role;knight;lv" has an odd
        // count and leaves the map empty. split drops trailing empty pieces, so "a;" is one piece
        // and is rejected; a repeated key keeps its last value.
        if(paramss == null || paramss.length % 2 != 0){
            Utils.log("TencentCloudCLS RefreshRoleInfo param illega = " + params);
            return;
        }

        int len = paramss.length / 2;
        for(int i=0;i<len;++i){

            int ii = i * 2;
            m_CustomFiled.put(paramss[ii], paramss[ii + 1]);
        }
    }

    /**
     * Expects "host;count;timeout", e.g. "h;4;1000" pings host h 4 times, and extra pieces are
     * ignored. A non-numeric count or timeout throws NumberFormatException, which is printed and
     * skips the ping.
     */
    void DoPing(String strParam){

        try{

            String[] param = strParam.split(";");
            if(param == null || param.length < 3){
                Utils.log("TencentCloudCLS DoPing param illega");
                return;
            }

            String host = param[0];
            int count = Integer.parseInt(param[1]);
            int timeout = Integer.parseInt(param[2]);

            CLSNetDiagnosis.getInstance().ping(host, count, timeout,
                new CLSNetDiagnosis.Output() {
                @Override
                public void write(String log) { }
            },
            new CLSNetDiagnosis.Callback() {
                @Override
                public void onComplete(String errMsg) { /* 检测完毕，错误信息通过 `errMsg` 回传 */ /* Check completed, and return the error message result */ }
            }, m_CustomFiled);
        } 
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "host;port;count;timeout", e.g. "h;443;4;1000" probes port 443 of h 4 times; the
     * three numbers must parse as integers or the probe is skipped.
     */
    void DoTCPPing(String strParam){

        try {
            String[] param = strParam.split(";");
            if(param == null || param.length < 4){
                Utils.log("TencentCloudCLS DoTCPPing param illega");
                return;
            }

            String host = param[0];
            int port = Integer.parseInt(param[1]);
            int count = Integer.parseInt(param[2]);
            int timeout = Integer.parseInt(param[3]);

            CLSNetDiagnosis.getInstance().tcpPing(host, port, count, timeout,
                new CLSNetDiagnosis.Output() {
                @Override
                public void write(String log) { }
            },
            new CLSNetDiagnosis.Callback() {
                @Override
                public void onComplete(String errMsg) { /* 检测完毕，错误信息通过 `errMsg` 回传 */ /* Check completed, and return the error message result */ }
            }, m_CustomFiled);
        } 
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects "host;maxHops;count", e.g. "h;30;3" traces up to 30 hops; unparsable numbers skip
     * the trace.
     */
    void DoTraceRoute(String strParam){

        try {

            String[] param = strParam.split(";");
            if(param == null || param.length < 3){
                Utils.log("TencentCloudCLS DoTraceRoute param illega");
                return;
            }

            String host = param[0];
            int maxHops = Integer.parseInt(param[1]);
            int count = Integer.parseInt(param[2]);

            CLSNetDiagnosis.getInstance().traceroute(host, maxHops, count,
                new CLSNetDiagnosis.Output() {
                @Override
                public void write(String log) { }
            },
            new CLSNetDiagnosis.Callback() {
                @Override
                public void onComplete(String errMsg) { /* 检测完毕，错误信息通过 `errMsg` 回传 */ /* Check completed, and return the error message result */ }
            }, m_CustomFiled);

        } 
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first piece is used as the URL, so a URL containing ';' is cut there and the rest
     * is ignored.
     */
    void DoHttpPing(String strParam){

        try {
            String[] param = strParam.split(";");
            if(param == null || param.length < 1){
                Utils.log("TencentCloudCLS DoHttpPing param illega");
                return;
            }
            
            String url = param[0];

            CLSNetDiagnosis.getInstance().httpPing(url,
                new CLSNetDiagnosis.Output() {
                @Override
                public void write(String log) { }
            },
            new CLSNetDiagnosis.Callback() {
                @Override
                public void onComplete(String errMsg) { 
                    /* 检测完毕，错误信息通过 `errMsg` 回传 */ /* Check completed, and return the error message result */ 

                }
            }, m_CustomFiled);
        } 
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
