/*
 * Builds a titled screen whose content is a scrolling vertical list filled from a network request.
 * onCreateContentView starts the request for the group type given in the intent on an IO thread
 * and delivers the result on the main thread. There showGroups adds one name line per group and
 * one clickable line per service. A failed request only shows a network-error toast. The
 * subscription is kept so that onDestroy can cancel it.
 */
package com.syvero.toonlib.business.homepageround.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.MoreServiceResponse;
import com.syvero.toonlib.business.homepageround.models.CustomHomePageModel;
import com.syvero.toonlib.business.homepageround.util.VersionTransitionUtils;
import com.syvero.toonlib.db.FirstPageInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * More services: the service groups of extra "GroupType" (without it, all groups), each service
 * opening as on the home page.
 */
public class CustomManagerAppActivity extends BaseTitleActivity {
    /**
     * Read with getIntExtra. When the extra is absent, the default -1 is passed on to the model as
     * the group type.
     */
    public static final String EXTRA_GROUP_TYPE = "GroupType";
    private LinearLayout list;
    /**
     * Held only so that onDestroy can unsubscribe. Otherwise a response arriving after the screen
     * closes would still add views to it.
     */
    private Subscription subscription;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        // The header's back button closes the screen with finish().
        return new Header.Builder(this, headerLayout).setTitle(R.string.more_service_title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        int groupType = getIntent().getIntExtra(EXTRA_GROUP_TYPE, -1);
        // subscribeOn moves the request off the main thread, and observeOn brings both callbacks
        // back to it. showGroups and the toast need that because they touch views.
        subscription = new CustomHomePageModel().getMoreServiceData(groupType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoreServiceResponse>() {
                    @Override
                    public void call(MoreServiceResponse response) {
                        showGroups(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the list stays empty and nothing is retried.
                        ToastUtil.showTextViewPrompt(getString(R.string.net_error));
                    }
                });
        return scroll;
    }

    private void showGroups(MoreServiceResponse response) {
        // A null response or a null group list leaves the screen empty and shows no error.
        if (response == null || response.getAppGroups() == null) {
            return;
        }
        for (AppGroupsBean group : response.getAppGroups()) {
            TextView name = new TextView(this);
            name.setText(group.getGroupName());
            list.addView(name);
            // A group with no app list still shows its name line, with no entries under it.
            if (group.getAppInfoList() == null) {
                continue;
            }
            // app is final, so each click listener keeps its own service. A click opens it through
            // VersionTransitionUtils.appItemClick, with this activity as context.
            for (final FirstPageInfo app : group.getAppInfoList()) {
                TextView item = new TextView(this);
                item.setText(app.getAppTitle());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VersionTransitionUtils.appItemClick(CustomManagerAppActivity.this, app);
                    }
                });
                list.addView(item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreateContentView never ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
