package com.ixbevan.star.limits.ui;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog and does nothing with the task it holds.
 */
class BackupRulesAct$4$1 implements DialogInterface.OnClickListener {
    final BackupRulesAct$4 task;

    BackupRulesAct$4$1(BackupRulesAct$4 task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
