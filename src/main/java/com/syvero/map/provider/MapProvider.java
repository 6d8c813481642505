package com.syvero.map.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.map.view.LocationMapActivity;

/**
 * toon://mapProvider: the location picker.
 */
@RouterModule(host = "mapProvider", scheme = "toon")
public class MapProvider implements IRouter {

    /**
     * Opens the location picker for a result; the picked position comes back to the activity's
     * onActivityResult under requestCode (extras: LocationMapActivity.EXTRA_*).
     */
    @RouterPath("/openLocationMap")
    public void openLocationMap(Activity activity, int enterType, int requestCode) {
        Intent intent = new Intent(activity, LocationMapActivity.class);
        intent.putExtra(LocationMapActivity.EXTRA_ENTER_TYPE, enterType);
        activity.startActivityForResult(intent, requestCode);
    }
}
