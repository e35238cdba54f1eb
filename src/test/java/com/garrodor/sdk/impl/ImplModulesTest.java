/*
 * Tests the SDK modules that LRApplication installs, driving them through their public entry
 * points. Each test then checks what reaches the vendor libraries (ThinkingAnalyticsSDK,
 * AIHelpSupport, the BI reporter) and the game's callback. setUp gets the server and installed app
 * ready, builds an activity, registers a callback that collects every ActionResult into actions,
 * and then runs init. Tests wait on action ids through action(). ModuleManager and ReporterManager
 * outlive a test, so a test that swaps one of their members puts it back in a finally block.
 */
package com.garrodor.sdk.impl;

import static com.zenvorio.standin.Servers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.core.framework.share.LRShare;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.impl.analytics.EventDbManager;
import com.garrodor.sdk.impl.analytics.ReporterManager;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.platform.LRApplication;
import com.garrodor.sdk.impl.service.ServiceImpl;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

@RunWith(RobolectricTestRunner.class)
@Config(application = LRApplication.class)
public class ImplModulesTest {
    /**
     * Built fresh in each setUp, then used both as the init context and as the host for shares.
     */
    Activity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty and holds only the
     * results delivered to this test's callback, in arrival order.
     */
    final List<ActionResult> actions = new ArrayList<>();

    @Before
    public void setUp() {
        // Both calls run before the activity is built and before init, so what they set up is
        // already present when init starts.
        Servers.get();
        Servers.installedApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before init so that an early result such as the init result (action 100)
        // reaches the list.
        LRSdk.setCallback(actions::add);
        LRSdk.init(activity, new GameInfo.Builder().setId(StandInServer.GAME_ID).setKey(StandInServer.GAME_KEY).build(), true);
    }

    /**
     * Scans a copy so that callbacks appending from other threads cannot disturb the loop. Returns
     * the first result whose action matches, or null while none has arrived, which is what await
     * polls for.
     */
    ActionResult action(int id) {
        for (ActionResult result : new ArrayList<>(actions)) {
            if (result.action == id) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void theApplicationInstallsTheConfiguredModulesAndInitReachesTheGame() {
        List<String> names = new ArrayList<>();
        for (Object module : ModuleManager.getInstance().modules) {
            names.add(((BaseModule) module).getClass().getSimpleName());
        }
        // Both the order and the count matter: an added, removed or reordered module fails this
        // assertion.
        assertEquals(List.of("PlatformImpl", "AnalyticsImpl", "ServiceImpl", "PushImpl", "ShareImpl"), names);
        await(() -> action(100) != null);
    }

    @Test
    public void eventsReachTheVendorsWithTheirPrefixAndFields() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        // Platform 2 becomes both the string "2" under platform_id and the int 2 under
        // lr_platform_id. The name gains a prefix, so "level_up" becomes "ta_level_up".
        LRAnalytics.getInstance().trackEvent(2, "level_up", params);
        List<JSONObject> events = ThinkingAnalyticsSDK.get("standin-td-app").events;
        JSONObject last = events.get(events.size() - 1);
        assertEquals("ta_level_up", last.getString("#event_name"));
        JSONObject properties = last.getJSONObject("properties");
        assertEquals(3, properties.getInt("level"));
        assertEquals("2", properties.getString("platform_id"));
        assertEquals(2, properties.getInt("lr_platform_id"));
        assertTrue(properties.has("lr_times"));
    }

    /** Records what reaches vendor 5, the BI reporter. */
    static final class BiRecorder extends AbstractReporter {
        /**
         * Each entry is the event name and its event_time joined by one space, so the stored row
         * below becomes "role_login 1700000000".
         */
        final List<String> events = new ArrayList<>();

        BiRecorder() {
            super(null);
        }

        @Override
        public int getVendorId() {
            // Must be 5: the test finds the BI reporter with getReporter(5) and puts this recorder
            // in its slot.
            return 5;
        }

        @Override
        public String getVendorName() {
            return "bi";
        }

        @Override
        public void trackEvent(String name, Map value) {
            events.add(name + " " + value.get("event_time"));
        }

        @Override
        public void logout() {
        }

        @Override
        public void setDeeplinkCallback(com.garrodor.sdk.core.analytics.DeeplinkCallback callback) {
        }
    }

    @Test
    public void storedBiEventsAreSentAgainWhenTheNetworkReturns() {
        // This is the registry's own list, so replacing an element changes which reporter receives
        // the events. The original is restored in finally because the singleton is shared with
        // later tests.
        List<AbstractReporter> reporters = ReporterManager.getInstance().vendorRegistry.reporters;
        AbstractReporter bi = ReporterManager.getInstance().vendorRegistry.getReporter(5);
        BiRecorder recorder = new BiRecorder();
        reporters.set(reporters.indexOf(bi), recorder);
        try {
            EventDbManager db = EventDbManager.getInstance();
            // Assigns the opened database to the manager's own field, so the row inserted below
            // lands in the database the manager sends from.
            db.database = db.dbHelper.getWritableDatabase();
            ContentValues row = new ContentValues();
            row.put("name", "role_login");
            row.put("value", "{\"role_id\":\"r1\"}");
            row.put("eventtime", "1700000000");
            // nanoTime makes the id differ on each run, so repeated inserts never reuse one.
            row.put("uniqueid", "u-" + System.nanoTime());
            db.database.insert("events", null, row);

            ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
            // Calling onAvailable on every registered network callback plays a returning network.
            // No await follows, so the stored row must reach the recorder before these calls
            // return.
            shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onAvailable(manager.getActiveNetwork()));
            assertTrue(recorder.events.contains("role_login 1700000000"));

            // a payment is reported as one
            LRBiAnalyticsHelper.paymentTrace("u1", "r1", "s1", "o1", "0.99", "1");
            assertTrue(recorder.events.get(recorder.events.size() - 1).startsWith("payment "));
        } finally {
            reporters.set(reporters.indexOf(recorder), bi);
        }
    }

    @Test
    public void deeplinkAndConsentAreIgnoredWithoutTheAnalyticsModule() {
        // The index is kept so the module goes back into the same position, which preserves the
        // order the first test asserts.
        List<BaseModule> modules = ModuleManager.getInstance().modules;
        BaseModule analytics = ModuleManager.getInstance().getModule(2);
        int index = modules.indexOf(analytics);
        modules.remove(index);
        try {
            // There are no assertions: the test passes as long as neither call throws while module
            // 2 is missing.
            LRSdk.setDeeplinkListener((url, model) -> { });
            LRAnalytics.getInstance().startCmp(new CmpModel(false, false, false));
        } finally {
            modules.add(index, analytics);
        }
    }

    @Test
    public void customerServiceOpensWithThePlayersInfo() {
        // Waits for ServiceImpl's initialized flag so that setUserInfo and show run on an
        // initialized module.
        await(() -> ((ServiceImpl) LRService.getInstance().getModule()).initialized);
        LRService.getInstance().setUserInfo(new ServiceUserInfo.Builder().setUserId("r7").setUserName("Hero")
                .setZoneId("z1").setZoneName("Zone 1").setRoleLevel(12).build());
        LRService.getInstance().show();
        assertEquals("E001", AIHelpSupport.lastShown.entranceId);
        assertEquals("r7", AIHelpSupport.userConfig.userId);
        // The zone name is carried as server_name and the role level as level in the customData
        // JSON sent to AIHelpSupport.
        assertTrue(AIHelpSupport.userConfig.customData.contains("\"server_name\":\"Zone 1\""));
        assertTrue(AIHelpSupport.userConfig.customData.contains("\"level\":12"));
        // the unread count the service reports reaches the game
        await(() -> action(300) != null);
    }

    @Test
    public void photoShareNeedsThePlatformsAppAndReportsItsResult() throws Exception {
        Servers.newFileProviderRoots();
        File image = new File(activity.getFilesDir(), "shot.png");
        image.createNewFile();
        ImageShareContent content = new ImageShareContent.Builder().setTitle("").setText("").setImagePath(image.getPath()).build();
        // No activity yet resolves the image share intent for the target package, so show returns
        // 2 and starts nothing.
        assertEquals(2, LRShare.getInstance().show(activity, 1, content));

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.facebook.katana"), facebook);
        assertEquals(0, LRShare.getInstance().show(activity, 1, content));
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        Uri stream = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed over as a content URI, not as a file path.
        assertEquals("content", stream.getScheme());
        // Hands back the request code that was sent, with RESULT_OK, which makes the share report
        // action 500 to the game.
        LRActivityWrapper.onActivityResult(activity, sent.requestCode, Activity.RESULT_OK, null);
        await(() -> action(500) != null);
    }
}
