/*
 * Wraps one SQLiteDatabase behind a process-wide singleton that callers reach through static
 * getters. init must run before getInstance or getDatabase, which throw IllegalStateException
 * otherwise. open must run before any query, update, delete or insert, since those use the
 * database field that it sets.
 */
package com.lorrivex.sunflower.assistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LimitDatabase {
    private LimitDbHelper helper;
    private SQLiteDatabase database;
    private static LimitDatabase instance;

    public static void init(Context context) {
        // Each call builds a new instance and helper, replacing the earlier one.
        instance = new LimitDatabase(context);
    }

    public static LimitDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("must call init(Context)...");
        }
        return instance;
    }

    public static SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new IllegalStateException("must call init(Context)...");
        }
        // Returns null until open() has been called on the instance.
        return instance.database;
    }

    private LimitDatabase(Context context) {
        this.helper = new LimitDbHelper(context);
    }

    /**
     * Reuses the current handle while it is open and fetches a writable one otherwise.
     */
    public LimitDatabase open() throws SQLException {
        if (database == null || !database.isOpen()) {
            this.database = helper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Commits only when task.call returns normally. If it throws, endTransaction rolls back and
     * the exception propagates.
     */
    public <T> T runInTransaction(DbTask<T> task) {
        T result = null;
        database.beginTransaction();
        try {
            result = task.call();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }
    public Cursor query(String tableName, final String[] projection, String selection,
                              String[] selectionArgs) {
        Cursor cursor;
        cursor = database.query(false, tableName, projection, selection, selectionArgs, null, null, null, null);
        return cursor;
    }
    public Cursor queryAll(String tableName, final String[] projection) {
        Cursor cursor;
        cursor = database.query(false, tableName, projection, null, null, null, null, null, null);
        return cursor;
    }
    public Cursor queryOrdered(String tableName, final String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor;
        cursor = database.query(false, tableName, projection, selection, selectionArgs, groupBy, having, orderBy, null);
        return cursor;
    }

    public boolean update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // CONFLICT_REPLACE resolves unique-key clashes by replacing the clashing row. The result
        // is true when at least one row changed.
        return database.updateWithOnConflict(tableName, values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    public boolean deleteByColumn(String tableName, String columnName, String value) {
        // The value is bound as a parameter, while columnName is joined into the SQL text as
        // given.
        return database.delete(tableName, columnName + " = ?", new String[]{value}) > 0;
    }

    public long insert(String tableName, ContentValues values) {
        // Returns the new row id, or -1 on error. A row that clashes on a unique key is replaced.
        return database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
