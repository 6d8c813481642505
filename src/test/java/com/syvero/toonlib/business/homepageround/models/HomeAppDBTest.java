/*
 * Checks the two singleton app tables used by the home page, through round trips of FirstPageInfo
 * rows built by app. RecentlyUsedUAppDB keeps every inserted row, but its recent list returns only
 * the eight most recently inserted, and inserting an app again moves it to the front. MyAppDB
 * stores a list and reads back at most seven rows. Each test clears its table at the end.
 */
package com.syvero.toonlib.business.homepageround.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvero.toonlib.db.FirstPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home-app tables: the page's own apps and the recently used list (8 newest). */
@RunWith(RobolectricTestRunner.class)
public class HomeAppDBTest {

    /**
     * Every field is derived from id, so the read-back checks can predict it. For example, id 3
     * gives appId 103, show order 3, classify id c3 and android url pkg.3.
     */
    private static FirstPageInfo app(long id, String title) {
        FirstPageInfo info = new FirstPageInfo();
        info.setId(id);
        info.setAppId(id + 100);
        info.setAppTitle(title);
        info.setAppUrl("http://apps.example/" + id);
        info.setShowOrder((int) id);
        info.setIsAuthentication(1);
        info.setClassifyId("c" + id);
        info.setIsSelect(true);
        info.setIsRecomment(2);
        info.setAppType(0);
        info.setAndroidUrl("pkg." + id);
        return info;
    }

    @Test
    public void recentlyUsedKeepsEightNewestAndMovesReopenedAppToTop() {
        RecentlyUsedUAppDB db = RecentlyUsedUAppDB.getInstance();
        for (long id = 1; id <= 10; id++) {
            db.insertApp(app(id, "app" + id));
        }
        // Inserting id 3 again adds no row, so the count stays 10, but it makes id 3 the newest
        // entry.
        db.insertApp(app(3, "app3"));
        assertEquals(10, db.getCount());

        // Worked order: ids 1 to 10 are inserted, then 3 again, so newest first is 3, 10, 9, 8, 7,
        // 6, 5, 4. The list stops at eight, which leaves 4 last and drops 2 and 1.
        List<FirstPageInfo> recent = db.getRecentUsedAppList();
        assertEquals(8, recent.size());
        assertEquals(Long.valueOf(3), recent.get(0).getId());
        assertEquals(Long.valueOf(103), recent.get(0).getAppId());
        assertEquals("app3", recent.get(0).getAppTitle());
        assertEquals(Integer.valueOf(2), recent.get(0).getIsRecomment());
        assertEquals(Long.valueOf(10), recent.get(1).getId());
        assertEquals(Long.valueOf(4), recent.get(7).getId());

        // The full list returns all ten rows with id 1 first, and the boolean isSelect survives
        // storage.
        List<FirstPageInfo> all = db.getAppList();
        assertEquals(10, all.size());
        assertEquals(Long.valueOf(1), all.get(0).getId());
        assertTrue(all.get(0).getIsSelect());
        db.clear();
        assertEquals(0, db.getCount());
    }

    @Test
    public void pageAppsAreStoredAndReadBackAtMostSeven() {
        MyAppDB db = MyAppDB.getInstance();
        List<FirstPageInfo> apps = new ArrayList<>();
        for (long id = 1; id <= 9; id++) {
            apps.add(app(id, "svc" + id));
        }
        // A null element goes in with the nine real rows; the call must not fail on it, and the
        // read still stops at seven.
        apps.add(null);
        db.addAppList(apps);

        List<FirstPageInfo> read = db.getAppList();
        assertEquals(7, read.size());
        FirstPageInfo first = read.get(0);
        assertEquals(Long.valueOf(1), first.getId());
        assertEquals(Long.valueOf(101), first.getAppId());
        assertEquals("svc1", first.getAppTitle());
        // The subtitle was never set but reads back as an empty string, not null.
        assertEquals("", first.getAppSubTitle());
        assertEquals("c1", first.getClassifyId());
        assertEquals("pkg.1", first.getAndroidUrl());
        assertEquals(Integer.valueOf(0), first.getAppType());

        db.clear();
        assertEquals(0, db.getAppList().size());
    }
}
