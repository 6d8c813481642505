/*
 * Tests the credit-service page flow. BJAppProvider.openH5, with tokens stored, starts
 * BJAppDisplayActivity with the tokens appended to the URL. The display activity then receives
 * activity results shaped like the CA SDK's MessageControler extras. result feeds one such result
 * and returns the argument of the last JavaScript evaluated on the page's WebView. findWebView
 * locates that WebView in the decor view tree.
 */
package com.syvero.toon.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.org.bjca.signet.sdk.MessageControler;

import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil;
import com.syvero.toonlib.hybrid.bean.BJOpenAppInfo;
import com.syvero.toonlib.hybrid.presenter.BJAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs on Robolectric, so the WebView records evaluated JavaScript instead of running it.
 */
@RunWith(RobolectricTestRunner.class)
public class BJAppDisplayActivityTest {

    /** The credit service opens in BJAppDisplayActivity; CA results reach its page as the H5 data the code builds. */
    @Test
    public void caResultsReturnH5Data() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Both tokens end up in the opened URL, after the existing query "?a=1".
        BJSharedPreferencesUtil.getInstance().putUiasToken("u1");
        BJSharedPreferencesUtil.getInstance().putPersonToken("p1");
        BJOpenAppInfo info = new BJOpenAppInfo();
        info.title = "信用北京";
        info.url = "http://127.0.0.1/credit?a=1";
        new BJAppProvider().openH5(activity, info);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BJAppDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/credit?a=1&anhuiToken_u1&personToken=p1",
                ((OpenAppInfo) intent.getSerializableExtra("openAppInfo")).url);

        // The display activity is built from the captured intent, as a real start would deliver
        // it.
        BJAppDisplayActivity display = Robolectric.buildActivity(BJAppDisplayActivity.class, intent).setup().get();
        WebView page = findWebView(display.getWindow().getDecorView());

        // Status "0000" with an mssp id gives code 0 plus that msspId.
        assertEquals("{\"code\":0,\"msspId\":\"mssp-7\"}",
                result(display, page, 1000, MessageControler.OP_FIND_BACK_USER, "0000", "mssp-7", null, null));
        // Status "1002" gives code -1 with the message as errorDescript.
        assertEquals("{\"code\":-1,\"errorDescript\":\"no certificate\"}",
                result(display, page, 2002, MessageControler.OP_REQ_ENC_REPORT, "1002", null, "no certificate", null));
        // The code path used is 1500, a value between 1000 and 2002; a successful status returns
        // the file path.
        assertEquals("{\"code\":0,\"path\":\"/sdcard/report.pdf\"}",
                result(display, page, 1500, MessageControler.OP_GET_DEC_REPORT, "0000", null, null, "/sdcard/report.pdf"));
        // A request code outside 1000..2002 is not the SDK's: the page gets nothing new.
        assertEquals("{\"code\":0,\"path\":\"/sdcard/report.pdf\"}",
                result(display, page, 999, MessageControler.OP_FIND_BACK_USER, "0000", "other", null, null));
    }

    private static String result(Activity display, WebView page, int requestCode, String op, String status,
                                 String msspId, String msg, String path) {
        // All five extras are put every time, including null ones, so each case differs only in
        // the values passed.
        Intent data = new Intent()
                .putExtra(MessageControler.EXTRA_OPERATION, op)
                .putExtra(MessageControler.EXTRA_STATUS, status)
                .putExtra(MessageControler.EXTRA_MSSP_ID, msspId)
                .putExtra(MessageControler.EXTRA_MSG, msg)
                .putExtra(MessageControler.EXTRA_FILE_PATH, path);
        // Invokes onActivityResult directly with RESULT_OK; no started activity is needed.
        shadowOf(display).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Keeps the text between the last '(' and the last ')' of the script, which is the JSON
        // passed to the page function.
        return script.substring(script.lastIndexOf('(') + 1, script.lastIndexOf(')'));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
