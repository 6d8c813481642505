/*
 * Carries out the main screen's presenter steps against the View it was given, until
 * onDestroyPresenter clears it. Every method that needs the View copies the volatile field into a
 * local, then returns or skips if it is null. Most work runs on the caller's thread. Only the
 * unread friend-request count runs on the thread pool and posts its result to the main handler.
 * Other steps delegate to the router, the preferences, the contact store or the mwap manager.
 */
package com.syvero.toon.business.main.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.business.main.contract.MainFunctionContract;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.mwap.TNBMwapManager;

import java.util.HashMap;
import java.util.List;

/**
 * The main screen's presenter: start tab from the caller's intent, location, data refresh and the
 * contacts tab's badge (unread friend requests).
 */
public class MainFunctionPresenter implements MainFunctionContract.Presenter {

    private static final String TAG = "MainFunctionPresenter";
    /** Tab of the contacts (RefreshIndicatorEvent function type). */
    static final int FUNCTION_CONTACT = 2;

    /**
     * It is volatile so that the null written by onDestroyPresenter is seen by reads on other
     * threads, such as the pooled and posted runnables.
     */
    private volatile MainFunctionContract.View mView;

    public MainFunctionPresenter(MainFunctionContract.View view) {
        mView = view;
    }

    @Override
    public void location() {
        MainFunctionContract.View view = mView;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Location is read only if at least one of the coarse or fine permissions is granted;
        // otherwise the method returns silently.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are scanned, and the fix with the newest timestamp wins. For
            // example, a network fix at time 1000 beats a GPS fix at time 900. No new fix is
            // requested, so without a cached fix setLocation is never called.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            ToonLog.log_e(TAG, "location: " + e);
        }
        if (best != null) {
            // The two doubles are joined with a comma, for example 39.9 and 116.4 become
            // "39.9,116.4".
            view.setLocation(best.getLatitude() + "," + best.getLongitude());
        }
    }

    /** Reaching the main screen means the phone-number entry is done. */
    @Override
    public void setIsEnterInputPhonenumber() {
        SharedPreferencesUtil.getInstance().setObject("isEnterInputPhonenumber", false);
    }

    @Override
    public void initMwap() {
        MainFunctionContract.View view = mView;
        if (view != null) {
            TNBMwapManager.initMwap(view.getContext());
        }
    }

    /** Reloads the user's cards and contacts. */
    @Override
    public void updateData() {
        ContactStore.getInstance().sync();
    }

    /** With showResult the user asked: the result is shown either way; the start check is silent. */
    @Override
    public void checkVersion(boolean showResult) {
        MainFunctionContract.View view = mView;
        // Only a user-requested check from an Activity context opens the router's check, with that
        // Activity passed along. With showResult false this method does nothing.
        if (showResult && view != null && view.getContext() instanceof Activity) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("activity", view.getContext());
            AndroidRouter.open("toon", "userProvider", "/checkVersion", params).call();
        }
    }

    /** The tab the caller asks for (extra indexPage). */
    @Override
    public void parseIntentUrl(Intent intent) {
        MainFunctionContract.View view = mView;
        if (intent == null || view == null || !intent.hasExtra("indexPage")) {
            return;
        }
        // The default 0 is never used because hasExtra was checked first. Indexes out of range,
        // such as -1 or one equal to getTabSize, are ignored.
        int index = intent.getIntExtra("indexPage", 0);
        if (index >= 0 && index < view.getTabSize()) {
            view.showViewPagerIndex(index);
        }
    }

    /** Opened from a chat push (extra pushChatMsg): the notices tab. */
    @Override
    public void parseIntentFromChatPush(Intent intent) {
        MainFunctionContract.View view = mView;
        if (intent != null && view != null && intent.hasExtra("pushChatMsg")) {
            // The notices tab is index 0; the extra's value is not read, only its presence.
            view.showViewPagerIndex(0);
        }
    }

    /** Notes the version the user's data belongs to. */
    @Override
    public void upgradeData() {
        MainFunctionContract.View view = mView;
        if (view == null) {
            return;
        }
        try {
            String current = SysUtils.getVersionCode(view.getContext());
            String last = SharedPreferencesUtil.getInstance().getObject("dataVersion", String.class);
            // On the first run the stored value is null, so equals fails and the version is
            // written. For example, a stored "41" and a current "42" logs "41 -> 42" and stores
            // "42".
            if (!current.equals(last)) {
                ToonLog.log_i(TAG, "data version " + last + " -> " + current);
                SharedPreferencesUtil.getInstance().setObject("dataVersion", current);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToonLog.log_e(TAG, "upgradeData: " + e);
        }
    }

    /** Counts the unread friend requests of all my cards and shows them on the contacts tab. */
    @Override
    public void getContactUnReadCount() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("myFeedId", "");
                Object value = AndroidRouter.open("toon", "relationshipProvider", "/getUnReadNewFriend", params).getValue();
                // Any non-List result, including null, counts as 0. The badge flag is then false
                // because it requires count > 0.
                final int count = value instanceof List ? ((List) value).size() : 0;
                // The View is read again on the main thread. A screen destroyed while the router
                // call ran gets no update.
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        MainFunctionContract.View view = mView;
                        if (view != null) {
                            view.refreshIndicator(new RefreshIndicatorEvent(FUNCTION_CONTACT, "1", count > 0, count));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void guess(int index) {
        ToonLog.log_d(TAG, "tab " + index);
    }

    /** The phone contacts changed: they are not uploaded in this build, only counted. */
    @Override
    public void updateAddressBook() {
        MainFunctionContract.View view = mView;
        if (view == null) {
            return;
        }
        android.database.Cursor c = null;
        try {
            // Only the _ID column is requested, since nothing but the row count is used. A null
            // cursor is logged as 0.
            c = view.getContext().getContentResolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI,
                    new String[]{android.provider.ContactsContract.Contacts._ID}, null, null, null);
            ToonLog.log_d(TAG, "phone contacts: " + (c == null ? 0 : c.getCount()));
        } catch (RuntimeException e) {
            ToonLog.log_e(TAG, "updateAddressBook: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onDestroyPresenter() {
        // After this, every View-using method returns early, and a badge post still pending drops
        // its result.
        mView = null;
    }
}
