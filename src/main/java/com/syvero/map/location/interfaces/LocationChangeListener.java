package com.syvero.map.location.interfaces;

import android.location.Location;

/**
 * Receives each new position while a location util runs.
 */
public interface LocationChangeListener {

    void onLocationChanged(Location location);
}
