/*
 * Collects static helpers for the plug-ins: messages to the Unity game object, launch permission
 * checks backed by shared preferences, app and process info, value parsing, file operations,
 * network state and hardware probes. sContext is set by PluginManager.onApplicationCreate.
 * getAppIcon and getDeviceId read it, so they must not run before that call. The permission flags
 * live in the same private preferences file name that SDKBase uses.
 */
package com.zenvorio.gamety;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 壳层的工具方法
 */
public final class Utils {
    private static final String TAG = "GameSDK";
    /** The game object that receives the SDK's messages. */
    static final String UNITY_GAME_OBJECT = "GameSDK";
    /**
     * Same file name as SDKBase's, so both classes write to one preferences file and their keys
     * must not collide.
     */
    private static final String PREFS = "Zenvorio";

    /**
     * Holds the Application, not an activity, so keeping it in a static field does not pin a
     * finished screen.
     */
    private static Context sContext;

    private Utils() {
    }

    /** The application, kept for the helpers that take no context. */
    static void setContext(Application application) {
        sContext = application;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void unitySendMessage(String method, String msg) {
        // UnitySendMessage calls the named method on the game object by name, so the method name
        // must match one on that object in the game.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }

    /** Extra Unity command-line arguments: none. */
    public static String getLaunchCmdLine(Context context) {
        return "";
    }

    public static String getTopActivityClassName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the top task only; on newer Android this list covers just the caller's own
        // tasks. A null or empty list, or a task without a top activity, gives an empty string.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getClassName();
    }

    /**
     * The screen's width or height for the configuration's orientation: the long side is the width
     * in landscape.
     */
    public static int AdjustScreenSize(Configuration config, DisplayMetrics metrics, boolean width) {
        // Taking max and min makes the result independent of whether the metrics were read before
        // or after a rotation.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // True for width in landscape or height in portrait, both of which want the long side. For
        // example, metrics 1080x2400 in landscape give 2400 for width and 1080 for height, and
        // portrait gives the reverse.
        return width == landscape ? longSide : shortSide;
    }

    // ---------------------------------------------------------------- permissions at launch

    /** Launch permissions the player still has to answer. */
    public static boolean getAppIsNeedRequestPermissions(Context context) {
        // True while at least one permission is still listed by getAppDeniedPermissions.
        return !getAppDeniedPermissions(context).isEmpty();
    }

    /**
     * The manifest's dangerous permissions that are not granted and are forced, or not asked yet.
     */
    public static List<String> getAppDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions with the manifest's requested
            // permissions; the array is null when the manifest asks for none.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return denied;
            }
            for (String permission : info.requestedPermissions) {
                PermissionInfo permissionInfo;
                try {
                    // A permission the system does not know is skipped instead of ending the scan.
                    permissionInfo = pm.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                // Masking with PROTECTION_MASK_BASE strips the flag bits so only the base level is
                // compared; normal and signature permissions never get listed.
                boolean dangerous = (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
                // A missing dangerous permission is listed when it is forced, or when it is
                // optional and its first request is still pending. For example, an optional
                // permission that was marked as asked (flag false) and then denied is not listed
                // again.
                if (dangerous && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                        && (!getIsOptionalPerm(permission) || getIsFirstRequestPerm(context, permission))) {
                    denied.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package itself can't be found, the list gathered so far is returned.
            e.printStackTrace();
        }
        return denied;
    }

    /**
     * A permission is optional unless Defines.App_ForcePermissions names it; with that array null,
     * every permission is optional.
     */
    public static boolean getIsOptionalPerm(String permission) {
        if (Defines.App_ForcePermissions != null) {
            for (String force : Defines.App_ForcePermissions) {
                if (force.equals(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void setIsFirstRequestPerm(Context context, String permission, boolean first) {
        // Each permission gets its own key, FirstRequest_ followed by the permission name.
        prefs(context).edit().putBoolean("FirstRequest_" + permission, first).apply();
    }

    public static boolean getIsFirstRequestPerm(Context context, String permission) {
        // Defaults to true, so a permission never marked counts as not yet asked.
        return prefs(context).getBoolean("FirstRequest_" + permission, true);
    }

    /** A string resource by name; dots in the name stand for underscores. */
    public static String getZenvoRioString(Context context, String name) {
        // For example, name a.b looks up the string resource a_b. getIdentifier gives 0 when no
        // such resource exists, and then the name itself is returned.
        int id = context.getResources().getIdentifier(name.replace('.', '_'), "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** An int from the application's meta-data, 0 when absent. */
    public static int getAppConfigIntVal(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle, a missing key or a value that is not an int all give 0.
            return info.metaData == null ? 0 : info.metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int GetLRBuildSdkVersion(Context context) {
        // This is the target SDK from the manifest, not the API level of the device.
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String[] stringListToArray(List<String> list) {
        // Passing an empty array lets toArray allocate one of the right size.
        return list.toArray(new String[0]);
    }

    public static String stringArrayToString(String[] array, String separator) {
        // A null array gives an empty string; null elements appear as the text "null".
        return array == null ? "" : String.join(separator, array);
    }

    public static String intArrayToString(int[] array, String separator) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // The separator goes before every element but the first. For example, {1,2,3} with
                // "," gives 1,2,3, and a null or empty array gives an empty string.
                builder.append(i > 0 ? separator : "").append(array[i]);
            }
        }
        return builder.toString();
    }

    public static String stringListToString(List<String> list, String separator) {
        return list == null ? "" : String.join(separator, list);
    }

    // ---------------------------------------------------------------- process and app

    /**
     * Each process other than the main one keeps its WebView data apart (API 28+ requires it).
     */
    public static void webviewSetPath(Context context) {
        // The process name becomes the suffix. The call throws IllegalStateException once WebView
        // has already been used in this process; that is caught and logged, and the process keeps
        // the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess(context)) {
            try {
                WebView.setDataDirectorySuffix(getProcessName(context));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        // A secondary process is named after the package plus a colon suffix, so only the main
        // process matches exactly.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists from API 28; older versions search the running
            // processes for this pid instead.
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // Falls back to the package name when nothing matches, which makes isMainProcess report
        // true in that case.
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAppIcon() {
        // Depends on setContext having run; before that sContext is null and this throws.
        // getDeviceId below has the same dependency.
        return sContext.getApplicationInfo().icon;
    }

    public static String getDeviceId() {
        return LRDevice.getDeviceId(sContext);
    }

    /** Starts the launcher activity in a new task and ends this process. */
    public static void restartApp(android.app.Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK starts the launcher activity as the root of a fresh task,
            // removing the activities of the old one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // The process is killed even when there is no launch intent, so in that case the app just
        // closes.
        Process.killProcess(Process.myPid());
    }

    public static String getOBBPath(Context context) {
        File dir = context.getObbDir();
        // getObbDir can be null when shared storage is unavailable, and that gives an empty
        // string.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static boolean isAppBundle(Context context) {
        String[] splits = context.getApplicationInfo().splitSourceDirs;
        // Split APKs, as installed from an app bundle, show up here; a single-APK install has
        // none.
        return splits != null && splits.length > 0;
    }

    // ---------------------------------------------------------------- values

    public static int ToInt(String value) {
        try {
            // Whitespace is trimmed first. For example, " 42 " gives 42, while "4.2", a null value
            // and any other non-integer all give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Type codes: i int, l long, f float, b boolean, s string. A value that doesn't parse stays a
     * string.
     */
    public static Object ToObject(String value, String typeCode) {
        try {
            // A null type code is treated as s, which returns the value unchanged.
            switch (typeCode == null ? "s" : typeCode) {
                case "i":
                    return Integer.parseInt(value.trim());
                case "l":
                    return Long.parseLong(value.trim());
                case "f":
                    return Float.parseFloat(value.trim());
                case "b":
                    // Accepts true in any letter case, or 1; anything else gives false rather than
                    // failing.
                    return Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
                default:
                    return value;
            }
        } catch (Exception e) {
            // A null value or a parse failure returns the original string, so callers must check
            // the type of what comes back.
            return value;
        }
    }

    public static String getMD5Str(MessageDigest digest) {
        StringBuilder hex = new StringBuilder();
        // digest() finishes the hash and resets the digest, so call this once per input. Masking
        // with 0xFF turns the signed byte into 0–255 so %02x writes two hex digits; for example,
        // byte -1 becomes ff.
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    // ---------------------------------------------------------------- files

    public static void writeTxtToFile(String content, String dir, String fileName) {
        File file = new File(dir, fileName);
        // Creates any missing directories above the file before opening it; an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8 whatever the device's default charset is.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        // The result of delete is not checked, so a missing file or a failed delete goes
        // unnoticed.
        new File(path).delete();
    }

    public static void deleteDir(String path) {
        File dir = new File(path);
        // Children are removed first because File.delete removes only empty directories. listFiles
        // is null when the path is not a directory, so a plain file is just deleted by the last
        // step.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /** Makes the directory, replacing a file of that name. */
    public static boolean createDirForce(String path) {
        File dir = new File(path);
        // A file in the way is deleted first, otherwise mkdirs would fail.
        if (dir.isFile()) {
            dir.delete();
        }
        // True when the directory already existed or was created now.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copyFile(String from, String to) {
        // An IOException is only logged; the caller gets no sign that the copy failed.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- network

    /** The first non-loopback IPv4 address of this device, "" when offline. */
    public static String getIpAddress(Context context) {
        try {
            // getNetworkInterfaces can return null, which Collections.list rejects; that exception
            // is caught and gives an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte address is IPv4, while IPv6 addresses have sixteen bytes and are
                    // skipped. The first match in the system's interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** WIFI, MOBILE, ETHERNET, OTHER or NONE. */
    public static String getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // No connectivity manager, or no capabilities for the active network, gives NONE.
        if (capabilities == null) {
            return "NONE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        return "OTHER";
    }

    // ---------------------------------------------------------------- hardware

    /** The device's preferred ABI, e.g. arm64-v8a. */
    public static String getCPUArch() {
        // SUPPORTED_ABIS lists ABIs in preference order, so the first one is the ABI native code
        // should use.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The jniLibs folder for an ABI; unknown ones use armeabi-v7a. */
    public static String getCPUArchSODirName(String arch) {
        // For example, arm64-v8a maps to itself, while armeabi or an empty string maps to
        // armeabi-v7a.
        switch (arch) {
            case "arm64-v8a":
            case "x86":
            case "x86_64":
                return arch;
            default:
                return "armeabi-v7a";
        }
    }

    public static boolean IsHWHarmony() {
        try {
            // Found by reflection, so a device without the class, or any failure in the call,
            // gives false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The chip from /proc/cpuinfo, or the build's hardware name. */
    public static String getCPUName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Takes the text after the first colon; for example, "Hardware : ABC" gives
                    // "ABC".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // no cpuinfo
        }
        // Used when the file can't be read or has no Hardware line.
        return Build.HARDWARE;
    }

    public static String getGPUName() {
        Object value = queryGL(true);
        return value == null ? "" : (String) value;
    }

    public static int getGPUMaxTexUnitCount() {
        Object value = queryGL(false);
        // 0 when no GL context could be created.
        return value == null ? 0 : (Integer) value;
    }

    /** Asks an offscreen GL ES 2 context for the renderer name or the texture units. */
    private static Object queryGL(boolean renderer) {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major and minor EGL versions land in slots 0 and 1 of version.
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return null;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for one config that supports ES 2 and pbuffer surfaces; count[0] shows whether
            // any matched.
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
            if (count[0] == 0) {
                return null;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer gives the context a surface to be made current on without a window.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            try {
                // GL queries need a current context on the calling thread.
                EGL14.eglMakeCurrent(display, surface, surface, context);
                if (renderer) {
                    return GLES20.glGetString(GLES20.GL_RENDERER);
                }
                int[] units = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, units, 0);
                return units[0];
            } finally {
                // Runs on both return paths, so the probe unbinds and destroys its surface and
                // context before terminating the display and leaves nothing current on this
                // thread.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
        } catch (Throwable e) {
            // Any error, including a missing GL driver, gives null, which the two callers turn
            // into an empty string or 0.
            return null;
        }
    }
}
