/*
 * Drives the rich editor's rows through ForumRichEditActivity and its adapter, with no server
 * involved. The editor starts with a title row and a body row. The test types body text, inserts a
 * picture at the cursor and then deletes it again. After each step it checks the adapter's row
 * data and whether the publish button is enabled.
 */
package com.syvero.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syvero.forum.content.view.ForumRichEditActivity;
import com.syvero.trends.adapter.RichEditRecyclerAdapter;
import com.syvero.trends.bean.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The editor rows: typing enables publish, a picture splits the text at the cursor, deleting it merges back. */
@RunWith(RobolectricTestRunner.class)
public class RichEditRowsTest {

    @Test
    public void addEditRemoveRows() throws Exception {
        // The intent carries no extras, so the editor opens empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumRichEditActivity.class);
        ForumRichEditActivity activity = Robolectric.buildActivity(ForumRichEditActivity.class, intent).setup().get();
        RichEditRecyclerAdapter adapter = activity.getRichEditAdapter();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rich_edit_list);
        // Row 0 is the title row and row 1 is the body row holding ed_content.
        assertEquals(2, list.getChildCount());
        // Publish starts disabled while the body row is empty.
        assertFalse(activity.findViewById(R.id.rich_edit_publish).isEnabled());

        // Typing in the body row stores the text and enables publishing.
        EditText body = (EditText) list.getChildAt(1).findViewById(R.id.ed_content);
        // Focus is taken before typing; the picture inserted below splits this row at its
        // selection.
        body.requestFocus();
        body.setText("hello world");
        // The adapter's item reflects the text as soon as it is set, with no looper idle in
        // between.
        assertEquals("hello world", adapter.getItem(1).getText());
        assertTrue(activity.findViewById(R.id.rich_edit_publish).isEnabled());

        // A picture goes in at the cursor: the text splits around it.
        File png = new File(activity.getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(png);
        // A real 40 by 30 PNG is written to the cache directory, so addImage gets a readable file
        // path.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Cursor 5 sits between "hello" and " world", so the split yields "hello", the picture row
        // and " world". With the title row that makes four rows.
        body.setSelection(5);
        adapter.addImage(png.getPath(), true);
        // Drains the main looper so any adapter work posted by addImage completes before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // rows is read again after the delete below, so those later checks rely on getData
        // returning the adapter's live list.
        List<ContentBean> rows = adapter.getData();
        assertEquals(4, rows.size());
        assertEquals("hello", rows.get(1).getText());
        // Type 1 marks the picture row placed between the two text halves.
        assertEquals(1, (int) rows.get(2).getType());
        assertEquals(" world", rows.get(3).getText());

        // Its delete button removes it and merges the texts around it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_rich_delete).performClick();
        assertEquals(2, rows.size());
        // The two halves merge with a newline between them, so four rows become two: the title and
        // "hello\n world".
        assertEquals("hello\n world", rows.get(1).getText());
        assertTrue(activity.findViewById(R.id.rich_edit_publish).isEnabled());
    }
}
