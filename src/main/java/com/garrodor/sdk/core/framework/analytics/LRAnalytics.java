/*
 * Facade for the analytics module that buffers calls until the module is installed. Before then,
 * trackEvent stores TrackItems in one of two queues, each capped at 512 items. Events go to the
 * first queue while no user ID is pending and to the second queue once one is. The constructor
 * registers with ModuleManager, so onModuleInstalled triggers reportNow. reportNow replays the
 * first queue, then the pending user ID, then the second queue, which keeps events in order around
 * setUserId. setEnabled(false) turns every call into a no-op and discards both queues.
 */
package com.garrodor.sdk.core.framework.analytics;

import android.text.TextUtils;

import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.analytics.IAssignableAnalytics;
import com.garrodor.sdk.core.analytics.IReporterVendor;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.TrackItem;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.IModuleListener;
import com.garrodor.sdk.core.module.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LRAnalytics extends BaseModuleFacade<IAssignableAnalytics> implements IAssignableAnalytics, IModuleListener, IReporterVendor {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LRAnalytics sInstance;

    /**
     * 标志是否启用Analytics模块
     */
    private boolean mEnabled = true;

    /**
     * Holds a user ID set while the module was missing. reportNow forwards it and clears it. It
     * also selects which queue addTrackItem uses.
     */
    private String mUserId;
    private List<TrackItem> mTrackItemQueue;
    private List<TrackItem> mTrackItemQueueForUser;

    private LRAnalytics() {
        // Listener registration happens once, on the first getInstance call.
        ModuleManager.getInstance().addListener(this);
    }

    /**
     * 将待跟踪的事件对象加入队列，超过容量时丢弃最早的事件<br>
     * 未设置userId时加入第一队列，否则加入第二队列
     */
    private synchronized void addTrackItem(TrackItem trackItem) {
        if (trackItem == null) return;

        if (TextUtils.isEmpty(mUserId)) {//userid未设置，第一队列
            if (mTrackItemQueue == null) mTrackItemQueue = new ArrayList<>();

            // When the queue is full, the oldest item at index 0 is dropped. For example, the
            // 513th add discards the first event, so at most the newest 512 are kept.
            if (mTrackItemQueue.size() >= 512) {//对队列进行池化处理
                TrackItem removedItem = mTrackItemQueue.remove(0);
                Log.w(String.format("Analytics=>TrackItemQueue容量超过限制(%d)，丢弃：%s", 512, removedItem.toString()));
            }

            mTrackItemQueue.add(trackItem);
        } else {//userid已设置，第二队列
            if (mTrackItemQueueForUser == null) mTrackItemQueueForUser = new ArrayList<>();

            if (mTrackItemQueueForUser.size() >= 512) {//对队列进行池化处理
                TrackItem removedItem = mTrackItemQueueForUser.remove(0);
                Log.w(String.format("Analytics=>TrackItemQueueForUser容量超过限制(%d)，丢弃：%s", 512, removedItem.toString()));
            }

            mTrackItemQueueForUser.add(trackItem);
        }
    }

    /**
     * 清空队列
     */
    private synchronized void clearAllTrackItemQueue() {
        if (mTrackItemQueue != null) mTrackItemQueue.clear();
        // Setting the queue to null after clearing it lets addTrackItem recreate it lazily.
        mTrackItemQueue = null;

        if (mTrackItemQueueForUser != null) mTrackItemQueueForUser.clear();
        mTrackItemQueueForUser = null;
    }

    public static LRAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (LRAnalytics.class) {
                if (sInstance == null)
                    sInstance = new LRAnalytics();
            }
        }
        return sInstance;
    }

    /**
     * jsonObj转map，空对象返回null
     */
    private Map<String, Object> jsonObjToMap(JSONObject json) {
        // A null or empty object gives a null map. So trackEvent("x") with a new JSONObject
        // forwards a null value, not an empty map.
        if (json == null || json.length() == 0)
            return null;

        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Values are copied as they are, so nested JSONObject or JSONArray values stay
                // JSON types.
                map.put(key, json.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 立即上报队列
     */
    private synchronized void reportNow() {
        // Returns early while the module is missing, leaving the queues intact for a later call.
        if (!isAvailable()) return;

        //queue: 未设置userid上报
        if (mTrackItemQueue != null && !mTrackItemQueue.isEmpty()) {
            for (TrackItem trackItem : mTrackItemQueue) {
                // Items with vendor 0 go to the vendor-less overload. All others go to the
                // vendor-specific overload.
                if (trackItem.vendor == 0)
                    getModule().trackEvent(trackItem.name, trackItem.value);
                else
                    getModule().trackEvent(trackItem.vendor, trackItem.name, trackItem.value);
            }
            // Clearing after the replay ensures each buffered event is sent only once.
            mTrackItemQueue.clear();
        }

        //userid单独执行
        if (!TextUtils.isEmpty(mUserId)) {
            // The user ID is sent between the two queues. Events tracked before setUserId are
            // reported without it, and events tracked after it are reported with it.
            getModule().setUserId(mUserId);
            mUserId = null;
        }

        //queue: 设置用户之后的队列数据上行
        if (mTrackItemQueueForUser != null && !mTrackItemQueueForUser.isEmpty()) {
            for (TrackItem trackItem : mTrackItemQueueForUser) {
                if (trackItem.vendor == 0)
                    getModule().trackEvent(trackItem.name, trackItem.value);
                else
                    getModule().trackEvent(trackItem.vendor, trackItem.name, trackItem.value);
            }
            mTrackItemQueueForUser.clear();
        }
    }

    @Override
    public IAssignableAnalytics getModule() {
        // Looked up on every call. The result is null until a module with MODULE_ID is installed.
        return (IAssignableAnalytics) ModuleManager.getInstance().getModule(LRAnalyticsConst.MODULE_ID);
    }

    @Override
    public void logout() {
        // Not buffered. Without the module, the call is logged as an error and dropped.
        if (isAvailableWithMessage() && mEnabled) getModule().logout();
    }

    @Override
    public void onModuleInstalled(BaseModule module) {
        // When disabled, nothing is flushed; setEnabled(false) already emptied the queues.
        if (!mEnabled) return;

        //统计分析模块安装后，上报缓存的队列
        if (module.getModuleId() == LRAnalyticsConst.MODULE_ID)
            reportNow();
    }

    @Override
    public void setDeeplinkCallback(final DeeplinkCallback callback) {
        // Not buffered. Without the module installed, the call is logged and ignored.
        if (!mEnabled || !isAvailableWithMessage()) return;
        getModule().setDeeplinkCallback(callback);
    }

    /**
     * 手动开关模块
     */
    public void setEnabled(boolean enabled) {
        // Re-enabling does not bring back items discarded while the facade was disabled.
        mEnabled = enabled;
        if (!enabled) {
            Log.i("禁用统计分析模块");
            clearAllTrackItemQueue();
        }
    }

    @Override
    public void setUserId(String userId) {
        if (!mEnabled) return;

        if (!isAvailable()) {//模块未安装好
            // A different ID clears both queues, including events tracked before any ID was set.
            // For example, setUserId("a"), trackEvent(e1), setUserId("b") leaves both queues empty
            // and mUserId "b". Repeating the same ID keeps the queues. Passing null or an empty ID
            // after "a" also clears them and sends later events to the first queue.
            if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(userId)) {//将上一次包含userid（可能未设置成功）的队列清空
                clearAllTrackItemQueue();
            }
            mUserId = userId;
        } else {//模块已安装，先把之前的队列消耗掉
            // Flushing first keeps buffered events ahead of the new user ID.
            reportNow();
            getModule().setUserId(userId);
        }
    }

    @Override
    public void startCmp(CmpModel model) {
        // Like setDeeplinkCallback, this is not buffered and is ignored without the module.
        if (!mEnabled || !isAvailableWithMessage()) return;
        getModule().startCmp(model);
    }

    public void trackEvent(final String eventName) {
        trackEvent(eventName, new JSONObject());
    }

    @Override
    public void trackEvent(final String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) return;

        // Null or empty names are rejected before buffering, and the value is logged.
        if (TextUtils.isEmpty(eventName)) {
            Log.e("Analytics=>跟踪事件失败，事件名为空。事件值:" + (eventValue != null ? eventValue.toString() : null));
            return;
        }

        if (!isAvailable())//模块未安装好
            addTrackItem(new TrackItem.Builder().setName(eventName).setValue(eventValue).build());
        else {//模块上报逻辑
            // Drains anything still buffered before the live call, so order is preserved. The
            // queues are normally already empty after onModuleInstalled.
            reportNow();
            getModule().trackEvent(eventName, eventValue);
        }
    }

    public void trackEvent(int vendor, final String eventName) {
        trackEvent(vendor, eventName, new JSONObject());
    }

    @Override
    public void trackEvent(int vendor, final String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) return;

        if (TextUtils.isEmpty(eventName)) {
            Log.e("Analytics=>跟踪事件失败，事件名为空。事件值:" + (eventValue != null ? eventValue.toString() : null));
            return;
        }

        if (!isAvailable())//模块未安装好
            addTrackItem(new TrackItem.Builder().setVendor(vendor).setName(eventName).setValue(eventValue).build());
        else {//模块上报逻辑
            reportNow();
            getModule().trackEvent(vendor, eventName, eventValue);
        }
    }

    public void trackEvent(final int[] vendors, final String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) return;

        // Each vendor is queued or forwarded independently. A null vendors array throws
        // NullPointerException.
        for (int vendor : vendors) trackEvent(vendor, eventName, eventValue);
    }

    public void trackEvent(final String eventName, JSONObject eventValue){
        // An empty JSONObject becomes a null map before the Map overload runs.
        Map<String, Object> map = jsonObjToMap(eventValue);
        trackEvent(eventName, map);
    }

    public void trackEvent(int vendor, final String eventName, JSONObject eventValue) {
        Map<String, Object> map = jsonObjToMap(eventValue);
        trackEvent(vendor, eventName, map);
    }

    public void trackEvent(final int[] vendors, final String eventName) {
        trackEvent(vendors, eventName, new JSONObject());
    }

    public void trackEvent(final int[] vendors, final String eventName, JSONObject eventValue) {
        if (!mEnabled) return;

        for (int vendor : vendors) {
            // Each vendor converts the same JSONObject to a map again.
            trackEvent(vendor, eventName, eventValue);
        }
    }



    @Override
    public String getVendorImpId(int vendor) {
        // Returns null while the module is missing. Otherwise the module is cast to
        // IReporterVendor.
        if (!isAvailable()) return null;

        return ((IReporterVendor) ModuleManager.getInstance().getModule(LRAnalyticsConst.MODULE_ID)).getVendorImpId(vendor);
    }

}
