/*
 * Static helpers that build a CREATE TABLE statement and fill ContentValues. Each put returns the
 * same ContentValues so calls can chain, and the IfNotEmpty, IfNotNull and IfPositive variants
 * skip values that should not be written.
 */
package com.lorrivex.sunflower.assistant.database;

import android.content.ContentValues;
import android.text.TextUtils;

public class SqlUtils {

    /**
     * Wraps the comma-joined column definitions, e.g. ("apps", "_id INTEGER,pkg TEXT") gives
     * "CREATE TABLE apps ( _id INTEGER,pkg TEXT );".
     */
    public static String createTable(String tableName, String columnDefinitions) {
        return "CREATE TABLE " + tableName + " ( "
                + columnDefinitions
                + " " + ");";
    }

    /**
     * Skips both null and the empty string, so an insert leaves the column at its default and an
     * update leaves it unchanged.
     */
    public static ContentValues putIfNotEmpty(ContentValues values,
                                              String name,
                                              String value) {
        if (!TextUtils.isEmpty(value)) {
            values.put(name, value);
        }

        return values;
    }

    /**
     * Writes even a null value, which is stored as SQL NULL.
     */
    public static ContentValues put(ContentValues values,
                                    String name,
                                    String value) {
        values.put(name, value);

        return values;
    }

    public static ContentValues putIfNotNull(ContentValues values,
                                             String name,
                                             Integer value) {
        if (value != null) {
            values.put(name, value);
        }

        return values;
    }

    public static ContentValues putInteger(ContentValues values,
                                           String name,
                                           Integer value) {
        values.put(name, value);

        return values;
    }

    public static ContentValues putLong(ContentValues values,
                                        String name,
                                        Long value) {
        values.put(name, value);

        return values;
    }

    /**
     * Skips zero and negatives; used for ids so that a new row's _id is left to autoincrement.
     */
    public static ContentValues putIfPositive(ContentValues values,
                                              String name,
                                              long value) {
        if (value > 0) {
            values.put(name, value);
        }

        return values;
    }
}
