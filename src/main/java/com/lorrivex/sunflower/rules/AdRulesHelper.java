/*
 * Loads one app's rule from a JSON file named after its package, inside a given directory.
 * queryRules first requires mounted external storage and a non-empty directory, then delegates to
 * readRuleFile. readRuleFile returns null when the file is missing, unreadable or fails to parse.
 */
package com.lorrivex.sunflower.rules;

import android.text.TextUtils;

import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.storage.StorageUtils;
import com.lorrivex.sunflower.util2.HookLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class AdRulesHelper {

    public static AppRule queryRules(String dir, String pkg) {
        // The isEnabled check only avoids building the string, since logDebug checks the flag
        // itself.
        if (HookLogger.isEnabled()) {
            HookLogger.logDebug("AdNone AdRulesHelper --> query: " + pkg);
        }
        if (!StorageUtils.isExternalStorageMounted()) {
            HookLogger.logInfo("AdNone AdRulesHelper --> isSdcardMount false");
            return null;
        }

        if (TextUtils.isEmpty(dir)) {
            HookLogger.logInfo("AdNone AdRulesHelper --> rulesDir is empty");
            return null;
        }
        HookLogger.logInfo("AdNone AdRulesHelper --> readRules -> " + dir);

        AppRule rules = readRuleFile(dir, pkg);
        if (HookLogger.isEnabled()) {
            if (rules != null) {
                // This is the two-argument logInfo, so the prefix becomes the log tag and the rule
                // text becomes the message.
                HookLogger.logInfo("AdNone AdRulesHelper --> ",rules.toString());
            }
        }
        return rules;
    }

    public static AppRule readRuleFile(String dir, String packageName) {
        AppRule appRule = null;
        try {
            File rulesDir = new File(dir);
            File file = new File(rulesDir, packageName);
            // A missing or unreadable file is logged and leaves appRule null rather than throwing.
            if (!file.exists()) {
                HookLogger.logDebug("" + file.getAbsolutePath() + " no exists");
            } else if (!file.canRead()) {
                HookLogger.logDebug("" + file.getAbsolutePath() + " no read permission");
            } else {
                FileInputStream is = new FileInputStream(file);
                Type type = new TypeToken<AppRule>() {
                }.getType();
                JsonReader reader = new JsonReader(new InputStreamReader(is));
                // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
                // comments.
                reader.setLenient(true);

                try {
                    Gson gson = new Gson();
                    appRule = gson.fromJson(reader, type);
                } finally {
                    // Closing the reader also closes the wrapped InputStreamReader and
                    // FileInputStream.
                    reader.close();
                }
                HookLogger.logDebug("read rule success: " + packageName);
            }
        } catch (Exception e) {
            // Any exception, including a parse error, becomes a debug message, and the method
            // returns null because the assignment never completed.
            if (HookLogger.isEnabled()) {
                HookLogger.logDebug("read rule file error: " + e.getMessage());
            }
        }
        return appRule;
    }
}
