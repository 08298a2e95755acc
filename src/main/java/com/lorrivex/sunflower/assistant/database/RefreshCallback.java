/*
 * Receives a finished task, whether it succeeded, and a message.
 */
package com.lorrivex.sunflower.assistant.database;

import com.lorrivex.sunflower.task.EasyAsyncTask;

public interface RefreshCallback {
    void onResult(EasyAsyncTask task, boolean result, String message);
}
