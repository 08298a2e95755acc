/*
 * Describes the apps table as an enum whose constant order is the column order. It generates the
 * CREATE TABLE text and the projection used for queries, and converts between a cursor row or
 * ContentValues and AppInfo. Only _id, rId, pkg, rt and z1 are mapped; c1, c2 and z2 are created
 * but never read or written here.
 */
package com.lorrivex.sunflower.assistant.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorrivex.sunflower.assistant.database.SqlUtils;
import com.lorrivex.sunflower.assistant.model.AppInfo;

public enum AppTable {

    /**
     * application row id
     */
    _id("INTEGER primary key autoincrement"),

    /**
     * rule id
     */
    rId("INTEGER"),

    /**
     * application package name
     */
    pkg("TEXT"),

    /**
     * application save type
     */
    rt("INTEGER NOT NULL DEFAULT 1"),

    /**
     * reserved text 1
     */
    c1("TEXT"),

    /**
     * reserved text 2
     */
    c2("TEXT"),

    /**
     * if force this app, 0:no force, 2:force
     */
    z1("INTEGER NOT NULL DEFAULT 1"),

    /**
     * reserved flag
     */
    z2("INTEGER NOT NULL DEFAULT 1");

    private String columnDefinition;
    /**
     * Built on the first getColumnNames call and then returned as the same shared array each time,
     * so callers must not modify it.
     */
    private static String[] columnNamesCache = null;

    AppTable(String columnDefinition) {
        this.columnDefinition = columnDefinition;
    }

    public static String getTableName() {
        return "apps";
    }

    public static String[] getColumnNames() {
        AppTable[] values = AppTable.values();

        if (columnNamesCache == null) {
            int count = values.length;
            String[] columnNames = new String[count];
            for (int i = 0; i < count; i++) {
                columnNames[i] = values[i].name();
            }
            columnNamesCache = columnNames;
        }

        return columnNamesCache;
    }

    public String getColumnDefinition() {
        // For example, rId gives "rId INTEGER".
        return name() + " " + columnDefinition;
    }

    // Rows are queried with getColumnNames(), so the ordinal is the cursor column index
    public int getColumnIndex() {
        return ordinal();
    }

    public static String createTableSql() {
        return SqlUtils.createTable(getTableName(), buildColumnDefinitions());
    }

    /**
     * Joins every constant's definition with commas and no trailing comma, e.g. "_id INTEGER
     * primary key autoincrement,rId INTEGER,..." ending with z2's definition.
     */
    private static String buildColumnDefinitions() {
        AppTable[] values = AppTable.values();
        StringBuilder sql = new StringBuilder(128);
        int count = values.length;
        int lastIndex = count - 1;

        for (int i = 0; i < count; i++) {
            AppTable item = values[i];
            sql.append(item.getColumnDefinition());

            if (i != lastIndex) {
                sql.append(",");
            }
        }

        return sql.toString();
    }


    public static AppInfo fromCursor(Cursor cursor) {
        AppInfo app = new AppInfo();

        app.id = cursor.getLong(_id.getColumnIndex());
        app.rId = cursor.getLong(rId.getColumnIndex());
        app.packageName = cursor.getString(pkg.getColumnIndex());
        app.type = cursor.getInt(rt.getColumnIndex());
        // Only the value 2 counts as forced; the column default 1 and the value 0 both read as
        // false.
        app.force = cursor.getInt(z1.getColumnIndex()) == 2;

        return app;
    }

    public static ContentValues toContentValues(AppInfo app) {
        ContentValues values = new ContentValues();

        // _id and rId are left out when not positive, so a new AppInfo is inserted with an
        // autoincrement id and no rule.
        SqlUtils.putIfPositive(values, _id.name(), app.id);
        SqlUtils.putIfPositive(values, rId.name(), app.rId);
        SqlUtils.putIfNotEmpty(values, pkg.name(), app.packageName);
        SqlUtils.putInteger(values, rt.name(), app.type);
        // z1 is always written as 2 or 0, so rows saved here never keep the default 1.
        SqlUtils.putInteger(values, z1.name(), app.force ? 2 : 0);

        return values;
    }
}
