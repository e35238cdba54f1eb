/*
 * Opens the SQLite database "analytics" at version 1 and creates the events table holding name,
 * value, event time and a unique id for each stored event.
 */
package com.garrodor.sdk.impl.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        super(context, "analytics", null, 1);
    }

     @Override
  public final void onCreate(SQLiteDatabase db) {
    System.out.println("创建数据库和表");
          // uniqueid is UNIQUE, so a second row with the same id violates the constraint; all text
          // columns are declared varchar(200).
          db.execSQL("create table events( id integer primary key autoincrement,name varchar(200),value varchar(200),eventtime varchar(200),uniqueid varchar(200) UNIQUE)");
  }

    @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrades only log; the schema is left as it is when the version number rises.
    System.out.println("更新数据库版本为:" + newVersion);
  }
}
