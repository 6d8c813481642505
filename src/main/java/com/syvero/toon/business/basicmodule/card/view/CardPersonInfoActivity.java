/*
 * Shows one card's details and sends user actions to a CardPersonInfoContract presenter obtained
 * from SpecialStartActivitiesUtil. onCreateContentView binds the views and wires taps on the
 * avatar, background, level and QR view to presenter calls. initDataForActivity then gives the
 * presenter the feed id and starts the data and level loads. The presenter fills the screen
 * through the show callbacks. Back presses, from the header or the system key, and activity
 * results also go to the presenter, so the presenter decides when the page closes.
 */
package com.syvero.toon.business.basicmodule.card.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.card.R;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.business.basicmodule.card.contract.CardPersonInfoContract;
import com.syvero.toon.business.basicmodule.card.presenter.CardPersonInfoPresenter;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;

import java.util.List;

/**
 * The user's own card page (the card in the "feedId" extra), driven by CardPersonInfoPresenter.
 * Taps on the avatar, background, level and QR button open their screens.
 */
public class CardPersonInfoActivity extends BaseTitleActivity implements CardPersonInfoContract.View {

    private CardPersonInfoContract.Present mPresenter;
    private ImageView mAvatar;
    private ImageView mBackground;
    private ImageView mWaterMark;
    private TextView mName;
    private TextView mSubTitle;
    private TextView mCardNo;
    private TextView mAge;
    private TextView mLevel;
    private TextView mTags;
    private TextView mAbout;
    private LinearLayout mFields;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.card_person_info_title);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the header takes the same path as the system back key in
                // onBackPressed.
                mPresenter.dealBackButton();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        // The presenter is set before the click listeners below, which call it when tapped.
        mPresenter = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(CardPersonInfoPresenter.class, this);
        View view = View.inflate(this, R.layout.activity_card_person_info, null);
        mAvatar = (ImageView) view.findViewById(R.id.card_person_avatar);
        mBackground = (ImageView) view.findViewById(R.id.card_person_background);
        mWaterMark = (ImageView) view.findViewById(R.id.card_person_watermark);
        mName = (TextView) view.findViewById(R.id.card_person_name);
        mSubTitle = (TextView) view.findViewById(R.id.card_person_subtitle);
        mCardNo = (TextView) view.findViewById(R.id.card_person_no);
        mAge = (TextView) view.findViewById(R.id.card_person_age);
        mLevel = (TextView) view.findViewById(R.id.card_person_level);
        mTags = (TextView) view.findViewById(R.id.card_person_tags);
        mAbout = (TextView) view.findViewById(R.id.card_person_about);
        mFields = (LinearLayout) view.findViewById(R.id.card_person_fields);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openChangeAvatar();
            }
        });
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openChangeBackground();
            }
        });
        mLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openCardLevel();
            }
        });
        view.findViewById(R.id.card_person_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openQRCode();
            }
        });
        return view;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // The feed id is set first so the two loads that follow have it. A missing extra gives
        // null.
        mPresenter.setFeedId(getIntent().getStringExtra("feedId"));
        mPresenter.loadData();
        mPresenter.loadCardLevel();
    }

    @Override
    public void showName(String name) {
        mName.setText(name);
    }

    @Override
    public void showSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    @Override
    public void showCardNo(String cardNo) {
        // A null or empty number shows nothing. "123" shows as "No.123".
        mCardNo.setText(TextUtils.isEmpty(cardNo) ? "" : "No." + cardNo);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        // Only the URL is stored, as the view's tag.
        mAvatar.setTag(avatarUrl);
    }

    @Override
    public void showBackground(String backgroundUrl) {
        mBackground.setTag(backgroundUrl);
    }

    @Override
    public void showWaterMarkView(String waterMarkUrl) {
        mWaterMark.setTag(waterMarkUrl);
        // The watermark is hidden when the URL is null or empty and shown otherwise.
        mWaterMark.setVisibility(TextUtils.isEmpty(waterMarkUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTagList(int type, String value, Integer sex) {
        // Type 0 fills the tags line. Every other type goes to the about text.
        if (type == 0) {
            mTags.setText(value);
        } else {
            mAbout.setText(value);
        }
    }

    @Override
    public void showCardAge(String text) {
        mAge.setText(text);
    }

    @Override
    public void showPersonInfo(List<TNPGetVCardInfo> infoList) {
        // Old rows are removed first, so each call shows only the given list.
        mFields.removeAllViews();
        for (TNPGetVCardInfo info : infoList) {
            TextView field = new TextView(this);
            // Each field becomes one row of name and value joined by a full-width colon, for
            // example "Phone：123".
            field.setText(info.getFieldName() + "：" + info.getFieldValue());
            mFields.addView(field);
        }
    }

    @Override
    public void addFootView() {
    }

    @Override
    public void showCardLevel(String level, String percent) {
        // A level of "3" with a percent of "60%" shows as "LV3 60%".
        mLevel.setText("LV" + level + " " + percent);
    }

    @Override
    public void setPresenter(CardPersonInfoContract.Present presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the presenter after the base class has seen them.
        mPresenter.dealBackData(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the page unless the presenter does so.
        mPresenter.dealBackButton();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter.onDestroyPresenter();
        super.onDestroy();
    }
}
