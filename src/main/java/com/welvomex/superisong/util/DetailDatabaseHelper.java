/*
 * Stores one row per order in the detail table of detail.db, and cancels the broadcast alarm whose
 * request code is a row's id. A caller gets the id with getDetailId, cancels the alarm with
 * cancelDetailAlarm, and then removes the row with deleteDetail. Deleting the row first would lose
 * the id, and with it the only way to find the alarm.
 */
package com.welvomex.superisong.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one row per order that has a reminder alarm. A row's id is the request code of the
 * alarm's PendingIntent (a broadcast of ACTION_DETAIL_ALARM).
 */
public class DetailDatabaseHelper extends SQLiteOpenHelper {

    public static final String ACTION_DETAIL_ALARM = "com.welvomex.superisong.DETAIL_ALARM";

    public DetailDatabaseHelper(Context context) {
        super(context, "detail.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never reuses an id from a deleted row, so a new row can't
        // share a request code with an older alarm. orderId is not declared unique.
        db.execSQL("CREATE TABLE detail (id INTEGER PRIMARY KEY AUTOINCREMENT, orderId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The id of the order's row, or -1 when it has none.
     */
    public int getDetailId(String orderId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM detail WHERE orderId = ?",
                new String[]{orderId});
        try {
            // Gives -1 when no row matches. If an order has several rows, the first one the query
            // returns wins.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public void deleteDetail(String orderId) {
        // Removes every row for the order; the alarm itself is left to cancelDetailAlarm.
        getWritableDatabase().delete("detail", "orderId = ?", new String[]{orderId});
    }

    public static void cancelDetailAlarm(Context context, int detailId) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is created
        // just to be cancelled. A match needs the same action, package and request code as the one
        // the alarm was set with.
        PendingIntent pending = PendingIntent.getBroadcast(context, detailId,
                new Intent(ACTION_DETAIL_ALARM).setPackage(context.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            // Cancelling the alarm stops future deliveries, and cancelling the PendingIntent also
            // drops it from the system, so a later FLAG_NO_CREATE lookup returns null.
            pending.cancel();
        }
    }
}
