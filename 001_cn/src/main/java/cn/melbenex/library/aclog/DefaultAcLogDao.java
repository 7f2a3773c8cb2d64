/*
 * Stores log records in a SQLite table through SQLiteOpenHelper, one row each with an
 * autoincrement id, group id, store time and content. Records are read oldest first by id and
 * deleted by id, aged out by store time, or trimmed to a count. Every public method is
 * synchronized on the instance, so these calls run one at a time.
 */
package cn.melbenex.library.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * SQLite store of log records: one row per record with its group id and the time it was stored.
 * The table is named by the caller, "ac_log" when the name is empty.
 */
public class DefaultAcLogDao extends SQLiteOpenHelper implements IAcLogPersist {

    private static final int DB_VERSION = 1;
    private final String table;

    public DefaultAcLogDao(Context context, String dbName, String tableName) {
        super(context, dbName, null, DB_VERSION);
        this.table = TextUtils.isEmpty(tableName) ? "ac_log" : tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onOpen run this on every open. With the version fixed at 1, onCreate
        // alone runs only for a new file, so a table name not yet in an existing file is still
        // created.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, time INTEGER, content TEXT)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void save(Collection<String> contents, long groupId) {
        SQLiteDatabase db = getWritableDatabase();
        // One timestamp for the whole batch, so removeBefore ages a flushed batch as a unit.
        long now = System.currentTimeMillis();
        // All inserts of a batch commit together in one transaction.
        db.beginTransaction();
        try {
            for (String content : contents) {
                ContentValues values = new ContentValues();
                values.put("group_id", groupId);
                values.put("time", now);
                values.put("content", content);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized LinkedHashMap<Long, String> query(int limit) {
        LinkedHashMap<Long, String> result = new LinkedHashMap<>();
        // id ASC gives insertion order; with limit 50 the 50 lowest ids come back, keyed by id so
        // the caller can pass the keys to delete. The try closes the cursor.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"id", "content"},
                null, null, null, null, "id ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                result.put(c.getLong(0), c.getString(1));
            }
        }
        return result;
    }

    @Override
    public synchronized void delete(Collection<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(table, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized int removeBefore(long timeMillis) {
        // time is the store time set in save, so this ages records by when they were flushed, not
        // by when they were made.
        return getWritableDatabase().delete(table, "time < ?", new String[]{String.valueOf(timeMillis)});
    }

    @Override
    public synchronized int trim(int maxCount) {
        // Keeps the maxCount highest ids, the newest. With 120 rows and maxCount 100, the 20
        // lowest ids go. maxCount 0 deletes every row, and a negative one, which SQLite reads as
        // no limit, deletes none.
        return getWritableDatabase().delete(table,
                "id NOT IN (SELECT id FROM " + table + " ORDER BY id DESC LIMIT ?)",
                new String[]{String.valueOf(maxCount)});
    }

    @Override
    public synchronized int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
