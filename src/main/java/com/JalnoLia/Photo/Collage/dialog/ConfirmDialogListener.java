package com.JalnoLia.Photo.Collage.dialog;

/**
 * Answers from ConfirmAdsDialog. The positive button calls onConfirm and onSave, the negative one
 * onCancel and onDiscard; each screen overrides the pair it uses.
 */
public abstract class ConfirmDialogListener {
    /**
     * Empty defaults: a callback a screen does not override does nothing when its button is
     * tapped.
     */
    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onSave() {
    }

    public void onDiscard() {
    }
}
