package com.syvero.content.detail;

import java.util.Map;

import rx.Observable;

/**
 * Loads a content detail and takes reports on it.
 */
public interface IContentDetailModel {
    /** Sends a report on the item; gives the server's answer. */
    Observable<Object> requestReport(Map<String, String> report);
}
