/*
 * Checks the core layer against the servers from Servers.get(): signed HttpClient requests, IP
 * info with its cache, activity events reaching observers, and action results held until a game
 * callback is set. setUp prepares AppContext, a Robolectric Activity, SdkContext with the game id
 * and key, then HttpClient; useKey re-runs the SdkContext init so later requests use another key.
 * Network answers arrive on other threads through results, which the tests poll with timeouts.
 */
package com.garrodor.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.network.HttpClient;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreFrameworkTest {
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(8);
    private Activity activity;

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onError(Request request, Throwable e) {
            results.add(e);
        }

        @Override
        public void onResponse(Request request, HttpEntity entity) {
            results.add(entity);
        }
    };

    @Before
    public void setUp() {
        Servers.get();
        AppContext.setup(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        useKey(StandInServer.GAME_KEY);
        HttpClient.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the key changes between calls; the game id and activity stay the same.
     */
    private void useKey(String key) {
        SdkContext.getInstance().init(activity, new GameInfo.Builder().setId(StandInServer.GAME_ID).setKey(key).build(), true);
    }

    @Test
    public void signedApiRequestGivesProducts() throws Exception {
        // ids is one comma-separated value, and the products come back in the order asked.
        HttpClient.requestWithPath("product/list").get().addParam("ids", "gem_60,month_card").build().execute(callback);
        HttpEntity entity = (HttpEntity) results.poll(10, TimeUnit.SECONDS);
        List<Product> products = entity.getDataEntities(Product.class);
        assertEquals(2, products.size());
        assertEquals("gem_60", products.get(0).getIdentifier());
        assertEquals("gem_60", products.get(0).getOriginalIdentifier());
        assertEquals("US$0.99", products.get(0).getPrice());
        assertEquals(Product.PRODUCT_TYPE_SUBSCRIPTION, products.get(1).getType());

        // With a key the server doesn't accept, the reply still reaches onResponse as an entity,
        // and its code is BAD_SIGN.
        useKey("not-the-key");
        HttpClient.requestWithPath("product/list").get().build().execute(callback);
        assertEquals(StandInServer.BAD_SIGN, ((HttpEntity) results.poll(10, TimeUnit.SECONDS)).getCode());
    }

    @Test
    public void ipInfoComesFromLogHostThenFromCache() throws Exception {
        // The first lookup is awaited for up to ten seconds.
        IpInfoHelper.getInstance().getIpInfo(results::add);
        IpInfoModel model = (IpInfoModel) results.poll(10, TimeUnit.SECONDS);
        assertEquals("ZZ", model.country_id);
        // poll() without a timeout succeeds only if the callback ran within this call, and
        // assertSame shows it got the cached object, not a new one.
        IpInfoHelper.getInstance().getIpInfo(results::add);
        assertSame(model, results.poll());
    }

    @Test
    public void activityWrapperReachesObservers() {
        List<Object[]> seen = new ArrayList<>();
        // Each event is kept as activity, type and params.
        IActivityEvent observer = (a, type, params) -> seen.add(new Object[]{a, type, params});
        ActivityEventManager.getInstance().addObserver(observer);
        Intent data = new Intent("x");
        // The request code, result code and intent reach the observer packed into one Object[], in
        // that order.
        LRActivityWrapper.onActivityResult(activity, 7, Activity.RESULT_OK, data);
        LRActivityWrapper.onResume(activity);
        // Removed before onPause, so only two events are seen.
        ActivityEventManager.getInstance().removeObserver(observer);
        LRActivityWrapper.onPause(activity);

        assertEquals(2, seen.size());
        assertSame(activity, seen.get(0)[0]);
        assertEquals(IActivityEvent.ActivityEventEnum.ON_ACTIVITY_RESULT, seen.get(0)[1]);
        Object[] params = (Object[]) seen.get(0)[2];
        assertEquals(7, params[0]);
        assertEquals(Activity.RESULT_OK, params[1]);
        assertSame(data, params[2]);
        assertEquals(IActivityEvent.ActivityEventEnum.ON_RESUME, seen.get(1)[1]);
    }

    @Test
    public void actionsWaitForTheGameCallbackInOrder() {
        // With no game callback, the next two results are held back.
        LRSdk.setCallback(null);
        SdkContext.getInstance().onActionCallback(1, 100, "init");
        SdkContext.getInstance().onActionCallback(1, 103, "login");
        List<ActionResult> got = new ArrayList<>();
        // Setting the callback hands over the held results in order within the call, so got
        // already has two when the third is reported.
        LRSdk.setCallback(got::add);
        SdkContext.getInstance().onActionCallback(1, 105, null);
        assertEquals(3, got.size());
        assertEquals(100, got.get(0).action);
        assertEquals("login", got.get(1).data);
        assertEquals(105, got.get(2).action);
        assertTrue(got.get(2).data == null);
        // Cleared so later tests don't report into this list.
        LRSdk.setCallback(null);
    }
}
