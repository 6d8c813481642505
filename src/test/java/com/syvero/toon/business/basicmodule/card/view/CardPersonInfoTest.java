/*
 * Checks the user's own card page against StandInServer. In the first test the card is drawn from
 * the server and then from a local cache, even after the server copy changes. The same test checks
 * the screens opened from the avatar, the level and the QR code. After a result from the avatar
 * screen, the card is fetched again into the cache and a RefreshWorkBenchEvent is sent. The second
 * test logs in as a different user so the per-user cache starts empty, and checks that the avatar
 * screen loads the image. waitFor() pumps the main looper until a condition holds.
 */
package com.syvero.toon.business.basicmodule.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.bean.rxevent.RefreshWorkBenchEvent;
import com.syvero.toon.business.basicmodule.card.model.CardInfoDBMgr;
import com.syvero.toon.business.qrcode.view.CardQRCodeActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.card.SettingImageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rx.functions.Action1;

/** The own card page (CardPersonInfoPresenter) against the stand-in card server. */
@RunWith(RobolectricTestRunner.class)
public class CardPersonInfoTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        SharedPreferencesUtil.getInstance().putUserId("u100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCardFromServerThenCacheAndOpensItsScreens() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("birthday", "1990-06-06");
        values.put("tags", "篮球");
        values.put("school", "一中");
        // addCard returns the feedId the server assigned, and every later lookup uses it.
        final String feedId = server.sceneCards.addCard("u100", "s1", "李雷", 1, values);
        // 150 points is 50 into the 100..300 band, which the page shows as level 2 at 25%.
        server.cardScores.addScore("u100", feedId, "完善资料", 150);

        final CardPersonInfoActivity first = open(feedId);
        // Waits for both the level text and the name, since they arrive from separate requests.
        waitFor(() -> text(first, R.id.card_person_level).length() > 0 && text(first, R.id.card_person_name).length() > 0);
        assertEquals("李雷", text(first, R.id.card_person_name));
        // The expected age is computed from today's date, so the assertion stays correct as years
        // pass.
        int age = Period.between(LocalDate.of(1990, 6, 6), LocalDate.now()).getYears();
        assertEquals("女 | " + age + " | 双子座", text(first, R.id.card_person_age));
        assertEquals("篮球", text(first, R.id.card_person_tags));
        LinearLayout fields = first.findViewById(R.id.card_person_fields);
        // Only the school value becomes a labelled row; birthday and tags are shown elsewhere on
        // the page.
        assertEquals(1, fields.getChildCount());
        assertEquals("学校：一中", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("LV2 25%", text(first, R.id.card_person_level));

        // The next visit draws the cached card, not the server's changed one.
        server.sceneCards.setTitle(feedId, "韩梅梅");
        final CardPersonInfoActivity page = open(feedId);
        waitFor(() -> text(page, R.id.card_person_name).length() > 0);
        assertEquals("李雷", text(page, R.id.card_person_name));

        // The screens: avatar and level for a result, the QR code through scanProvider.
        ShadowActivity shadow = shadowOf(page);
        // The avatar opens SettingImageActivity for a result; this card has no avatar, so the
        // bean's URL is null.
        page.findViewById(R.id.card_person_avatar).performClick();
        ShadowActivity.IntentForResult avatar = shadow.getNextStartedActivityForResult();
        assertEquals(SettingImageActivity.class.getName(), avatar.intent.getComponent().getClassName());
        assertNull(((SettingImageBean) avatar.intent.getSerializableExtra("settingImageBean")).getUrl());
        page.findViewById(R.id.card_person_level).performClick();
        Intent level = shadow.getNextStartedActivity();
        assertEquals(CardLevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(feedId, level.getStringExtra("feedId"));
        page.findViewById(R.id.card_person_qr).performClick();
        assertEquals(CardQRCodeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Back from the avatar screen: the card is fetched again into the cache, and the work
        // bench is told.
        final List<RefreshWorkBenchEvent> events = new ArrayList<>();
        // Subscribes before the result is delivered; the event is asserted straight after
        // receiveResult without pumping the looper, so it must be sent synchronously.
        RxBus.getInstance().toObservable(RefreshWorkBenchEvent.class).subscribe(new Action1<RefreshWorkBenchEvent>() {
            @Override
            public void call(RefreshWorkBenchEvent event) {
                events.add(event);
            }
        });
        // Delivers RESULT_OK to the page as if the avatar screen had returned, which triggers the
        // refetch.
        shadow.receiveResult(avatar.intent, Activity.RESULT_OK, null);
        assertEquals(feedId, events.get(0).getBeVisitFeedId());
        // One-element array so the lambda can hold on to the page it opens.
        final CardPersonInfoActivity[] third = new CardPersonInfoActivity[1];
        // Waits for the refetched card, now carrying the server's changed title, to reach the
        // cache. It then opens a fresh page once and waits for that page to draw its name.
        waitFor(() -> {
            if (third[0] == null) {
                String cached = CardInfoDBMgr.getInstance().getMyCardInfoCache(feedId).getCardResult();
                if (cached.contains("韩梅梅")) {
                    third[0] = open(feedId);
                }
            }
            return third[0] != null && text(third[0], R.id.card_person_name).length() > 0;
        });
        assertEquals("韩梅梅", text(third[0], R.id.card_person_name));
    }

    @Test
    public void avatarScreenShowsTheImage() throws Exception {
        // Another user, so the card cache (one database per user) starts empty.
        SharedPreferencesUtil.getInstance().putUserId("u101");
        // A null value map gives a card with no extra fields.
        String feedId = server.sceneCards.addCard("u101", "s1", "李雷", 1, null);
        server.sceneCards.setAvatar(feedId, "http://h5.example/h5/img/logo.png");
        final CardPersonInfoActivity page = open(feedId);
        waitFor(() -> text(page, R.id.card_person_name).length() > 0);
        page.findViewById(R.id.card_person_avatar).performClick();
        SettingImageActivity image = Robolectric.buildActivity(SettingImageActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        final ImageView view = image.findViewById(R.id.setting_image_view);
        // The image loads asynchronously; the ImageView holds a BitmapDrawable only once a decoded
        // image has been set.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 0);
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CardPersonInfoActivity open(String feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPersonInfoActivity.class);
        intent.putExtra("feedId", feedId);
        return Robolectric.buildActivity(CardPersonInfoActivity.class, intent).setup().get();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, pumping the main looper before each check, and fails
     * at the deadline.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the card page never got there");
    }
}
