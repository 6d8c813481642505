/*
 * Checks card creation in the BJ variant, reached through cardProvider /openCreateCard. setUp
 * selects the variant by calling initSpecialName("BJ") and tearDown resets it to "". The test
 * checks that feedCardProvider reports no card, opens creation from a host activity, and waits for
 * three scenes to load. It then submits three times: an empty name, a birthday in the wrong
 * format, and valid input. After the valid submit the activity finishes with RESULT_OK and a new
 * feedId, and the provider reports that a card exists.
 */
package com.syvero.toon.business.basicmodule.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbeto.router.AndroidRouter;
import com.syvero.card.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Card creation, BJ variant (BJCreateCardNewPresenter), opened through toon://cardProvider/openCreateCard. */
@RunWith(RobolectricTestRunner.class)
public class CreateCardNewTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u200");
        // The variant name is held by a singleton, so it is set before any creation screen is
        // built.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
    }

    @After
    public void tearDown() {
        // Set back to the empty name so later tests do not run in the BJ variant.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("");
        server.stop();
    }

    @Test
    public void theFirstCardIsCreatedInTheThirdSceneAndThenExists() throws Exception {
        // getValue() returns the provider's answer directly; user u200 has no card yet.
        assertEquals(Boolean.FALSE, AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue());
        Activity from = Robolectric.setupActivity(Activity.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", from);
        // enterType "0" is the value this flow passes for a first card.
        params.put("enterType", "0");
        AndroidRouter.open("toon", "cardProvider", "/openCreateCard", params).call();
        Intent open = shadowOf(from).getNextStartedActivity();
        final CreateCardNewActivity create = Robolectric.buildActivity(CreateCardNewActivity.class, open).setup().get();
        final RadioGroup scenes = create.findViewById(R.id.create_card_scenes);
        // The scene buttons are added after the server responds, so the test waits until all three
        // are present.
        waitFor(() -> scenes.getChildCount() == 3);
        // The BJ variant starts a first card in the third scene.
        assertEquals("市民", ((RadioButton) create.findViewById(scenes.getCheckedRadioButtonId())).getText().toString());

        final TextView error = create.findViewById(R.id.create_card_error);
        // An empty name is rejected before any request, so the message is checked without waiting.
        create.findViewById(R.id.create_card_submit).performClick();
        assertEquals("请输入名片名称", error.getText().toString());
        ((EditText) create.findViewById(R.id.create_card_name)).setText("王芳");
        ((CheckBox) create.findViewById(R.id.create_card_female)).setChecked(true);
        ((EditText) create.findViewById(R.id.create_card_birthday)).setText("1990/06/06");
        // A slash-separated birthday fails the yyyy-MM-dd check, and the message is awaited before
        // it is compared.
        create.findViewById(R.id.create_card_submit).performClick();
        waitFor(() -> error.getText().length() > 0);
        assertEquals("生日格式应为yyyy-MM-dd", error.getText().toString());

        ((EditText) create.findViewById(R.id.create_card_birthday)).setText("1990-06-06");
        create.findViewById(R.id.create_card_submit).performClick();
        // Valid input is sent to the server; the activity finishes only after the card has been
        // created.
        waitFor(create::isFinishing);
        ShadowActivity shadow = shadowOf(create);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // the main screen it opens shows the recommended cards (AddFriendTest)
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra("isFirstCreateCard", false));
        // The new card's id comes back in the result intent, with the server's "c_" prefix.
        String feedId = shadow.getResultIntent().getStringExtra("feedId");
        assertTrue(feedId.startsWith("c_"));
        assertEquals(Boolean.TRUE, AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("card creation never got there");
    }
}
