/*
 * Listener for chat events: database ready, each synced message with an ack flag, catalog notice
 * events and filtered notices, hot-session responses, and tagged key/value info.
 */
package com.solvotec.tnim.listener;

import com.solvotec.tnim.message.CTNMessage;

import java.util.HashMap;

public interface ChatCallback {

    void onDBInited();

    void onSyncedMessage(CTNMessage ctnMessage, boolean ack);

    void noticeEvent(int catalogId, int subCatalogId, String eventValue);

    void onFilterNoticeMsg(int catalogId, int subCatlogId, CTNMessage ctnMessage, String eventValue);

    void onHotSessionResp();

    void daInfo(String tag, HashMap<String, String> map);

}
