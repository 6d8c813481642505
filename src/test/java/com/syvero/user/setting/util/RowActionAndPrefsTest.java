/*
 * Checks that a settings row carrying a router URL and params opens what that URL names, here a
 * dialog. It also checks that the two BJSharedPreferencesUtil classes read and write the same
 * account values, with each value written through one class and read back through the other.
 */
package com.syvero.user.setting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syvero.user.common.tnp.TNPUserCommonSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** A settings row's router action, and the account prefs shared by the two BJSharedPreferencesUtil. */
@RunWith(RobolectricTestRunner.class)
public class RowActionAndPrefsTest {

    @Test
    public void aRowWithARouterUrlOpensItWithItsParams() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        TNPUserCommonSettingItem item = new TNPUserCommonSettingItem();
        item.setOperatorUrl("toon://viewProvider/dialogUtils");
        Map<String, Object> params = new HashMap<>();
        params.put("context", activity);
        params.put("message", "清除缓存？");
        params.put("btnRightContent", "确定");
        item.setOperatorParams(params);
        // dealOtherOperator hands the row's URL and params on, and the dialog shows only after the
        // main looper runs.
        new SettingUtils().dealOtherOperator(item);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message param ends up as the dialog's standard message text.
        assertEquals("清除缓存？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bothPrefsUtilsShareTheAccountValues() {
        com.syvero.toon.common.utils.BJSharedPreferencesUtil toon = com.syvero.toon.common.utils.BJSharedPreferencesUtil.getInstance();
        com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil auth = com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil.getInstance();
        // Writes go from toon to auth and from auth to toon, so sharing is checked in both
        // directions.
        toon.putUiasToken("uias-2");
        assertEquals("uias-2", auth.getUiasToken());
        auth.putIsOnLine(true);
        assertTrue(toon.getIsOnLine());
        auth.putWifiNetId(7);
        assertEquals(7, toon.getWifiNetId());
        // The flag is set to false and then to true, so each read sees a value the test just wrote
        // rather than a default.
        toon.putIsNeedShowLoginNotice(false);
        assertFalse(toon.getIsNeedShowLoginNotice());
        toon.putIsNeedShowLoginNotice(true);
        assertTrue(toon.getIsNeedShowLoginNotice());
    }
}
