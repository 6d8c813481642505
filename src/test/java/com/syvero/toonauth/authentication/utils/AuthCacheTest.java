/*
 * Round-trips values through two caches. RealNameAuthUtil stores audit info and status parsed from
 * JSON with Gson, plus a separate HF level string. BJSharedPreferencesUtil stores a first-visit
 * flag that follows the current mobile, a UIAS token, and serialised objects. Removing info and
 * status must make both reads return null.
 */
package com.syvero.toonauth.authentication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-name cache (RealNameAuthUtil) and the auth prefs (toonauth BJSharedPreferencesUtil). */
@RunWith(RobolectricTestRunner.class)
public class AuthCacheTest {

    @Test
    public void realNameInfoAndStatusSurviveAndAreRemoved() {
        RealNameAuthUtil util = RealNameAuthUtil.getInstance();
        util.saveRealNameInfo(new Gson().fromJson(
                "{\"data\":{\"toonNo\":\"100200\",\"personalId\":\"P1\",\"statusCode\":\"L1\"}}", TNPUserNewAuditInfo.class));
        util.saveRealNameStatus(new Gson().fromJson(
                "{\"data\":{\"statusCode\":\"L1\",\"advanceAuditStatus\":{\"faceCheckNum\":3}}}", TNPUserNewAuditStatus.class));
        // The HF level is written and read separately; removeAuthInfoAndStatus is only checked
        // against info and status.
        util.saveHFRealNameStatus("L2");

        assertEquals("100200", util.readRealNameInfo().getData().getToonNo());
        // The nested advanceAuditStatus object from the JSON survives the save and read with its
        // faceCheckNum of 3.
        assertEquals(3, util.readRealNameStatus().getData().getAdvanceAuditStatus().getFaceCheckNum());
        assertEquals("L2", util.readHFRealNameStatus());

        util.removeAuthInfoAndStatus();
        assertNull(util.readRealNameInfo());
        assertNull(util.readRealNameStatus());
    }

    @Test
    public void authPrefsKeepTheCardListFlagPerMobileAndObjects() {
        BJSharedPreferencesUtil prefs = BJSharedPreferencesUtil.getInstance();
        SharedPreferencesUtil.getInstance().putMobile("13900000001");
        // A mobile with no stored flag reads true.
        assertTrue(prefs.getIsFristIntoCardlist());
        prefs.putIsFristIntoCardlist(false);
        assertFalse(prefs.getIsFristIntoCardlist());
        SharedPreferencesUtil.getInstance().putMobile("13900000002");
        // Switching the mobile reads true again, so the false written earlier belongs only to the
        // first mobile.
        assertTrue(prefs.getIsFristIntoCardlist());

        prefs.putUiasToken("uias-1");
        assertEquals("uias-1", prefs.getUiasToken());
        // A list of strings is stored and read back equal, while a bare Object is refused,
        // setObject returns false, and reading that key then gives null.
        assertTrue(prefs.setObject("list", new java.util.ArrayList<>(java.util.Arrays.asList("a", "b"))));
        assertEquals(java.util.Arrays.asList("a", "b"), prefs.getObject("list", java.util.ArrayList.class));
        assertFalse(prefs.setObject("bad", new Object()));
        assertNull(prefs.getObject("bad", Object.class));
    }
}
