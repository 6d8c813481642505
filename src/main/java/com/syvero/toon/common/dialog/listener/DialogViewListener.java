package com.syvero.toon.common.dialog.listener;

/**
 * The two buttons of a dialog.
 */
public interface DialogViewListener {

    void btnLeftCancel();

    void btnRightConfirm();
}
