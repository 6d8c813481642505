package com.syvero.forum.detail;

/**
 * The data a detail screen waits for before it settles.
 */
public enum DetailWaitingMatchingDataType {
    DETAIL
}
