/*
 * Opens the app_limits database at DbVersion.VERSION and, when the database is first created,
 * creates the rule table and then the app table.
 */
package com.lorrivex.sunflower.assistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrivex.sunflower.assistant.database.schema.AppTable;
import com.lorrivex.sunflower.assistant.database.schema.RuleTable;

public class LimitDbHelper extends SQLiteOpenHelper {

    public LimitDbHelper(Context context) {
        super(context, "app_limits", null, DbVersion.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RuleTable.createTableSql());
        db.execSQL(AppTable.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
