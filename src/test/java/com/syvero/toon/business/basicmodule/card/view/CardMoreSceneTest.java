/*
 * Checks the more-scenes screen. The scene list fills from the server after a refresh broadcast on
 * RxBus, and is later redrawn from the store only when that same broadcast arrives again. Picking
 * an entry starts card creation for that scene.
 */
package com.syvero.toon.business.basicmodule.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More scenes (CardMoreScenePresenter): the server's scenes, reload on the broadcast, create card. */
@RunWith(RobolectricTestRunner.class)
public class CardMoreSceneTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The scenes are fetched as user u300.
        SharedPreferencesUtil.getInstance().putUserId("u300");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScenesArriveWithTheRefreshBroadcastAndOneOpensCardCreation() throws Exception {
        // The extra scene is stored with "0" as its fourth argument; the list still ends with
        // three entries.
        server.sceneCards.addScene("停用", "/watermark/off.png", "0", "x", "x");
        CardMoreSceneActivity screen = Robolectric.setupActivity(CardMoreSceneActivity.class);
        LinearLayout list = screen.findViewById(R.id.card_scene_list);
        // Nothing is stored at first; the server's scenes in use come with the broadcast.
        long end = System.currentTimeMillis() + 10000;
        // Sleeps before each idle so that the fetch on a worker thread can post its result to the
        // main looper.
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount());
        // The second row is a specific server scene, and its click is checked below.
        assertEquals("职场", ((TextView) list.getChildAt(1)).getText().toString());

        // The refresh broadcast (and no other) redraws the list from the store.
        list.removeAllViews();
        // An intent with another action must leave the cleared list empty.
        RxBus.getInstance().send(new Intent("other.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        // The action string comes from the refresh_scene_broadcast resource, the same one the
        // screen listens for.
        RxBus.getInstance().send(new Intent(screen.getString(R.string.refresh_scene_broadcast)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        // Clicking the second row opens creation with that scene's id and enterType "1".
        list.getChildAt(1).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateCardNewActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("s2", create.getStringExtra("sceneId"));
        assertTrue("1".equals(create.getStringExtra("enterType")));
    }
}
