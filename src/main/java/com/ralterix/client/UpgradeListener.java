/*
 * Receives an upgrade check result with a newer-version flag, or a failure.
 */
package com.ralterix.client;

public interface UpgradeListener {

    void onResult(boolean hasUpd, UpgradeInfo info);

    void onError(Exception e);
}
