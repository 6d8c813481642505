/*
 * Checks AuthenticationProvider against a StandInServer that is started before the test and
 * stopped after it. The test fills the server's audit record for one mobile and reads status and
 * info through the provider's observables, blocking on each one. It then checks that an unknown
 * mobile comes back as level L0 with no toon number. Finally it saves the info in
 * RealNameAuthUtil, opens the info page through the provider and checks the page's summary line,
 * which combines name, toon number and level.
 */
package com.syvero.toonauth.authentication.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvero.stubs.server.RealNameAudits;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;
import com.syvero.toonauth.authentication.view.AuthenticationInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** presenter.AuthenticationProvider: audit status and info from the server, the info page. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationProviderTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void auditIsQueriedByMobileAndShownOnTheInfoPage() {
        // The record that the server answers with for this mobile; each field set here is checked
        // in the provider's parsed responses below.
        RealNameAudits.Audit audit = server.realNameAudits.audit("13900000001");
        audit.level = "L2";
        audit.underReview = true;
        audit.faceCheckNum = 1;
        audit.userName = "张三";
        audit.toonNo = "100200";
        AuthenticationProvider provider = new AuthenticationProvider();

        // toBlocking().single() waits for exactly one emission and throws if the observable
        // completes empty or emits more than once.
        TNPUserNewAuditStatus status = provider.newQueryUserAuditStatus("13900000001").toBlocking().single();
        assertEquals("L2", status.getData().getStatusCode());
        // underReview = true comes back as auditStatus "1", and faceCheckNum passes through
        // unchanged inside advanceAuditStatus.
        assertEquals("1", status.getData().getAuditStatus());
        assertEquals(1, status.getData().getAdvanceAuditStatus().getFaceCheckNum());
        TNPUserNewAuditInfo info = provider.newQueryUserAuditInfo("13900000001").toBlocking().single();
        assertEquals("100200", info.getData().getToonNo());
        // A mobile the server does not know is not authenticated.
        assertEquals("L0", provider.newQueryUserAuditInfo("13900000009").toBlocking().single().getData().getStatusCode());
        assertNull(provider.newQueryUserAuditInfo("13900000009").toBlocking().single().getData().getToonNo());

        // The page opened below is checked against this info, so the info is saved first.
        RealNameAuthUtil.getInstance().saveRealNameInfo(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean argument comes back as EXTRA_FROM_HOME on the started intent.
        provider.openAuthenticationInfo(activity, true);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getBooleanExtra(AuthenticationInfoActivity.EXTRA_FROM_HOME, false));
        AuthenticationInfoActivity shown = Robolectric.buildActivity(AuthenticationInfoActivity.class, page).setup().get();
        // The expected text is name, then "通号：" with the toon number, then "等级：" with the level,
        // separated by spaces.
        assertEquals("张三 通号：100200 等级：L2",
                ((TextView) shown.findViewById(R.id.auth_success_person)).getText().toString());
    }
}
