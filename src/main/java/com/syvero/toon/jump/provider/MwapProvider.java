package com.syvero.toon.jump.provider;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.syvero.toon.R;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.nativeapi.router.business.AppModuleRouter;
import com.solbeto.annotations.RouterModule;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.interfaces.IRouter;
import com.solvotec.logger.log.ToonLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The native side of the H5 pages (mwap): device functions (camera and album, window, vibration,
 * location, network, clipboard, orientation, calendar), payment, maps and the ways a page opens
 * other pages or router paths. Reached through Mirror_toon_mwapprovider; a method's return value
 * is the router call's result.
 */
@RouterModule(host = "mwapProvider", scheme = "toon")
public class MwapProvider implements IRouter {

    private static final String TAG = MwapProvider.class.getSimpleName();

    /** handlePhone function types. */
    public static final int PHONE_CAMERA = 1;
    /** Request codes of the pickers handlePhone starts. */
    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_ALBUM = 3002;

    /** handleWindow function types. */
    public static final int WINDOW_CLOSE = 0;
    public static final int WINDOW_FULL_SCREEN = 1;
    public static final int WINDOW_EXIT_FULL_SCREEN = 2;

    /** handleGps function type that asks the user to switch location on when it is off. */
    public static final int GPS_OPEN_SETTINGS = 1;

    public static final int PAY_REQUEST_CODE = 3003;
    private static final long VIBRATE_MILLIS = 500;
    private static final String MAIN_ACTIVITY = "com.syvero.toon.business.main.view.MainFunctionActivity";
    private static final String CALENDAR_DATE = "yyyy-MM-dd HH:mm";

    /**
     * Takes a photo (functionType 1) or picks pictures from the album (up to maxCount, of
     * filterMimeType, "image/*" by default). The crop and size wishes travel with the intent for
     * the picture screen that answers it.
     */
    public void handlePhone(Activity activity, String flagId, int functionType, String nameSpace, int aspectX,
                            int aspectY, int xLength, int yLength, int type, float ratio, int maxCount,
                            String filterMimeType) {
        Intent intent;
        int requestCode;
        if (functionType == PHONE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(TextUtils.isEmpty(filterMimeType) ? "image/*" : filterMimeType);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            requestCode = REQUEST_ALBUM;
        }
        intent.putExtra("flagId", flagId);
        intent.putExtra("nameSpace", nameSpace);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", xLength);
        intent.putExtra("outputY", yLength);
        intent.putExtra("type", type);
        intent.putExtra("ratio", ratio);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Closes the page's window, or puts it into or out of full screen.
     */
    public void handleWindow(Activity activity, int functionType, String flagId) {
        switch (functionType) {
            case WINDOW_CLOSE:
                activity.finish();
                break;
            case WINDOW_FULL_SCREEN:
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case WINDOW_EXIT_FULL_SCREEN:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                ToonLog.log_e(TAG, "unknown window function " + functionType);
                break;
        }
    }

    public void handleVibrate(Activity activity, String flagId) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    /**
     * The last known position as JSON {latitude, longitude}, from GPS or else the network; null
     * without permission or position. With functionType 1 and location off, opens the location
     * settings.
     */
    public String handleGps(Activity activity, String flagId, int functionType) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!enabled) {
            if (functionType == GPS_OPEN_SETTINGS) {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return null;
        }
        if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The network the device uses: "wifi", "mobile", "other" or "none".
     */
    public String handleNetwork(Activity activity, String flagId) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * Back to the app's main screen, closing the pages above it.
     */
    public void handleRoot(Activity activity) {
        activity.startActivity(mainIntent(activity));
        activity.finish();
    }

    /**
     * Back to the app's main screen on the tab of that index.
     */
    public void handleRoot(Activity activity, int index) {
        Intent intent = mainIntent(activity);
        intent.putExtra("index", index);
        activity.startActivity(intent);
        activity.finish();
    }

    private static Intent mainIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Puts content on the clipboard; with no content, gives the clipboard's text.
     */
    public String handleClipboard(Activity activity, String flagId, String content) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (content != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
            return content;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Pays an order at the wallet's cashier (toonPayProvider /openWalletCashiersActivity), with
     * the order as JSON.
     */
    public void handleCheckoutPayCash(Activity activity, String flagId, String merNo, int txAmount, String outOrderNo,
                                      String body, String subject, String txTime, String userVcard) {
        JSONObject order = new JSONObject();
        try {
            order.put("merNo", merNo);
            order.put("txAmount", txAmount);
            order.put("outOrderNo", outOrderNo);
            order.put("body", body);
            order.put("subject", subject);
            order.put("txTime", txTime);
            order.put("userVcard", userVcard);
        } catch (JSONException e) {
            ToonLog.log_e(TAG, e.getMessage());
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("buyParams", order.toString());
        map.put("requestCode", PAY_REQUEST_CODE);
        AndroidRouter.open("toon", "toonPayProvider", "/openWalletCashiersActivity", map).call();
    }

    /**
     * Shows the position in a map app.
     */
    public void handleMap(Activity activity, String flagId, double latitude, double longitude) {
        Uri geo = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, geo);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showTextViewPrompt(activity.getString(R.string.mwap_no_map_app));
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * True for the app's own router URLs (toon://...).
     */
    public boolean isToonProtocal(Activity activity, String url) {
        return url != null && url.startsWith("toon://");
    }

    /**
     * Opens the app in the toongine container.
     */
    public void openAppDisplayForAppNew(Activity activity, OpenAppInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("info", info);
        AndroidRouter.open("toon", "toongineProvider", "/openAppAtToongine", map).call();
    }

    /**
     * Opens the app the app's own way (toon/appProvider /openAppDisplay).
     */
    public void openAppDisplayForApp(Activity activity, OpenAppInfo info) {
        new AppModuleRouter().openAppDisplay(activity, info);
    }

    /**
     * Opens a web page in the toongine container under its title; the hide wishes and the back
     * label travel in the app info's custom mapping.
     */
    public void openCommonWebNew(Activity activity, String cardFeedId, String title, String url, String backLeft,
                                 boolean isHideClose, boolean isHideShare, int requestCode) {
        OpenAppInfo info = new OpenAppInfo(cardFeedId, cardFeedId, null, title, url, null, null, false, requestCode);
        Map<String, Object> mapping = new HashMap<>();
        mapping.put("backLeft", backLeft);
        mapping.put("is_hide_close", isHideClose);
        mapping.put("is_hide_share", isHideShare);
        info.setCustomMapping(mapping);
        openAppDisplayForAppNew(activity, info);
    }

    public void openCommonWeb(Activity activity, String cardFeedId, String title, String url, String backLeft,
                              boolean isHideClose, boolean isHideShare, int requestCode) {
        openCommonWebNew(activity, cardFeedId, title, url, backLeft, isHideClose, isHideShare, requestCode);
    }

    /**
     * Opens the web page a bundle names ("url", "title", "requestCode").
     */
    public void openCommonWebFragment(Activity activity, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            ToonLog.log_e(TAG, "openCommonWebFragment without url");
            return;
        }
        openCommonWebNew(activity, null, bundle.getString("title"), bundle.getString("url"), null,
                false, false, bundle.getInt("requestCode"));
    }

    /**
     * Reloads the page the container in front shows.
     */
    public void reload() {
        Activity current = AppContextUtils.getCurrentActivity();
        if (current instanceof ToongineActivity) {
            ((ToongineActivity) current).getToongineView().reload();
        }
    }

    /**
     * Calls a router path of the toon scheme for the page, with the page's activity; gives the
     * path's result.
     */
    public Object openWithParams(Activity activity, String module, String path, HashMap<String, Object> params) {
        HashMap<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        map.put("activity", activity);
        return AndroidRouter.open("toon", module, path, map).getValue();
    }

    /**
     * Opens a URL: router URLs through the router, web addresses in the container.
     */
    public void openUri(Activity activity, String url) {
        if (isToonProtocal(activity, url)) {
            Uri uri = Uri.parse(url);
            Map<String, Object> map = jsonToMap(uri.getQueryParameter("params"));
            map.put("activity", activity);
            AndroidRouter.open(uri.getScheme() + "://" + uri.getHost() + uri.getPath(), map).call();
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            openCommonWebNew(activity, null, null, url, null, false, false, 0);
        } else {
            ToonLog.log_e(TAG, "cannot open " + url);
        }
    }

    /**
     * The JSON "params" of a router URL; null if it has none.
     */
    public String getProtocalParames(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter("params");
    }

    /**
     * 0 portrait, 1 landscape, anything else follows the sensor.
     */
    public void changeScreenOrientation(Activity activity, int orientation, String flagId) {
        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Copies the text and, if a toast text is given, shows it.
     */
    public void copyTextToClipboard(Activity activity, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        if (!TextUtils.isEmpty(toast)) {
            ToastUtil.showTextViewPrompt(toast);
        }
    }

    /**
     * The URL prefixes pages may not open.
     */
    public List<String> getBlacklist() {
        String[] list = AppContextUtils.getAppContext().getResources().getStringArray(R.array.mwap_url_blacklist);
        return new ArrayList<>(Arrays.asList(list));
    }

    /**
     * Adds ("add"), edits ("update") or deletes ("delete") a calendar event. Dates are
     * "yyyy-MM-dd HH:mm"; alarm times are minutes before the start. Add and edit go through the
     * calendar app; delete removes the event by its identifier. Gives true if done or handed on.
     */
    public boolean updateCalendar(String flagId, Activity activity, String type, String eventIdentifier, String title,
                                  String notes, String location, String[] alarmTimes, String startDate, String endDate) {
        if ("delete".equals(type)) {
            if (TextUtils.isEmpty(eventIdentifier)) {
                return false;
            }
            try {
                Uri event = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventIdentifier));
                return activity.getContentResolver().delete(event, null, null) > 0;
            } catch (RuntimeException e) {
                ToonLog.log_e(TAG, "cannot delete event " + eventIdentifier + ": " + e.getMessage());
                return false;
            }
        }
        Intent intent;
        if ("update".equals(type) && !TextUtils.isEmpty(eventIdentifier) && TextUtils.isDigitsOnly(eventIdentifier)) {
            intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                    Long.parseLong(eventIdentifier)));
        } else if ("add".equals(type)) {
            intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        } else {
            ToonLog.log_e(TAG, "unknown calendar operation " + type);
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_DATE, Locale.US);
        try {
            if (!TextUtils.isEmpty(startDate)) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(startDate).getTime());
            }
            if (!TextUtils.isEmpty(endDate)) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(endDate).getTime());
            }
        } catch (ParseException e) {
            ToonLog.log_e(TAG, "bad calendar date: " + e.getMessage());
            return false;
        }
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, notes);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        if (alarmTimes != null && alarmTimes.length > 0) {
            intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
            intent.putExtra("alarmTimes", alarmTimes);
        }
        activity.startActivity(intent);
        return true;
    }

    private static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (JSONException e) {
            ToonLog.log_e(TAG, "bad params " + json);
        }
        return map;
    }
}
