package com.syvero.user.common.interfaces;

/**
 * Gets the value a wheel picker confirmed (a date as yyyyMMdd).
 */
public interface IWheelDataChangeCallback {
    void wheelDataChangeCallback(String value);
}
