/*
 * Collects a new card's scene, name, gender and birthday and hands them to a CreateCardNewContract
 * presenter. initDataForActivity passes the enterType and sceneId extras to the presenter's
 * loadData, which answers with showScenes. Scene choices and the submit tap go back to the
 * presenter, which replies through showError or onCardCreated.
 */
package com.syvero.toon.business.basicmodule.card.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.contract.CreateCardNewContract;
import com.syvero.toon.business.basicmodule.card.presenter.CreateCardNewPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

import java.util.List;

/**
 * Card creation (extras: title, enterType "0" for the user's first card, sceneId). Returns
 * RESULT_OK with the new card's "feedId".
 */
public class CreateCardNewActivity extends BaseTitleActivity implements CreateCardNewContract.View {

    private CreateCardNewContract.Presenter mPresenter;
    private RadioGroup mScenes;
    private EditText mName;
    private CheckBox mFemale;
    private EditText mBirthday;
    private TextView mError;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        String title = getIntent().getStringExtra("title");
        // A null or empty title extra falls back to the default title string.
        if (TextUtils.isEmpty(title)) {
            builder.setTitle(R.string.create_card_title);
        } else {
            builder.setTitle(title);
        }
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
        mPresenter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(CreateCardNewPresenter.class, this);
        View view = View.inflate(this, R.layout.activity_create_card, null);
        mScenes = (RadioGroup) view.findViewById(R.id.create_card_scenes);
        mName = (EditText) view.findViewById(R.id.create_card_name);
        mFemale = (CheckBox) view.findViewById(R.id.create_card_female);
        mBirthday = (EditText) view.findViewById(R.id.create_card_birthday);
        mError = (TextView) view.findViewById(R.id.create_card_error);
        mScenes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The presenter gets the checked button's position in the group, not its view id.
                mPresenter.selectScene(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        view.findViewById(R.id.create_card_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous error is cleared before each attempt.
                mError.setText("");
                // A checked female box sends "1", otherwise "0" is sent. The birthday is trimmed,
                // but the name is passed as typed.
                mPresenter.createCard(mName.getText().toString(), mFemale.isChecked() ? "1" : "0",
                        mBirthday.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        mPresenter.loadData(getIntent().getStringExtra("enterType"), getIntent().getStringExtra("sceneId"));
    }

    @Override
    public void showScenes(List<SceneInfo> scenes, int selected) {
        mScenes.removeAllViews();
        for (int i = 0; i < scenes.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Each button gets a unique id because RadioGroup.check works by id.
            button.setId(View.generateViewId());
            button.setText(scenes.get(i).getSceneName());
            mScenes.addView(button);
            if (i == selected) {
                // Checking here fires the change listener, so the presenter's selectScene also
                // receives the preselected index. An index outside the list checks nothing.
                mScenes.check(button.getId());
            }
        }
    }

    @Override
    public void showError(String message) {
        mError.setText(message);
    }

    @Override
    public void onCardCreated(String feedId) {
        Intent data = new Intent();
        data.putExtra("feedId", feedId);
        // The caller reads the new card's id from the "feedId" extra of the RESULT_OK data.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void setPresenter(CreateCardNewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }
}
