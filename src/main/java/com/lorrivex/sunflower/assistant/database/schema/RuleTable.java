/*
 * Defines the rules table the same way AppTable defines apps: constant order gives the column
 * order, the projection and the cursor index, and the enum converts rows to and from LimitRule.
 * fromCursor and toContentValues map _id, rt, t, nt, c and s; c1, c2, z1, z2 and z3 are created
 * with defaults but not mapped.
 */
package com.lorrivex.sunflower.assistant.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorrivex.sunflower.assistant.database.SqlUtils;
import com.lorrivex.sunflower.assistant.model.LimitRule;

public enum RuleTable {
    _id("INTEGER primary key autoincrement"),
    rt("INTEGER NOT NULL DEFAULT 1"),
    t("INTEGER NOT NULL DEFAULT 0"),
    nt("INTEGER NOT NULL DEFAULT 0"),
    c("TEXT"),
    s("INTEGER NOT NULL DEFAULT 1"),
    c1("TEXT"),
    c2("TEXT"),
    z1("INTEGER NOT NULL DEFAULT 1"),
    z2("INTEGER NOT NULL DEFAULT 1"),
    z3("INTEGER NOT NULL DEFAULT 1"),
    ;

    private String columnDefinition;
    /**
     * Filled on first use and shared afterwards, so every caller gets the same array.
     */
    private static String[] columnNamesCache = null;

    RuleTable(String columnDefinition) {
        this.columnDefinition = columnDefinition;
    }

    public static String getTableName() {
        return "rules";
    }

    public static String[] getColumnNames() {
        RuleTable[] values = RuleTable.values();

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
     * Produces the comma-joined column list for createTableSql, e.g. beginning "_id INTEGER
     * primary key autoincrement,rt INTEGER NOT NULL DEFAULT 1,".
     */
    private static String buildColumnDefinitions() {
        RuleTable[] values = RuleTable.values();
        StringBuilder sql = new StringBuilder(128);
        int count = values.length;
        int lastIndex = count - 1;

        for (int i = 0; i < count; i++) {
            RuleTable item = values[i];
            sql.append(item.getColumnDefinition());

            if (i != lastIndex) {
                sql.append(",");
            }
        }

        return sql.toString();
    }

    public static LimitRule fromCursor(Cursor cursor) {
        LimitRule rule = new LimitRule();

        // _id is read with getInt here, whereas AppTable reads its _id with getLong.
        rule.id = cursor.getInt(_id.getColumnIndex());
        rule.type = cursor.getInt(rt.getColumnIndex());
        rule.limit = cursor.getLong(t.getColumnIndex());
        rule.notify = cursor.getLong(nt.getColumnIndex());
        rule.text = cursor.getString(c.getColumnIndex());
        // Only 1 means enabled; toContentValues writes 1 or 0 and the column default is 1, so a
        // row inserted without s reads as enabled.
        rule.isEnable = cursor.getInt(s.getColumnIndex()) == 1;

        return rule;
    }

    public static ContentValues toContentValues(LimitRule rule) {
        ContentValues values = new ContentValues();

        // _id is omitted when not positive so the insert lets autoincrement assign it; every other
        // mapped column is always written, and c is written even when rule.text is null.
        SqlUtils.putIfPositive(values, _id.name(), rule.id);
        SqlUtils.putInteger(values, rt.name(), rule.type);
        SqlUtils.putLong(values, t.name(), rule.limit);
        SqlUtils.putLong(values, nt.name(), rule.notify);
        SqlUtils.put(values, c.name(), rule.text);
        SqlUtils.putInteger(values, s.name(), rule.isEnable ? 1 : 0);

        return values;
    }
}
