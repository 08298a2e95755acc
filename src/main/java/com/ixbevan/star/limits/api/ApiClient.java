/*
 * Builds a FileApi service for each call and runs its backup requests synchronously through
 * ApiRequests.execute. Every method therefore blocks the calling thread and maps any network
 * failure or non-2xx answer to null.
 */
package com.ixbevan.star.limits.api;

import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.model.DataResponse;
import com.ixbevan.star.limits.model.ModifyTimeList;
import com.ixbevan.star.limits.network.api.FileApi;
import com.ixbevan.star.limits.network.client.ApiServiceFactory;

/**
 * Blocking calls for the rule backup, which keeps one entry at position 0; each returns null on
 * failure.
 */
public class ApiClient {
    private static final int POSITION = 0;

    private static FileApi api() {
        return ApiServiceFactory.createService(FileApi.class, false);
    }

    /** The backup list. */
    public static ModifyTimeList fetchBackupList() {
        return ApiRequests.execute(api().fetchFileList());
    }

    /** Uploads the backup as JSON text. */
    public static BaseResponse uploadBackup(String json) {
        // Upload and download both pass POSITION, so they address the same backup slot.
        return ApiRequests.execute(api().uploadFile(POSITION, json));
    }

    /** Downloads the backup. */
    public static DataResponse downloadBackup() {
        return ApiRequests.execute(api().downloadFile(POSITION));
    }
}
