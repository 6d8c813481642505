package com.syvero.toonauth.authentication.utils;

import android.app.Activity;
import android.widget.Toast;

import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatusData;

/**
 * Checks before an auth step.
 */
public class AuthCheckUtil {

    /**
     * True when an upgrade of the user is still under review: then the message is shown and, if
     * finish is set, the activity closes. False (nothing shown) for no status or none under review.
     */
    public static boolean checkAuthing(Activity activity, TNPUserNewAuditStatus status, boolean finish, String message) {
        if (status == null || status.getData() == null
                || !TNPUserNewAuditStatusData.AUDITING.equals(status.getData().getAuditStatus())) {
            return false;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        if (finish) {
            activity.finish();
        }
        return true;
    }
}
