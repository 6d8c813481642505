/*
 * Checks the card level screen against card scores held by StandInServer. Each test starts a fresh
 * server and logs in as u100 before adding scores. open() builds CardLevelActivity for a feedId
 * extra. waitFor() then pumps the main looper until the points text arrives from the server. The
 * level label, progress bar and record rows are asserted only after that, since all of them come
 * from the same response.
 */
package com.syvero.toon.business.basicmodule.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card level screen (CardLevelPresenter) against the stand-in card server. */
@RunWith(RobolectricTestRunner.class)
public class CardLevelTest {

    /**
     * A new server per test, stopped in tearDown, so scores added in one test are not seen in
     * another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Logged-in user id that the scores below are filed under.
        SharedPreferencesUtil.getInstance().putUserId("u100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersScoreDrivesLevelPointsAndProgress() throws Exception {
        // Two records for the same card: 100 + 50 = 150 points in total.
        server.cardScores.addScore("u100", "c_1", "完善资料", 100);
        server.cardScores.addScore("u100", "c_1", "发布动态", 50);
        CardLevelActivity level = open("c_1");
        TextView points = level.findViewById(R.id.card_level_points);
        waitFor(points);
        assertEquals("150", points.getText().toString());
        assertEquals("LV2", ((TextView) level.findViewById(R.id.card_level_level)).getText().toString());
        // 150 is 50 into the band 100..300: a quarter of the bar.
        assertEquals(250, ((ProgressBar) level.findViewById(R.id.card_level_progress)).getProgress());
        // One row per score record, so the two additions give two children.
        assertEquals(2, ((LinearLayout) level.findViewById(R.id.card_level_records)).getChildCount());
    }

    @Test
    public void aCardWithoutScoresIsLevelOneWithAnEmptyBar() throws Exception {
        CardLevelActivity level = open("c_2");
        TextView points = level.findViewById(R.id.card_level_points);
        waitFor(points);
        // With no records for this card the total is 0, which puts it at the lowest level with no
        // progress.
        assertEquals("0", points.getText().toString());
        assertEquals("LV1", ((TextView) level.findViewById(R.id.card_level_level)).getText().toString());
        assertEquals(0, ((ProgressBar) level.findViewById(R.id.card_level_progress)).getProgress());
    }

    /**
     * The screen reads the card id from the "feedId" extra; setup() runs the whole launch, which
     * starts the score request.
     */
    private static CardLevelActivity open(String feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardLevelActivity.class);
        intent.putExtra("feedId", feedId);
        return Robolectric.buildActivity(CardLevelActivity.class, intent).setup().get();
    }

    /**
     * Polls every 20 ms for up to 10 seconds. idle() runs results that worker threads posted to
     * the main thread, and the sleep gives those threads time to deliver. An empty text at the
     * deadline fails the test.
     */
    private static void waitFor(TextView text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.getText().length() > 0) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the score never came");
    }
}
