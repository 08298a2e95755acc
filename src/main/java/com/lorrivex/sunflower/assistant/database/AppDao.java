/*
 * Reads and writes rows of the apps table, which tie a package name to a rule id, using the
 * BaseDao helpers and the LimitDatabase singleton. Each query selects on one column, maps rows
 * through AppTable.fromCursor and closes the cursor in a finally block. Saves are keyed by package
 * name: saveApps clears a rule's rows, then saveApp updates or inserts each app.
 */
package com.lorrivex.sunflower.assistant.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.database.schema.AppTable;
import com.lorrivex.sunflower.assistant.database.schema.BaseDao;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppDao extends BaseDao<AppInfo> {
    /**
     * Returns the rule's rows ordered by ascending _id; an unknown rule gives an empty list, not
     * null.
     */
    public static List<AppInfo> getAppsByRuleId(long ruleId) {
        LimitDatabase database = LimitDatabase.getInstance();
        List<AppInfo> apps = new ArrayList<>();
        String selection = AppTable.rId.name() + " = ? ";
        String[] selectionArgs = {ruleId + ""};

        Cursor cursor = null;
        try {
            cursor = database.queryOrdered(AppTable.getTableName(), AppTable.getColumnNames(), selection, selectionArgs, null, null, AppTable._id.name() + " ASC ");

            while (cursor.moveToNext()) {
                AppInfo app = AppTable.fromCursor(cursor);
                apps.add(app);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * Runs the same query as getAppsByRuleId but keeps only package names, so duplicate packages
     * collapse into one entry.
     */
    public static Set<String> getPackageNamesByRuleId(long ruleId) {
        LimitDatabase database = LimitDatabase.getInstance();
        Set<String> appNames = new HashSet<>();
        String selection = AppTable.rId.name() + " = ? ";
        String[] selectionArgs = {ruleId + ""};

        Cursor cursor = null;
        try {
            cursor = database.queryOrdered(AppTable.getTableName(), AppTable.getColumnNames(), selection, selectionArgs, null, null, AppTable._id.name() + " ASC ");

            while (cursor.moveToNext()) {
                AppInfo app = AppTable.fromCursor(cursor);
                appNames.add(app.packageName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appNames;
    }


    /**
     * Matches on package alone, whatever the rule, and returns the first matching row or null.
     */
    public static AppInfo getAppByPackage(String packageName) {
        LimitDatabase database = LimitDatabase.getInstance();
        AppInfo result = null;
        String selection = AppTable.pkg.name() + " = ? ";
        String[] selectionArgs = {packageName};

        Cursor cursor = null;
        try {
            cursor = database.query(AppTable.getTableName(), AppTable.getColumnNames(), selection, selectionArgs);

            if (cursor.moveToNext()) {
                result = AppTable.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Upserts by package: an existing row for the package is overwritten by its _id, including
     * rId, so the package moves to app's rule; otherwise a row is inserted, and success means
     * insert did not return -1.
     */
    public static boolean saveApp(AppInfo app) {
        AppInfo exist = getAppByPackage(app.packageName);
        ContentValues values = AppTable.toContentValues(app);
        if (exist != null) {
            String selection = AppTable._id.name() + " = ? ";
            String[] selectionArgs = {exist.id + ""};
            return update(AppTable.getTableName(), values, selection, selectionArgs);
        } else {
            return insert(AppTable.getTableName(), values) != -1;
        }
    }


    /**
     * A null or empty list returns before anything is deleted, so the rule's old rows stay;
     * otherwise the rule's rows are deleted and each app with a non-empty package is given rule.id
     * and saved.
     */
    public static void saveApps(final List<AppInfo> apps, final LimitRule rule) {
        if (apps == null || apps.size() <= 0)
            return;
        LimitDatabase.getInstance().runInTransaction(new DbTask() {
            @Override
            public Boolean call() {
                deleteByRuleId(rule.id);
                for (AppInfo app : apps) {
                    if (!TextUtils.isEmpty(app.packageName)) {
                        app.rId = rule.id;
                        saveApp(app);
                    }
                }
                return true;
            }
        });

    }


    public static boolean setForce(String packageName, boolean force) {
        AppInfo appInfo = getAppByPackage(packageName);
        if (appInfo != null) {
            ContentValues values = new ContentValues();
            // Writes only z1, 2 for forced and 0 otherwise, matching the z1 == 2 test in
            // fromCursor; a package with no row gives false.
            SqlUtils.putIfNotNull(values, AppTable.z1.name(), force ? 2 : 0);
            String selection = AppTable._id.name() + " = ? ";
            String[] selectionArgs = {appInfo.id + ""};
            return update(AppTable.getTableName(), values, selection, selectionArgs);
        }
        return false;
    }

    public static boolean deleteByRuleId(long ruleId) {
        String selection = AppTable.rId.name() + " = ? ";
        String[] selectionArgs = {"" + ruleId};
        if (TextUtils.isEmpty(selection)) {
            return true;
        }
        LimitDatabase database = LimitDatabase.getInstance();
        int rows = database.delete(AppTable.getTableName(), selection, selectionArgs);

        // True only if some row was deleted, so a rule with no apps gives false.
        return rows > 0;
    }

    public static boolean deleteApp(AppInfo app) {
        // Apps with no database id (0 or less) are not deleted and give false.
        if (app.id > 0) {
            return delete(AppTable.getTableName(), AppTable._id.name(), app.id + "");
        }
        return false;
    }
}
