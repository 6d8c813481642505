/*
 * Lists card scenes as tappable rows and hands each tap to a CardMoreScenePresenter, which this
 * view creates with itself. After the base activity builds the header and content,
 * initDataForActivity registers the presenter's refresh receiver and asks for scene data. The
 * presenter answers through showDataList. Activity results go on to the presenter, and onDestroy
 * releases it before the activity is torn down.
 */
package com.syvero.toon.business.basicmodule.card.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.contract.CardMoreSceneContract;
import com.syvero.toon.business.basicmodule.card.presenter.CardMoreScenePresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

import java.util.List;

/**
 * The card scenes one can create a card in; a tap on a scene opens card creation in it.
 */
public class CardMoreSceneActivity extends BaseTitleActivity implements CardMoreSceneContract.View {

    private CardMoreSceneContract.Presenter mPresenter;
    private LinearLayout mList;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.card_more_scene_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // The presenter is made here, so it exists before initDataForActivity and any row tap use
        // it.
        mPresenter = new CardMoreScenePresenter(this);
        View view = View.inflate(this, R.layout.activity_card_more_scene, null);
        mList = (LinearLayout) view.findViewById(R.id.card_scene_list);
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        mPresenter.setRefreshReceiver();
        mPresenter.getSceneData();
    }

    @Override
    public void showDataList(List<SceneInfo> sceneList) {
        // Earlier rows are cleared, so a second call replaces the list rather than adding to it.
        // An empty list leaves the page blank.
        mList.removeAllViews();
        // The scene is final so each row's click listener keeps its own scene.
        for (final SceneInfo scene : sceneList) {
            TextView item = new TextView(this);
            item.setText(scene.getSceneName());
            // The padding is in pixels: 24 above and 24 below each name, none at the sides.
            item.setPadding(0, 24, 0, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens creation with the scene id of the row that was tapped.
                    mPresenter.openCreateCard(scene.getSceneId());
                }
            });
            mList.addView(item);
        }
    }

    @Override
    public void setPresenter(CardMoreSceneContract.Presenter presenter) {
        // This replaces the presenter made in onCreateContentView with the one given.
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, while the activity is still whole.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }
}
