/*
 * Calls the virtualcard /generateQrCode route with card and certificate details in a params map,
 * then checks the QrCodeDialog it shows. The route signals the end of each load through the
 * listener's onQrCodeClick, which open counts in loadsEnded. open waits for one new signal while
 * running the main looper. The first successful call also sets the virtual-card success flag in
 * HomePreferencesUtil. Each dialog is dismissed before the next call, so getLatestDialog returns
 * the new one.
 */
package com.syvero.toonlib.business.homepageround.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.listener.OnClickServeItemListener;
import com.syvero.toonlib.business.homepageround.util.HomePreferencesUtil;
import com.syvero.toonlib.business.homepageround.widget.QrCodeDialog;
import com.syvero.toonlib.db.FirstPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** toon://virtualcard/generateQrCode: registers the SDK user once, then shows the card's QR code. */
@RunWith(RobolectricTestRunner.class)
public class VirtualCardQrCodeTest {

    /**
     * Counts finished loads within one test. JUnit makes a new instance per test, so the count
     * starts at zero, and open compares against the value taken before each call.
     */
    private final AtomicInteger loadsEnded = new AtomicInteger();

    private void open(Activity activity, String cardId, String type, String title) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("externalId", "T10086");
        params.put("cardId", cardId);
        params.put("zcCardType", type);
        params.put("certType", "01");
        params.put("cardTitle", title);
        // onQrCodeClick serves as the end-of-load signal; onClicServeItem is left empty.
        params.put("listener", new OnClickServeItemListener() {
            @Override
            public void onQrCodeClick() {
                loadsEnded.incrementAndGet();
            }

            @Override
            public void onClicServeItem(FirstPageInfo bean) {
            }
        });
        int before = loadsEnded.get();
        AndroidRouter.open("toon", "virtualcard", "/generateQrCode", params).call();
        // Waits up to five seconds of wall time, idling the looper every 20 ms so that work posted
        // back to the main thread can run.
        long end = System.currentTimeMillis() + 5000;
        while (loadsEnded.get() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Requires exactly one signal per call; a missing or doubled signal fails here.
        assertEquals(before + 1, loadsEnded.get());
    }

    @Test
    public void cardAndCertificateCodesAreDrawn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        open(activity, "3400000012", "virtualcard", "合肥通卡二维码");
        assertTrue(HomePreferencesUtil.getInstance().isVirtualCardSuccess());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodeDialog);
        assertEquals("合肥通卡二维码", ((TextView) dialog.findViewById(R.id.tv_qr_title)).getText().toString());
        // The QR image view holds a drawable once the code has been drawn.
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable());
        ((QrCodeDialog) dialog).onDismiss();

        open(activity, "CERT-77", "virtualcert", "电子证照");
        Dialog cert = ShadowDialog.getLatestDialog();
        // The certificate call must show a new dialog instance rather than reuse the dismissed
        // card dialog.
        assertTrue(cert != dialog && cert.isShowing());
        assertNotNull(((ImageView) cert.findViewById(R.id.iv_qr_code)).getDrawable());
        ((QrCodeDialog) cert).onDismiss();

        // A card that can't be loaded draws nothing and says so.
        open(activity, "", "virtualcard", "合肥通卡二维码");
        // An empty card id makes the load fail. The dialog still appears and the listener still
        // fires, but the image stays empty and a failure toast is shown.
        assertNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code)).getDrawable());
        assertEquals("获取二维码失败", ShadowToast.getTextOfLatestToast());
        ((QrCodeDialog) ShadowDialog.getLatestDialog()).onDismiss();
    }
}
