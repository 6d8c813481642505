/*
 * Builds a column of a position line, an editable address and a confirm button. In
 * onCreateContentView it first shows the last known position from GPS, else from the network, and
 * then starts a ToonLocationUtil whose fixes replace it. Every shown position is also stored in
 * mLocation, and confirm reads that field. Confirming without any position only shows a prompt.
 * Updates are stopped in onDestroy.
 */
package com.syvero.map.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.map.location.ToonLocationUtil;
import com.syvero.map.location.interfaces.LocationChangeListener;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

/**
 * The location picker: shows the device position (the last known one, then each new fix) and an
 * address to edit; confirming returns RESULT_OK with the position and address as extras. Extra
 * "enterType": where it was opened from, handed back with the result.
 */
public class LocationMapActivity extends BaseTitleActivity {

    private static final String TAG = "LocationMapActivity";

    /**
     * Keys shared with callers through MapProvider: the first is read from the incoming intent,
     * and all four are written into the result intent.
     */
    public static final String EXTRA_ENTER_TYPE = "enterType";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ADDRESS = "address";

    /**
     * Null until a last known position or a live fix arrives; confirm refuses to return while it
     * is null.
     */
    private Location mLocation;
    private TextView mPositionView;
    private EditText mAddressView;
    private ToonLocationUtil mLocationUtil;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.map_location_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mPositionView = new TextView(this);
        mPositionView.setId(R.id.map_location_position);
        mPositionView.setText(R.string.map_location_none);
        mAddressView = new EditText(this);
        mAddressView.setId(R.id.map_location_address);
        mAddressView.setHint(R.string.map_location_address_hint);
        Button confirm = new Button(this);
        confirm.setId(R.id.map_location_confirm);
        confirm.setText(R.string.map_location_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        content.addView(mPositionView);
        content.addView(mAddressView);
        content.addView(confirm);

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; a null last position is ignored by showLocation, so the network
        // provider is asked only while mLocation is still null.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocation == null && manager != null) {
                    showLocation(manager.getLastKnownLocation(provider));
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Missing permission or an unknown provider only logs; the screen still opens and
                // waits for live fixes.
                ToonLog.log_e(TAG, "no last position from " + provider + ": " + e);
            }
        }
        // Started after the last known position is shown, so any live fix replaces it.
        mLocationUtil = new ToonLocationUtil(this, new LocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                showLocation(location);
            }
        }, 2000);
        return content;
    }

    private void showLocation(Location location) {
        if (location == null) {
            return;
        }
        mLocation = location;
        // Shown as plain "latitude, longitude" text, for example "39.9, 116.4".
        mPositionView.setText(location.getLatitude() + ", " + location.getLongitude());
    }

    /** Returns the shown position and the address; without a position yet, only says so. */
    private void confirm() {
        if (mLocation == null) {
            ToastUtil.showTextViewPrompt(R.string.map_location_none);
            return;
        }
        Intent data = new Intent();
        // The caller's enterType is handed back unchanged, or 0 when the intent had none.
        data.putExtra(EXTRA_ENTER_TYPE, getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0));
        data.putExtra(EXTRA_LATITUDE, mLocation.getLatitude());
        data.putExtra(EXTRA_LONGITUDE, mLocation.getLongitude());
        // The address is whatever is typed and may be empty; it is not derived from the position.
        data.putExtra(EXTRA_ADDRESS, mAddressView.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before its content view, and so the util,
        // was created.
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
        }
        super.onDestroy();
    }
}
