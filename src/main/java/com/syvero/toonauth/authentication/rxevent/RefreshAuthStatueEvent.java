package com.syvero.toonauth.authentication.rxevent;

/**
 * RxBus event: the user's real-name status may have changed, so pages showing it reload it.
 */
public class RefreshAuthStatueEvent {
}
