package com.syvero.toon.message.notification.contract;

/**
 * The menu handler the chat list hands to its tip rows (MessageNoticeItem). The chat list only
 * passes it on; no row calls it yet.
 */
public interface NotifyItemMenuListener {
}
