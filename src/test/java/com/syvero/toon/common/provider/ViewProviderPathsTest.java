/*
 * Opens viewProvider paths through AndroidRouter.open with a params map and checks the UI they
 * produce. In /dialogSend, the alert's positive button resolves the call with 1. In
 * /bottomPopupMenu, clicking a row runs that row's listener and closes the menu. The shared
 * results list gathers both outcomes in order: the dialog's result first, then the menu row's
 * marker. The second test checks that FeedModuleRouter.showAvatar loads a file URI into an
 * ImageView, polling until a BitmapDrawable appears. Native graphics mode lets the written PNG
 * hold real pixels.
 */
package com.syvero.toon.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.common.dialog.bean.BottomPopupListBean;
import com.syvero.toon.common.router.FeedModuleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The viewProvider paths /dialogSend and /bottomPopupMenu, and FeedModuleRouter.showAvatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewProviderPathsTest {

    @Test
    public void sendDialogResolvesRightAndBottomMenuRunsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtilsSendBean bean = new DialogUtilsSendBean();
        bean.setTvName("张三");
        bean.setBtnLeftContent("取消");
        bean.setBtnRightContent("发送");
        // The provider reads the "context" and "bean" keys from this map.
        Map<String, Object> params = new HashMap<>();
        params.put("context", activity);
        params.put("bean", bean);
        final List<Object> results = new ArrayList<>();
        // The Resolve callback records every value the provider resolves, so a second resolve
        // would make the list longer than one.
        AndroidRouter.open("toon", "viewProvider", "/dialogSend", params).call(new Resolve() {
            @Override
            public void call(Object result) {
                results.add(result);
            }
        });
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The right button's text from the bean ends up on the positive button.
        assertEquals("发送", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one resolve, with Integer 1. The cast makes singletonList a List<Object> so it
        // can equal results.
        assertEquals(Collections.singletonList((Object) 1), results);

        BottomPopupListBean row = new BottomPopupListBean();
        row.setTitle("删除");
        // The marker lands at index 1, after the dialog's result at index 0.
        row.setOnClickListener(v -> results.add("deleted"));
        params = new HashMap<>();
        params.put("activity", activity);
        // The decor view serves as the anchor view the popup is shown against.
        params.put("view", activity.getWindow().getDecorView());
        params.put("bottomPopupListBeans", Collections.singletonList(row));
        AndroidRouter.open("toon", "viewProvider", "/bottomPopupMenu", params).call();
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The first child of the popup's content view is the row built from the only bean.
        TextView first = (TextView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals("删除", first.getText().toString());
        first.performClick();
        assertEquals("deleted", results.get(1));
        // Clicking a row also dismisses the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void showAvatarLoadsTheUriIntoTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 24×24 PNG; its width is checked at the end.
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView avatar = new ImageView(activity);
        new FeedModuleRouter().showAvatar("c_1", "1", "file://" + file.getAbsolutePath(), false, null, avatar);
        // Polls up to 10 s, idling the main looper each round so the image loader's delivery to
        // the view can run.
        long end = System.currentTimeMillis() + 10000;
        while (!(avatar.getDrawable() instanceof BitmapDrawable)) {
            if (System.currentTimeMillis() > end) {
                fail("avatar not shown");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A width of 24 matches the bitmap written to the file above.
        assertEquals(24, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
