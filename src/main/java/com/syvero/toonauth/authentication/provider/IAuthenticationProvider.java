/*
 * Entry points that open the real-name level page, the camera screen and the photo-check screen,
 * each started from the caller's activity.
 */
package com.syvero.toonauth.authentication.provider;

import android.app.Activity;

/**
 * The real-name screens the router host "bjrealname" opens.
 */
public interface IAuthenticationProvider {

    void openAuthenticationLevelPage(Activity activity);

    void openBJCameraActivity(Activity activity, String flagId, int aspectX, int aspectY);

    void openCheckPhoto(Activity activity, String flagId, int aspectX, int aspectY, String filterMimeType);
}
