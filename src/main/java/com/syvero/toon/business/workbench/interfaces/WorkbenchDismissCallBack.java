package com.syvero.toon.business.workbench.interfaces;

/**
 * Handed to a workbench page when another user's card is looked at; no page calls back yet.
 */
public interface WorkbenchDismissCallBack {
}
