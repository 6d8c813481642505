/*
 * Drives AndroidRouter under Robolectric. A route given either as scheme, host and path or as a
 * single URL string reaches a provider method, and the result or failure comes back through the
 * promise's Resolve or Reject callback. The dialog tests tap a real AlertDialog button and then
 * drain the main looper, so the callback has fired before the assertions run.
 */
package com.solbeto.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidRouterTest {

    /**
     * viewProvider /dialogUtils: the named arguments reach ViewProvider.dialogUtils, the dialog
     * opens, and the button tapped comes back through the promise (right 1, left 2).
     */
    @Test
    public void dialogUtilsResolvesWithTheTappedButton() {
        // The dialog needs an activity as its context, passed in the argument map under "context".
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final List<Object> results = new ArrayList<>();
        // One round per button, positive first and negative second, so the results should read 1
        // and then 2.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("context", activity);
            map.put("title", "Title");
            map.put("message", "Message");
            map.put("btnLeftContent", "Left");
            map.put("btnRightContent", "Right");
            // "toon" is the scheme, "viewProvider" is the host that names the provider,
            // "/dialogUtils" is the provider's path, and the map carries the named arguments.
            AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer data) {
                    results.add(data);
                }
            });
            // getLatestDialog returns the dialog shown most recently, which is the one this
            // round's open call just showed.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            // Runs the pending main-looper tasks so that a posted Resolve callback has run before
            // the next round or the final check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.<Object>asList(1, 2), results);
    }

    /**
     * The URL form carries its arguments as URL-encoded JSON in "params".
     */
    @Test
    public void routerUrlPassesItsJsonParams() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", activity);
        map.put("message", "From a URL");
        map.put("btnRightContent", "OK");
        // The URL form joins scheme, host and path into one string, while the map still supplies
        // the arguments.
        VPromise promise = AndroidRouter.open("toon://viewProvider/dialogUtils", map);
        final List<Object> results = new ArrayList<>();
        promise.call(new Resolve<Integer>() {
            @Override
            public void call(Integer data) {
                results.add(data);
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a right button is given here, and tapping it resolves with 1.
        assertEquals(Arrays.<Object>asList(1), results);
    }

    /**
     * A host that nothing provides, or a path its provider lacks, runs the caller's reject path;
     * getValue then gives null.
     */
    @Test
    public void unservedHostOrPathIsRejected() {
        final List<Exception> errors = new ArrayList<>();
        Reject reject = new Reject() {
            @Override
            public void call(Exception e) {
                errors.add(e);
            }
        };
        // The Resolve callback throws, so reaching it would fail the test.
        AndroidRouter.open("toon", "noSuchProvider", "/anything").call(new Resolve<Object>() {
            @Override
            public void call(Object data) {
                throw new AssertionError("resolved");
            }
        }, reject);
        // With a Reject passed in, getValue reports the failure through it and returns null.
        assertNull(AndroidRouter.open("toon", "viewProvider", "/noSuchPath").getValue(reject));
        assertEquals(2, errors.size());
        // The errors arrive in call order: an unknown host fails with ClassNotFoundException, and
        // an unknown path on a known host fails with NoSuchMethodException.
        assertTrue(errors.get(0) instanceof ClassNotFoundException);
        assertTrue(errors.get(1) instanceof NoSuchMethodException);
    }
}
