/*
 * Robolectric tests for the door guard's hand-built views and message table. The search and
 * empty-state tests build LinearLayouts by hand, give the children the R ids the helper classes
 * are handed, then check visibility, text and callbacks after edits and clicks. The last test
 * checks the Bluetooth lock result codes against their messages, including the fallback for an
 * unknown code.
 */
package com.syvero.doorguard.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.doorguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Door-guard search box, empty-state holder and BLE-lock messages. */
@RunWith(RobolectricTestRunner.class)
public class DoorGuardViewsTest {

    @Test
    public void searchFiltersEitherWayAndReportsEdits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        // The views get the ids the search view expects under root, so no layout is inflated.
        EditText input = add(root, new EditText(activity), R.id.search_input_et);
        LinearLayout hint = add(root, new LinearLayout(activity), R.id.search_hint_view);
        ImageView delete = add(root, new ImageView(activity), R.id.et_delete);
        final List<String> keys = new ArrayList<>();
        CustomSearchView<String> search = new CustomSearchView<>(activity, root);
        // Called before any text is set, so the edit below already reaches onEditTextChange.
        search.addEvenListener();
        search.setCallBackListener(new CustomSearchView.OnSearchListener<String>() {
            @Override
            public String getSearchSource(String s) {
                return s;
            }

            @Override
            public void onEditTextChange(String key) {
                keys.add(key);
            }

            @Override
            public void onFocus(boolean isFocus) {
            }
        });

        input.setText(" 李雷 ");
        // The reported key is trimmed: " 李雷 " arrives as "李雷".
        assertEquals("李雷", keys.get(keys.size() - 1));
        assertEquals(View.VISIBLE, delete.getVisibility());
        // For key "李雷", "雷" is kept even though it is shorter, since the key contains it; "韩梅梅"
        // shares no character and is dropped.
        assertEquals(Arrays.asList("李雷", "雷"), search.getSearchList(Arrays.asList("李雷", "韩梅梅", "雷"), "李雷"));
        // Clearing through the delete icon empties the field, shows the hint again and hides the
        // icon.
        delete.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void emptyHolderShowsItsInfoAndAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        LinearLayout empty = add(root, new LinearLayout(activity), R.id.ll_empty);
        TextView info = add(empty, new TextView(activity), R.id.tv_empty_info);
        add(empty, new ImageView(activity), R.id.iv_empty_icon);
        TextView action = add(empty, new TextView(activity), R.id.tv_empty_action);
        action.setVisibility(View.GONE);
        final boolean[] clicked = new boolean[1];
        CustomEmptyViewHolder holder = new CustomEmptyViewHolder(root);
        holder.setEmptyInfo("暂无门禁");
        // An empty string after a real message leaves the earlier text in place, as the later
        // assertion on "暂无门禁" shows.
        holder.setEmptyInfo("");
        holder.setActionInfo("刷新", 0, v -> clicked[0] = true);
        // hide and show switch the visibility of the ll_empty container itself.
        holder.hide();
        assertEquals(View.GONE, empty.getVisibility());
        holder.show();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无门禁", info.getText().toString());
        action.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void blueLockCodesMapToTheirMessages() {
        assertEquals("操作成功", DGConstants.parseBlueLockResult(0));
        assertEquals("蓝牙未启动", DGConstants.parseBlueLockResult(-5));
        assertEquals("设备密码为默认密码(请更改设备密码)", DGConstants.parseBlueLockResult(12));
        // A code with no message of its own falls back to "错误码:" followed by the number, so 13
        // gives "错误码:13".
        assertEquals("错误码:13", DGConstants.parseBlueLockResult(13));
    }

    /**
     * Sets the id, appends the view to the parent and returns it with its own type, so tests can
     * keep typed references.
     */
    private static <V extends View> V add(LinearLayout parent, V view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }
}
