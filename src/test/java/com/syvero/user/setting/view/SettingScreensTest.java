/*
 * Opens the BJ account security, About and common settings screens in Robolectric without a
 * server. Two screens are reached through OpenSettingAssist from a bare Activity, and the Intent
 * it starts is then used to build the target so the target gets the same extras; common settings
 * is built directly. Before each test setUp selects the BJ variant and stores a UIAS token, and
 * the account test expects that token at the end of the web page URLs. Rows are clicked, and each
 * started Intent is checked for its target class and extras.
 */
package com.syvero.user.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.hefeitoon.HtmlActivity;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syvero.com.user.R;

/** Account security, About and common settings as the settings list opens them (BJ variants). */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() {
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        // "uias-1" must match the URL endings asserted in the account security test, so changing
        // it here means changing those checks too.
        BJSharedPreferencesUtil.getInstance().putUiasToken("uias-1");
    }

    @Test
    public void accountSecurityOpensThePasswordAndPhonePagesWithTheToken() {
        // A plain Activity serves only as the starting context, so the test can read the Intent
        // that OpenSettingAssist starts from it.
        Activity from = Robolectric.setupActivity(Activity.class);
        new OpenSettingAssist().openSafeAccount(from);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(BJAccountSettingActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured Intent rather than a fresh one, so the account screen sees
        // whatever extras the opener put in it.
        BJAccountSettingActivity account = Robolectric.buildActivity(BJAccountSettingActivity.class, open).setup().get();

        account.findViewById(R.id.rl_password_manager).performClick();
        Intent page = shadowOf(account).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("changePassword", page.getStringExtra("openType"));
        // Only the URL's ending is checked, so the part before /personal may vary; the token comes
        // from the value stored in setUp.
        assertTrue(page.getStringExtra("url").endsWith("/personal/change-pwd.html?token=uias-1"));
        account.findViewById(R.id.rl_change_phone_num).performClick();
        // The phone row uses the same token with the modify-bind-phone path; its target class is
        // not checked here.
        assertTrue(shadowOf(account).getNextStartedActivity().getStringExtra("url")
                .endsWith("/personal/modify-bind-phone.html?token=uias-1"));
    }

    @Test
    public void aboutShowsItsRowsAndTheVersionFooterAndRowsOpenTheirScreens() {
        Activity from = Robolectric.setupActivity(Activity.class);
        new OpenSettingAssist().openAboutToon(from);
        Intent open = shadowOf(from).getNextStartedActivity();
        BJAboutToonActivity about = Robolectric.buildActivity(BJAboutToonActivity.class, open).setup().get();
        assertEquals("1.0(Build 1)", ((TextView) about.findViewById(R.id.setting_footer_version)).getText().toString());
        RecyclerView list = about.findViewById(R.id.common_setting_list);
        // BJAboutToonPresenter's three rows: agreement, new version, service agreement.
        assertEquals(3, list.getAdapter().getItemCount());
        // Idles the main looper so the list lays out its three rows;
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();

        // Each click is checked right away so the started Intent belongs to that row: 0 user
        // agreement, 1 new function introduction, 2 service protocol.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(NewFunctionIntroductionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(ServiceProtocolActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commonSettingsOpensUnderItsTitle() {
        BJSetUpActivity setUp = Robolectric.setupActivity(BJSetUpActivity.class);
        // Searches the whole window rather than one view id, so the check holds wherever the title
        // TextView sits in the layout.
        assertTrue(hasText(setUp.getWindow().getDecorView(), setUp.getString(R.string.setting_title_set_up)));
    }

    /**
     * Walks the views depth first and returns true at the first TextView whose whole text equals
     * text; other leaf views give false. A partial match does not count, so "Set up" would not
     * match "Set up (2)".
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
