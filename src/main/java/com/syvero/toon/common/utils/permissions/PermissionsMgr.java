/*
 * Checks and requests Android runtime permissions and matches each system answer back to the
 * callers that asked. A request whose permissions are all held answers its action at once;
 * otherwise it records an entry with the full list and the still-missing ones, then asks the
 * system for the missing ones on the main thread. The activity must pass its permission result to
 * notifyPermissionsChange, which strikes answered permissions from each entry and completes
 * entries that are fully answered or hit a denial.
 */
package com.syvero.toon.common.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.syvero.toon.common.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permission checks and requests. A request for permissions not yet held goes to the
 * system; the activity hands the result back through notifyPermissionsChange, which answers the
 * waiting actions.
 */
public class PermissionsMgr {

    private static final int REQUEST_CODE = 1;
    private static volatile PermissionsMgr instance;

    /**
     * Requests still waiting for a system answer; every access here synchronizes on this list.
     */
    private final List<Pending> mPending = new ArrayList<>();

    /**
     * permissions is everything the caller asked for and is what gets reported back; waiting
     * starts as the missing subset and shrinks as answers arrive.
     */
    private static class Pending {
        final List<String> permissions;
        final List<String> waiting;
        final PermissionsResultAction action;

        Pending(List<String> permissions, List<String> waiting, PermissionsResultAction action) {
            this.permissions = permissions;
            this.waiting = waiting;
            this.action = action;
        }
    }

    private PermissionsMgr() {
    }

    public static PermissionsMgr getInstance() {
        if (instance == null) {
            synchronized (PermissionsMgr.class) {
                if (instance == null) {
                    instance = new PermissionsMgr();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Activity activity, String[] permissions) {
        if (permissions == null) {
            // A null array counts as all held, and so does an empty one, since the loop never
            // fails.
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Answers at once when every permission is held; otherwise asks the system for the missing
     * ones and answers when their result comes back.
     */
    public void requestPermissionsIfNecessaryForResult(final Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        if (permissions == null || activity == null) {
            return;
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        synchronized (mPending) {
            // The entry is stored before the request is posted, so it is already waiting when the
            // result arrives; waiting is a copy because it is trimmed later while the posted
            // runnable still reads missing.
            mPending.add(new Pending(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<>(missing), action));
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Every request uses the same code, so results can't be told apart by it; matching
                // is by permission name in notifyPermissionsChange.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    /**
     * Hands a system result to the waiting actions: those whose permissions are now all granted
     * get onGranted, those with a denied one get onDenied; both are then dropped.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> answered = new ArrayList<>();
        // Stopping at the shorter array ignores any name that has no result.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            answered.add(permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        List<Pending> done = new ArrayList<>();
        synchronized (mPending) {
            Iterator<Pending> it = mPending.iterator();
            while (it.hasNext()) {
                Pending pending = it.next();
                boolean refused = false;
                for (String permission : answered) {
                    // Only permissions this entry asked for count; an entry none of whose
                    // permissions were answered stays waiting.
                    if (pending.permissions.contains(permission)) {
                        pending.waiting.remove(permission);
                        refused |= denied.contains(permission);
                    }
                }
                // One denial ends the entry even when other permissions are still waiting.
                // Example: an entry for CAMERA and RECORD_AUDIO waiting only on RECORD_AUDIO gets
                // RECORD_AUDIO granted, so waiting empties and it completes with onGranted.
                if (refused || pending.waiting.isEmpty()) {
                    done.add(pending);
                    it.remove();
                }
            }
        }
        // Actions run after the lock is released and the iteration has ended, so an action that
        // starts a new request can add to the list without breaking the iterator.
        for (Pending pending : done) {
            if (pending.action == null) {
                continue;
            }
            List<String> ownDenied = new ArrayList<>();
            for (String permission : pending.permissions) {
                // Only denials from this result count, so onDenied lists those of the entry's
                // permissions that were denied just now.
                if (denied.contains(permission)) {
                    ownDenied.add(permission);
                }
            }
            if (ownDenied.isEmpty()) {
                pending.action.onGranted(pending.permissions);
            } else {
                pending.action.onDenied(ownDenied);
            }
        }
    }
}
