package com.syvero.forum.detail;

/**
 * Where a request a detail screen waits for stands.
 */
public enum DetailDataRequestStatus {
    INIT, SUCCESS, FAILURE
}
