/*
 * Static insert, update, delete and count helpers over the LimitDatabase singleton, inherited by
 * DAOs such as AppDao. Each one checks for an empty request before it touches the database.
 */
package com.lorrivex.sunflower.assistant.database.schema;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.database.LimitDatabase;
import com.lorrivex.sunflower.assistant.toast.Logger;

public abstract class BaseDao<T> {

    /**
     * Returns the new row id, or -1 when values is empty or the insert throws; the exception is
     * logged rather than rethrown.
     */
    public static long insert(String tableName,
                              ContentValues values) {
        if (values.size() > 0) {
            LimitDatabase database = LimitDatabase.getInstance();
            try {
                return database.insert(tableName, values);
            } catch (Exception e) {
                Logger.logError(e);
                return -1;
            }
        }

        return -1;
    }


    public static boolean update(String tableName,
                                 ContentValues values,
                                 String selection,
                                 String[] selectionArgs) {
        // An empty ContentValues is treated as a successful no-op and returns true without a
        // database call.
        if (values.size() > 0) {
            LimitDatabase database = LimitDatabase.getInstance();

            return database.update(tableName, values, selection, selectionArgs);
        }

        return true;
    }

    public static boolean delete(String tableName,
                                 String primaryKey,
                                 String value) {
        // An empty column name returns true without deleting anything.
        if (!TextUtils.isEmpty(primaryKey)) {
            LimitDatabase database = LimitDatabase.getInstance();

            return database.deleteByColumn(tableName, primaryKey, value);
        }

        return true;
    }

    public static long count(String tableName) {
        long count = DatabaseUtils.queryNumEntries(LimitDatabase.getDatabase(), tableName);
        return count;
    }


}
