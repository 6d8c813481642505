package com.syvero.toonlib.business.homepageround.listener;

import com.syvero.toonlib.db.FirstPageInfo;

/**
 * Callbacks of the QR-code dialog and of service items.
 */
public interface OnClickServeItemListener {

    /** A QR-code load has ended (drawn or failed), so the QR entry may be tapped again. */
    void onQrCodeClick();

    void onClicServeItem(FirstPageInfo bean);
}
