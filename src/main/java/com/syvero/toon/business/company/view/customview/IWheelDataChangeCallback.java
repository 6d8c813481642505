package com.syvero.toon.business.company.view.customview;

/**
 * Told the value picked in a wheel/list picker.
 */
public interface IWheelDataChangeCallback {
    void wheelDataChangeCallback(String data);
}
