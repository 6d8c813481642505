/*
 * Shows the level of the card named by the feedId extra and sends every user action to
 * CardLevelPresenter. The presenter is created while the content view is built, loads data in
 * initDataForActivity and returns results through the show methods, which only set widgets.
 * Buttons, back navigation, activity results and destruction all go to the presenter. The progress
 * bar works in thousandths of the level's maximum.
 */
package com.syvero.toon.business.basicmodule.card.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetCardScoreInfoOutput;
import com.syvero.toon.business.basicmodule.card.contract.CardLevelContract;
import com.syvero.toon.business.basicmodule.card.presenter.CardLevelPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

import java.util.List;

/**
 * The card level screen of the card in the "feedId" extra: title, level, the progress bar to the
 * next level, the points and the score records; the buttons open the level web page and the tasks
 * that raise the level (publish content, add friends, join forums).
 */
public class CardLevelActivity extends BaseTitleActivity implements CardLevelContract.View {

    /** Steps of the progress bar. */
    private static final int PROGRESS_STEPS = 1000;

    /**
     * Created in onCreateContentView; setPresenter can replace it.
     */
    private CardLevelContract.Presenter mPresenter;
    private TextView mTitle;
    private TextView mLevel;
    private ProgressBar mProgress;
    private TextView mPoints;
    private LinearLayout mRecords;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.card_level_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the header goes to the presenter, the same as the back key.
                mPresenter.closeActivity();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        mPresenter = new CardLevelPresenter(this);
        View view = View.inflate(this, R.layout.activity_card_level, null);
        mTitle = (TextView) view.findViewById(R.id.card_level_title);
        mLevel = (TextView) view.findViewById(R.id.card_level_level);
        mProgress = (ProgressBar) view.findViewById(R.id.card_level_progress);
        // With 1000 steps the bar shows the ratio to a tenth of a percent; showProgressForHView
        // scales to this.
        mProgress.setMax(PROGRESS_STEPS);
        mPoints = (TextView) view.findViewById(R.id.card_level_points);
        mRecords = (LinearLayout) view.findViewById(R.id.card_level_records);
        // One listener serves the four buttons, and any id other than the first three is treated
        // as join forum.
        View.OnClickListener tasks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.card_level_web) {
                    mPresenter.dealOpenWeb();
                } else if (v.getId() == R.id.card_level_release) {
                    mPresenter.dealReleaseContent();
                } else if (v.getId() == R.id.card_level_add_friend) {
                    mPresenter.dealAddFriends();
                } else {
                    mPresenter.dealJoinForum();
                }
            }
        };
        for (int id : new int[]{R.id.card_level_web, R.id.card_level_release, R.id.card_level_add_friend,
                R.id.card_level_join_forum}) {
            view.findViewById(id).setOnClickListener(tasks);
        }
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // The feedId extra is read here; it is null when the launcher gave none.
        mPresenter.loadData(getIntent().getStringExtra("feedId"));
    }

    /**
     * Left empty, so no avatar is shown on this screen.
     */
    @Override
    public void showAvatarUrl(String avatarUrl) {
    }

    @Override
    public void showTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void showLevel(String level) {
        // A level "3" is shown as "LV3".
        mLevel.setText("LV" + level);
    }

    @Override
    public void showRecord(List<TNPGetCardScoreInfoOutput.IntegralBean> records) {
        // Old rows are removed first so a repeated call does not pile them up; a null list leaves
        // the section empty.
        mRecords.removeAllViews();
        if (records != null) {
            for (TNPGetCardScoreInfoOutput.IntegralBean record : records) {
                TextView text = new TextView(this);
                // One line per record, the title and then the score, e.g. "Publish +5".
                text.setText(record.getTitle() + " +" + record.getScore());
                mRecords.addView(text);
            }
        }
    }

    @Override
    public void showProgressForHView(double progress, double max) {
        // The ratio is capped at 1, and a max of 0 or less shows 0. Example: progress 250 of 1000
        // gives 250 steps, and 1500 of 1000 gives the full 1000.
        mProgress.setProgress(max <= 0 ? 0 : (int) Math.round(Math.min(progress / max, 1d) * PROGRESS_STEPS));
    }

    @Override
    public void showPoints(String points) {
        mPoints.setText(points);
    }

    @Override
    public void setPresenter(CardLevelContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter after the base class has handled it.
        mPresenter.dealBackData(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing is left to the presenter.
        mPresenter.closeActivity();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }
}
