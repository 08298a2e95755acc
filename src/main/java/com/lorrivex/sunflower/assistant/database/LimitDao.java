/*
 * Reads and writes limit rules in the local SQLite store and turns them into per-package JSON
 * files in the "limits" storage directory. The CRUD methods go through LimitDatabase and the
 * inherited BaseDao helpers, while the three task methods run on EasyAsyncTask and write files off
 * the calling thread. refreshRules and loadRulesFor share one scan: join rules with apps, keep one
 * rule per package, cap distinct rules when not activated, then write one file per package.
 * refreshRules allows only one run at a time through the static refreshing flag, which is cleared
 * only in onSuccess or onError.
 */
package com.lorrivex.sunflower.assistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.database.schema.BaseDao;
import com.lorrivex.sunflower.assistant.database.schema.RuleTable;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.share.ErrorReporter;
import com.lorrivex.sunflower.assistant.toast.Logger;
import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.task.EasyAsyncTask;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.ui.VxpLaunchModeEditAct;
import com.ixbevan.star.limits.util.FileUtils;
import com.ixbevan.star.storage.StorageDirs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

// DAO could to access to local database.
public class LimitDao extends BaseDao<LimitRule> {

    private static final String tag = "AppsDAO";

    /**
     * Loads every rule row and attaches its apps through AppDao, so there is one extra lookup per
     * rule. The cursor is closed even if a lookup throws.
     */
    public static List<LimitRule> loadAll() {
        LimitDatabase db = LimitDatabase.getInstance();
        List<LimitRule> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.queryAll(RuleTable.getTableName(), RuleTable.getColumnNames());
            while (cursor.moveToNext()) {
                LimitRule app = RuleTable.fromCursor(cursor);
                app.apps = AppDao.getAppsByRuleId(app.id);
                list.add(app);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the first row whose _id equals id, or null when none matches. Unlike loadAll, it
     * does not attach apps.
     */
    public static LimitRule loadById(long id) {
        LimitDatabase db = LimitDatabase.getInstance();
        String whereClause = RuleTable._id.name() + " = ? ";
        String[] whereArgs = new String[]{id + ""};
        Cursor cursor = null;
        try {
            cursor = db.query(RuleTable.getTableName(), RuleTable.getColumnNames(), whereClause, whereArgs);
            if (!cursor.moveToNext()) {
                return null;
            }
            return RuleTable.fromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates when a row with rule.id already exists, returning rule.id if a row changed or 0
     * otherwise. If no such row exists, it inserts and returns the inherited insert's result.
     * Example: an id of 0 with no stored row takes the insert path.
     */
    public static long save(LimitRule rule) {
        LimitRule old = loadById(rule.id);
        ContentValues values = RuleTable.toContentValues(rule);
        if (old != null) {
            String whereClause = RuleTable._id.name() + " = ? ";
            String[] whereArgs = new String[]{old.id + ""};
            return update(RuleTable.getTableName(), values, whereClause, whereArgs) ? rule.id : 0;
        } else {
            return insert(RuleTable.getTableName(), values);
        }
    }

    public static boolean remove(LimitRule rule) {
        // Ids of zero or below count as never stored, so nothing is deleted and false is returned.
        if (rule.id > 0) {
            return delete(RuleTable.getTableName(), RuleTable._id.name(), rule.id + "");
        }
        return false;
    }

    /**
     * Set while a refreshRules task is in flight. getAndSet makes the check and the claim one
     * atomic step, so two callers cannot both start a scan.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Starts an async scan that rebuilds the per-package rule files from the whole database and
     * reports the outcome to callback. It returns null without starting anything when a refresh is
     * already running. The unhooked file cleanup above still runs in that case.
     */
    public static AsyncTask refreshRules(final Context context, final RefreshCallback callback, final boolean refresh) {
        if (!LimitUtils.isHooked()) {
            VxpLaunchModeEditAct.removeLimitsFiles();
        }
        if (refreshing.getAndSet(true)) {
            return null;
        }
        // Taken on the calling thread before the task starts. It throws IllegalStateException if
        // LimitDatabase.init has not been called.
        final SQLiteDatabase database = LimitDatabase.getDatabase();
        return new EasyAsyncTask<Boolean>() {
            @Override
            protected Boolean compute() throws Exception {
                // Runs before every UserInfo.isActivated() call in this scan.
                ApiRequests.checkActivation();
                if (refresh || !UserInfo.isActivated()) {
                    // Forced refresh or not activated: clear the stored rule files first
                    FileUtils.deleteFilesIn(StorageDirs.getDirectory(context, "limits", LimitUtils.isHooked()));
                    VxpLaunchModeEditAct.removeLimitsFiles();
                }
                // packages marks packages already handled, rules maps each package to the rule to
                // write, and ids collects admitted rule ids, which is what caps distinct rules
                // without activation.
                final Set<String> packages = new HashSet<>();
                Map<String, AppRule> rules = new HashMap<>();
                // Holds the rule built for the previous package. It is put into rules only when
                // the next new package arrives, or after the loop ends.
                AppRule last = null;
                final Set<Long> ids = new HashSet<>();
                // Package of the pending rule in the scan loop.
                String lastPackage = "";
                Cursor cursor = null;
                boolean success = true;
                try {
                    // Columns come back in the fixed order package, t, rule _id, nt, c, z1, s.
                    // Rules without apps yield a null package and are skipped below.
                    cursor = database.rawQuery(LimitQueries.joinAllSql, null);
                    //order by time asc, so that the record at last will be the latest value
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String appPackage = cursor.getString(0);
                            // Only the first row seen for each package is used and later rows for
                            // it are skipped. With rows sorted by ascending t, the row with the
                            // smallest t for that package is the one kept.
                            if (TextUtils.isEmpty(appPackage) || packages.contains(appPackage)) {
                                continue;
                            }
                            packages.add(appPackage);

                            // Flushes the pending rule of the previous package before building one
                            // for this package.
                            if (last != null) {
                                if (UserInfo.isActivated() || ids.contains(last._id)) {
                                    //Only save a rule under each package
                                    rules.put(lastPackage, last);
                                }
                            }
                            // Column 2 is the rule _id. Column 3 (nt) is never read.
                            long _id = cursor.getLong(2);
                            // An id that was already admitted is rebuilt for this package without
                            // growing ids, so several packages can share one admitted rule.
                            // Example without activation: with ids {1,2,3,4}, a row for rule 2 is
                            // still accepted but a row for rule 5 is not.
                            if (ids.contains(_id)) {
                                last = new AppRule();
                                last.t = cursor.getInt(1);
                                last._id = _id;
                                last.c = cursor.getString(4);
                                // f is true only when z1 equals 2, and l only when s equals 1. Any
                                // other value yields false.
                                last.f = cursor.getInt(5) == 2;
                                last.l = cursor.getInt(6) == 1;
                            } else if (UserInfo.isActivated() || ids.size() <= 3) {
                                // Without activation a new id is admitted only while ids holds 3
                                // or fewer. At sizes 0, 1, 2 and 3 it is admitted, so up to 4
                                // distinct rules.
                                ids.add(_id);
                                last = new AppRule();
                                last.t = cursor.getInt(1);
                                last._id = _id;
                                last.c = cursor.getString(4);
                                last.f = cursor.getInt(5) == 2;
                                last.l = cursor.getInt(6) == 1;
                            } else {
                                // A rule that is not admitted leaves nothing pending for this
                                // package.
                                last = null;
                            }
                            // Always updated, so lastPackage names the package that the current
                            // last was built for.
                            lastPackage = appPackage;
                        }
                        //The last one needs to be saved again
                        if (last != null) {
                            if (Logger.isEnabled()) {
                                Logger.logDebug(tag, "last --> " + last);
                            }
                            // Applies the same admission check as inside the loop to the final
                            // package's pending rule.
                            if (UserInfo.isActivated() || ids.contains(last._id)) {
                                rules.put(lastPackage, last);
                            }
                        }

                        //save to storage
                        for (Map.Entry<String, AppRule> entry : rules.entrySet()) {
                            // Writes one JSON file per package, named after the package, into the
                            // limits directory. success turns false if any write fails, and stays
                            // true when rules is empty or the cursor is null.
                            success &= FileUtils.writeJsonFile(LimitUtils.isHooked(),
                                    StorageDirs.getDirectory(context, "limits", LimitUtils.isHooked()),
                                    entry.getKey(), entry.getValue());
                        }

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (Logger.isEnabled()) {
                    Logger.logDebug(tag, "loadRules --> "+rules);
                }

                // A failed write reaches onSuccess as false. Only a thrown exception reaches
                // onError.
                return success;
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                // Clearing the flag here and in onError lets the next refreshRules call start a
                // new scan.
                refreshing.set(false);

                if (callback != null) {
                    // The message is empty on success. The flag is already cleared, so the
                    // callback may start another refresh.
                    callback.onResult(this, aBoolean, "");
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e) {
                // Reports the error, clears the refreshing flag, then passes false and the
                // exception's message to the callback.
                ErrorReporter.report(e, "refreshRules");
                refreshing.set(false);
                if (callback != null) {
                    callback.onResult(this, false, e.getMessage());
                }
                Logger.logError(e);
            }
        }.start();
    }

    /**
     * Rebuilds the rule file for one package only. Unlike refreshRules, it does not clear existing
     * files, does not use the refreshing flag and has no callback. Returns null for an empty
     * package name.
     */
    public static AsyncTask loadRulesFor(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (!LimitUtils.isHooked()) {
            VxpLaunchModeEditAct.removeLimitsFiles();
        }
        final SQLiteDatabase database = LimitDatabase.getDatabase();
        return new EasyAsyncTask<Boolean>() {
            @Override
            protected Boolean compute() throws Exception {
                ApiRequests.checkActivation();
                final Set<String> packages = new HashSet<>();
                Map<String, AppRule> rules = new HashMap<>();
                AppRule last = null;
                final Set<Long> ids = new HashSet<>();
                // Package of the pending rule in the scan loop.
                String lastPackage = "";
                Cursor cursor = null;
                boolean success = true;
                try {
                    // The WHERE on the app package drops rules that have no apps, and every row
                    // carries the same package, so at most one row is used.
                    cursor = database.rawQuery(LimitQueries.joinPackageSql, new String[]{packageName + ""});

                    //order by time asc, so that the record at last will be the latest value
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String appPackage = cursor.getString(0);
                            if (TextUtils.isEmpty(appPackage) || packages.contains(appPackage)) {
                                continue;
                            }
                            packages.add(appPackage);

                            if (last != null) {
                                if (UserInfo.isActivated() || ids.contains(last._id)) {
                                    //Only save a rule under each package
                                    rules.put(lastPackage, last);
                                }
                            }
                            long _id = cursor.getLong(2);
                            // With a single package, the first row always meets an empty ids set
                            // and is admitted, so the activation cap never rejects anything here.
                            if (ids.contains(_id)) {
                                last = new AppRule();
                                last.t = cursor.getInt(1);
                                last._id = _id;
                                last.c = cursor.getString(4);
                                last.f = cursor.getInt(5) == 2;
                                last.l = cursor.getInt(6) == 1;
                            } else if (UserInfo.isActivated() || ids.size() <= 3) {
                                ids.add(_id);
                                last = new AppRule();
                                last.t = cursor.getInt(1);
                                last._id = _id;
                                last.c = cursor.getString(4);
                                last.f = cursor.getInt(5) == 2;
                                last.l = cursor.getInt(6) == 1;
                            } else {
                                // A rule that is not admitted leaves nothing pending for this
                                // package.
                                last = null;
                            }
                            lastPackage = appPackage;
                        }
                        //The last one needs to be saved again
                        if (last != null) {
                            if (Logger.isEnabled()) {
                                Logger.logDebug(tag, "last --> "+last);
                            }
                            if (UserInfo.isActivated() || ids.contains(last._id)) {
                                rules.put(lastPackage, last);
                            }
                        }

                        //save to storage
                        for (Map.Entry<String, AppRule> entry : rules.entrySet()) {
                            // At most one file is written, named after packageName.
                            success &= FileUtils.writeJsonFile(LimitUtils.isHooked(),
                                    StorageDirs.getDirectory(context, "limits", LimitUtils.isHooked()),
                                    entry.getKey(), entry.getValue());
                        }

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (Logger.isEnabled()) {
                    Logger.logDebug(tag, "loadRules --> "+rules);
                }

                return success;
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e) {
                // Reported under the same refreshRules label as the full refresh.
                ErrorReporter.report(e, "refreshRules");
                Logger.logError(e);
            }
        }.start();
    }

    /**
     * Writes an AppRule built with false as the rule file for packageName, without reading the
     * database. Returns null for an empty package name.
     */
    public static AsyncTask checkLimit(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (!LimitUtils.isHooked()) {
            VxpLaunchModeEditAct.removeLimitsFiles();
        }
        return new EasyAsyncTask<Boolean>() {
            @Override
            protected Boolean compute() throws Exception {
                boolean success = true;
                success &= FileUtils.writeJsonFile(LimitUtils.isHooked(),
                        StorageDirs.getDirectory(context, "limits", LimitUtils.isHooked()),
                        packageName, new AppRule(false));
                return success;
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e) {
                ErrorReporter.report(e, "refreshRules");
                Logger.logError(e);
            }
        }.start();
    }
}
