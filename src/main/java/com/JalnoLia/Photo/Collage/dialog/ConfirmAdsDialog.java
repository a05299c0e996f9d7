/*
 * Shows a two-button Material Dialogs confirmation and passes the user's answer to the listener.
 * exitMode picks the exit texts or the unsaved-collage texts when show() builds the dialog. A
 * positive tap calls onConfirm and then onSave, and a negative tap calls onCancel and then
 * onDiscard. setExitMode must come before show(), and setListener before any button is pressed.
 */
package com.JalnoLia.Photo.Collage.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.JalnoLia.Photo.Collage.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The back-press confirmation. In exit mode it asks whether to exit; otherwise it warns that the
 * collage has not been saved.
 */
public class ConfirmAdsDialog {
    private final Activity activity;
    /**
     * Read only while show() builds the dialog, so changing it afterwards leaves a shown dialog as
     * it is. It is false unless set, which gives the unsaved-collage warning.
     */
    private boolean exitMode;
    private ConfirmDialogListener listener;

    public ConfirmAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void setExitMode(boolean exitMode) {
        this.exitMode = exitMode;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        new MaterialDialog.Builder(activity)
                .title(exitMode ? R.string.exit_title : R.string.leave_title)
                .content(exitMode ? R.string.exit_content : R.string.leave_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both methods of the pair are called, in this order, so a screen that
                        // overrides only one of them still gets the answer.
                        listener.onConfirm();
                        listener.onSave();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onCancel();
                        listener.onDiscard();
                    }
                })
                .show();
    }
}
