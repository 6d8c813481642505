/*
 * Registers a virtual card through VirtualCardHelper, opens QrCodeActivity through its static
 * opener and builds the started intent into a live page. Scan results then go over RxBus as
 * QrCodeScanSuccessBean. Code "9" must show a dialog titled with the message. Code "0" must open
 * AppDisplayActivity at the redirect URL and finish the page.
 */
package com.syvero.toonlib.business.homepageround.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.toon.apps.view.AppDisplayActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.QrCodeScanSuccessBean;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.util.VirtualCardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The full-screen virtual-card QR page: draws the card's code, then reacts to scan results. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    /**
     * Polls every 20 ms with the main looper idled for up to five seconds, then asserts, so a
     * timeout fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void codeIsDrawnAndScanResultsAreHandled() throws Exception {
        // A plain activity that starts the page and records the intent.
        Activity caller = Robolectric.setupActivity(Activity.class);
        VirtualCardHelper helper = new VirtualCardHelper();
        helper.init(caller.getApplicationContext());
        helper.userRegister("T10086");
        // The page is opened only once the card registration is stored as successful.
        await(() -> HomePreferencesUtil.getInstance().isVirtualCardSuccess());

        QrCodeActivity.openQrCodeActivity(caller, "1", "3400000012", "北京通卡二维码", "virtualcard", null);
        // openQrCodeActivity only starts an intent; building that intent with Robolectric is what
        // runs the page's lifecycle.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class, intent).setup();
        QrCodeActivity page = controller.get();
        ImageView code = page.findViewById(R.id.iv_qr_code);
        // The code is drawn asynchronously, so the test waits for any drawable.
        await(() -> code.getDrawable() != null);

        QrCodeScanSuccessBean failed = new QrCodeScanSuccessBean();
        failed.setResultCode("9");
        failed.setResultMsg("二维码已过期");
        RxBus.getInstance().send(failed);
        // Runs the handlers that the bus delivery posted before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("二维码已过期", ((TextView) dialog.findViewById(R.id.auth_dialog_title)).getText().toString());

        QrCodeScanSuccessBean ok = new QrCodeScanSuccessBean();
        ok.setResultCode("0");
        ok.setRedirectUrl("http://pay.example/done");
        RxBus.getInstance().send(ok);
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the page's shadow, since it is the page that starts the next screen.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AppDisplayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://pay.example/done", ((OpenAppInfo) opened.getSerializableExtra("openAppInfo")).url);
        assertTrue(page.isFinishing());
        // Runs the rest of the page's lifecycle before the test ends.
        controller.destroy();
    }
}
