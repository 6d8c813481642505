/*
 * Settings fragment that takes over the row with id 15. For that row it records an analytics event
 * and opens a web page carrying the stored uias token; every other row is handled by
 * SettingFragment. The onShow and showSettingView overrides only call the parent.
 */
package com.syvero.user.setting.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.syvero.toon.citycore.view.MyCommonWebActivity;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toonauth.authentication.utils.BJSharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.CheckNetUtil;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;
import com.syvero.user.setting.contract.SettingContract;

public class BJSettingFragment extends SettingFragment implements View.OnClickListener, SettingContract.View, AdapterView.OnItemClickListener {

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void showSettingView() {
        super.showSettingView();
    }

    @Override
    protected void onItemClick(TNPUserCommonSettingItem item) {
        // Id 15 is caught here, so SettingFragment.onItemClick never receives it.
        if (item.getId() == 15) {
            SensorsDataUtils.track("MyRealAuthentication");

            openAuthenticationInfo(getActivity());
        } else {
            super.onItemClick(item);
        }
    }

    private void openAuthenticationInfo(FragmentActivity activity) {
        // The page opens only when the network check passes; with no connection, the click does
        // nothing after the tracking event.
        if (CheckNetUtil.getNetStatus(activity)) {
            Intent intent = new Intent(activity, MyCommonWebActivity.class);
            // The NEW_TASK flag starts the page in its own task, and the extras keep the close
            // button shown and the share button hidden.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("uri",
                    "https://sso.portal.example/uccp-user/resources/appSystem/personal/homeIndex.html?passwordStrong=1&token="
                    + BJSharedPreferencesUtil.getInstance().getUiasToken());
            intent.putExtra("title", "");
            intent.putExtra("backLeft", "返回");
            intent.putExtra("is_hide_close", false);
            intent.putExtra("is_hide_share", true);
            activity.startActivity(intent);
        }
    }
}
