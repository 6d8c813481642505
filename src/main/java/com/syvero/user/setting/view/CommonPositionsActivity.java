/*
 * Lists the user's common positions and opens the position editor for adds and edits. load asks
 * the userProvider route for the list, keyed by the stored user id, and passes the result to show
 * on success or to failed on a rejection. Both methods come from SettingListActivity, which also
 * renders each row from rowText.
 */
package com.syvero.user.setting.view;


import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.tnp.TNPUserCommonPosition;
import com.syvero.user.setting.mutual.OpenSettingAssist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvero.com.user.R;

/**
 * Common places (extras source, title, backTitle), started for a result: the user's positions from
 * the server (userProvider /getListCommonPosition); a tap returns one, added and edited through
 * AddOrEditCommonPositionActivity. See SettingListActivity.
 */
public class CommonPositionsActivity extends SettingListActivity<TNPUserCommonPosition> {

    /**
     * This is the request code handed to the editor. The base onActivityResult reloads on
     * RESULT_OK whatever the code, so the value only has to be passed along.
     */
    private static final int REQUEST_EDIT = 1;

    @Override
    protected int getTitleRes() {
        return R.string.setting_title_common_positions;
    }

    @Override
    protected void load() {
        Map<String, Object> params = new HashMap<>();
        // The route's only parameter is the user id read from shared preferences.
        params.put("userId", SharedPreferencesUtil.getInstance().getUserId());
        // The route is resolved asynchronously. The resolved value must be a list of positions,
        // and an exception goes to Reject.
        AndroidRouter.open("toon", "userProvider", "/getListCommonPosition", params).call(new Resolve<List<TNPUserCommonPosition>>() {
            @Override
            public void call(List<TNPUserCommonPosition> data) {
                show(data);
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                failed(e);
            }
        });
    }

    @Override
    protected String rowText(TNPUserCommonPosition item) {
        // A row shows two lines: the name, then the address detail.
        return item.getName() + "\n" + item.getLocationDetail();
    }

    @Override
    protected void edit(TNPUserCommonPosition item) {
        // When adding, item is null, so the name, detail and id arguments are all null. The two
        // leading null arguments are passed unchanged in both cases.
        new OpenSettingAssist().openAddLocation(this, null, null, item == null ? null : item.getName(),
                item == null ? null : item.getLocationDetail(), item == null ? null : item.getCommonLocationId(), REQUEST_EDIT);
    }
}
