/*
 * Holds the schema version that LimitDbHelper passes to SQLiteOpenHelper.
 */
package com.lorrivex.sunflower.assistant.database;

public class DbVersion {
    public static int VERSION = 20200319;
}
