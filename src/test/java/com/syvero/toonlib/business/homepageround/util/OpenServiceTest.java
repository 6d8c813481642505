/*
 * Drives VersionTransitionUtils.appItemClick with FirstPageInfo services and reads what it starts.
 * It covers how the target is chosen from the app type and the URL's prefix, and how the stored
 * real-name level gates services. setUp stores the uias and person tokens that get appended to H5
 * URLs. click idles the main looper, then pops the next started intent, returning null when
 * nothing started. Installed packages and launcher entries are set up through the package manager
 * shadow, so the native-app branch runs both ways.
 */
package com.syvero.toonlib.business.homepageround.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.common.dialog.view.CommonDialogView;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthPromptDialog;
import com.syvero.toonlib.business.homepageround.view.Html5Activity;
import com.syvero.toonlib.db.FirstPageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening a home service: native app, H5 with the auth gate and the token parameters, SDK pages. */
@RunWith(RobolectricTestRunner.class)
public class OpenServiceTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a new activity, so started-intent queues do not carry over between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJSharedPreferencesUtil.getInstance().putUiasToken("uias1");
        BJSharedPreferencesUtil.getInstance().putPersonToken("person1");
    }

    /**
     * The app id and title are fixed; only the url and the authentication requirement vary.
     * appType is left unset for the H5 cases.
     */
    private static FirstPageInfo service(String url, int isAuth) {
        FirstPageInfo info = new FirstPageInfo();
        info.setAppId(7L);
        info.setAppTitle("社保查询");
        info.setAppUrl(url);
        info.setIsAuthentication(isAuth);
        return info;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click in a test sees only its
     * own start.
     */
    private Intent click(FirstPageInfo info) {
        VersionTransitionUtils.appItemClick(activity, info);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openServiceFollowsAppTypeAndUrlForm() {
        Intent h5 = click(service("http://services.example/social?a=1", 0));
        assertEquals(AppDisplayActivity.class.getName(), h5.getComponent().getClassName());
        OpenAppInfo opened = (OpenAppInfo) h5.getSerializableExtra("openAppInfo");
        // Worked example: the URL already has ?a=1, so the tokens follow with &. anhuiToken_ is
        // joined directly to uias1, then personToken=person1 follows.
        assertEquals("http://services.example/social?a=1&anhuiToken_uias1&personToken=person1", opened.url);
        assertEquals("社保查询", opened.title);

        // The SDK002: prefix sends the service to Html5Activity, with the whole string, prefix
        // included, under the url extra. The token follows with & even though this URL has no
        // query.
        Intent sdk = click(service("SDK002:http://services.example/sdk", 0));
        assertEquals(Html5Activity.class.getName(), sdk.getComponent().getClassName());
        assertTrue(sdk.getStringExtra("url").startsWith("SDK002:http://services.example/sdk&anhuiToken_uias1"));

        // A native app that is not installed opens its download page.
        FirstPageInfo app = service("http://services.example/download", 0);
        // App type 1 with an android url marks a native app. The package is not installed yet, so
        // the app url opens as a page instead.
        app.setAppType(1);
        app.setAndroidUrl("com.example.citycard");
        Intent download = click(app);
        assertEquals(AppDisplayActivity.class.getName(), download.getComponent().getClassName());
        // Again & follows although the URL has no ?, and the check pins that separator.
        assertTrue(((OpenAppInfo) download.getSerializableExtra("openAppInfo")).url.startsWith("http://services.example/download&"));

        // Once installed, the app itself is launched.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.citycard";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(activity.getPackageManager()).installPackage(pkg);
        // Registers a launcher activity for the package in addition to installing it, so a
        // MAIN/LAUNCHER query for the package finds the entry from resolve.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, resolve(pkg.packageName));
        Intent launched = click(app);
        // The launched intent may name the app by package or by component, so either is accepted.
        assertEquals("com.example.citycard", launched.getPackage() != null ? launched.getPackage() : launched.getComponent().getPackageName());

        // "SDK001:" goes to the beacon route: the rest of the address opens in the web container.
        Intent beacon = click(service("SDK001:http://beacon.example/scan", 0));
        assertEquals(MyCommonWebActivity.class.getName(), beacon.getComponent().getClassName());
        // The SDK001: prefix is stripped, and the remaining address is passed as the uri extra.
        assertEquals("http://beacon.example/scan", beacon.getStringExtra("uri"));
        // With nothing after SDK001:, no activity starts.
        assertNull(click(service("SDK001:", 0)));
    }

    /**
     * Builds a minimal ResolveInfo naming a .Main activity inside the package, with its
     * application info filled in.
     */
    private static android.content.pm.ResolveInfo resolve(String packageName) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void authGateFollowsTheStoredLevel() {
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("0");
        // At level 0, a service requiring 1 starts nothing and shows a CommonDialogView with the
        // notice text and a single-word confirm button.
        assertNull(click(service("http://services.example/fund", 1)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialogView);
        assertTrue(hasText(dialog.getWindow().getDecorView(), "此服务为身份证实名用户专享"));
        assertEquals("知道了", ((CommonDialogView) dialog).confirm.getText().toString());

        // The gate as the assertions trace it: level 1 opens a service requiring 1 but not one
        // requiring 2, and level 3 blocks a service requiring 1 yet opens one requiring 2. Blocked
        // cases above level 0 show AuthPromptDialog instead of the notice.
        RealNameAuthUtil.getInstance().saveHFRealNameStatus("1");
        assertTrue(click(service("http://services.example/fund", 1)) != null);
        assertNull(click(service("http://services.example/hospital", 2)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthPromptDialog);

        RealNameAuthUtil.getInstance().saveHFRealNameStatus("3");
        assertNull(click(service("http://services.example/fund", 1)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthPromptDialog);
        assertTrue(click(service("http://services.example/hospital", 2)) != null);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string exactly.
     * contentEquals compares characters, so styled text still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
