package com.ixbevan.star.limits.ui;

import android.content.DialogInterface;

import com.lorrivex.sunflower.assistant.model.EmptyModel;
import com.lorrivex.sunflower.assistant.share.BackgroundInit;

/**
 * Dialog button that keeps a model and passes it, together with the task's enclosing activity, to
 * BackgroundInit.run.
 */
class BackupRulesAct$4$2 implements DialogInterface.OnClickListener {
    final EmptyModel model;
    final BackupRulesAct$4 task;

    BackupRulesAct$4$2(BackupRulesAct$4 task, EmptyModel emptyModel) {
        this.task = task;
        this.model = emptyModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this$0 is the enclosing BackupRulesAct instance of the task.
        BackgroundInit.run(this.task.this$0, this.model);
        dialog.dismiss();
    }
}
