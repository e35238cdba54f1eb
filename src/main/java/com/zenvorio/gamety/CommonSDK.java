/*
 * Plugin that dispatches string-named events from the game to local handlers or to other plugins
 * held by PluginManager. onEvent compares the exact names first and the prefix matches after them,
 * and returns a string result ("True", "False", a stored value or "" when the name is not
 * matched). onCreate stores the activity that the preference events and onActivityResult rely on.
 * onActivityResult turns album-pick and camera results into an OnOpenAlbumCallBack message
 * carrying a file path.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.zenvorio.thirdparty.localvideoserver.LocalVideoServerControl;

import java.io.File;

public class CommonSDK extends PluginBase {
    /**
     * Stored at application creation; CommonSDK itself does not read it elsewhere.
     */
    Application mApplication;

    @Override
    public void onApplicationCreate(Application appl) {
        mApplication = appl;
    }

    /**
     * The name is compared with equals before the startsWith checks. A name that falls through
     * every check returns "".
     */
    public String onEvent(String acname, String data) {

        if (acname.equals("StartLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::StartLocalVideoServer data="+data);
            LocalVideoServerControl.StartByStrPort(data);
            return "True";
        } else if (acname.equals("StopLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::StopLocalVideoServer data="+data);
            LocalVideoServerControl.Stop();
            return "True";
        }else if (acname.equals("IsExistLocalVideoServer")) {
            Utils.log("\nCommonSDK::onEvent::IsExistLocalVideoServer data="+data);
            // Answers "True" without asking LocalVideoServerControl anything.
            return "True";
        }
        else if (acname.equals("EventSetNativePlayerPrefs")) {
            //data = key& value

            String[] keyvalue = data.split("&");
            // split drops trailing empty strings. "vol&0.5" gives key vol and value 0.5, "vol" or
            // "vol&" gives value "", and "&" gives an empty array, which returns "False".
            if(keyvalue!=null && keyvalue.length>=1) {
                String key = keyvalue[0];
                String value = "";
                // With three or more parts, e.g. "a&b&c", the value stays "" rather than keeping
                // the extra text.
                if(keyvalue.length == 2) {
                    value = keyvalue[1];
                }

                Utils.setPrefString(mActivity, key, value);
                return "True";
            }

            return "False";

        }else if(acname.equals("EventGetNativePlayerPrefs")){
            String defaultvalue = "";
            // data is the whole key; a missing preference returns "".
            String retValue = Utils.getPrefString(mActivity, data, defaultvalue);
            return retValue;

        }else if (acname.equals("PushSDKInitEvent")) {
            return PluginManager.getInstance().getPushSDK().onEvent(acname, data);
        }else if (acname.equals("ShareSDKInitEvent")) {
            return PluginManager.getInstance().getMobShareSDK().onEvent(acname, data);
        }else if (acname.startsWith("CLS_")) {
			// Any name starting with CLS_ is forwarded whole, prefix included, to the CLS plugin.
			return PluginManager.getInstance().getTencentCloudCLSSDK().onEvent(acname, data);
        }else if( acname.startsWith("EventUnityLoadFinish")
                || acname.startsWith("EventSynGameRoleID")
                || acname.startsWith("EventKeySubmitData")){
            return PluginManager.getInstance().getCrashReportSDK().onEvent(acname, data);
        }else if(acname.startsWith("EventKeyTerSafeLogin")){
             return PluginManager.getInstance().getTerSafeSDK().onEvent(acname, data);
        }else {
            return "";
        }
		
    }

    /**
     * Push-topic methods are direct delegates to the push plugin from PluginManager.
     */
    public void subscribe(String uid, String token) {
        PluginManager.getInstance().getPushSDK().subscribe(uid, token);
    }

    public void unsubscribe(String uid, String token) {
        PluginManager.getInstance().getPushSDK().unsubscribe(uid, token);
    }

    public String getAllTopic() {
        return PluginManager.getInstance().getPushSDK().getAllTopic();
    }

    public String getRegId() {
        return  PluginManager.getInstance().getPushSDK().getRegId();
    }
    public void SetCrashReportInfo(String key, String value)
    {
        PluginManager.getInstance().getCrashReportSDK().SetCrashReportInfo(key, value);
    }

    @Override
    public void onCreate(Activity ac, Bundle b) {

        // mActivity must be set here before the preference events or onActivityResult use it.
        mActivity = ac;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

         builder.detectFileUriExposure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.log("CommonSDK - onActivityResult requestCode == " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 选择相册图片
            case 41111: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri mUri = data.getData();
                    Application app = GetApplication(mActivity);
                    String uilPath = "";
                    if(app != null){
                        uilPath = LRFileUtils.getFilePathByUri(app.getApplicationContext(), mUri);
                    }
                    Utils.log("CHOOSE_PHOTO_CODE uilPath ==" + uilPath);
                    // A null path sends nothing; an empty path, the value when no application is
                    // found, is still sent.
                    if (uilPath != null) {
                        Utils.unitySendMessage("OnOpenAlbumCallBack", uilPath);
                    }
                }
                break;
            }
            // 拍照
            case 41112: {
                if (resultCode == Activity.RESULT_OK) {
                    if( mActivity == null){
                        Utils.log("TAKE_PHOTO_CODE mActivity  null");
                        return;
                    }
                    String uilPath = mActivity.getExternalCacheDir().getAbsolutePath() + File.separator + "zone_temp.jpg";
                    Utils.log("TAKE_PHOTO_CODE uilPath ==" + uilPath);
                    // Both request codes report through the same Unity callback, so the game
                    // receives a path either way.
                    Utils.unitySendMessage("OnOpenAlbumCallBack", uilPath);
                }
                break;
            }
        }
    }

    /**
     * Returns "" on success or when no activity is set, and the exception message when
     * startActivity throws, e.g. when no app handles the URI.
     */
    public String  openURI(String url) {
        if (mActivity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                mActivity.startActivity(intent);
                return "";

            }
            catch (Exception e)
            {
                Utils.log("openURI errre "+e.getMessage());
                return e.getMessage();
            }
        }
        return "";
    }

}
