/*
 * Robolectric tests that check three separate behaviours: bracketed emoji codes in a string turn
 * into image spans, a list of media items turns into summary text, and a two-button dialog reports
 * which button was tapped. Each test builds its own input and asserts on the spans, text or
 * callback values that come back, so the tests share no state.
 */
package com.syvero.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;

import com.solbeto.router.Resolve;
import com.syvero.content.router.FaceModuleRouter;
import com.syvero.content.router.ViewModuleRouter;
import com.syvero.content.text.Emoji;
import com.syvero.content.text.MediaText;
import com.syvero.content.widget.body.text.CenterImageSpan;
import com.syvero.content.widget.body.text.MediaBean;
import com.syvero.content.widget.body.text.MediaTextSpan;
import com.syvero.content.widget.emoji.bean.Emojicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Emoji through faceShopProvider, the rich summary, and the dialogs through viewProvider. */
@RunWith(RobolectricTestRunner.class)
public class EmojiAndDialogTest {

    @Test
    public void knownEmojiBecomeImagesAndTheRestStaysText() {
        // "hi " is three characters, so the "[微笑]" span must cover indices 3 to 7 (two brackets
        // plus two characters); "[abc]" gets no span, which leaves two spans for "[微笑]" and "[赞]".
        Spanned text = (Spanned) Emoji.from("hi [微笑] x [abc] [赞]");
        CenterImageSpan[] spans = text.getSpans(0, text.length(), CenterImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[0]));

        // The panel list is read with get(0) straight after the call, so the router must hand the
        // emoji list to the callback before getDetaulstEmoji returns.
        final List<List<Emojicon>> panel = new ArrayList<>();
        new FaceModuleRouter().getDetaulstEmoji(new Resolve<List<Emojicon>>() {
            @Override
            public void call(List<Emojicon> data) {
                panel.add(data);
            }
        });
        assertEquals("[微笑]", panel.get(0).get(0).getEmojiDesc());
        // A code that matches no emoji gives a resource id of zero or below, not an exception.
        assertTrue(FaceModuleRouter.getEmojiResource("[none]") <= 0);
    }

    @Test
    public void summaryShowsMediaIconsOnlyInEditMode10() {
        List<MediaBean> medias = Arrays.asList(new MediaBean(0, "a[赞]"), new MediaBean(2, "Home"),
                new MediaBean(3, "v"), new MediaBean(1, "img"));
        Spanned edit = (Spanned) MediaText.from(RuntimeEnvironment.getApplication(), medias, 10).getText();
        // With 10 as the third argument, the first item's text stays as it is and the other three
        // items add their own short pieces of text to the summary.
        assertEquals("a[赞] c Home  c v ", edit.toString());
        assertEquals(2, edit.getSpans(0, edit.length(), MediaTextSpan.class).length);
        assertEquals(3, edit.getSpans(0, edit.length(), CenterImageSpan.class).length);
        // With 0 as the third argument, only the first item's text is left; the other three items
        // add nothing.
        assertEquals("a[赞]", MediaText.from(RuntimeEnvironment.getApplication(), medias, 0).getText().toString());
    }

    @Test
    public void dialogGivesTheTappedButtonBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final List<Integer> results = new ArrayList<>();
        new ViewModuleRouter().showDialogWithTwoButton(activity, null, "Delete?", "No", 0, 0, "Yes",
                new Resolve<Integer>() {
                    @Override
                    public void call(Integer data) {
                        results.add(data);
                    }
                });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's callback may be posted to the main looper, so the looper is idled before
        // the result list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive ("Yes") button is reported as 1, exactly once.
        assertEquals(Arrays.asList(1), results);
    }
}
