/*
 * Bridges a game engine front end to Android device services. Lifecycle hooks store the
 * Application and Activity, and many public methods then read device, memory, display, locale and
 * storage data or start system screens through the stored Activity, returning empty, zero or false
 * when no Activity is set. Screen size changes are pushed back to the engine with
 * Utils.unitySendMessage. Permissions work as a cycle: requestPermission and
 * onRequestPermissionsResult both mark each permission as no longer first-requested through
 * Utils.setIsFirstRequestPerm, and isRejectPermanently later reads that flag together with
 * hasPermission and the rationale flag. Photo saving copies a file into a directory chosen by API
 * level and brand, can register it with the media library, and keeps the resulting path in a
 * static field.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.zenvorio.thirdparty.EmulatorCheckUtil;
import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the host Application and Activity in instance fields; onCreate must run before the
 * Activity-dependent methods below do real work.
 */
public class NativePlatform extends PluginBase {
    Application mApplication = null;
    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    /**
     * Source of the value getSingalStrength returns; it is created with the object, so that call
     * does not depend on onCreate having run.
     */
    LRPhoneStateListener mPhoneStateListener = new LRPhoneStateListener();
    TelephonyManager mTelephonyManager = null;

    Activity mActivity = null;

    /**
     * Besides storing the Activity, initialises LRDevice with the application context before
     * getUUID calls LRDevice.getDeviceId, and hands the asset manager to LRFileHandler.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        LRDevice.init(activity.getApplicationContext());
        LRFileHandler.SetAssetManager(activity.getAssets());
    }

    /**
     * Request code passed with requestPermissions; onRequestPermissionsResult does not compare
     * against it, so results for any request code are handled the same way.
     */
    static final int PERMISSION_REQUEST_CODE = 144;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Marks every permission in the result as already requested, whatever the outcome, so
        // isRejectPermanently stops treating it as a first request; grantResults is not read.
        if (permissions.length > 0)
            for (String perm : permissions) {
                setPermissionRequested(perm);
            }
    }

    public void onDestroy() {
    }

    /**
     * Reads the real display metrics, which include system decoration areas, and lets
     * Utils.AdjustScreenSize pick width (true) and height (false) for the new configuration before
     * sending them as one "width,height" string, e.g. "1080,2400".
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivity == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int width = Utils.AdjustScreenSize(newConfig, metrics, true);
        int height = Utils.AdjustScreenSize(newConfig, metrics, false);
        Utils.unitySendMessage("OnNativeScreenSizeChanged", String.format("%d,%d", width, height));
    }

    public int getSingalStrength() {
        return mPhoneStateListener.getSingalStrength();
    }

    /**
     * Joins model, SDK level and release string with commas, e.g. a device on API 33 with release
     * "13" yields "<model>,33,13"; it returns "" only if reading the fields throws.
     */
    public String getOSVersion() {
        String ret = "";
        try {
            String model = android.os.Build.MODEL;//系統型号
            int sdkVersion = android.os.Build.VERSION.SDK_INT;// 系统SDK版本
            String releaseVersion = android.os.Build.VERSION.RELEASE;// 系统当前版本
            ret = model + "," + sdkVersion + "," + releaseVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getAPILevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Resolves the Application from the stored Activity through GetApplication; when that yields
     * null an empty string is returned instead of an id.
     */
    public String getUUID() {
        Application activity = GetApplication(mActivity);
        if (activity == null) {
            Utils.log("NativePlatform: getUUID. 2 mActivity isNull");
            return "";
        }
        return LRDevice.getDeviceId(activity.getApplicationContext());
    }

    /**
     * Returns the path stored by the last successful savePhoto2Gallery; the field is static, so it
     * is shared by all instances and stays null until a save succeeds.
     */
    public String getSavePhotoPath() {
        Utils.log("NativePlatform:getSavePhotoPath. m_SavePhotoPath:" + m_SavePhotoPath);
        return m_SavePhotoPath;
    }

    static String m_SavePhotoPath;
    /**
     * Copies photoFile into a "DL" subfolder of the directory from GetSavePhotoPath under newName,
     * and returns true once the copy finishes even when media registration fails, which only shows
     * in the log. A missing source, a folder that cannot be made or any exception returns false.
     */
    public boolean savePhoto2Gallery(String photoFile, String newName, boolean needInsertMediaPic)
    {
        Utils.log("NativePlatform:savePhoto2Gallery. 1  srcPhotoPath:" + photoFile + "    destPhotoName:" + newName);

        if (mActivity == null) {
            Utils.log("NativePlatform:savePhoto2Gallery. 2");
            return false;
        }

        try
        {
            Utils.log("NativePlatform:savePhoto2Gallery. 3");

            String SDCardRoot = GetSavePhotoPath(mActivity);
            // GetSavePhotoPath always ends in "/", so appending "DL" and a separator gives e.g.
            // <root>/DCIM/Camera/DL/.
            String PhotoSaveRoot = SDCardRoot + "DL" + File.separator;
            Utils.log("NativePlatform:savePhoto2Gallery. 4  galleryPath=" + PhotoSaveRoot);

            File file = new File(PhotoSaveRoot);
            if(!file.exists()){
                Utils.log("NativePlatform:savePhoto2Gallery. 5");
                if(!file.mkdirs()) {
                    Utils.log("NativePlatform:savePhoto2Gallery. 6");
                    return false;
                }
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 7");

            File fileOri = new File(photoFile);
            if(!fileOri.exists()) {
                Utils.log("NativePlatform:savePhoto2Gallery. 8");
                return false;
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 9");

            File fileNew = new File(PhotoSaveRoot, newName);

            Utils.log("NativePlatform:savePhoto2Gallery. 11");

            // An existing regular file is kept here and then truncated by the FileOutputStream
            // below, so the new contents replace the old ones.
            if(!fileNew.exists() || fileNew.isDirectory()) {
                Utils.log("NativePlatform:savePhoto2Gallery. 12");
                fileNew.createNewFile();
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 13");

            InputStream is = new FileInputStream(fileOri);
            OutputStream os = new FileOutputStream(fileNew);

            // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file is
            // usually written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            Utils.log("NativePlatform:savePhoto2Gallery. 14");

            is.close();
            os.close();

            boolean isSuccess = true;
            if(needInsertMediaPic)
            {
                isSuccess = InsertMediaPic(mActivity, fileNew);
            }

            // Stored only after the copy has finished, so a failed save leaves the previously
            // saved path in place.
            m_SavePhotoPath = PhotoSaveRoot + newName;
            Utils.log("NativePlatform:savePhoto2Gallery. 15 m_SavePhotoPath: " + m_SavePhotoPath + "  needInsertMediaPic=" + needInsertMediaPic + "  isSuccess=" + isSuccess);

            Utils.log("NativePlatform:savePhoto2Gallery. 16");
            return true;
        } catch (Exception e) {
            Utils.log("NativePlatform:savePhoto2Gallery. 17 a" + e.getMessage());
            return false;
        }

    }

    public boolean hasNotchInScreen(){
        if (mActivity == null) {
            return false;
        }
        return ScreenAdaptation.hasNotchInScreen(mActivity);
    }

    public int getNotchSize(){
        if (mActivity == null) {
            return 0;
        }
        // Passes the base context rather than the Activity itself to the notch size lookup.
        return ScreenAdaptation.getNotchSize(mActivity.getBaseContext());
    }

    /**
     * Queries the current process's total private dirty memory, which ActivityManager reports in
     * kilobytes, and divides by 1024 to return whole megabytes, e.g. 153600 kB becomes 150; any
     * failure yields 0.
     */
    public int getUsedMemory(){
        if (mActivity == null) {
            return 0;
        }
        try{
            int memTotal = 0;
            int pid = android.os.Process.myPid();
            int pids[] = new int[1];
            pids[0] = pid;
            android.app.ActivityManager am = (android.app.ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
            android.os.Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];
            int memPrivateDirty = pidMemoryInfo.getTotalPrivateDirty();
            memTotal = memPrivateDirty / 1024;
            return memTotal;
        }
        catch(Exception e){
            return 0;
        }
    }

    public int getTotalMemory(){
        if (mActivity == null) {
            return 0;
        }
        try {
            ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes; dividing by 1024*1024 gives whole megabytes, e.g.
            // 8,000,000,000 bytes become 7629.
            return (int)(memoryInfo.totalMem / (1024*1024));
        }
        catch(Exception e) {
            return 0;
        }
    }

    public boolean isEmulator() {
        return EmulatorCheckUtil.getSingleInstance().isEmulator(mActivity);
    }

    public void restartApp() {
        Utils.restartApp(mActivity);
    }

    /**
     * Any architecture string containing "64", such as "arm64-v8a", maps to 64; every other
     * string, such as "armeabi-v7a", maps to 32.
     */
    public int getCPUArch() {
        return Utils.getCPUArch().contains("64") ? 64 : 32;
    }

    /**
     * Returns the window's brightness override; the platform uses a negative value when no
     * override is set, so callers may get -1 rather than a level between 0 and 1. Without an
     * Activity 1.0 is returned.
     */
    public float getBrightness() {
        if (mActivity == null) {
            Utils.log("activity is null");
            return 1.0f;
        }
        return mActivity.getWindow().getAttributes().screenBrightness;
    }

    public void setBrightness(float brightness)
    {
        if (mActivity == null) {
            Utils.log("activity is null");
            return;
        }
        // 窗口属性需在UI线程中应用
        mActivity.getWindow().getAttributes().screenBrightness = brightness;
        // The new value is written into the current attributes object first; setting that same
        // object again on the UI thread is what makes the window apply it.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Window mywindow = mActivity.getWindow();
                WindowManager.LayoutParams lp = mywindow.getAttributes();
                mywindow.setAttributes(lp);
            }
        });
    }

    /**
     * Uses the default locale's region in upper case, e.g. "us" becomes "US"; a locale without a
     * region yields an empty code.
     */
    public String getCountryCode() {
        Locale locale = Locale.getDefault();
        String CountryCode = locale.getCountry();
        CountryCode = CountryCode.toUpperCase();
        Utils.log("getCountryCode " + CountryCode);
        return CountryCode;
    }

    public void killProcess() {
        Utils.log("killProcess");
        // Ends the current process at once, so no code in this class runs after this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getOBBPath() {
        if (mActivity == null) {
            return "";
        }
        String strObbPath = Utils.getOBBPath(mActivity);
        return strObbPath;
    }

    /**
     * Builds a new downloader from the given arguments on every call; nothing is cached here.
     */
    public LRFileDownloader createLRFileDownloader(String url, String savePath, int nCurrency, boolean needBreakPointResume, String fileName) {
        LRFileDownloader loader = new LRFileDownloader(url,savePath,nCurrency,needBreakPointResume,fileName);
        return loader;
    }

    /**
     * Takes permissions joined by ';', e.g.
     * "android.permission.CAMERA;android.permission.RECORD_AUDIO" becomes two entries, marks each
     * as no longer a first request before the system dialog shows, then asks for all of them in
     * one request.
     */
    public void requestPermission(String trs) {
        Utils.log("requestPermission " + trs);
        if (mActivity == null) {
            return;
        }
        String[] perms = trs.split(";");
        for (String perm : perms) {
            Utils.setIsFirstRequestPerm(mActivity, perm, false);
        }
        ActivityCompat.requestPermissions(mActivity, perms, PERMISSION_REQUEST_CODE);
    }

    public void setPermissionRequested(String perm) {
        Utils.log("setPermissionRequested " + perm);
        if (mActivity == null) {
            return;
        }
        Utils.setIsFirstRequestPerm(mActivity, perm, false);
    }

	/**
	 * Notification permission is treated separately: on API 33 and later it is a runtime
	 * permission checked directly, on API 24 to 32 the NotificationManager's enabled flag decides,
	 * and older versions report true. Other permissions use PermissionChecker from API 23, which
	 * also reflects app-op denials, and count as granted below that since they were granted at
	 * install time.
	 */
	public boolean hasPermission(String permtr) {
        if (mActivity == null) {
            return false;
        }
        if (permtr.equals("android.permission.POST_NOTIFICATIONS")) {
            // 通知权限
            Utils.log(String.format("Have PushPermission SDKINT %d",Build.VERSION.SDK_INT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permtr) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Utils.log(String.format("Have PushPermissionNoticationManager %b",notificationManager.areNotificationsEnabled()));
                    return notificationManager.areNotificationsEnabled();
                }
                return true;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PermissionChecker.checkSelfPermission(mActivity, permtr) ==
                        PackageManager.PERMISSION_GRANTED;
            }
            return true;
        }
    }

    public boolean isRejectPermanently(String permtr) {
		Utils.log("isRejectPermanently start");
        if (mActivity == null) {
            return false;
        }
        Utils.log("isRejectPermanently other");
        // shouldShowRequestPermissionRationale also returns false before a permission has ever
        // been asked, so this first-request flag, kept by requestPermission and
        // onRequestPermissionsResult, tells that case apart from a denial that should no longer be
        // asked again.
        boolean isFirstRequest = Utils.getIsFirstRequestPerm(mActivity, permtr);
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permtr);
        Utils.log("isRejectPermanently perm " + permtr + " shouldShowRationale " + shouldShow + " isFirstRequest " + isFirstRequest);
        // 非首次请求、无权限且不显示说明的为永久拒绝
        if (!isFirstRequest && !hasPermission(permtr) && !shouldShow) {
			Utils.log("isRejectPermanently true");
            return true;
        }
		Utils.log("isRejectPermanently false");
        return false;
    }

    /**
     * Opens this app's details page in system settings, which is where a permanently denied
     * permission can still be granted; a missing handler is caught and only printed.
     */
    public void goIntentSetting() {
        Utils.log("goIntentSetting start");
        if (mActivity == null) {
            return;
        }
        Intent intent =  new  Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto() {
        Utils.log("takePhoto start");
        if (mActivity == null) {
            return;
        }
        // 创建File对象，用于存储拍照后的照片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action is capture
        // The camera app is given a fixed file name in the external cache directory, and the
        // request code differs from openAlbum's so the two results can be told apart.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mActivity.getExternalCacheDir().getAbsolutePath(), "zone_temp.jpg")));
        try {
            mActivity.startActivityForResult(intent, 41112);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    public void openAlbum() {
        Utils.log("openAlbum start");
        if (mActivity == null) {
            return;
        }
        // Lets the user pick any image type through a content picker, with a request code distinct
        // from takePhoto's.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, 41111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getInnerDirPath() {
        if (mActivity == null) {
            return "";
        }
        // Internal app-private files directory, which needs no storage permission.
        return mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public boolean IsHWHarmony() {
        return Utils.IsHWHarmony();
    }

    public String getPackageName() {
        if (mActivity == null) {
            Utils.log("PackageName Get Error :: mActivity NULL");
            return "";
        }
        String packageName = mActivity.getPackageName();
        return packageName;
    }

    public String getCPUName() {
        return Utils.getCPUName();
    }

    public String getGPUName() {
        return Utils.getGPUName();
    }
    
    public int getGPUMaxTexUnitCount() {
        return Utils.getGPUMaxTexUnitCount();
    }
    
    // Check if a Loading.* thread is working
    static List<Integer> m_LoadThreadIds;
    /**
     * Thread ids are gathered on the first call and cached in a static list, so "Loading." threads
     * started later are not added. Each call reads every cached thread's State line and reports
     * true if any is running (R) or in uninterruptible sleep (D); a thread that has exited yields
     * "" and counts as idle. The flag argument is not read.
     */
    public boolean isLoadThreadWorking(int flag) {
        if (m_LoadThreadIds == null) {
            m_LoadThreadIds = new ArrayList<>();
            getLoadThreadNames(m_LoadThreadIds);
        }

        for (Integer id : m_LoadThreadIds) {
            String state =  getThreadStatusParam(id, "State:");
            if (state.startsWith("R") || state.startsWith("D")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists /proc/<pid>/task, where each subdirectory name is a thread id, and keeps ids whose
     * Name line begins with "Loading."; a prefix match still works when the kernel cuts thread
     * names to 15 characters.
     */
    static void getLoadThreadNames(List<Integer> tIds) {
        int pid = android.os.Process.myPid();
        String dir = String.format("/proc/%d/task/",pid);
        File procDir = new File(dir);
        for (File innerFile : procDir.listFiles()) {
            if (!innerFile.isDirectory()) {
                continue;
            }
            int tId = Integer.parseInt(innerFile.getName());
            String tName = getThreadStatusParam(tId, "Name:");
            if (tName.startsWith("Loading.")){
                Utils.log(String.format("LoadWorking getLoadThreadNames tName:%s tId:%d", tName, tId));
                tIds.add(tId);
            }
        }
        return;
    }

    /**
     * Scans the thread's status file for the first line starting with key and returns the text
     * after the first colon, trimmed, e.g. "State:\tS (sleeping)" yields "S (sleeping)"; a missing
     * file, an unreadable thread or an absent key returns "". Keys include their colon so that
     * "Name:" matches only the exact field.
     */
    static String getThreadStatusParam(int tId, String key) {
        int pid = android.os.Process.myPid();
        String fullName = String.format("/proc/%d/task/%d/status", pid, tId);
        try {
            File file = new File(fullName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith(key)) {
                    continue;
                }
                int index = line.indexOf(':');
                if (index >= 0) {
                    reader.close();
                    return line.substring(index+1).trim();
                }
            }
            reader.close();
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * Maps a fixed set of nine manifest permission names to their app-op names by exact string
     * equality; any other permission yields "".
     */
    String permToAppOpsTR(String perm) {
        if (perm.equals("android.permission.READ_SMS"))
            return "android:read_sms";
        if (perm.equals("android.permission.SEND_SMS"))
            return "android:send_sms";
        if (perm.equals("android.permission.RECORD_AUDIO"))
            return "android:record_audio";
        if (perm.equals("android.permission.ACCESS_FINE_LOCATION"))
            return "android:fine_location";
        if (perm.equals("android.permission.READ_PHONE_STATE"))
            return "android:read_phone_state";
        if (perm.equals("android.permission.SYSTEM_ALERT_WINDOW"))
            return "android:system_alert_window";
        if (perm.equals("android.permission.READ_EXTERNAL_STORAGE"))
            return "android:read_external_storage";
        if (perm.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
            return "android:write_external_storage";
        if (perm.equals("android.permission.CAMERA"))
            return "android:camera";
        return "";
    }

    public boolean applyBinPatch() {
        return AppProcessInnerSoDll.getInstance().applyBinPatch();
    }

    /**
     * infoType is used as an ordinal into DeviceInfo.InfoType, so the caller's numbering must
     * follow that enum's declaration order; a value outside it throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDeviceInfo( int infoType, String option) {
        return DeviceInfo.getInstance().getDeviceInfo(mActivity,DeviceInfo.InfoType.values()[infoType], option);
    }

    /**
     * Bytes available to the app on the data partition, computed as available blocks times block
     * size, e.g. 1,000,000 blocks of 4096 bytes give "4096000000"; the long product holds sizes
     * beyond what an int could store.
     */
    public String getFreeSpace() {
        String path = Environment.getDataDirectory().getAbsolutePath();
        StatFs fs = new StatFs(path);
        return "" + fs.getAvailableBlocksLong() * fs.getBlockSizeLong();//单位byte
    }

    /**
     * API 29 is Android 10, the level from which the save path switches to app-specific storage.
     */
    boolean IsAdndroidQ(){
        int sdk = Build.VERSION.SDK_INT;
        return sdk >= 29;
    }

    /**
     * From API 29 the app's own external files directory plus "current/" is used; below that, a
     * list of named brands shares DCIM/Camera/ and every other brand gets DCIM/, all on shared
     * external storage. Every branch ends in "/", and the mkdirs result is ignored because
     * savePhoto2Gallery checks its own subfolder afterwards.
     */
    String GetSavePhotoPath(Context Mainact){
        String strPath;
        if (IsAdndroidQ()){
            //Q以上路径处理
            strPath = Mainact.getExternalFilesDir("").getAbsolutePath() + "/current/";
        }else{
            if ("Xiaomi".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            }else if ("HUAWEI".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            }else if ("HONOR".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            }else if ("OPPO".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            }else if ("vivo".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            }else if ("samsung".equalsIgnoreCase(Build.BRAND)){
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";

            }else{
                strPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
            }
        }

        File fi = new File(strPath);
        fi.mkdirs();
        return strPath;
    }

    /**
     * Returns false for a null or missing file. From API 29 it inserts the image into the media
     * library under the file's name and reports false on any exception; below that it only
     * broadcasts a media-scanner request and reports true without waiting for the scan.
     */
    boolean InsertMediaPic(Context mainact,File fi){
        //进入相册
        if (fi != null && fi.exists()){
            Utils.log("InsertMediaPic 1");
            if (IsAdndroidQ()){
                try {
                    Utils.log("InsertMediaPic 2");
                    MediaStore.Images.Media.insertImage(mainact.getContentResolver(),fi.getAbsolutePath(),fi.getName(), null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }else{
                //Q以下通过广播通知媒体扫描
                Utils.log("InsertMediaPic 3");
                Uri locationUri = Uri.fromFile(fi);
                Intent locationNotificationIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, locationUri);
                mainact.sendBroadcast(locationNotificationIntent);
                return true;
            }

        }

        return false;
    }

    /**
     * Delegates to Utils with the stored Activity, which may still be null if onCreate has not
     * run.
     */
    boolean isAppBundle() {
        return Utils.isAppBundle(mActivity);
    }
}
