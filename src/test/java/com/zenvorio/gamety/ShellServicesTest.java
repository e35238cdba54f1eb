/*
 * Tests the services the game calls after the start, reached through
 * BaseGameActivity.getNativePlatform(), getCommonSDK(), getThinkingDataSDK() and PluginManager's
 * push SDK. setUp keeps the server returned by Servers.get() for its files directory and base URL,
 * clears the Unity messages and starts the game. The tests then check device values, downloads, a
 * local HTTP server, stored preferences, analytics projects, push topics, patch files, activity
 * results, permissions and network diagnosis. Results are read from return values, files, started
 * intents or UnityPlayer.messages.
 */
package com.zenvorio.gamety;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.tencentcloudapi.cls.plugin.network_diagnosis.CLSNetDiagnosis;
import com.unity3d.player.UnityPlayer;
import com.zenvorio.gamety.NativeHandler.LRNativeHandler;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

/**
 * The shell's services that the game calls after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {
    /**
     * Downloads are served from its filesDir under base() + "/files/".
     */
    StandInServer server;
    BaseGameActivity game;

    @Before
    public void setUp() {
        server = Servers.get();
        Servers.installedApp();
        UnityPlayer.messages.clear();
        game = ShellStartTest.startGame();
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        assertEquals(35, platform.getAPILevel());
        // The OS version string ends with the API level 35 and then ",15".
        assertTrue(platform.getOSVersion().endsWith(",35,15"));
        String uuid = platform.getUUID();
        assertTrue(!uuid.isEmpty());
        // The UUID must be non-empty and return the same value on repeated calls.
        assertEquals(uuid, platform.getUUID());
        int arch = platform.getCPUArch();
        assertTrue(arch == 32 || arch == 64);
        // discharging: the battery reports -250000 microamps
        shadowOf(game.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250000);
        // The current in microamps is divided by 1000: -250000 µA gives "-250".
        assertEquals("-250", platform.getDeviceInfo(DeviceInfo.InfoType.BatteryElectricity.ordinal(), ""));
    }

    @Test
    public void aDownloadIsCheckedBySizeAndMd5BeforeItIsFlushedIntoPlace() throws Exception {
        byte[] content = new byte[4096];
        // Seed 3 makes the 4096 bytes the same on every run.
        new java.util.Random(3).nextBytes(content);
        Files.write(new File(server.filesDir, "update.bin").toPath(), content);
        String md5 = hex(MessageDigest.getInstance("MD5").digest(content));
        File target = new File(game.getFilesDir(), "dl/update.bin");
        // 4096 is the expected size. The last argument is the lowercase hex md5 that hex() builds.
        LRFileDownloader good = BaseGameActivity.getNativePlatform().createLRFileDownloader(server.base() + "/files/update.bin", target.getPath(), 4096, true, md5);
        good.start();
        await(good::getIsDone);
        assertEquals("", good.getError());
        assertEquals(4096, good.getDownloadedSize());
        // The download was checked before this call; flush then puts the bytes at the target path.
        good.flush();
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // The expected md5 has its first digit set to "0", and the download finishes with an "md5
        // error".
        LRFileDownloader bad = BaseGameActivity.getNativePlatform().createLRFileDownloader(server.base() + "/files/update.bin", target.getPath() + "2", 4096, true, "0" + md5.substring(1));
        bad.start();
        await(bad::getIsDone);
        assertTrue(bad.getError().contains("md5 error"));

        LRFileDownloader missing = BaseGameActivity.getNativePlatform().createLRFileDownloader(server.base() + "/files/none.bin", target.getPath() + "3", 4096, true, md5);
        missing.start();
        await(missing::getIsDone);
        // A missing server file ends the download with an error naming responseCode 404 instead of
        // throwing.
        assertTrue(missing.getError().contains("responseCode 404"));
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops sign extension and %02x pads to two digits, so byte -1 gives
            // "ff" and 10 gives "0a".
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    @Test
    public void theLocalVideoServerServesFilesByRange() throws Exception {
        File video = new File(game.getFilesDir(), "intro.mp4");
        Files.write(video.toPath(), "0123456789".getBytes());
        // The port is passed as a string and the call answers "True" once the server is started.
        assertEquals("True", BaseGameActivity.getCommonSDK().onEvent("StartLocalVideoServer", "18499"));
        try {
            // The request path is the file's absolute path on the device.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18499" + video.getPath()).openConnection();
            connection.setRequestProperty("Range", "bytes=2-5");
            assertEquals(206, connection.getResponseCode());
            // The range 2-5 is inclusive, so it returns 206 with the four bytes "2345".
            assertEquals("2345", new String(connection.getInputStream().readAllBytes()));
        } finally {
            // Stopped in finally so the port is not left open for later tests.
            BaseGameActivity.getCommonSDK().onEvent("StopLocalVideoServer", "");
        }
    }

    @Test
    public void nativePlayerPrefsAreKept() {
        // Key and value are passed as one "key&value" string.
        assertEquals("True", BaseGameActivity.getCommonSDK().onEvent("EventSetNativePlayerPrefs", "music&1"));
        assertEquals("1", BaseGameActivity.getCommonSDK().onEvent("EventGetNativePlayerPrefs", "music"));
        // A key that was never set returns an empty string.
        assertEquals("", BaseGameActivity.getCommonSDK().onEvent("EventGetNativePlayerPrefs", "sound"));
    }

    @Test
    public void thinkingDataEventsGoToTheNamedProject() throws Exception {
        // FuncKey_Login with "acc-9" sets the account, so later events in the Client project carry
        // #account_id.
        BaseGameActivity.getThinkingDataSDK().onThinkingEvent("Client", "FuncKey_Login", "acc-9");
        BaseGameActivity.getThinkingDataSDK().onThinkingEvent("Client", "MarkKey_open", null);
        assertTrue(ThinkingAnalyticsSDK.get("standin-td-client").events.stream().anyMatch(e -> e.toString().contains("MarkKey_open")));
        // Properties are given as "key=value" pairs separated by ";".
        BaseGameActivity.getThinkingDataSDK().onThinkingEvent("Client", "MarkKey_level_up", "level=3;Content=fast");
        List<JSONObject> events = ThinkingAnalyticsSDK.get("standin-td-client").events;
        JSONObject last = events.get(events.size() - 1);
        assertEquals("acc-9", last.getString("#account_id"));
        assertTrue(last.getString("#event_name").contains("level_up"));

        // flush empties the project's queue into its server
        BaseGameActivity.getThinkingDataSDK().onThinkingEvent("Client", "FuncKey_Flush", "");
        java.util.Map<String, List<JSONObject>> received = Servers.get().tdReceived;
        // The server's received events are keyed by project name. The wait holds until the last
        // event shows up there, after which the project's local queue must be empty.
        await(() -> received.containsKey("standin-td-client")
                && received.get("standin-td-client").stream().anyMatch(e -> e.toString().equals(last.toString())));
        assertTrue(events.isEmpty());
    }

    @Test
    public void pushTopicsAreKeptAndReported() {
        // Topics are separated by ";". Subscribing reports result 0 to the game.
        BaseGameActivity.getCommonSDK().subscribe("news;sale", "");
        assertTrue(UnityPlayer.messages.contains("GameSDK.OnSubTopicResult(0)"));
        assertEquals("news;sale", BaseGameActivity.getCommonSDK().getAllTopic());
        BaseGameActivity.getCommonSDK().unsubscribe("news", "");
        assertEquals("sale", BaseGameActivity.getCommonSDK().getAllTopic());
        // After the unsubscribe, the game is told the remaining topic list, "sale".
        assertTrue(UnityPlayer.messages.contains("GameSDK.OnAllPushTopicResult(sale)"));

        PluginManager.getInstance().getPushSDK().sendLocalNotification("Energy", "Your energy is full");
        // The local notification is posted with id 1.
        android.app.Notification shown = shadowOf(game.getSystemService(android.app.NotificationManager.class)).getNotification(1);
        assertEquals("Energy", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void aDownloadedPatchGoesToTheNextSlot() throws Exception {
        File bin = new File(game.getFilesDir(), "Bin");
        // The folder name follows the device's CPU architecture, as Utils reports it.
        new File(bin, "jniLibs/" + Utils.getCPUArchSODirName(Utils.getCPUArch())).mkdirs();
        Files.write(new File(bin, "jniLibs/" + Utils.getCPUArchSODirName(Utils.getCPUArch()) + "/libil2cpp.so").toPath(), new byte[]{1, 2});
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bin, "assets_bin_Data.bin")))) {
            zip.putNextEntry(new ZipEntry("data.unity3d"));
            zip.write(new byte[]{7});
            // a folder entry, as zip tools write them, before the file inside it
            zip.putNextEntry(new ZipEntry("Managed/"));
            zip.putNextEntry(new ZipEntry("Managed/game.dll"));
            zip.write(new byte[]{8});
        }
        // The flag file must be gone after applyBinPatch returns true.
        new File(bin, "flag.txt").createNewFile();
        assertTrue(BaseGameActivity.getNativePlatform().applyBinPatch());
        // The library is written to the current patch slot with the ".new" suffix.
        assertTrue(new File(LRNativeHandler.currentPatchDir, "libil2cpp.so.new").exists());
        assertArrayEquals(new byte[]{8}, Files.readAllBytes(new File(LRNativeHandler.currentPatchDir, "assets_bin_Data/Managed/game.dll").toPath()));
        assertTrue(!new File(bin, "flag.txt").exists());
    }

    @Test
    public void aPickedPhotoReachesTheGame() throws Exception {
        File photo = new File(game.getFilesDir(), "pick.jpg");
        photo.createNewFile();
        BaseGameActivity.getNativePlatform().openAlbum();
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning a file URI as the result makes the game hear OnOpenAlbumCallBack with that
        // file's path.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(UnityPlayer.messages.contains("GameSDK.OnOpenAlbumCallBack(" + photo.getPath() + ")"));
    }

    @Test
    public void inGamePermissionsAskAndRemember() {
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        assertTrue(platform.hasPermission("android.permission.RECORD_AUDIO"));
        assertTrue(!platform.hasPermission("android.permission.CAMERA"));
        assertTrue(!platform.isRejectPermanently("android.permission.CAMERA"));
        platform.requestPermission("android.permission.CAMERA");
        // After one request for CAMERA that was not granted, the platform reports it as rejected
        // permanently.
        assertTrue(platform.isRejectPermanently("android.permission.CAMERA"));
        platform.goIntentSetting();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // the permission screen asks again for a permission that was denied once
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        Intent askCamera = new Intent(game, DynamicPermissionsRequestActivity.class).putExtra("KeyDynPerReqArray", new String[]{"android.permission.CAMERA"});
        DynamicPermissionsRequestActivity ask = Robolectric.buildActivity(DynamicPermissionsRequestActivity.class, askCamera).setup().get();
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rotationAndLinksReachTheGameAndTheBrowser() {
        android.content.res.Configuration landscape = new android.content.res.Configuration(game.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Passing a landscape configuration makes the game hear OnNativeScreenSizeChanged.
        game.onConfigurationChanged(landscape);
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameSDK.OnNativeScreenSizeChanged(")));
        // openURI returns an empty string and starts an ACTION_VIEW activity.
        assertEquals("", BaseGameActivity.getCommonSDK().openURI("https://platform.example/news"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    public void inAResizableWindowThePluginsStillHearPauseAndResume() throws Exception {
        android.content.pm.ActivityInfo info = game.getPackageManager().getActivityInfo(game.getComponentName(), 0);
        info.metaData = new android.os.Bundle();
        info.metaData.putBoolean("unity.allow-resizable-window", true);
        // The activity's meta-data now sets unity.allow-resizable-window to true before pause and
        // resume are delivered.
        shadowOf(game.getPackageManager()).addOrUpdateActivity(info);
        List<Object> heard = new java.util.ArrayList<>();
        // Records only the event types. It is removed in finally because ActivityEventManager is
        // shared with later tests.
        IActivityEvent observer = (activity, type, params) -> heard.add(type);
        ActivityEventManager.getInstance().addObserver(observer);
        try {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        } finally {
            ActivityEventManager.getInstance().removeObserver(observer);
        }
        // Exactly one pause and then one resume must reach the observers, in that order.
        assertEquals(List.of(IActivityEvent.ActivityEventEnum.ON_PAUSE, IActivityEvent.ActivityEventEnum.ON_RESUME), heard);
    }

    @Test
    public void networkDiagnosisReachesTheServerWithTheDeviceTag() {
        // Fields are separated by ";". The third field, 2, matches the "success":2 expected in the
        // report. The port comes from the lr.standin.port system property.
        BaseGameActivity.getCommonSDK().onEvent("CLS_TCPPing", "127.0.0.1;" + Integer.getInteger("lr.standin.port") + ";2;1000");
        await(() -> CLSNetDiagnosis.reports.stream().anyMatch(r -> r.contains("tcpping")));
        String report = CLSNetDiagnosis.reports.stream().filter(r -> r.contains("tcpping")).findFirst().get();
        assertTrue(report.contains("\"success\":2"));
        // Each report carries the LRDeviceId tag.
        assertTrue(report.contains("LRDeviceId"));
    }
}
