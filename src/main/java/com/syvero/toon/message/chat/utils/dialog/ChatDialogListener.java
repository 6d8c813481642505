package com.syvero.toon.message.chat.utils.dialog;

/**
 * The answer to a chat dialog.
 */
public interface ChatDialogListener {

    void onConfirmListener();

    void onCancelListener();
}
