/*
 * Robolectric tests for DGCommonProvider's static facade: a two-button dialog, GPS updates that
 * start and stop, and a feed look-up that finds no provider.
 */
package com.syvero.doorguard.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The door guard's router facade: dialogs through viewProvider, GPS, hosts nothing provides. */
@RunWith(RobolectricTestRunner.class)
public class DGCommonProviderTest {

    @Test
    public void twoButtonDialogReportsTheTappedButton() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final List<Integer> results = new ArrayList<>();
        // The result callback is a method reference to results::add, so each tap appends one
        // value.
        DGCommonProvider.showDialog(activity, "开门失败", "设备未连接", "取消", "重试", true, results::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tap's callback may be posted, so the main looper is idled before reading the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void gpsReportsPositionsUntilStopped() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<Location> seen = new ArrayList<>();
        // Each GPS fix that reaches the provider's listener is appended to seen.
        DGCommonProvider.startLocationGPS(activity, seen::add);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9, seen.get(0).getLatitude(), 1e-9);

        // stopLocationGPS takes no arguments, so the listener registered above must be held in
        // static state.
        DGCommonProvider.stopLocationGPS();
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // The second simulated fix after stopping adds nothing, so seen still holds only the first
        // fix.
        assertEquals(1, seen.size());
    }

    @Test
    public void lookUpsOnHostsNothingProvidesGiveNull() {
        // getFeedById returns null when no router host answers, instead of throwing.
        assertNull(DGCommonProvider.getFeedById("c_1"));
    }
}
