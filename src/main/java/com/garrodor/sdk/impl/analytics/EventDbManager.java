/*
 * Eagerly created singleton that holds the event database and its helper as public fields, both
 * null until they are assigned.
 */
package com.garrodor.sdk.impl.analytics;

import android.database.sqlite.SQLiteDatabase;

/**
 * BI事件数据库的持有者：dbHelper在统计模块创建时设置，database在首次使用时打开
 */
public final class EventDbManager {
    private static final EventDbManager sInstance = new EventDbManager();

    /**
     * Not synchronized, so callers read and write these fields directly.
     */
    public SQLiteDatabase database;
    public EventDbHelper dbHelper;

    private EventDbManager() {
    }

    public static EventDbManager getInstance() {
        return sInstance;
    }
}
