/*
 * Builds and keeps a per-device identifier. getOneKey resolves it in order: first a copy in shared
 * external storage, then preferences under KEY_UUID, then a fresh SHA-1 hex from getDeviceId. It
 * caches the result in a static field and writes new or not-yet-filed values back through
 * saveUUIdToFile. Below API 29 the external copy is a text file in public Downloads; from API 29
 * it is the content of an audio entry under Music/DLDL. The class also keeps a separate random
 * UUID in preferences, checks whether the device has phone, camera and Bluetooth hardware, and
 * wraps MediaStore lookups and writes.
 */
package com.garrodor.sdk.component.common.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.garrodor.sdk.component.EmulatorDetectors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * All state is static, so cached identifiers are shared by every caller in the process.
 */
public class DeviceUtil {
    /**
     * Preference flag set to true after an external write succeeds; getOneKey writes the file
     * again whenever it is false.
     */
    private static final String KEY_SAVE_INFILE = "save_uuid_in_file";
    private static final String KEY_UUID = "onekey_uuid";
    private static final String PREFS_NAME = "UUIDPrefsFile";
    /**
     * From API 29 the identifier is stored as the bytes of an audio media entry with this display
     * name.
     */
    private static final String UUID_FILE_MP3_NAME = "uniquePeople.mp3";
    /**
     * Appended straight after the package name with no separator to form the Downloads file name.
     */
    private static final String UUID_FILE_NAME = "lruuid.txt";
    /**
     * Cache for getOneKey; sUniqueId below is the separate cache for getUUID.
     */
    private static String sUniDeviceId = null;
    private static String sUniqueId = null;

    /**
     * Masks each byte to 0..255 and pads it to two digits, so a 20-byte SHA-1 gives 40 characters.
     * For example, byte -1 becomes 255, then "ff", then "FF"; byte 10 becomes "a", then "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Any exception yields "" instead of propagating; getDeviceId skips both empty and null
     * values.
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Joins the Android ID and the serial, each followed by "|", ahead of the dashless value from
     * getDeviceUUID, such as "aid|ser|uuid". That text is SHA-1 hashed and hex-encoded. A random
     * dashless UUID is returned if no part was found or if hashing produced no bytes.
     */
    public static String getDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        getIMEI(context);
        String androidId = getAndroidId(context);
        String serial = getSERIAL();
        // getDeviceUUID returns "" rather than null on failure, so replace is called on a non-null
        // value.
        String uuid = getDeviceUUID().replace("-", "");
        if (androidId != null && androidId.length() > 0) {
            sb.append(androidId);
            sb.append("|");
        }
        if (serial != null && serial.length() > 0) {
            sb.append(serial);
            sb.append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            sb.append(uuid);
        }
        if (sb.length() > 0) {
            try {
                // A failed digest gives an empty array, which bytesToHex turns into "". That falls
                // through to the random fallback below.
                String deviceId = bytesToHex(getHashByString(sb.toString()));
                if (deviceId != null && deviceId.length() > 0) {
                    return deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Synchronized on the class, so one thread at a time resolves the value and writes it out. A
     * non-empty cached value returns at once.
     */
    public static synchronized String getOneKey(Context context) {
        if (TextUtils.isEmpty(sUniDeviceId)) {
            String deviceId = readTextFileFromDownloads(context);
            // A value read from the file has already been copied into preferences by
            // readTextFileFromDownloads. An empty read is ignored, so the preference lookup still
            // runs.
            if (!TextUtils.isEmpty(deviceId)) {
                sUniDeviceId = deviceId;
            }
            if (sUniDeviceId == null) {
                sUniDeviceId = SPUtil.standard().getString(KEY_UUID);
            }
            // A brand-new identifier is saved to preferences first and then copied to external
            // storage.
            if (sUniDeviceId == null) {
                sUniDeviceId = getDeviceId(context);
                SPUtil.standard().set(KEY_UUID, sUniDeviceId);
                saveUUIdToFile(context, sUniDeviceId);
            } else if (!SPUtil.standard().getBoolean(KEY_SAVE_INFILE)) {
                saveUUIdToFile(context, sUniDeviceId);
            }
            return sUniDeviceId;
        }
        return sUniDeviceId;
    }

    /**
     * Joins two path parts with the platform separator unless the child is empty. For example,
     * ("Music", "DLDL") gives "Music/DLDL", and ("Music", "") gives "Music".
     */
    private static String getPath(String parentPath, String childPath) {
        if (TextUtils.isEmpty(childPath)) {
            return parentPath;
        }
        return parentPath + File.separator + childPath;
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes. Any exception yields an empty array
     * instead of throwing.
     */
    private static byte[] getHashByString(String res) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.reset();
            messageDigest.update(res.getBytes("UTF-8"));
            return messageDigest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * Reports whether a Downloads row with exactly this display name can be opened for reading.
     * MediaStore.Downloads is available only from API 29.
     */
    public static boolean exist(Context context, String displayName) {
        Uri externalAudioStorageUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        String[] projection = {"_display_name", "_id", "date_modified"};
        String selection = "_display_name=?";
        String[] selectionArgs = {displayName};
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.insert(externalAudioStorageUri, values);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        Cursor cursor = contentResolver.query(externalAudioStorageUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a missing column; Math.max maps that to column 0
                // so getString and getInt do not fail on a negative index.
                int idColumnIndex = Math.max(cursor.getColumnIndex("_id"), 0);
                int nameColumnIndex = Math.max(cursor.getColumnIndex("_display_name"), 0);
                String fileName = cursor.getString(nameColumnIndex);
                int fileId = cursor.getInt(idColumnIndex);
                Log.i("zxTAG", "exist: id is " + fileId + "  name  is  " + fileName);
                if (!TextUtils.isEmpty(fileName) && displayName.equals(fileName)) {
                    try {
                        Uri externalContentUri = ContentUris.withAppendedId(externalAudioStorageUri, fileId);
                        InputStream inputStream = context.getContentResolver().openInputStream(externalContentUri);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        cursor.close();
                        // On a match the cursor is closed before returning. If opening that row
                        // throws, the loop moves on to the next row.
                        return inputStream != null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Looks up rows with this exact display name in the given collection. Returns true once one of
     * them opens and is read without error; otherwise returns false after closing the cursor. dir
     * and subPath are used only to build the log line.
     */
    public static boolean existToogle(Context context, String displayName, Uri externalAudioStorageUri, String mipType, String subPath, String dir) {
        Log.i("zxTAG", "existToogle: " + getPath(dir, subPath));
        String[] projection = {"_display_name", "_data", "_id", "title"};
        String selection = "_display_name=?";
        String[] selectionArgs = {displayName};
        Cursor cursor = context.getContentResolver().query(externalAudioStorageUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idColumnIndex = Math.max(cursor.getColumnIndex("_id"), 0);
                int nameColumnIndex = Math.max(cursor.getColumnIndex("_display_name"), 0);
                String fileName = cursor.getString(nameColumnIndex);
                int fileId = cursor.getInt(idColumnIndex);
                Log.i("zxTAG", "exist: id is " + fileId + "  name  is  " + fileName);
                if (!TextUtils.isEmpty(fileName) && displayName.equals(fileName)) {
                    try {
                        Uri externalContentUri = ContentUris.withAppendedId(externalAudioStorageUri, fileId);
                        InputStream inputStream = context.getContentResolver().openInputStream(externalContentUri);
                        byte[] data = new byte[inputStream.available()];
                        inputStream.read(data);
                        inputStream.close();
                        cursor.close();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Any exception, such as a SecurityException when phone-state permission is missing, yields
     * "".
     */
    private static String getIMEI(Context context) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return phoneManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Build.SERIAL is read inside try/catch; an exception yields "" like the other getters.
     */
    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Independent of getOneKey: a random dashed UUID is stored in preferences under "uuid" and
     * cached, and is created only when both the cache and the preference are empty.
     */
    public static String getUUID(Context context) {
        if (TextUtils.isEmpty(sUniqueId)) {
            sUniqueId = SPUtil.standard().getString("uuid");
            if (TextUtils.isEmpty(sUniqueId)) {
                sUniqueId = UUID.randomUUID().toString();
                SPUtil.standard().set("uuid", sUniqueId);
            }
        }
        return sUniqueId;
    }

    /**
     * Appends the last digit of the length of each of eight Build strings to a fixed prefix; for
     * example, a BOARD of 12 characters contributes "2". The prefix's hashCode gives the high 64
     * bits and SERIAL's hashCode gives the low 64 bits. Devices that share these length digits and
     * serial therefore give the same result.
     */
    private static String getDeviceUUID() {
        try {
            String deviceId = "3883756" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);
            return new UUID(deviceId.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false on "goldfish" hardware, when there is no phone radio, when no camera feature
     * is reported, or when there is no Bluetooth adapter. Otherwise it returns the negation of
     * EmulatorDetectors.isEmulator().
     */
    public static boolean isRealDevice(Context context) {
        if ("goldfish".equals(Build.HARDWARE)) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return !EmulatorDetectors.isEmulator();
    }

    /**
     * Below API 29, reads <package>lruuid.txt from public Downloads, and only when
     * WRITE_EXTERNAL_STORAGE is granted. From 29, searches audio media for uniquePeople.mp3. A
     * value found is copied into preferences. Returns null when nothing is found.
     */
    public static String readTextFileFromDownloads(Context context) {
        String uuid = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // No separator is added, so the file name is the package name directly followed by
            // "lruuid.txt".
            String filename = context.getPackageName() + UUID_FILE_NAME;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                    if (file.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // Reads as many bytes as available() reports in a single read, then
                        // decodes them with the platform default charset.
                        byte[] data = new byte[fileInputStream.available()];
                        fileInputStream.read(data);
                        fileInputStream.close();
                        uuid = new String(data);
                        SPUtil.standard().set(KEY_UUID, uuid);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {"_display_name", "_id", "date_modified"};
                String selection = "_display_name=?";
                String[] selectionArgs = {UUID_FILE_MP3_NAME};
                Cursor cursor = context.getContentResolver().query(externalUri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int idColumnIndex = Math.max(cursor.getColumnIndex("_id"), 0);
                        int nameColumnIndex = Math.max(cursor.getColumnIndex("_display_name"), 0);
                        String fileName = cursor.getString(nameColumnIndex);
                        int fileId = cursor.getInt(idColumnIndex);
                        Log.i("zxTAG", "readTextFileFromDownloads: id is " + fileId + "  name  is  " + fileName);
                        // The query already filters on the exact name. This check also accepts any
                        // name contained in UUID_FILE_MP3_NAME.
                        if (!TextUtils.isEmpty(fileName) && UUID_FILE_MP3_NAME.contains(fileName)) {
                            try {
                                Uri externalContentUri = ContentUris.withAppendedId(externalUri, fileId);
                                InputStream inputStream = context.getContentResolver().openInputStream(externalContentUri);
                                byte[] data = new byte[inputStream.available()];
                                inputStream.read(data);
                                inputStream.close();
                                // the value read is kept even if storing it in preferences fails
                                uuid = new String(data);
                                // The loop continues after a match, so when several rows match,
                                // the last one read successfully becomes the result and the
                                // preference value.
                                SPUtil.standard().set(KEY_UUID, uuid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    /**
     * Writes content to a new Downloads entry unless exist reports one with this name. Returns
     * null when an entry exists or when an exception occurs.
     */
    public static Uri saveFileToDownloads(Context context, String fileDisplayName, String mipType, String content) {
        try {
            if (!exist(context, fileDisplayName)) {
                ContentValues values = new ContentValues();
                values.put("_display_name", fileDisplayName);
                values.put("mime_type", mipType);
                Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                // A one-element array lets the anonymous listener store the inserted Uri, since
                // captured locals must be effectively final.
                Uri[] downloadUri = {null};
                MediaScannerConnection.scanFile(context, new String[]{contentUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Insert and write happen inside the scan-completed callback rather than
                        // in this method's own flow.
                        downloadUri[0] = context.getContentResolver().insert(contentUri, values);
                        try {
                            OutputStream stream = context.getContentResolver().openOutputStream(downloadUri[0]);
                            stream.write(content.getBytes());
                            stream.close();
                            // The flag is set only after the write and close succeed.
                            SPUtil.standard().set(DeviceUtil.KEY_SAVE_INFILE, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return downloadUri[0];
            }
            Log.i("zxTAG", "saveFileToDownloads: file is exist,use old file");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a Music audio entry holding content unless existToogle finds one with this name.
     * Returns null on every path; success shows only through KEY_SAVE_INFILE being set.
     */
    public static Uri saveFileToMusic(Context context, String fileDisplayName, String mipType, String content, String subPath) {
        Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try {
            boolean isFileExist = existToogle(context, fileDisplayName, externalUri, mipType, subPath, Environment.DIRECTORY_MUSIC);
            if (!isFileExist) {
                // For example, subPath "DLDL" gives "Music/DLDL"; an empty subPath gives "Music".
                String path = !TextUtils.isEmpty(subPath) ? Environment.DIRECTORY_MUSIC + File.separator + subPath : Environment.DIRECTORY_MUSIC;
                Log.i("zxTAG", "saveFileToMusic: " + path);
                ContentValues values = new ContentValues();
                values.put("_display_name", fileDisplayName);
                values.put("mime_type", mipType);
                values.put("relative_path", path);
                // The content is stored as the entry's title as well as written as its bytes
                // below.
                values.put("title", content);
                try {
                    Uri uri = context.getContentResolver().insert(externalUri, values);
                    OutputStream stream = context.getContentResolver().openOutputStream(uri);
                    stream.write(content.getBytes());
                    stream.close();
                    SPUtil.standard().set(KEY_SAVE_INFILE, true);
                    // The scan runs only after the bytes are written and the flag is set.
                    MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("zxTAG", "saveFileToDownloads: file is exist,use old file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 29 it writes only with WRITE_EXTERNAL_STORAGE granted and only when the file is
     * absent, so an existing file is never overwritten. From API 29 it delegates to
     * saveFileToMusic under Music/DLDL with type audio/mpeg.
     */
    private static void saveUUIdToFile(Context context, String uniId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String filename = context.getPackageName() + UUID_FILE_NAME;
                File file = new File(picDir, filename);
                try {
                    if (!file.exists()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(uniId.getBytes());
                        fileOutputStream.close();
                        // The flag is set only when this call actually creates the file.
                        SPUtil.standard().set(KEY_SAVE_INFILE, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            saveFileToMusic(context, UUID_FILE_MP3_NAME, "audio/mpeg", uniId, "DLDL");
        }
    }
}
