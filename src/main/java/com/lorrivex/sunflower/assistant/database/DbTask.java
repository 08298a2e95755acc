/*
 * Single-method task that AppDao passes to LimitDatabase.runInTransaction.
 */
package com.lorrivex.sunflower.assistant.database;

public interface DbTask<T> {
    T call();
}
